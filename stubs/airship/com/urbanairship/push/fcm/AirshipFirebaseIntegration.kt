// Stand-in for com.urbanairship.push.fcm.AirshipFirebaseIntegration of the Airship FCM module,
// which no registry here serves. Written from its caller
// (yapl.android.notification.NotificationMessagingService). Kotlin, because it runs the app's
// suspend rule.
package com.urbanairship.push.fcm

import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.UAirship
import com.urbanairship.android.framework.proxy.AirshipPluginExtensions
import com.urbanairship.android.framework.proxy.AirshipPluginOverride
import com.urbanairship.push.PushMessage
import kotlinx.coroutines.runBlocking

object AirshipFirebaseIntegration {

    /**
     * The channel keeps the token; there is no Airship server to register it with.
     */
    @JvmStatic
    fun processNewToken(context: Context, token: String) {
        UAirship.shared().channel.setPushToken(token)
    }

    /**
     * Turns the message's data into a push, asks the app's foreground rule about it and hands it
     * to the push listeners, before returning. Returns whether the push may be shown; the
     * stand-in shows nothing itself.
     */
    @JvmStatic
    fun processMessageSync(context: Context, message: RemoteMessage): Boolean {
        val pushBundle = Bundle()
        for ((key, value) in message.data) {
            pushBundle.putString(key, value)
        }
        val push = PushMessage(pushBundle)
        val rule = AirshipPluginExtensions.onShouldDisplayForegroundNotification
        val answer = if (rule == null) AirshipPluginOverride.UseDefault else runBlocking { rule(push) }
        UAirship.shared().pushManager.onPushReceived(push, false)
        return answer !is AirshipPluginOverride.Override || answer.value
    }
}
