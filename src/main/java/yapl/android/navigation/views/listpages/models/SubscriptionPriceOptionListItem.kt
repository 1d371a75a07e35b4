/*
 * Exposes a subscription price option row map as typed properties: row flags from the top level,
 * and title, prices, tap handler and layout flags from the nested "data" map. Each getter reads
 * the map again, so values follow its current contents.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class SubscriptionPriceOptionListItem(val model: Map<String, Any>) : BaseListItem {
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

  override val data: Map<String, Any>
    get() = model["data"] as Map<String, Any>;

  val title: String
    get() = data["title"] as String;

  val icon: String
    get() = data["icon"] as String;

  val priceText: String
    get() = data["priceText"] as String;

  val price: String
    get() = data["price"] as String;

  /**
   * Only secondaryPrice may be absent, which gives null; a value of another type still throws.
   * Every other data key here is required.
   */
  val secondaryPrice: String?
    get() = data["secondaryPrice"] as String?;

  val subtitle: String
    get() = data["subtitle"] as String;

  val onCellTapCallback: JSCFunction
    get() = data["onCellTapCallback"] as JSCFunction;

  val isSelected: Boolean
    get() = data["isSelected"] as Boolean;

  val shouldShowSeparator: Boolean
    get() = data["shouldShowSeparator"] as Boolean;

  val hasExtraBottomPadding: Boolean
    get() = data["hasExtraBottomPadding"] as Boolean;
}
