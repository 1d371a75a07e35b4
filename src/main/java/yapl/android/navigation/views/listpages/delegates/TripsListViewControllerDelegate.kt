/*
 * Sets up a trips list on a RecyclerView: it colours the list and adds spacing above the first row
 * and below the last, maps four row type strings to layouts and view holder classes, builds a
 * model from each raw item map, and binds each model to its holder. The same type strings key the
 * descriptors, model creation and binding, so a new row type has to be added in all three places.
 * customizeRecyclerView must run before any footer is bound, because the footer height reads the
 * stored list's height.
 */
package yapl.android.navigation.views.listpages.delegates

import org.me.mobiexpensifyg.R
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Locale
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.GenericPlaceholderListItem
import yapl.android.navigation.views.listpages.models.ReservationListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.models.TripsFooterListItem
import yapl.android.navigation.views.listpages.viewholders.GenericPlaceholderViewHolder
import yapl.android.navigation.views.listpages.viewholders.ReservationViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder
import yapl.android.navigation.views.listpages.viewholders.TripsFooterViewHolder
import yapl.android.navigation.views.ViewHolderDescriptor

class TripsListViewControllerDelegate : ListViewControllerDelegate {
	val RESERVATION_ROW_ID = "reservation"
	val SECTION_HEADER_ROW_ID = "sectionHeader"
	val PLACEHOLDER_ID = "generic_placeholder"
	val FOOTER = "footer"

	/**
	 * Pixel heights of a 100dp card or 30dp header plus 12dp of spacing, used only to estimate how
	 * much room the footer should take.
	 */
	val RESERVATION_ROW_HEIGHT = YAPLUtils.convertDpToPixel(100f) + YAPLUtils.convertDpToPixel(12f)
	val SECTION_HEADER_ROW_HEIGHT = YAPLUtils.convertDpToPixel(30f) + YAPLUtils.convertDpToPixel(12f)

	val PAST_TRIP_PEEK_OFFSET = RESERVATION_ROW_HEIGHT / 2

	/**
	 * Assigned at the end of customizeRecyclerView; reading it earlier, as
	 * calculateHeightForFooter does, throws UninitializedPropertyAccessException.
	 */
	lateinit var recyclerView: RecyclerView

	override fun customizeRecyclerView(recyclerView: RecyclerView) {
		recyclerView.setBackgroundResource(R.color.app_background)

		recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
			private val VERTICAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(5f))

