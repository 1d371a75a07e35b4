/*
 * Reads a date-and-time picker row from its map, keeping the date, time and combined dateTime as
 * separate strings exactly as supplied. Nothing here parses or formats them. It is open for
 * subclassing and repeats the same row-key getters as the other list items.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

open class GenericDateTimePickerListItem(val model: Map<String, Any>): BaseListItem {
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
    override val data: Map<String, Any>
        get() = this.model["data"] as Map<String, Any>


    /**
     * Returns null when no change callback is supplied or the value is not a function.
     */
    val onDateChangedCallback: JSCFunction? get() = this.data["onDateChangedCallback"] as? JSCFunction
    val dateLabel: String get() = this.data["dateLabel"] as String
    val timeLabel: String get() = this.data["timeLabel"] as String
    val date: String get() = this.data["date"] as String
    val time: String get() = this.data["time"] as String
    val dateTime: String get() = this.data["dateTime"] as String
}
