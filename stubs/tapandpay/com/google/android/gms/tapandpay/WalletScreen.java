// Stand-in for the screens of the device's wallet app that Google Pay's push-provisioning client starts (create a
// wallet, add a card); that app is part of the device. Each screen does its step as a user who confirms it would.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.Arrays;
import java.util.UUID;

/**
 * Creates the wallet, or adds the card of a push request as an active token, then answers RESULT_OK. It refuses
 * (RESULT_CANCELED) a card while there is no wallet, a card with no card data, and a card that the wallet holds already.
 */
public class WalletScreen extends Activity {
    static final String CREATE_WALLET = "com.google.android.gms.tapandpay.CREATE_WALLET";
    static final String PUSH_TOKENIZE = "com.google.android.gms.tapandpay.PUSH_TOKENIZE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TapAndPayClient.Wallet wallet = TapAndPayClient.wallet(this);
        Intent intent = getIntent();
        if (CREATE_WALLET.equals(intent.getAction())) {
            if (wallet.id == null) {
                wallet.id = UUID.randomUUID().toString();
                wallet.changed();
            }
            setResult(RESULT_OK);
        } else {
            byte[] card = intent.getByteArrayExtra("opaquePaymentCard");
            boolean known = wallet.tokens.stream().anyMatch(token -> Arrays.equals(token.getOpaquePaymentCard(), card));
            if (wallet.id == null || card == null || card.length == 0 || known) {
                setResult(RESULT_CANCELED);
            } else {
                wallet.tokens.add(new TokenInfo(UUID.randomUUID().toString(), TapAndPay.TOKEN_STATE_ACTIVE, card));
                wallet.changed();
                setResult(RESULT_OK);
            }
        }
        finish();
    }
}
