/*
 * Exposes a distance list row as typed properties over an untyped map. Each getter looks up its
 * key and casts on every read, so a missing key or a wrong value type throws only when that
 * property is read.
 */
package yapl.android.navigation.views.gps.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class GPSControllerDistanceListItem(val model: Map<String, Any>) : BaseListItem {
    override val type get() = model["type"]            as String
    override val controllerID get() = model["controllerID"]    as String
    override val isSelectable get() = model["isSelectable"]    as Boolean
    override val isDeletable get() = model["isDeletable"]     as Boolean
    override val isReadonly get() = model["isReadonly"]      as Boolean
    override val data get() = model["data"]            as Map<String, Any>

    // Attributes
    val distanceTraveled get() = this.data["distanceTraveled"] as String
    /**
     * Like distanceTraveled, this is read from the nested data map, so both depend on data being a
     * map.
     */
    val distanceUnit get() = this.data["distanceUnit"] as String
}
