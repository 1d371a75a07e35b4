package yapl.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.File;

import yapl.android.Yapl;
import yapl.android.misc.YaplFileManager;

/**
 * Puts the appended image under the root image, both centred on a white background as wide as
 * the wider one, and saves the result as a new image file. Works in the background; the callback
 * runs on the UI thread with combinedFilename set to the new file's name, or null on failure.
 */
public class ImageCombineTask extends AsyncTask<Void, Void, String> {
    private final String rootImageFileName;
    private final String appendedImageFileName;
    private final ImageUtils.ImageUtilsCallback callback;

    public ImageCombineTask(String rootImageFileName, String appendedImageFileName, ImageUtils.ImageUtilsCallback callback) {
        this.rootImageFileName = rootImageFileName;
        this.appendedImageFileName = appendedImageFileName;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        Bitmap root = null;
        Bitmap appended = null;
        Bitmap combined = null;
        try {
            root = BitmapFactory.decodeFile(YaplFileManager.getFilePath(rootImageFileName));
            appended = BitmapFactory.decodeFile(YaplFileManager.getFilePath(appendedImageFileName));
            if (root == null || appended == null) {
                Yapl.logAlert("Unable to read the images to combine: " + rootImageFileName + ", " + appendedImageFileName);
                return null;
            }

            int width = Math.max(root.getWidth(), appended.getWidth());
            combined = Bitmap.createBitmap(width, root.getHeight() + appended.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(root, (width - root.getWidth()) / 2f, 0, null);
            canvas.drawBitmap(appended, (width - appended.getWidth()) / 2f, root.getHeight(), null);

            File file = ImageUtils.createImageFile();
            ImageUtils.saveBitmapToFile(combined, file);
            return file.getName();
        } catch (Exception e) {
            Yapl.logAlert("Unable to combine images: " + e.getMessage());
            return null;
        } finally {
            if (root != null) root.recycle();
            if (appended != null) appended.recycle();
            if (combined != null) combined.recycle();
        }
    }

    @Override
    protected void onPostExecute(String combinedFilename) {
        callback.combinedFilename = combinedFilename;
        callback.run();
    }
}
