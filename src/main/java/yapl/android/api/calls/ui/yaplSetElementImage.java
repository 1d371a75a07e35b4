/*
 * Sets an image on an element from the path in args[2], with optional args[3] giving an icon
 * position and args[4] an asset path. Image views load the URI themselves, including sources that
 * are not assets. Every other view accepts only asset images, which are decoded here into a
 * Drawable and attached as a compound icon or a background, depending on the view type. Failures
 * log an alert and return false; success returns null.
 */
package yapl.android.api.calls.ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.image.ImageUtils;
import yapl.android.misc.YaplFileManager;

public class yaplSetElementImage extends YAPLUICommandHandler {

    public yaplSetElementImage(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        String path = stringCast(args[2]);
        // When the optional arguments are missing, the position falls back to an empty string,
        // which puts button icons on the left, and the assets path falls back to null.
        String position = args.length >= 4 ? stringCast(args[3]) : "";
        String assetsPath = args.length >= 5 ? stringCast(args[4]) : null;
        final Uri uri = YaplFileManager.getUriWithPath(path);
        final String assetUri = YaplFileManager.getAssetPathFromUri(YaplFileManager.getUriWithPath(assetsPath));
        if(element.view instanceof ImageView) {
            element.loadImageUri(uri, assetUri, element.getIsInTable());
            // The same URI is also recorded through setDefaultImage.
            element.setDefaultImage(uri);
        }
        else {
            if(!YaplFileManager.isAsset(uri)) {
                logAlert("Can't load non-asset images in elements that are not image views");
                return false;
            }

            Drawable image = ImageUtils.getDrawableFromAssetPath(YaplFileManager.getAssetPathFromUri(uri));
            if(image == null) {
                Yapl.logAlert("Failed to load image '" + path + "'");
                return false;
            }

            // Button is tested before TextView because Button is a subclass of TextView and would
            // otherwise fall into the fixed-size branch.
            if(element.view instanceof Button) {
                // The icon is a square 60% of the layout height; a height of 100 px gives a 60 x
                // 60 icon.
                int size = (int)(0.6 * element.view.getLayoutParams().height);
                image.setBounds(0, 0, size, size);
                if (position.equals("top"))
                    ((Button) element.view).setCompoundDrawables(null, image, null, null);
                else
                    ((Button) element.view).setCompoundDrawables(image, null, null, null);
            }
            else if(element.view instanceof TextView) {
                // Plain text views get a fixed 120 x 60 icon to the left of the text.
                image.setBounds(0, 0, 120, 60);
                ((TextView) element.view).setCompoundDrawables(image, null, null,null);
            }
            else element.view.setBackgroundDrawable(image);
        }
        return null;
    }
}
