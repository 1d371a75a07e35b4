package yapl.android.misc

import yapl.js.jscnative.JSCFunction

/**
 * One snackbar to show: an icon (file name or URL), its text, the JS function to call when the
 * user taps it and the one to call when it goes away untapped.
 */
class SnackbarWrapper(
    val iconUrl: String,
    val text: String,
    val onAddToSwipe: JSCFunction,
    val onDismiss: JSCFunction
)
