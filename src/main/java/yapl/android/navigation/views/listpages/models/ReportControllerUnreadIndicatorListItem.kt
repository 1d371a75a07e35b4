/*
 * Wraps a raw row map for an unread indicator, reading the shared row flags and the nested "data"
 * map with hard casts, so any missing or wrongly typed key throws when it is read.
 */
package yapl.android.navigation.views.listpages.models

class ReportControllerUnreadIndicatorListItem(val model: Map<String, Any>) : BaseListItem {
  override val type: String
    get() = model["type"] as String

  override val controllerID: String
      get() = model["controllerID"] as String

    override val isDeletable: Boolean
        get() = model["isDeletable"] as Boolean

    override val isSelectable: Boolean
    get() = model["isSelectable"] as Boolean

    override val isReadonly: Boolean
        get() = model["isReadonly"] as Boolean;

  override val data: Map<String, Any>
    get() = model["data"] as Map<String, Any>
}
