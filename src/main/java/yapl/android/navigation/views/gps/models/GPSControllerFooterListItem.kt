/*
 * Exposes a GPS footer row as typed properties over an untyped map. Each getter looks up its key
 * and casts it on every read, so a missing key or a wrong type fails only when that property is
 * accessed. The data map carries the JavaScript tap callbacks and the flags that choose which
 * buttons the footer shows.
 */
package yapl.android.navigation.views.gps.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class GPSControllerFooterListItem(val model: Map<String, Any>) : BaseListItem {
    override val type get() = model["type"]            as String
    override val controllerID get() = model["controllerID"]    as String
    override val isSelectable get() = model["isSelectable"]    as Boolean
    override val isDeletable get() = model["isDeletable"]     as Boolean
    override val isReadonly get() = model["isReadonly"]      as Boolean
    override val data get() = model["data"]            as Map<String, Any>

    // Attributes
    val onStartTapCallback get() = this.data["onStartTapCallback"] as JSCFunction
    val onStopTapCallback get() = this.data["onStopTapCallback"] as JSCFunction
    val onUseTapCallback get() = this.data["onUseTapCallback"] as JSCFunction
    val onDiscardTapCallback get() = this.data["onDiscardTapCallback"] as JSCFunction
    val onCancelTapCallback get() = this.data["onCancelTapCallback"] as JSCFunction
    /**
     * The shouldShow flags are not checked against each other here; GPSControllerFooterViewHolder
     * reads them in the order start, stop, cancel, and the first true flag wins.
     */
    val shouldShowStopButton get() = this.data["shouldShowStopButton"] as Boolean
    val shouldShowStartButton get() = this.data["shouldShowStartButton"] as Boolean
    val shouldShowCancelButton get() = this.data["shouldShowCancelButton"] as Boolean
    val shouldShowSubmittingButtons get() = this.data["shouldShowSubmittingButtons"] as Boolean
    /**
     * Read by the footer holder only when the stop button is the one shown.
     */
    val isStopButtonEnabled get() = this.data["isStopButtonEnabled"] as Boolean

}
