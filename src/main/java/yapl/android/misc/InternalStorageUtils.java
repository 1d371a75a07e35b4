package yapl.android.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import yapl.android.Yapl;

public class InternalStorageUtils {

    /**
     * Copies the content behind the uri (a share, for example) into the app's private directory.
     * Returns the new file's name, which YaplFileManager resolves against that directory, or null
     * when the copy fails.
     */
    public static String saveUriToStorage(Uri uri, Context context) {
        String newName = System.currentTimeMillis() + "_" + getDisplayName(uri, context).replace('/', '_');
        File file = new File(YaplFileManager.getPrivateDirectoryPath(), newName);

        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            if (input == null) {
                Yapl.logAlert("Unable to open " + uri);
                file.delete();
                return null;
            }
            YaplFileManager.copyInputStreamToOutputStream(input, output);
        } catch (Exception e) {
            Yapl.logAlert("Unable to copy " + uri + " to the app's storage: " + e.getMessage());
            file.delete();
            return null;
        }
        return newName;
    }

    /**
     * The name the providing app gives the content, else the uri's last segment.
     */
    private static String getDisplayName(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Not every uri can be queried (file:// ones, for example); the last segment serves then.
        }
        String lastSegment = uri.getLastPathSegment();
        return lastSegment != null ? lastSegment : "shared_file";
    }
}
