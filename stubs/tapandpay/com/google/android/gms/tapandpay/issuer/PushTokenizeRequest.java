// Stand-in for com.google.android.gms.tapandpay.issuer.PushTokenizeRequest of Google Pay's push-provisioning client
// (not served): the card data that the issuer's server made for the wallet, handed to the wallet's screen. The
// stand-in wallet knows a card by its card data alone, so the other fields are taken and not kept.
package com.google.android.gms.tapandpay.issuer;

import android.content.Intent;

public class PushTokenizeRequest {
    private byte[] opaquePaymentCard;

    /** The request as the extras of the intent that starts the wallet's screen. */
    public Intent toIntent() {
        return new Intent().putExtra("opaquePaymentCard", opaquePaymentCard);
    }

    public static class Builder {
        private final PushTokenizeRequest request = new PushTokenizeRequest();

        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) {
            request.opaquePaymentCard = opaquePaymentCard;
            return this;
        }

        public Builder setNetwork(int network) {
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            return this;
        }

        public Builder setDisplayName(String displayName) {
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            return this;
        }

        public PushTokenizeRequest build() {
            return request;
        }
    }
}
