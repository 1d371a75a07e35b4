/*
 * Reads a selector row's fields from a raw model map each time a property is accessed.
 * BaseListItem fields come from top-level keys and the rest from the nested "data" map. Non-null
 * properties throw when their key is missing or mistyped.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class GenericSelectorListItem(val model: Map<String, Any>) : BaseListItem {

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

  val text: String
    get() = data["text"] as String

  val hasViolation: Boolean
    get() = data["hasViolation"] as Boolean

  /**
   * The safe cast yields null both when the key is absent and when the value is not a String.
   */
  val violationMessage: String?
    get() = data["violationMessage"] as? String
  // optional

  val bonusMessage: String?
    get() = data["bonusMessage"] as? String

  // optional

  val isRequired: Boolean
    get() = data["isRequired"] as Boolean

}
