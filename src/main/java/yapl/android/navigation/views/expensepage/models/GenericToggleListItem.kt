/*
 * Reads a toggle row's fields from a raw model map each time a property is accessed. BaseListItem
 * fields come from top-level keys and the rest from the nested "data" map.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class GenericToggleListItem(val model: Map<String, Any>) : BaseListItem {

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

  val title: String
    get() = data["title"] as String

  /**
   * Unlike onRowSelectedCallback, this uses a hard cast, so an item without this key throws when
   * the property is read.
   */
  val onToggleChangedCallback: JSCFunction
    get() = data["onToggleChangedCallback"] as JSCFunction

  val onRowSelectedCallback: JSCFunction?
    get() = data["onRowSelectedCallback"] as? JSCFunction // optional

  val toggleState: Boolean
    get() = data["toggleState"] as Boolean

  val hasViolation: Boolean
    get() = data["hasViolation"] as Boolean

  /**
   * isSectionHeader and isSectionFooter are independent flags read separately, and nothing here
   * stops both from being true.
   */
  val isSectionHeader: Boolean
    get() = data["isSectionHeader"] as Boolean

  val isSectionFooter: Boolean
    get() = data["isSectionFooter"] as Boolean

}
