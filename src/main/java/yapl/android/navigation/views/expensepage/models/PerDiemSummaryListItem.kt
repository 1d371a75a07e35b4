/*
 * Wraps a map model as a summary list row and reads each field from it again on every access. The
 * three text sections (first day, trip, last day) are each stored under "data" as a list of
 * string-to-string maps.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class PerDiemSummaryListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String
        get() {
            return model["type"] as String
        }

    override val controllerID: String
        get() {
            return model["controllerID"] as String
        }

    override val isSelectable: Boolean
        get() {
            return model["isSelectable"] as Boolean
        }

    override val isDeletable: Boolean
        get() {
            return model["isDeletable"] as Boolean
        }

    override val isReadonly: Boolean
        get() {
            return model["isReadonly"] as Boolean
        }

    override val data: Map<String, Any>
        get() {
            return model["data"] as Map<String, Any>
        }

    /**
     * Generic types are erased, so this cast checks only that the value is a List. A non-map
     * element or a non-string entry fails later, when it is read.
     */
    @Suppress("UNCHECKED_CAST")
    val firstDayText: List<Map<String,String>>
        get() {
            return this.data["firstDayText"] as List<Map<String,String>>
        }

    @Suppress("UNCHECKED_CAST")
    val tripText: List<Map<String,String>>
        get() {
            return this.data["tripText"] as List<Map<String,String>>
        }

    @Suppress("UNCHECKED_CAST")
    val lastDayText: List<Map<String,String>>
        get() {
            return this.data["lastDayText"] as List<Map<String,String>>
        }
}
