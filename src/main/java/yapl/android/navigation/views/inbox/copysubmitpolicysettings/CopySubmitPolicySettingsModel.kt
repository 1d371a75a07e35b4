/*
 * Wraps one row's untyped map and casts a keyed entry on each property read, so a missing key or a
 * wrongly typed value throws only when that property is read, not when the model is built.
 */
package yapl.android.navigation.views.inbox.copysubmitpolicysettings

class CopySubmitPolicySettingsModel(val data: Map<String, Any>) {

    val policyOwner: String
        get() = data["policyOwner"] as String

    val policyID: String
        get() = data["policyID"] as String

    val approver: String
        get() = data["approver"] as String

    val approverAvatarURL: String
        get() = data["approverAvatarURL"] as String

    val policyOwnersText: String
        get() = data["policyOwnersText"] as String

    val avatarURLs: List<String>
        get() = data["avatarURLs"] as List<String>

    val numberOfExtras: Int
        get() = data["numberOfExtras"] as Int

}
