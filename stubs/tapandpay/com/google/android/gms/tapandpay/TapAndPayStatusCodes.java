// Stand-in for com.google.android.gms.tapandpay.TapAndPayStatusCodes of Google Pay's push-provisioning client
// (not served): the status that WalletManager tells apart.
package com.google.android.gms.tapandpay;

public final class TapAndPayStatusCodes {
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;

    private TapAndPayStatusCodes() {
    }
}
