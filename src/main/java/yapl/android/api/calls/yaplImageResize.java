/*
 * Resizes the image at the path in args[1] to the width and height in args[2] and args[3], using
 * an AsyncTask. The bitmap is decoded, scaled and saved to a new image file in doInBackground.
 * onPostExecute then reports the saved file's absolute path to the script callback in args[4]. The
 * handler itself returns null immediately, so the script learns the outcome only through the
 * callback.
 */
package yapl.android.api.calls;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.image.ImageUtils;
import yapl.android.misc.YaplFileManager;
import yapl.js.jscnative.JSCFunction;

public class yaplImageResize extends YAPLCommandHandler
{
    @Override
    public int getMinArgumentCount()
    {
        // Indices 1 through 4 are read, so at least five entries are required.
        return 5;
    }

    @Override
    public Object handleCommand(Object[] args)
    {
        String imageFileName = stringCast(args[1]);
        final int targetWidth = intCast(args[2]);
        final int targetHeight = intCast(args[3]);
        final JSCFunction callback = (JSCFunction) args[4];

        // The URI is resolved on the calling thread before the task starts, and the background
        // code captures it.
        final Uri uri = YaplFileManager.getUriWithPath(imageFileName);

        // resize images in background
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Bitmap bmp = null;
                try
                {
                    bmp = ImageUtils.getResizedImageFromUri(uri, targetWidth, targetHeight);
                    File outputFile = ImageUtils.createImageFile();
                    ImageUtils.saveBitmapToFile(bmp, outputFile);
                    return outputFile.getAbsolutePath();
                }
                catch (Exception e)
                {
                    logAlert("Couldn't resize image to file: " + e.getLocalizedMessage());
                }
                finally
                {
                    // The bitmap is recycled whether saving succeeded or threw. Only the file path
                    // leaves this method, so the pixels are no longer needed.
                    if (bmp != null)
                    {
                        bmp.recycle();
                    }
                }
                // This is reached only after an exception; null tells onPostExecute that the
                // resize failed.
                return null;
            }

            @Override
            protected void onPostExecute(String outputFile)
            {
                if (outputFile == null)
                {
                    // On failure the callback gets no arguments, so the script tells failure from
                    // success by the missing path.
                    Yapl.callJSFunction(callback);
                }
                else
                {
                    logInfo("Resized image to " + outputFile);
                    Yapl.callJSFunction(callback, outputFile);
                }
            }
        };

        task.execute();

        return null;
    }
}
