package yapl.android.managers

import org.json.JSONArray
import org.json.JSONObject
import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.misc.YaplLogManager
import yapl.js.jscnative.JSCFunction

/**
 * Queues the log lines that go to the server and hands them to JS in packets: the send-log-packet
 * callback gets a JSON array string of {level, timestamp, message, parameters, keysToAlwaysLog}
 * entries, and JS answers with onSendLogPacketCompleted. A packet goes out when enough lines are
 * queued, or when JS asks with tryToSendLogs. One packet is out at a time.
 */
class LogSyncerManager {
    private val logs = ArrayList<JSONObject>()
    private var sendLogPacketCallback: JSCFunction? = null
    private val confirmCallbacks = ArrayList<JSCFunction>()
    // The number of queued lines in the packet JS is sending, 0 when none is out or its lines were cleared.
    private var packetSize = 0
    // True while a packet is out, until JS answers with onSendLogPacketCompleted.
    private var packetOut = false

    companion object {
        private const val LOGS_PER_PACKET = 50
        private const val MAX_QUEUED_LOGS = 5000

        private val instance = LogSyncerManager()

        fun getInstance(): LogSyncerManager = instance
    }

    fun setSendLogPacketCallback(callback: JSCFunction) {
        synchronized(this) {
            sendLogPacketCallback = callback
        }
    }

    /**
     * Parameters are redacted as in the local log. The oldest line is dropped past 5000 queued lines.
     */
    fun addLog(level: String, timestamp: String, message: String, params: Map<String, Any>?, keysToAlwaysLog: List<String>?) {
        val log = JSONObject()
            .put("level", level)
            .put("timestamp", timestamp)
            .put("message", message)
            .put("parameters", YaplLogManager.getSecureParamString(params))
            .putOpt("keysToAlwaysLog", keysToAlwaysLog?.let { JSONArray(it) })
        synchronized(this) {
            logs.add(log)
            if (logs.size > MAX_QUEUED_LOGS) {
                logs.removeAt(0)
                if (packetSize > 0) packetSize--
            }
            if (logs.size >= LOGS_PER_PACKET) {
                sendPacket()
            }
        }
    }

    /**
     * confirmCallback gets true once the queued lines have been sent, false when sending failed or
     * no send-log-packet callback is set.
     */
    fun tryToSendLogs(confirmCallback: JSCFunction) {
        synchronized(this) {
            if (logs.isEmpty()) {
                callOnUiThread(confirmCallback, true)
                return
            }
            if (sendLogPacketCallback == null) {
                callOnUiThread(confirmCallback, false)
                return
            }
            confirmCallbacks.add(confirmCallback)
            sendPacket()
        }
    }

    /**
     * A sent packet leaves the queue; a failed one stays for the next try.
     */
    fun onSendLogPacketCompleted(isSuccess: Boolean) {
        synchronized(this) {
            if (isSuccess) {
                logs.subList(0, minOf(packetSize, logs.size)).clear()
            }
            packetSize = 0
            packetOut = false

            if (isSuccess && logs.isNotEmpty() && (confirmCallbacks.isNotEmpty() || logs.size >= LOGS_PER_PACKET)) {
                sendPacket()
                return
            }
            for (callback in confirmCallbacks) {
                callOnUiThread(callback, isSuccess)
            }
            confirmCallbacks.clear()
        }
    }

    fun clearLogs() {
        synchronized(this) {
            logs.clear()
            packetSize = 0
        }
    }

    // Callers hold the lock.
    private fun sendPacket() {
        val callback = sendLogPacketCallback
        if (packetOut || callback == null) {
            return
        }
        packetOut = true
        packetSize = minOf(logs.size, LOGS_PER_PACKET)
        val packet = JSONArray(logs.subList(0, packetSize)).toString()
        YAPLUtils.runOnUiThread({ Yapl.callJSFunction(callback, packet) }, 0)
    }

    // Posted, so JS is not called from inside a log call or this lock.
    private fun callOnUiThread(callback: JSCFunction, isSuccess: Boolean) {
        YAPLUtils.runOnUiThread({ Yapl.callJSFunction(callback, isSuccess) }, 0)
    }
}
