/*
 * Writes the string in args[2], encoded with the platform default charset, to the path in args[1]
 * through YaplFileManager and returns null.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplFileManager;

@SuppressWarnings("unused")
public class yaplWriteFile extends YAPLCommandHandler
{
	/**
	 * Writes a file at the given path
	 */
	public Object handleCommand(Object[] args)
	{
		String path = stringCast(args[1]);
		String content = stringCast(args[2]);
		
		YaplFileManager.writeFile(path, content.getBytes());
		
		return null;
	}
}
