/*
 * Sets how an ImageView element scales its image: "fit" centers the whole image and "fill" crops
 * it to cover the view. Other modes and non-image elements only log a warning.
 */
package yapl.android.api.calls.ui;

import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementImageMode extends YAPLUICommandHandler {

    public yaplSetElementImageMode(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {

        if(element.view instanceof ImageView) {
            String mode = stringCast(args[2]);
            // For a CircleImageView, "fit" is not applied; it falls through to the "fill" test,
            // fails that too, and is reported as an unknown mode.
            if(mode.equals("fit") && !(element.view instanceof CircleImageView))
                ((ImageView) element.view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            else if(mode.equals("fill"))
                ((ImageView) element.view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            else Yapl.logWarning("Unknown image mode '" + mode + "'");
        }
        else Yapl.logWarning("Can't set image mode of a " + element.type);
        return null;
    }
}
