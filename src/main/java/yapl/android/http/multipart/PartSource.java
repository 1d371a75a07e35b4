package yapl.android.http.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
* This interface defines the methods that are necessary to provide the 
* data of a part in a multipart request. 

*/
public interface PartSource {
	/**
	 * Gets the length of the data. 
	 * @return The length of the data.
	 */
	public long getLength();
	
	/**
	 * Gets the file name to be reported when the data is uploaded.
	 * @return The file name.
	 */
	public String getFileName();
	
	/**
	 * Create a new InputStream on the data.
	 * @return The InputStream.
	 * @throws IOException If an IO problem occurs.
	 */
	public InputStream createInputStream() throws IOException;
}
