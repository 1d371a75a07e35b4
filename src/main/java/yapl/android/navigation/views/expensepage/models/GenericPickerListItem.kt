/*
 * Wraps a raw model map as a picker row. BaseListItem fields come from top-level keys, and picker
 * fields come from the nested "data" map. Every getter re-reads the map, so a missing or mistyped
 * key fails only when that property is read.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class GenericPickerListItem(val model: Map<String, Any>) : BaseListItem {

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
   * The cast needs the stored object to be an ArrayList, and the String element type is not
   * checked.
   */
  val options: ArrayList<String>
    get() = data["options"] as ArrayList<String>

  /**
   * Fails if the stored number is any type other than Int, for example a Long.
   */
  val currentIndex: Int
    get() = data["currentIndex"] as Int

  val onItemChanged: JSCFunction
    get() = data["onItemChanged"] as JSCFunction

}
