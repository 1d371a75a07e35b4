/*
 * Models a placeholder row whose only content is the text under data. The three flags are fixed at
 * false, so any isSelectable, isDeletable or isReadonly keys in the model are ignored.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class LoadingListItem(val model: Map<String, Any>) : BaseListItem  {
    override val type: String
        get() = model["type"] as String
    override val controllerID: String
        get() = model["controllerID"] as String
    override val isSelectable: Boolean
        get() = false
    override val isDeletable: Boolean
        get() = false
    override val isReadonly: Boolean
        get() = false

    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>

    val text: String
        get() = data["text"] as String
}
