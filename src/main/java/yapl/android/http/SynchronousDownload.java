/*
 * Fetches a URL over HttpURLConnection and copies the response body into a private app file,
 * blocking the calling thread. It returns that file's name, or null on any failure.
 */
package yapl.android.http;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import yapl.android.Yapl;
import yapl.android.misc.KotlinUtils;

public class SynchronousDownload {
    public String start(URL url, String downloadTo) {
        if (downloadTo == null || downloadTo.isEmpty()) {
            // With no target name given, the helper derives one from the URL string.
            downloadTo = KotlinUtils.INSTANCE.getFilenameFromUrl(url.toString());
        }

        Yapl.logInfo("Downloading " + url + " to " + downloadTo);

        HttpURLConnection con = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.connect();
            // Only 200 counts as success. Any other code, 204 or 206 included, logs and returns
            // null before a file is opened, and the finally block still disconnects.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Yapl.logWarning("Server returned HTTP " + con.getResponseCode()
                        + " " + con.getResponseMessage());
                return null;
            }

            // download the file from the server
            is = con.getInputStream();
            // The name is relative to app storage, and private mode overwrites an existing file of
            // that name.
            os = Yapl.getInstance().openFileOutput(downloadTo, Context.MODE_PRIVATE);

            final int BUF_SIZE = 4096;
            byte[] data = new byte[BUF_SIZE];
            int count;
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);
            }
            os.flush();

            return downloadTo;
        } catch (Exception e) {
            Yapl.logWarning("Can't download " + url + ": " + e.getLocalizedMessage());
        } finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (IOException e) {
                Yapl.logWarning("I/O Exception " + e.getLocalizedMessage());
            }
            if (con != null) con.disconnect();
        }

        // Reached only after an exception was caught, since the success path returned earlier.
        return null;
    }
}
