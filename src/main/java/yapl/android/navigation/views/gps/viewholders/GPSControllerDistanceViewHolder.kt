/*
 * Builds the row that shows distance travelled as text plus a unit label on a background
 * container. The constructor finds the three views and applies the row, text and background styles
 * once. It fills in no text, so the values must be set from outside through the public fields.
 */
package yapl.android.navigation.views.gps.viewholders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class GPSControllerDistanceViewHolder(itemView: View) : ListBaseViewHolder(itemView) {

    lateinit var distanceTraveled: TextView
    lateinit var distanceUnit: TextView
    lateinit var distanceTraveledBackground: RelativeLayout

    init {
        distanceTraveled = itemView.findViewById(R.id.distance_traveled)
        distanceUnit = itemView.findViewById(R.id.distance_unit)
        distanceTraveledBackground = itemView.findViewById(R.id.main_container)

        // The styling calls run only after all three lateinit fields are assigned, because reading
        // one earlier would throw.
        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleDistanceTraveledText(distanceTraveled)
        ExpensePagesStyler.styleDistanceUnitText(distanceUnit)
        ExpensePagesStyler.styleDistanceTraveledBackground(distanceTraveledBackground)
    }
}
