/*
 * Wraps a raw map for one policy plan row and exposes its fields as typed properties. Row flags
 * come from the top-level map, and plan content comes from the nested "data" map. Every getter
 * looks up its key again on each access, so nothing is cached and later changes to the map show
 * through.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class PolicyPlanListItem(val model: Map<String, Any>) : BaseListItem {
  override val type: String
    get() = model["type"] as String

  override val controllerID: String
      get() = model["controllerID"] as String

  override val isSelectable: Boolean
    get() = model["isSelectable"] as Boolean

  override val isDeletable: Boolean
    get() = model["isDeletable"] as Boolean

  override val isReadonly: Boolean
    get() = model["isReadonly"] as Boolean;

  /**
   * Only the Map type is checked at runtime, not its key or value types, so a wrongly typed entry
   * fails later at the property that reads it.
   */
  override val data: Map<String, Any>
    get() = model["data"] as Map<String, Any>;

  val policyType: String
    get() = data["policyType"] as String

  val iconName: String
    get() = data["iconName"] as String

  val priceText: String
    get() = data["priceText"] as String;

  val priceSubText: String
    get() = data["priceSubText"] as String

  val description: String
    get() = data["description"] as String

  val isButtonSelectable: Boolean
    get() = data["isButtonSelectable"] as Boolean;

  val onButtonPressedCallback: JSCFunction
    get() = data["onButtonPressedCallback"] as JSCFunction;

  val buttonText: String
    get() = data["buttonText"] as String;

  val isSelected: Boolean
    get() = data["isSelected"] as Boolean

  val isSectionHeader: Boolean
    get() = data["isSectionHeader"] as Boolean

  val isSectionFooter: Boolean
    get() = data["isSectionFooter"] as Boolean
}
