package yapl.android.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import yapl.android.Yapl;
import yapl.android.misc.YaplFileManager;

/**
 * Image files and bitmaps: the photo directory, new image files, resizing, assets and resources
 * as images.
 */
public class ImageUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Runs when an image task is done; combinedFilename then holds the result's file name, or null
     * when the task failed.
     */
    public static abstract class ImageUtilsCallback implements Runnable {
        public String combinedFilename;
    }

    /**
     * A new, empty file with a unique image name in the app's private directory.
     */
    public static File createImageFile() throws IOException {
        File file = new File(YaplFileManager.getPrivateDirectoryPath(), getUniqueImageFilename());
        if (!file.createNewFile()) {
            throw new IOException("Unable to create " + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Copies the image behind a content uri (the gallery's, for example) into the file.
     */
    public static void saveImageFromMediaProviderUri(Uri uri, File file) throws IOException {
        try (InputStream input = Yapl.getInstance().getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            if (input == null) {
                throw new IOException("Unable to open " + uri);
            }
            YaplFileManager.copyInputStreamToOutputStream(input, output);
        }
    }

    /**
     * The image scaled down, keeping its proportions, to fit in width x height. A smaller image
     * keeps its size. The uri may be a file, content or asset uri.
     */
    public static Bitmap getResizedImageFromUri(Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream input = openUri(uri)) {
            BitmapFactory.decodeStream(input, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Unable to decode " + uri);
        }

        // Decoding at a power-of-two fraction first keeps large photos from filling the memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled;
        try (InputStream input = openUri(uri)) {
            sampled = BitmapFactory.decodeStream(input, null, options);
        }
        if (sampled == null) {
            throw new IOException("Unable to decode " + uri);
        }

        float scale = Math.min(width / (float) sampled.getWidth(), height / (float) sampled.getHeight());
        if (scale >= 1f) {
            return sampled;
        }
        Bitmap resized = Bitmap.createScaledBitmap(sampled,
                Math.max(1, Math.round(sampled.getWidth() * scale)),
                Math.max(1, Math.round(sampled.getHeight() * scale)), true);
        if (resized != sampled) {
            sampled.recycle();
        }
        return resized;
    }

    private static InputStream openUri(Uri uri) throws IOException {
        InputStream input = YaplFileManager.isAsset(uri)
                ? Yapl.getInstance().getAssets().open(YaplFileManager.getAssetPathFromUri(uri))
                : Yapl.getInstance().getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Unable to open " + uri);
        }
        return input;
    }

    /**
     * Writes the bitmap as a JPEG.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) {
                throw new IOException("Unable to write " + file.getAbsolutePath());
            }
        }
    }

    /**
     * The app's own pictures directory (on external storage when there is one), created when
     * missing.
     */
    public static File getPhotoDirectory() {
        Context context = Yapl.getInstance();
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!directory.exists() && !directory.mkdirs()) {
            Yapl.logWarning("Unable to create the photo directory " + directory.getAbsolutePath());
        }
        return directory;
    }

    /**
     * A JPEG name made of the time and a random part, e.g. "IMG_20240131_142501_a1b2c3d4.jpg".
     */
    public static String getUniqueImageFilename() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "IMG_" + time + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
    }

    /**
     * The image at the path inside the app's assets (e.g. "app/img/a.png"), or null when it cannot
     * be read.
     */
    public static Bitmap getBitmapFromAssetPath(String assetPath) {
        if (assetPath == null) {
            return null;
        }
        try (InputStream input = Yapl.getInstance().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Yapl.logWarning("Unable to read the asset image " + assetPath + ": " + e.getMessage());
            return null;
        }
    }

    public static Drawable getDrawableFromAssetPath(String assetPath) {
        Bitmap bitmap = getBitmapFromAssetPath(assetPath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(Yapl.getInstance().getResources(), bitmap);
    }

    /**
     * An android.resource uri naming the resource, which Glide and image views can load.
     */
    public static Uri getUriFromResource(Context context, int resId) {
        Resources resources = context.getResources();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resId))
                .appendPath(resources.getResourceTypeName(resId))
                .appendPath(resources.getResourceEntryName(resId))
                .build();
    }

    /**
     * Shows the image without colour; clearing the view's colour filter restores it.
     */
    public static void greyScale(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
