/*
 * Adapts a starred report row map, handing its nested "data" map to StarredReportModel and
 * exposing the divider and action-button entries directly.
 */
package yapl.android.navigation.views.listpages.models

import yapl.android.navigation.views.inbox.starredreports.StarredReportModel
import yapl.js.jscnative.JSCFunction

class StarredReportListItem(val model: Map<String, Any>) : BaseListItem {
  /**
   * Built once at construction, unlike the getters. It can run before the data declaration below
   * because data is a computed getter over model, but construction throws if "data" is missing or
   * not a Map.
   */
  val starredReportModel = StarredReportModel(data)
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
    get() = model["data"] as Map<String, Any>

  val hideDivider: Boolean
    get() = data["hideDivider"] as Boolean

  val onActionButtonTapped: JSCFunction
    get() = data["onActionButtonTapped"] as JSCFunction
}
