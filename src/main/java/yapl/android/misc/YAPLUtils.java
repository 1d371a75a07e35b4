package yapl.android.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.regex.Pattern;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.image.ImageUtils;

/**
 * Static helpers shared by the native screens: UI-thread posting, dp/px conversion, margins,
 * system bar heights and styling, and the inbox multiple-choice animations.
 */
public class YAPLUtils {

    public static final Pattern EMAIL_REGEX = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    /**
     * A domain written with its leading "@", as in "@example.com". Inside an email address it
     * matches the part after the local name.
     */
    public static final Pattern DOMAIN_REGEX = Pattern.compile("@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    /**
     * An image in a report comment: group 1 is the image source, group 2 the attachment it stands
     * for (its data-attachment attribute), which is what a tap on the image reports.
     */
    public static final String REPORT_ATTACHMENT_IMAGE_REGEX = "<img[^>]*?\\ssrc=\"([^\"]+)\"[^>]*?\\sdata-attachment=\"([^\"]+)\"[^>]*>";

    private static final long INBOX_CHOICE_ANIMATION_MS = 200;

    /**
     * An {@link Animation.AnimationListener} whose methods do nothing, so users override only the
     * ones they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(int dp) {
        return convertDpToPixel((float) dp);
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Runs at once when called on the UI thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    /**
     * Disables the view for the given time, so repeated taps do not act twice.
     */
    public static void temporaryDisableView(final View view, long ms) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), ms);
    }

    public static void setTopMargin(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = px;
        view.setLayoutParams(params);
    }

    public static void setLeftMargin(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = px;
        view.setLayoutParams(params);
    }

    public static void setRightMargin(View view, int px) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.rightMargin = px;
        view.setLayoutParams(params);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * The platform's own dimension of that name, or 0 when it has none.
     */
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The theme's action bar size, which the toolbars use as their height.
     */
    public static int getToolbarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return 0;
        }
        return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
    }

    /**
     * A device without hardware menu and back keys shows an on-screen navigation bar.
     */
    public static boolean hasDeviceNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Returns false when no app can open the URL.
     */
    public static boolean openURLWithDefaultApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Yapl.getInstance().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Yapl.logWarning("No app can open " + url);
            return false;
        }
    }

    /**
     * Shows the option as chosen: its checkmark pops in, and, unless skipStateChange is set (the
     * option never looked deselected), its texts and image return from the deselected look.
     * Choosing the option that is already chosen changes nothing.
     */
    public static void animateInboxMultipleChoiceSelection(View option, ImageView checkmark, boolean skipStateChange, boolean sameElement) {
        if (option == null || sameElement) {
            return;
        }

        if (!skipStateChange) {
            animateInboxChoiceTextColor(option.findViewById(R.id.taskOptionTitle), R.color.text_supporting, R.color.text_heading);
            animateInboxChoiceTextColor(option.findViewById(R.id.taskOptionSubtitle), R.color.text_supporting, R.color.text_body);
            ImageView image = option.findViewById(R.id.taskOptionImage);
            if (image != null) {
                image.setColorFilter(null);
            }
        }

        if (checkmark != null) {
            checkmark.animate().cancel();
            checkmark.setAlpha(1f);
            checkmark.setScaleX(0f);
            checkmark.setScaleY(0f);
            checkmark.setVisibility(View.VISIBLE);
            checkmark.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setDuration(INBOX_CHOICE_ANIMATION_MS).start();
        }
    }

    /**
     * Shows the option as not chosen: its checkmark fades out (INVISIBLE, so it keeps its space),
     * its texts fade to the supporting colour and its image turns grey.
     */
    public static void animateInboxMultipleChoiceDeselection(View option, final ImageView checkmark) {
        if (option == null) {
            return;
        }

        animateInboxChoiceTextColor(option.findViewById(R.id.taskOptionTitle), R.color.text_heading, R.color.text_supporting);
        animateInboxChoiceTextColor(option.findViewById(R.id.taskOptionSubtitle), R.color.text_body, R.color.text_supporting);
        ImageView image = option.findViewById(R.id.taskOptionImage);
        if (image != null) {
            applyGrayScaleToImage(image);
        }

        if (checkmark != null && checkmark.getVisibility() == View.VISIBLE) {
            checkmark.animate().alpha(0f).setDuration(INBOX_CHOICE_ANIMATION_MS).withEndAction(() -> {
                checkmark.setVisibility(View.INVISIBLE);
                checkmark.setAlpha(1f);
            }).start();
        }
    }

    private static void animateInboxChoiceTextColor(TextView textView, int fromColorId, int toColorId) {
        if (textView != null) {
            ColorUtils.animateTextColor(textView, fromColorId, toColorId, INBOX_CHOICE_ANIMATION_MS);
        }
    }

    public static void applyGrayScaleToImage(ImageView imageView) {
        ImageUtils.greyScale(imageView);
    }

    /**
     * The height the view takes when it may be at most maxWidth wide.
     */
    public static int calculateHeightForView(View view, int maxWidth) {
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * The width the text takes, at most maxWidth.
     */
    public static int calculateWidthForView(TextView textView, int maxWidth) {
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    /**
     * A light status bar gets dark icons, a dark one light icons; the navigation bar follows.
     */
    public static void setupSystemBars(boolean lightStatusBar) {
        WindowInsetsControllerCompat controller = getInsetsController();
        if (controller == null) {
            return;
        }
        controller.setAppearanceLightStatusBars(lightStatusBar);
        controller.setAppearanceLightNavigationBars(lightStatusBar);
    }

    /**
     * Hides the system bars; a swipe from the edge shows them for a while.
     */
    public static void enableImmersiveMode() {
        WindowInsetsControllerCompat controller = getInsetsController();
        if (controller == null) {
            return;
        }
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void disableImmersiveMode() {
        WindowInsetsControllerCompat controller = getInsetsController();
        if (controller == null) {
            return;
        }
        controller.show(WindowInsetsCompat.Type.systemBars());
    }

    private static WindowInsetsControllerCompat getInsetsController() {
        Activity activity = Yapl.getActivity();
        if (activity == null) {
            return null;
        }
        return WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
    }

    /**
     * Takes "horizontal", "vertical" or a GradientDrawable.Orientation name such as "LEFT_RIGHT",
     * in any case. Anything else gives TOP_BOTTOM.
     */
    public static GradientDrawable.Orientation orientationFromString(String orientation) {
        if (orientation == null) {
            return GradientDrawable.Orientation.TOP_BOTTOM;
        }
        if (orientation.equalsIgnoreCase("horizontal")) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
        for (GradientDrawable.Orientation value : GradientDrawable.Orientation.values()) {
            if (value.name().equalsIgnoreCase(orientation)) {
                return value;
            }
        }
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }

    /**
     * rgb is a packed RGB number and alpha a value from 0 to 1, as JS passes them; alpha goes in
     * the top byte.
     */
    public static int getRGBAColorFromJSValues(Object rgb, Object alpha) {
        int rgbValue = (int) Double.parseDouble(rgb.toString());
        int alphaValue = (int) (Float.parseFloat(alpha.toString()) * 0xff);
        return alphaValue * 0x1000000 + rgbValue;
    }

    /**
     * Only http and https addresses count; file names and paths do not.
     */
    public static boolean isUrl(String path) {
        if (path == null) {
            return false;
        }
        return path.regionMatches(true, 0, "http://", 0, 7) || path.regionMatches(true, 0, "https://", 0, 8);
    }

    /**
     * The first view of the type in the tree under root, root included, depth first; null when
     * there is none.
     */
    public static <T> T findUIElement(View root, Class<T> type) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findUIElement(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The nearest ancestor of the view that is of the type; null when there is none.
     */
    public static <T> T findUIElementReverse(View view, Class<T> type) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static void setEnabledRecursively(ViewGroup viewGroup, boolean enabled) {
        viewGroup.setEnabled(enabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setEnabledRecursively((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }
}
