/*
 * Exposes a section header row map as typed properties, reading the row flags from the top level
 * and the header content from the nested "data" map on each access.
 */
package yapl.android.navigation.views.listpages.models

class SectionHeaderListItem(val model: Map<String, Any>) : BaseListItem {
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

  /**
   * Here and for isHint, the nullable cast gives null for a missing key but still throws if the
   * value is present with another type, unlike an as? cast.
   */
  val boldTitleText: String?
    get() = data["boldTitleText"] as String?;

  val hasExtraTopMargin: Boolean
    get() = data["hasExtraTopMargin"] as Boolean;

  val isInTable: Boolean
    get() = data["isInTable"] as Boolean;

  val isHint: Boolean?
    get() = data["isHint"] as Boolean?;
}
