package yapl.android.managers.intenthandler;

import android.content.Context;

/**
 * Picks the handler for what is shared to the app, by MIME type.
 */
public class IntentHandlerFactory {

    /**
     * Receipts arrive as images or PDFs, and text can be shared too. Any other type gets null.
     */
    public static ShareIntentHandler getIntentHandler(Context context, String mimeType) {
        if (mimeType.startsWith("image/") || mimeType.equals("application/pdf") || mimeType.startsWith("text/")) {
            return new ShareIntentHandler(mimeType);
        }
        return null;
    }
}
