package yapl.android.managers

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tapandpay.TapAndPayStatusCodes
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest
import org.json.JSONArray
import org.json.JSONObject
import yapl.android.Yapl
import yapl.js.jscnative.JSCFunction

/**
 * Adds the user's cards to the device's wallet for JS, through Google Pay's push-provisioning client:
 * - getDeviceInfo gives the create-wallet callback the active wallet's id and the device's stable hardware id, with
 *   which the server makes the card data; with no wallet, the wallet's screen creates one first, and its activity
 *   result 1098 brings getWalletID;
 * - handleAndroidWalletCreationResponse pushes that card data (opaquePaymentCard, network, tokenServiceProvider,
 *   displayName, lastDigits) to the wallet;
 * - getTokenList gives the wallet's tokens as a JSON array of {issuerTokenId, tokenState};
 * - after registerDataChanged, every change of the wallet runs the refresh-cards callback.
 * What the wallet refuses reaches the error callback with its message.
 */
object WalletManager {
    private const val REQUEST_PUSH_TOKENIZE = 1099

    private var onCreateWallet: JSCFunction? = null
    private var onError: JSCFunction? = null
    private var onRefreshCardList: JSCFunction? = null
    private val onDataChanged = TapAndPay.DataChangedListener { Yapl.callJSFunction(onRefreshCardList) }

    private val client: TapAndPayClient
        get() = TapAndPay.getClient(Yapl.getActivity())

    fun setCreateWalletCallback(callback: JSCFunction) {
        onCreateWallet = callback
    }

    fun setHandleErrorCallback(callback: JSCFunction) {
        onError = callback
    }

    fun setRefreshCardListCallback(callback: JSCFunction) {
        onRefreshCardList = callback
    }

    private fun reportError(request: String, error: Exception) {
        Yapl.logInfo("[WalletManager] $request: ${error.message}")
        Yapl.callJSFunction(onError, error.message)
    }

    /**
     * Pushes the card data that the server made for this wallet; the wallet's screen adds the card.
     */
    fun handleAndroidWalletCreationResponse(response: Map<String, Any>) {
        val request = PushTokenizeRequest.Builder()
            .setOpaquePaymentCard((response["opaquePaymentCard"] as String).toByteArray())
            .setNetwork((response["network"] as Number).toInt())
            .setTokenServiceProvider((response["tokenServiceProvider"] as Number).toInt())
            .setDisplayName(response["displayName"] as String)
            .setLastDigits(response["lastDigits"] as String)
            .build()
        client.pushTokenize(Yapl.getActivity(), request, REQUEST_PUSH_TOKENIZE)
    }

    fun getTokenList(callback: JSCFunction) {
        client.listTokens()
            .addOnSuccessListener { tokens ->
                val list = tokens.map { JSONObject().put("issuerTokenId", it.issuerTokenId).put("tokenState", it.tokenState) }
                Yapl.callJSFunction(callback, JSONArray(list).toString())
            }
            .addOnFailureListener { reportError("getTokenList", it) }
    }

    fun getDeviceInfo() {
        client.activeWalletId
            .addOnSuccessListener { sendDeviceInfo(it) }
            .addOnFailureListener {
                if ((it as? ApiException)?.statusCode == TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET) {
                    client.createWallet(Yapl.getActivity(), Yapl.REQUEST_CREATE_WALLET)
                } else {
                    reportError("getDeviceInfo", it)
                }
            }
    }

    /**
     * The wallet's screen has created the wallet (activity result 1098).
     */
    fun getWalletID() {
        client.activeWalletId
            .addOnSuccessListener { sendDeviceInfo(it) }
            .addOnFailureListener { reportError("getWalletID", it) }
    }

    private fun sendDeviceInfo(walletID: String) {
        client.stableHardwareId
            .addOnSuccessListener { Yapl.callJSFunction(onCreateWallet, walletID, it) }
            .addOnFailureListener { reportError("getDeviceInfo", it) }
    }

    fun registerDataChanged() {
        client.registerDataChangedListener(onDataChanged)
    }

    /**
     * Gives false when the card of this token is in the device's wallet already, true when it can still be added.
     */
    fun checkTokenStatus(id: String, callback: (Boolean) -> Unit) {
        client.listTokens()
            .addOnSuccessListener { tokens -> callback(tokens.none { it.issuerTokenId == id }) }
            .addOnFailureListener { callback(true) }
    }
}
