/*
 * Replaces the app's dynamic launcher shortcut with either a "Stop GPS" or a "Log distance"
 * shortcut, chosen by commandParts[1]. Each case builds an Intent that carries a custom action and
 * targets LantalixActivityBase. The Intent is wrapped in a ShortcutInfo made through the builder
 * helper, which is passed to changeDynamicQuickAction to be published. The command returns false
 * below API 25 or for any other action, and true once a shortcut case has run.
 */
package yapl.android.api.calls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Collections;

import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplSetQuickAction extends YAPLCommandHandler {
    @Override
    public Object handleCommand(Object[] commandParts) {
        // ShortcutInfo and ShortcutManager exist only from API 25 (N_MR1), so older devices skip
        // all shortcut work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return (boolean)false;
        }

        // Matching here is case-sensitive, unlike the bridges; a null part throws
        // NullPointerException and a non-String part throws ClassCastException.
        switch ((String) commandParts[1]) {
            case "stopGPS": {
                yaplSetQuickActionApiLevelHelper.ensureShortcutSupport();

                // The Intent has no data URI and names LantalixActivityBase explicitly, so the
                // shortcut opens that activity with the STOPGPS action set.
                Intent stopGpsIntent = new Intent(
                        "android.intent.action.STOPGPS",
                        null, Yapl.getInstance(),
                        LantalixActivityBase.class
                );

                ShortcutInfo stopGpsShortcut = yaplSetQuickActionShortcutBuilder.newBuilder(Yapl.getInstance(), "stop_gps_shortcut")
                        .setShortLabel("Stop GPS")
                        .setLongLabel("Stop GPS")
                        .setIcon(Icon.createWithResource(Yapl.getInstance(), R.drawable.shortcut_gps_stop))
                        .setDisabledMessage("Stop GPS")
                        .setCategories(Collections.singleton("android.shortcut.conversation"))
                        .setIntent(stopGpsIntent)
                        .build();
                // The list holds one shortcut, so stop and start replace each other and only one
                // is offered at a time.
                changeDynamicQuickAction(
                        stopGpsShortcut
                );
                return (boolean)true;
            }
            // This case mirrors stopGPS but uses its own id, label, icon and STARTGPS action.
            case "startGPS": {
                yaplSetQuickActionApiLevelHelper.ensureShortcutSupport();

                ShortcutInfo startGpsShortcut = yaplSetQuickActionShortcutBuilder.newBuilder(Yapl.getInstance(), "start_gps_shortcut")
                        .setShortLabel("Log distance")
                        .setLongLabel("Log distance")
                        .setIcon(Icon.createWithResource(Yapl.getInstance(), R.drawable.shortcut_gps_start))
                        .setDisabledMessage("Log distance")
                        .setCategories(Collections.singleton("android.shortcut.conversation"))
                        .setIntent(
                                new Intent(
                                        "android.intent.action.STARTGPS",
                                        null, Yapl.getInstance(),
                                        LantalixActivityBase.class
                                )
                        )
                        .build();
                changeDynamicQuickAction(
                        startGpsShortcut
                );

                return (boolean)true;
            }
        }
        // Any other action value, such as "StopGPS" with a capital S, ends up here.
        return (boolean)false;
    }

    /**
     * The annotations only inform build tools about the API level; the runtime check below still
     * guards the call.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void changeDynamicQuickAction(ShortcutInfo shortcutInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        // If no ShortcutManager is returned, the method leaves shortcuts untouched.
        ShortcutManager sm = (ShortcutManager) Yapl.getInstance().getSystemService(Context.SHORTCUT_SERVICE);
        if (sm == null) {
            return;
        }

        // setDynamicShortcuts replaces all of the app's current dynamic shortcuts with the given
        // list.
        sm.setDynamicShortcuts(Collections.singletonList(shortcutInfo));
    }
}
