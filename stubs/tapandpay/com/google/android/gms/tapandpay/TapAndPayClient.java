// Stand-in for com.google.android.gms.tapandpay.TapAndPayClient of Google Pay's push-provisioning client, which is
// not served, and for the device's wallet behind it. Written from its one caller (yapl.android.managers.WalletManager).
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The client of the device's wallet. The wallet lives in memory, one for each running app: there is none until its
 * screen ({@link WalletScreen}) creates one, each card that it adds becomes a token, and its listeners hear of every
 * change. The steps that need the user start that screen for a result, as the real client starts the wallet's own.
 */
public class TapAndPayClient {

    /** The device's wallet. */
    static final class Wallet {
        String id;
        final String hardwareId = UUID.randomUUID().toString();
        final List<TokenInfo> tokens = new ArrayList<>();
        final Set<TapAndPay.DataChangedListener> listeners = new LinkedHashSet<>();

        void changed() {
            for (TapAndPay.DataChangedListener listener : new ArrayList<>(listeners)) {
                new Handler(Looper.getMainLooper()).post(listener::onDataChanged);
            }
        }
    }

    private static final Map<Context, Wallet> wallets = new WeakHashMap<>();

    static synchronized Wallet wallet(Context context) {
        return wallets.computeIfAbsent(context.getApplicationContext(), app -> new Wallet());
    }

    private final Wallet wallet;

    TapAndPayClient(Activity activity) {
        wallet = wallet(activity);
    }

    private static <T> Task<T> noWallet() {
        return Tasks.forException(new ApiException(new Status(TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET, "No active wallet")));
    }

    public Task<String> getActiveWalletId() {
        return wallet.id == null ? noWallet() : Tasks.forResult(wallet.id);
    }

    public Task<String> getStableHardwareId() {
        return Tasks.forResult(wallet.hardwareId);
    }

    public Task<List<TokenInfo>> listTokens() {
        return wallet.id == null ? noWallet() : Tasks.forResult(new ArrayList<>(wallet.tokens));
    }

    public void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
        wallet.listeners.add(listener);
    }

    public void createWallet(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(WalletScreen.CREATE_WALLET).setClass(activity, WalletScreen.class), requestCode);
    }

    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        activity.startActivityForResult(request.toIntent().setAction(WalletScreen.PUSH_TOKENIZE).setClass(activity, WalletScreen.class), requestCode);
    }
}
