/*
 * Downloads a URL in the background into the app's private file storage, then calls a JavaScript
 * callback with the saved file name, or with null if the download failed. doInBackground stores
 * the callback in a field that onPostExecute reads later, so both steps must run on the same task
 * instance.
 */
package yapl.android.http;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import yapl.android.Yapl;
import yapl.js.fusion.Function;

public class AsyncDownloadTask extends AsyncTask<AsyncDownloadTask.DownloadParams, Void, String> {
	private Function callback;
	
	protected String doInBackground(DownloadParams... download) {
		callback = download[0].pCallback;
		
		String filename = download[0].pURL.toString().split("[?#]", 2)[0];
		String path = download[0].pFilename;

		if (path == null)
			path = filename.substring(filename.lastIndexOf('/') + 1, filename.length());
		
		FileOutputStream outStream = null;
		InputStream inputStream = null;
		try {
			Yapl.logDebug("Downloading " + download[0].pURL + " to " + path);
			download[0].pURL.openConnection().connect();
			
			// Download the file.
			inputStream = new BufferedInputStream(download[0].pURL.openStream());
			// Mode 0 is private mode, which replaces any existing file of the same name.
			outStream = Yapl.getInstance().openFileOutput(path, 0);
			byte data[] = new byte[1024];
			int count;
			
			while ((count = inputStream.read(data)) != -1) 
				outStream.write(data, 0, count);

			outStream.flush();
		} catch (IOException ex) {
			Yapl.logDebug("Download failed");
			// A null path tells the callback that the download failed.
			path = null;
			ex.printStackTrace();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (Throwable t)
			{}
			
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Throwable t)
			{}
		}
		
		return path;
	}

	protected void onPostExecute(String filename) {
		Object[] args = new Object[1];
		args[0] = filename;		
		Yapl.js_call(callback, args);
	}
	
	public class DownloadParams {
		private final URL pURL;
		private final Function pCallback;
		private final String pFilename;
		
		public DownloadParams(URL URL, Function callback, String filename) {
			pURL = URL;
			pCallback = callback;
			pFilename = filename;
		}
	}
}
