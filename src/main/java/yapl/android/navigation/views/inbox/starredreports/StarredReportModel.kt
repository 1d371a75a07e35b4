/*
 * Gives typed, read-only access to one starred report's map. Each property casts on every read, so
 * a missing or non-string key throws only when that property is read, not when the object is
 * built.
 */
package yapl.android.navigation.views.inbox.starredreports

class StarredReportModel(val model: Map<String, Any>) {
    val reportID
        get() = model["reportID"] as String
    val avatarURL
        get() = model["avatarURL"] as String
    val submitterName
        get() = model["submitterName"] as String
    val messageAction
        get() = model["messageAction"] as String
    val messageReportName
        get() = model["messageReportName"] as String
    val messageReportTotal
        get() = model["messageReportTotal"] as String
    val buttonText
        get() = model["buttonText"] as String
}
