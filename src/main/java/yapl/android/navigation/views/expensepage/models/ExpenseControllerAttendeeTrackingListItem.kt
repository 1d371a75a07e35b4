/*
 * Wraps an attendee-tracking row model and re-reads each typed property from the map on every
 * access. The shared list fields come from the top-level map, and the row's own fields come from
 * its nested data map.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerAttendeeTrackingListItem(val model: Map<String, Any>) :
    BaseListItem {

    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>
    val title: String get() = data["title"] as String
    /**
     * A missing key reads as null, but a non-null value of any type other than String still
     * throws.
     */
    val costPerAttendee: String? get() = data["costPerAttendee"] as String?
    val attendees get() = data["attendees"] as ArrayList<HashMap<String, Any>>
    val hasPillOverflowCallback get() = data["hasPillOverflowCallback"] as JSCFunction
}
