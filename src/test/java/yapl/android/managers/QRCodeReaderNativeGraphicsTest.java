/*
 * Tests QR decoding of a stored image under Robolectric's native graphics mode, so Bitmap drawing
 * and PNG encoding and decoding run for real. Each test draws a bitmap, stores it as a PNG in the
 * app's cache directory through storeImage, and passes that path to
 * QRCodeReaderManager.INSTANCE.scanFromStoredImage.
 */
package yapl.android.managers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(org.me.mobiexpensifyg.LantalixTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeReaderNativeGraphicsTest
{
    @Before
    public void start()
    {
        AppTests.start();
    }

    // The reader has no caller in the tree: its public entry for a stored image is used directly.
    private static String storeImage(Bitmap bitmap) throws Exception
    {
        // Every call writes the same receipt.png, so a later image replaces the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every module stays pure black or white; the quality argument of
            // 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void readsTheCodeOfAStoredImage() throws Exception
    {
        // ZXing encodes the text into a 300 by 300 matrix, quiet zone included, and each set
        // module becomes one black pixel.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/r/42", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://example.com/r/42", QRCodeReaderManager.INSTANCE.scanFromStoredImage(storeImage(bitmap)));
    }

    @Test
    public void anImageWithoutACodeGivesEmptyText() throws Exception
    {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A plain white image holds no code, which the reader answers with empty text.
        bitmap.eraseColor(Color.WHITE);
        assertEquals("", QRCodeReaderManager.INSTANCE.scanFromStoredImage(storeImage(bitmap)));
    }
}
