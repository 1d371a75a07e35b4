/*
 * Reads a next-steps item's fields from a raw model map each time a property is accessed.
 * BaseListItem fields come from top-level keys, and a title plus a list of step maps come from the
 * nested "data" map.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class NextStepsListItem(val model: Map<String, Any>) : BaseListItem {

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

  val nextStepsTitle: String
    get() = data["nextStepsTitle"] as String

  /**
   * Only the List type is checked, and each element's map type stays unchecked until it is used.
   */
  val nextSteps: List<Map<String, Any>>
    get() = data["nextSteps"] as List<Map<String, Any>>

}
