package yapl.android.managers

import yapl.android.Yapl
import yapl.js.jscnative.JSCFunction

/**
 * Adds cards to the device wallet for JS. No wallet service is available on this device, so every
 * wallet request ends in the JS error callback, no card token is on the device and the token list
 * is empty; no wallet is created and no card list changes, so those callbacks are not kept.
 */
object WalletManager {
    private const val NO_WALLET_ERROR = "No wallet is available on this device"

    private var onError: JSCFunction? = null

    fun setCreateWalletCallback(callback: JSCFunction) {
    }

    fun setHandleErrorCallback(callback: JSCFunction) {
        onError = callback
    }

    fun setRefreshCardListCallback(callback: JSCFunction) {
    }

    private fun reportNoWallet(request: String) {
        Yapl.logInfo("[WalletManager] $request: $NO_WALLET_ERROR")
        Yapl.callJSFunction(onError, NO_WALLET_ERROR)
    }

    /**
     * The card data from the server would be pushed to the wallet here.
     */
    fun handleAndroidWalletCreationResponse(response: Map<String, Any>) {
        reportNoWallet("handleAndroidWalletCreationResponse")
    }

    /**
     * Calls back with the JSON array of the card tokens in the wallet: none here.
     */
    fun getTokenList(callback: JSCFunction) {
        Yapl.callJSFunction(callback, "[]")
    }

    fun getDeviceInfo() {
        reportNoWallet("getDeviceInfo")
    }

    fun getWalletID() {
        reportNoWallet("getWalletID")
    }

    /**
     * With a wallet, its data changes would refresh the card list; without one nothing changes.
     */
    fun registerDataChanged() {
        Yapl.logInfo("[WalletManager] registerDataChanged: $NO_WALLET_ERROR")
    }

    /**
     * Gives false when the card of this token is on the device; it never is here.
     */
    fun checkTokenStatus(id: String, callback: (Boolean) -> Unit) {
        callback(true)
    }
}
