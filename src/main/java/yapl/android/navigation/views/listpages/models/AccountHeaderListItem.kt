/*
 * Wraps one raw account-header item map. The base properties are read from its top level and the
 * profile fields from its nested "data" map. Each getter reads and casts again on every access, so
 * a missing key or a wrong type throws only when that property is read.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class AccountHeaderListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String
        get() = model["type"] as String

    override val controllerID: String
        get() = model["controllerID"] as String
    override val isSelectable: Boolean
        get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean
        get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean
        get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>
    val displayName: String
        get() = data["displayName"] as String
    val email: String
        get() = data["email"] as String
    val avatarImageURL: String
        get() = data["avatarImageURL"] as String
    val isInDelegateMode: Boolean
        get() = data["isInDelegateMode"] as Boolean
    /**
     * The callback is only exposed here; this model never calls it.
     */
    val onEditProfileTapped: JSCFunction
        get() = data["onEditProfileTapped"] as JSCFunction
}
