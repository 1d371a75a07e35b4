/*
 * Exposes a trips footer row map, combining optional title text with a show-content flag and two
 * reservation counts from the nested "data" map.
 */
package yapl.android.navigation.views.listpages.models

class TripsFooterListItem(val model: Map<String, Any>) : BaseListItem {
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

  val title: String?
    get() = data["title"] as? String;

  val subtitle: String?
    get() = data["subtitle"] as? String;

  val shouldShowFooterContent: Boolean
    get() = data["shouldShowFooterContent"] as Boolean;

  /**
   * Counts must be stored as Int; a missing entry or any other number type, such as a Long or
   * Double, throws on read.
   */
  val numberOfInProgressReservations: Int
    get() = data["numberOfInProgressReservations"] as Int;

  val numberOfUpComingReservations: Int
    get() = data["numberOfUpComingReservations"] as Int;
}