			private val HORIZONTAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(12f))

			override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
				// Offsets are only asked for during layout, after the field has been assigned, so
				// reading the field here works; the adapter must already be attached or the !!
				// below throws.
				val itemPosition = recyclerView.getChildLayoutPosition(view)

				outRect.top = if (itemPosition == 0) VERTICAL_MARGIN else 0

				outRect.bottom = if (itemPosition == recyclerView.adapter!!.itemCount - 1) HORIZONTAL_MARGIN else 0
			}
		})

		this.recyclerView = recyclerView
	}

	override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
		val result = HashMap<String, ViewHolderDescriptor>()

		result[RESERVATION_ROW_ID] = ViewHolderDescriptor(R.layout.list_item_reservation, ReservationViewHolder::class.java)
		result[SECTION_HEADER_ROW_ID] = ViewHolderDescriptor(R.layout.list_item_section_header, SectionHeaderViewHolder::class.java)
		result[PLACEHOLDER_ID] = ViewHolderDescriptor(R.layout.list_item_placeholder_image, GenericPlaceholderViewHolder::class.java)
		result[FOOTER] = ViewHolderDescriptor(R.layout.list_item_trips_footer, TripsFooterViewHolder::class.java)

		return result
	}

	/**
	 * The map must hold a String under "type"; a missing or non-String value fails at the cast,
	 * and an unknown type throws IllegalStateException.
	 */
	override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
		val itemType = listItem["type"] as String

		return when {
			itemType == RESERVATION_ROW_ID -> ReservationListItem(listItem)
			itemType == PLACEHOLDER_ID -> GenericPlaceholderListItem(listItem)
			itemType == SECTION_HEADER_ROW_ID -> SectionHeaderListItem(listItem)
			itemType == FOOTER -> TripsFooterListItem(listItem)
			else -> throw IllegalStateException("Unable to handle model of type " + itemType)
		}
	}

	/**
	 * The casts rely on the holder having been built from the descriptor registered under the same
	 * type key; a mismatch throws ClassCastException.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {

		when {
			model.type == RESERVATION_ROW_ID -> updateReservation(holder as ReservationViewHolder, model as ReservationListItem)
			model.type == PLACEHOLDER_ID -> updatePlaceholder(holder as GenericPlaceholderViewHolder, model as GenericPlaceholderListItem)
			model.type == SECTION_HEADER_ROW_ID -> updateSectionHeader(holder as SectionHeaderViewHolder, model as SectionHeaderListItem)
			model.type == FOOTER -> updateFooterRow(holder as TripsFooterViewHolder, model as TripsFooterListItem)
			else -> throw IllegalStateException("Unable to find proper handler for cell of type " + model.type)
		}
	}

	/**
	 * Example at density 1 (row 112px, header 42px, offset 56px, list 1000px): no upcoming gives
	 * 916; 0 in progress and 3 upcoming gives 1000-378-56=566; 2 in progress and 3 upcoming gives
	 * 1000-(266+378)-56=300; if rows overflow, the result is 56. The in-progress header is counted
	 * only when in-progress rows exist.
	 */
	private fun calculateHeightForFooter(inProgressCount: Int, upcomingCount: Int): Float {

		val listHeight = recyclerView.height
		val inProgressHeight = RESERVATION_ROW_HEIGHT * inProgressCount + SECTION_HEADER_ROW_HEIGHT
		val upcomingHeight = RESERVATION_ROW_HEIGHT * upcomingCount + SECTION_HEADER_ROW_HEIGHT

		if (upcomingCount == 0) {
			// With nothing upcoming, the in-progress count is ignored and the footer fills the
			// list less one and a half offsets.
			return (listHeight - PAST_TRIP_PEEK_OFFSET * 1.5).toFloat()
		}

		if (inProgressCount == 0 && upcomingHeight <= listHeight - PAST_TRIP_PEEK_OFFSET) {
			return listHeight - upcomingHeight - PAST_TRIP_PEEK_OFFSET
		}

		if (inProgressHeight + upcomingHeight <= listHeight - PAST_TRIP_PEEK_OFFSET) {
			return listHeight - (inProgressHeight + upcomingHeight) - PAST_TRIP_PEEK_OFFSET
		}

		return PAST_TRIP_PEEK_OFFSET
	}

	/**
	 * Binders
	 */

	private fun updateSectionHeader(holder: SectionHeaderViewHolder, item: SectionHeaderListItem) {
		holder.titleTextView.text = item.title

		// apply section related styles
		ListPagesStyler.styleSectionHeaderRow(holder)
		ListPagesStyler.styleSectionHeaderTitle(holder.titleTextView)
	}

	private fun updateFooterRow(holder: TripsFooterViewHolder, item: TripsFooterListItem) {

		// Recomputed on every bind from the counts carried by the footer model, so it tracks the
		// current list height.
		holder.height = calculateHeightForFooter(item.numberOfInProgressReservations, item.numberOfUpComingReservations).toInt()
		holder.contentVisibility = item.shouldShowFooterContent
		holder.titleTextView?.text = item.title
		holder.subtitleTextView?.text = item.subtitle
	}

	private fun updateReservation(holder: ReservationViewHolder, item: ReservationListItem) {

		ListPagesStyler.styleReservationStatus(holder.statusTextView, item.status)

		// capitalize changes only the first character; the rest of the status string keeps its
		// case.
		holder.statusTextView.text = item.status.capitalize()

		holder.reservationType = item.reservationType

		// date is cast to String, so a non-String value throws here.
		holder.reservationDateTextView.text = (item.date as String).uppercase(Locale.getDefault())

		holder.reservationTitleTextView.text = item.title

		holder.timeTextView.text = item.time

		holder.detailsTextView.text = item.details
	}

	fun updatePlaceholder(viewHolder: GenericPlaceholderViewHolder, listItem: GenericPlaceholderListItem) {

		// Safe calls skip any view the holder lacks instead of failing the bind.
		viewHolder.addButton?.visibility = View.GONE
		viewHolder.titleTextView?.text = listItem.title
		viewHolder.subtitleTextView?.text = listItem.subtitle

		val rootContainer = viewHolder.rootView
		val params = rootContainer?.layoutParams
		// Raw pixel sizes, unlike the dp-converted heights above, so on screen they change with
		// density.
		params?.height = 1250

		viewHolder.rootView?.layoutParams = params

		var iconParams: ViewGroup.LayoutParams? = null

		iconParams = viewHolder.iconImageView?.layoutParams
		iconParams?.height = 500
		iconParams?.width = 750
		viewHolder.iconImageView?.layoutParams = iconParams

		// move the icon to the top and anchor the title between the subtitle guideline and the frame bottom
		val set = ConstraintSet()
		// Copies the frame's current constraints and clears the vertical anchors of title and icon
		// first, so no old top or bottom link survives next to the new ones; the 200 on the
		// title's bottom link is a pixel margin.
		set.clone(viewHolder.mainView)
		set.clear(R.id.placeholderTitleLabel, ConstraintSet.TOP)
		set.clear(R.id.placeholderTitleLabel, ConstraintSet.BOTTOM)

		set.clear(R.id.placeholderIconImageView, ConstraintSet.TOP)
		set.clear(R.id.placeholderIconImageView, ConstraintSet.BOTTOM)

		set.connect(R.id.placeholderIconImageView, ConstraintSet.TOP, R.id.mainPlaceholderFrame, ConstraintSet.TOP)
		set.connect(R.id.placeholderTitleLabel, ConstraintSet.TOP, R.id.placeholderSubtitleLabelGuideline, ConstraintSet.BOTTOM)
		set.connect(R.id.placeholderTitleLabel, ConstraintSet.BOTTOM, R.id.mainPlaceholderFrame, ConstraintSet.BOTTOM, 200)

		set.applyTo(viewHolder.mainView)
		viewHolder.iconImageView?.setImageResource(R.drawable.ic_account_box_48dp)

		// Runs last, after the size and constraint changes have been applied.
		ListPagesStyler.styleRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
	}

	/**
	 * The trips list shows no control banner, so both banner hooks do nothing.
	 */
	override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {

	}

	override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {

	}

}
