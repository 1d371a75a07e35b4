/*
 * Dispatches wallet commands from script to WalletManager. The second argument names the
 * subcommand, and the third carries its payload: a map for the creation response, or a JavaScript
 * function for the callback setters and getTokenList. Each branch only forwards to the matching
 * WalletManager method.
 */
package yapl.android.api.calls

import yapl.android.api.YAPLCommandHandler
import yapl.android.managers.WalletManager
import yapl.js.jscnative.JSCFunction

class yaplWalletManagerBridge : YAPLCommandHandler() {

    public override fun handleCommand(arguments: Array<Any>) {

        // A missing or non-string name becomes the empty string, which no branch matches, so it is
        // only logged.
        var data = arguments[1] as? String ?: ""


        // Names are matched exactly and are case-sensitive. An unknown name is logged and nothing
        // else happens.
        when (data) {
            "handleAndroidWalletCreationResponse" -> {
                return WalletManager.handleAndroidWalletCreationResponse(
                    mapCast(arguments[2])!!
                )
            }
            "getTokenList" ->{
                return WalletManager.getTokenList(
                    functionCast(arguments[2])!!
                )
            }
            "getDeviceInfo"->{
                return WalletManager.getDeviceInfo()
            }
            "addCreateDigitalWalletCallback"->{
                return WalletManager.setCreateWalletCallback(
                    functionCast(arguments[2])!!
                )
            }
            "addHadErrorCallback"->{
                return WalletManager.setHandleErrorCallback(
                    functionCast(arguments[2])!!
                )
            }
            "addRefreshCardsCallback"->{
                return WalletManager.setRefreshCardListCallback(
                    functionCast(arguments[2])!!
                )
            }
            "registerDataChanged"->{
                return WalletManager.registerDataChanged()
            }
            else -> {
                logInfo("Invalid command ${data}")
            }
        }

    }

    /**
     * getWalletID only calls WalletManager.getWalletID and returns nothing to its caller.
     */
    companion object {
        fun getWalletID() {
            WalletManager.getWalletID()
        }
    }
}
