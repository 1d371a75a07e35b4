// Stand-in for com.google.android.gms.tapandpay.issuer.PushTokenizeRequest of Google Pay's push-provisioning client
// (not served): the card data that the issuer's server made for the wallet, handed to the wallet's screen.
package com.google.android.gms.tapandpay.issuer;

import android.content.Intent;

public class PushTokenizeRequest {
    private byte[] opaquePaymentCard;
    private int network;
    private int tokenServiceProvider;
    private String displayName;
    private String lastDigits;

    /** The request as the extras of the intent that starts the wallet's screen. */
    public Intent toIntent() {
        return new Intent()
                .putExtra("opaquePaymentCard", opaquePaymentCard)
                .putExtra("network", network)
                .putExtra("tokenServiceProvider", tokenServiceProvider)
                .putExtra("displayName", displayName)
                .putExtra("lastDigits", lastDigits);
    }

    public static class Builder {
        private final PushTokenizeRequest request = new PushTokenizeRequest();

        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) {
            request.opaquePaymentCard = opaquePaymentCard;
            return this;
        }

        public Builder setNetwork(int network) {
            request.network = network;
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            request.tokenServiceProvider = tokenServiceProvider;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            request.lastDigits = lastDigits;
            return this;
        }

        public PushTokenizeRequest build() {
            return request;
        }
    }
}
