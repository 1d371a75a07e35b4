/*
 * Routes JS calls to LogSyncerManager or YaplLogManager by the subcommand name in argument 1, with
 * argument 2 supplying the callback, flag or key list that the subcommand needs.
 */
package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.android.managers.LogSyncerManager
import yapl.android.misc.YaplLogManager
import yapl.js.jscnative.JSCFunction

class yaplLogSyncerManagerBridge : YAPLCommandHandler() {

    override fun handleCommand(arguments: Array<Any?>): Any {
        val command = arguments[1]

        when (command) {
            "setSendLogPacketCallback" -> {
                val callback = arguments[2] as JSCFunction
                LogSyncerManager.getInstance().setSendLogPacketCallback(callback)
            }
            "onSendLogPacketCompleted" -> {
                val isSuccess = arguments[2] as Boolean
                LogSyncerManager.getInstance().onSendLogPacketCompleted(isSuccess)
            }
            "tryToSendLogs" -> {
                val confirmCallback = arguments[2] as JSCFunction
                LogSyncerManager.getInstance().tryToSendLogs(confirmCallback)
            }
            "clearLogs" -> {
                LogSyncerManager.getInstance().clearLogs()
            }
            "setSensitiveKeys" -> {
                // The result of arrayCast is cast to ArrayList<String> before it is handed to
                // YaplLogManager as the sensitive keys.
                val keys = arrayCast(arguments[2])
                YaplLogManager.setSensitiveKeys(keys as ArrayList<String>)
            }
            else -> {
                Yapl.logInfo("Invalid command $command")
                return false
            }
        }
        return true
    }
}
