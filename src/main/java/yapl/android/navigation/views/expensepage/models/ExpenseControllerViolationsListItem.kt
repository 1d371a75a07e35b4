/*
 * Wraps one list row's raw map in typed read-only properties for a violation row. Every getter
 * reads the map again on each access, so nothing is cached. The top-level keys describe the row,
 * and the nested data map holds the title, subtitle, resolvable message and button callback, each
 * of which throws if missing or of another type.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerViolationsListItem(val model: Map<String, Any>): BaseListItem {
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

    val violationTitle: String get() = this.data["violationTitle"] as String
    val violationSubTitle: String get() = this.data["violationSubTitle"] as String
    val onButtonTappedCallback: JSCFunction get() = this.data["onButtonTappedCallback"] as JSCFunction
    val resolvableMessage: String get() = this.data["resolvableMessage"] as String
}
