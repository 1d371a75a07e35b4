/*
 * Reads a button row's fields from a raw model map each time a property is accessed. BaseListItem
 * fields come from top-level keys, and the label and callback come from the nested "data" map.
 * Because the class is open, it can be subclassed.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

open class GenericSingleButtonListItem(val model: Map<String, Any>) : BaseListItem {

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

  val buttonLabel: String
    get() = data["buttonLabel"] as String

  /**
   * Null when the key is absent or holds anything other than a JSCFunction.
   */
  val onButtonPressedCallback: JSCFunction?
    get() = data["onButtonPressedCallback"] as? JSCFunction

  // optional

}
