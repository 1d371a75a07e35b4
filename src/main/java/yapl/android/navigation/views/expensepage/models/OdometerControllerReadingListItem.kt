/*
 * Reads an odometer-reading row's fields from a raw model map each time a property is accessed.
 * BaseListItem fields come from top-level keys and the rest from the nested "data" map. The image
 * path and three callbacks use safe casts and may be null. Title, text and hasExtraBottomMargin
 * use hard casts that throw when their key is missing.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class OdometerControllerReadingListItem(val model: Map<String, Any>) : BaseListItem {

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

  // optional

  val imageFilePath: String?
    get() = data["imageFilePath"] as? String

  // optional

  val onImageSelectedCallback: JSCFunction?
    get() = data["onImageSelectedCallback"] as? JSCFunction

  val title: String
    get() = data["title"] as String

  val text: String
    get() = data["text"] as String

  // optional

  val onTextChangedCallback: JSCFunction?
    get() = data["onTextChangedCallback"] as? JSCFunction

  // optional

  val onFocusChangedCallback: JSCFunction?
    get() = data["onFocusChangedCallback"] as? JSCFunction

  /**
   * A missing key throws rather than defaulting to false.
   */
  val hasExtraBottomMargin: Boolean
    get() = data["hasExtraBottomMargin"] as Boolean

}
