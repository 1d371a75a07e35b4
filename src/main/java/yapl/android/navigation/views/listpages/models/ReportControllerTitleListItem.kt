/*
 * Exposes a report title row by reading its raw map again on every property access, with nothing
 * cached or checked up front. BaseListItem members come from top-level keys, and the title fields
 * come from the nested data map.
 */
package yapl.android.navigation.views.ListPages.Models

import yapl.js.fusion.Function

class ReportControllerTitleListItem(val model: Map<String, Any>) : BaseListItem {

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

    /**
     * This cast checks only that the value is a Map, since generic types are erased at runtime, so
     * a wrongly typed entry fails later in the getters below.
     */
    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>

    val title: String
        get() = data["title"] as String

    val text: String
        get() = data["text"] as String

    val defaultTitleEnforced: Boolean
        get() = data["defaultTitleEnforced"] as Boolean

    val onTextSavedCallback: Function
        get() = data["onTextSavedCallback"] as Function
}
