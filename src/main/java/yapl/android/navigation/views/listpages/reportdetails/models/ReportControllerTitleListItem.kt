/*
 * Presents a raw model map as a title list item. Every getter casts its entry on each read and
 * caches nothing, so a missing key or a wrong type throws when the property is accessed, not when
 * the item is built.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ReportControllerTitleListItem (val model: Map<String, Any?>) : BaseListItem {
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

    /**
     * These read the nested data map, which is itself cast again on each access.
     */
    val title: String
        get() = data["title"] as String
    val text: String
        get() = data["text"] as String
    val defaultTitleEnforced: Boolean
        get() = data["defaultTitleEnforced"] as Boolean
    val onTextSavedCallback: JSCFunction
        get() = data["onTextSavedCallback"] as JSCFunction
}
