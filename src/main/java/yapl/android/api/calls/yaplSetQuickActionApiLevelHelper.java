package yapl.android.api.calls;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Package-private. Its only method is empty, so calling it changes nothing at run time.
 */
class yaplSetQuickActionApiLevelHelper {
    // Intentionally does nothing; called before building a shortcut.
    @TargetApi(Build.VERSION_CODES.N_MR1)
    static void ensureShortcutSupport() {
    }
}
