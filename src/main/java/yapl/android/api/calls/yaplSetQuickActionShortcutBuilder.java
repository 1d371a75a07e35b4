/*
 * Creates a ShortcutInfo.Builder for the given context and shortcut id, which callers fill in and
 * build.
 */
package yapl.android.api.calls;

import android.content.Context;
import android.content.pm.ShortcutInfo;

class yaplSetQuickActionShortcutBuilder {
    public static ShortcutInfo.Builder newBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
