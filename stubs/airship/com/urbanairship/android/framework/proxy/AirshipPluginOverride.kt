// Stand-in for com.urbanairship.android.framework.proxy.AirshipPluginOverride of the Airship
// framework proxy, which no registry here serves. Written from its caller
// (yapl.android.managers.PushNotificationManager). Kotlin, because the caller uses its objects.
package com.urbanairship.android.framework.proxy

/**
 * An app's answer to an Airship question: keep Airship's own behaviour, or use the given value.
 */
sealed class AirshipPluginOverride<out T> {
    class Override<T>(val value: T) : AirshipPluginOverride<T>()
    object UseDefault : AirshipPluginOverride<Nothing>()
}
