package yapl.android.managers.intenthandler;

import android.content.Intent;

import yapl.android.Yapl;

/**
 * Handles an ACTION_SEND of a type the app takes. The activity itself copies the shared file into
 * the app and hands its name to the JS intent callback once, in onResume (handleSingleFileIntent),
 * so this only records what arrived.
 */
public class ShareIntentHandler {

    private final String mMimeType;

    ShareIntentHandler(String mimeType) {
        mMimeType = mimeType;
    }

    public void handle(Intent intent) {
        boolean hasFile = intent.getParcelableExtra(Intent.EXTRA_STREAM) != null;
        Yapl.logInfo("[ShareIntentHandler] Received a shared " + mMimeType + (hasFile ? " file" : " text"));
    }
}
