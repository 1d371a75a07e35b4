// Stand-in for io.intercom.android.sdk.UnreadConversationCountListener of the Intercom in-app chat
// SDK (see Intercom.java). Written from its one caller (yapl.android.api.IntercomManager).
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {

    void onCountUpdate(int count);
}
