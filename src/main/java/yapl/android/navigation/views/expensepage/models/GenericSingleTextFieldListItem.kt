/*
 * Reads a text-field row's fields from a raw model map each time a property is accessed.
 * BaseListItem fields come from top-level keys and the rest from the nested "data" map. Each
 * property uses a hard cast that throws when its key is missing or mistyped.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class GenericSingleTextFieldListItem(val model: Map<String, Any>) : BaseListItem {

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
   * Only the Map type is verified here; key and value types are unchecked.
   */
  override val data: Map<String, Any>
    get() = model["data"] as Map<String, Any>

  val title: String
    get() = data["title"] as String

  val titleTapCallback: JSCFunction
    get() = data["titleTapCallback"] as JSCFunction

  val shouldShowSeparator: Boolean
    get() = data["shouldShowSeparator"] as Boolean

}
