/*
 * Checks, with native graphics, that an avatar URL given by JS is downloaded and drawn. A local
 * HttpServer serves an 8x8 red PNG at /face.png and 404 elsewhere. avatarColour gives the settings
 * page one account row holding the URL, then draws the avatar view into a bitmap and reads the
 * centre pixel. Native graphics mode makes drawing produce real pixel colours.
 */
package yapl.android.managers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.R;
import org.robolectric.annotation.GraphicsMode;

@RunWith(org.me.mobiexpensifyg.LantalixTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerNativeGraphicsTest
{
    /**
     * The colour at the centre of the avatar of the settings page's account row once its download has been reported
     * and it shows the expected colour, or after five seconds.
     */
    private static int avatarColour(String avatarImageURL, int expected)
    {
        // The settings controller's view model gets a single account_header row carrying the
        // avatar URL.
        AppTests.js(AppTests.PUSH_LIST + "push('SettingsController', function (id) { yapl.setViewModel(id, {setListItems: [{type: 'account_header', controllerID: 'c',"
                + " data: {displayName: 'Ann', email: 'a@example.com', avatarImageURL: '" + avatarImageURL + "', isInDelegateMode: false, onEditProfileTapped: function () {}}}]}); });");
        int colour = 0;
        // Each frame goes on with a cross-fade that the one before started, as a device's frames do.
        for (int i = 0; i < 100 && (colour != expected || DownloadManager.INSTANCE.getUrlToHandlerFunctionMap().containsKey(avatarImageURL)); i++)
        {
            AppTests.settle();
            AppTests.sleep(50);
            View avatar = ((RecyclerView) AppTests.page().findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.avatar_imageView);
            // Math.max(1, ...) keeps createBitmap from getting a zero size before the view is laid
            // out.
            Bitmap drawn = Bitmap.createBitmap(Math.max(1, avatar.getWidth()), Math.max(1, avatar.getHeight()), Bitmap.Config.ARGB_8888);
            avatar.draw(new Canvas(drawn));
            colour = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        }
        return colour;
    }

    @Test
    public void aRemoteImageIsDownloadedThroughJsAndShownAndAMissingOneLeavesThePlaceholder() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // PNG is lossless, so the drawn pixel can be compared exactly to Color.RED.
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/face.png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            exchange.getResponseBody().write(found ? png.toByteArray() : new byte[0]);
            exchange.close();
        });
        server.start();
        AppTests.start();
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Comparing hex strings makes a mismatch readable in the failure message.
            assertEquals(Integer.toHexString(Color.RED), Integer.toHexString(avatarColour(base + "face.png", Color.RED)));
            // avatar_default, the placeholder that the error state loads.
            assertEquals("ffd5dae0", Integer.toHexString(avatarColour(base + "none.png", 0xffd5dae0)));
        }
        finally
        {
            server.stop(0);
        }
    }
}
