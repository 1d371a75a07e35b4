/*
 * Exposes a reservation row map as typed properties, reading the map again on every access.
 */
package yapl.android.navigation.views.listpages.models

class ReservationListItem(val model: Map<String, Any>) : BaseListItem {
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

  /**
   * Title, details and time use safe casts and become null when absent or not a String, whereas
   * date, status and reservationType below throw in those cases.
   */
  val title: String?
    get() = data["title"] as? String;

  val details: String?
    get() = data["details"] as? String;

  val time: String?
    get() = data["time"] as? String;

  val date: String
    get() = data["date"] as String;

  val status: String
    get() = data["status"] as String;

  val reservationType: String
    get() = data["reservationType"] as String;
}
