/*
 * Starts an ImageCombineTask that joins two image files named in args[1] and args[2], and returns
 * null at once. The result reaches the script later, when the task runs the callback.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.image.ImageCombineTask;
import yapl.android.image.ImageUtils;
import yapl.js.jscnative.JSCFunction;

public class yaplImageCombine extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        String rootImageFileName = stringCast(args[1]);
        String appendedImageFileName = stringCast(args[2]);
        final JSCFunction callback = (JSCFunction) args[3];

        ImageCombineTask task = new ImageCombineTask(rootImageFileName, appendedImageFileName, new ImageUtils.ImageUtilsCallback() {
            @Override
            public void run()
            {
                Yapl.logInfo("Calling image combine callback");
                // combinedFilename is not declared in this handler; it comes from the
                // ImageUtilsCallback base and is the only value passed to the script function.
                Object[] args = new Object[]{ combinedFilename };
                Yapl.js_call(callback, args);
            }
        });
        task.execute();
        return null;
    }
}
