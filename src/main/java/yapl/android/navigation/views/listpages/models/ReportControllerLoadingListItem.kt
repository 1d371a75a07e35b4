/*
 * Presents a loading row's map as a BaseListItem whose only extra field is a title read from the
 * nested data map.
 */
package yapl.android.navigation.views.ListPages.Models

class ReportControllerLoadingListItem(val model: Map<String, Any>): BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>

    /**
     * Throws if data lacks a String title, since the cast is non-nullable.
     */
    val title: String get() = data["title"] as String
    
    
}
