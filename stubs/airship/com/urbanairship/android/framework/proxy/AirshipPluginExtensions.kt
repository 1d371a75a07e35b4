// Stand-in for com.urbanairship.android.framework.proxy.AirshipPluginExtensions of the Airship
// framework proxy, which no registry here serves. Written from its caller
// (yapl.android.managers.PushNotificationManager). Kotlin, because the caller passes a suspend
// function to an object.
package com.urbanairship.android.framework.proxy

import com.urbanairship.push.PushMessage

/**
 * Keeps the app's rule for whether a push that arrives in the foreground is shown.
 */
object AirshipPluginExtensions {
    var onShouldDisplayForegroundNotification: (suspend (PushMessage) -> AirshipPluginOverride<Boolean>)? = null
}
