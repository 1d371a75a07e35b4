/*
 * Exposes an avatar picker row's map as typed properties, re-reading the map on each access. The
 * two avatar strings are required and throw when missing, while the tap and removal callbacks use
 * safe casts and return null when absent.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class GenericAvatarSelectorListItem(val model: Map<String, Any>): BaseListItem {
    override val type: String
        get() = this.model["type"] as String
    override val controllerID: String
        get() = this.model["controllerID"] as String
    override val isSelectable: Boolean
        get() = this.model["isSelectable"] as Boolean
    override val isDeletable: Boolean
        get() = this.model["isDeletable"] as Boolean
    override val isReadonly: Boolean
        get() = this.model["isReadonly"] as Boolean
    /**
     * The cast checks only that the value is a Map, so the type of each entry is checked by the
     * getter that reads it.
     */
    override val data: Map<String, Any>
        get() = this.model["data"] as Map<String, Any>

    val avatar: String get() = this.data["avatar"] as String
    val defaultAvatar: String get() = this.data["defaultAvatar"] as String
    val onAvatarTapCallback: JSCFunction? get() = this.data["onAvatarTapCallback"] as? JSCFunction
    val onImageRemovedCallback: JSCFunction? get() = this.data["onImageRemovedCallback"] as? JSCFunction
}
