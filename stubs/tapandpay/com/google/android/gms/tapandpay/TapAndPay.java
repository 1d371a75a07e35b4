// Stand-in for com.google.android.gms.tapandpay.TapAndPay of Google Pay's push-provisioning client, which is not
// served. Written from its one caller (yapl.android.managers.WalletManager), with only the members it calls.
package com.google.android.gms.tapandpay;

import android.app.Activity;

public final class TapAndPay {
    public static final int TOKEN_STATE_ACTIVE = 5;

    /** Hears of each change of the device's wallet: a wallet created, a card added. */
    public interface DataChangedListener {
        void onDataChanged();
    }

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }
}
