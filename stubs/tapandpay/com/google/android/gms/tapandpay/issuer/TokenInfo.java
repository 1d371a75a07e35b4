// Stand-in for com.google.android.gms.tapandpay.issuer.TokenInfo of Google Pay's push-provisioning client (not
// served): a card token in the device's wallet.
package com.google.android.gms.tapandpay.issuer;

public class TokenInfo {
    private final String issuerTokenId;
    private final int tokenState;
    private final byte[] opaquePaymentCard;

    public TokenInfo(String issuerTokenId, int tokenState, byte[] opaquePaymentCard) {
        this.issuerTokenId = issuerTokenId;
        this.tokenState = tokenState;
        this.opaquePaymentCard = opaquePaymentCard;
    }

    public String getIssuerTokenId() {
        return issuerTokenId;
    }

    public int getTokenState() {
        return tokenState;
    }

    public byte[] getOpaquePaymentCard() {
        return opaquePaymentCard;
    }
}
