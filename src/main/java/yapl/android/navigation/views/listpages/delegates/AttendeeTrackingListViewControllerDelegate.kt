/*
 * Drives a RecyclerView list page of contacts with a search banner. It maps four row type strings
 * to layouts and view holders, builds a model from each raw map by its "type" key, and binds each
 * model with the matching styler calls. The banner is inflated into a supplied view group, and
 * text typed into it is debounced for 300 ms before it is passed to a JSCFunction callback on the
 * UI thread. customizeRecyclerView must run before loadImagesForChildrenInView, because it sets
 * the lateinit recycler view. The scroll state tracked in isScrolling is passed to every contact
 * image load, and updateControlBanner only has an effect after setupControlBanner has set
 * filterEditText.
 */
package yapl.android.navigation.views.listpages.delegates

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.me.mobiexpensifyg.Lantalix
import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.KotlinUtils
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.expensepage.models.GenericSingleTextFieldListItem
import yapl.android.navigation.views.expensepage.viewholders.GenericSingleTextFieldViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.ContactListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.viewholders.ContactViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

class AttendeeTrackingListViewControllerDelegate : ListViewControllerDelegate {

	/**
	 * These type strings must match the "type" values in incoming item maps. add_contact and
	 * generic.single.text.field share one layout and holder class but are bound differently.
	 */
	private val CONTACT_ROW_ID = "contact"
	private val ADD_CONTACT_ROW_ID = "add_contact"
	private val SINGLE_TEXT_FIELD = "generic.single.text.field"
	private val SECTION_HEADER = "sectionHeader"

	/**
	 * Set by setupControlBanner and null until then, so before that updateControlBanner and the
	 * add-attendee tap leave the field alone.
	 */
	private var filterEditText: EditText? = null

	/**
	 * Holds the most recently scheduled debounce timer, so the next keystroke or detaching the
	 * field can cancel it.
	 */
	private var textChangedTimer: Timer? = null

	private var searchIconImageView: ImageView? = null

	lateinit private var mRecyclerView: RecyclerView
	/**
	 * True while the list is dragged or settling, and false once it is idle. Binding passes it to
	 * updateGravatarImage.
	 */
	private var isScrolling: Boolean = false

	override fun customizeRecyclerView(recyclerView: RecyclerView) {
		mRecyclerView = recyclerView

		recyclerView.setBackgroundResource(R.color.filter_header_background_color)

		// Adds 12dp above the first row and below the last. For example, with 5 items position 0
		// gets a 12dp top and position 4 a 12dp bottom, and the rest get zero; with a single item
		// both apply to it.
		recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
			private val HORIZONTAL_MARGIN: Int = Math.round(YAPLUtils.convertDpToPixel(12f))

			override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
				val itemPosition = recyclerView.getChildLayoutPosition(view)
				outRect.top = if (itemPosition == 0) HORIZONTAL_MARGIN else 0
				// The !! assumes an adapter is attached whenever offsets are measured.
				outRect.bottom = if (itemPosition == recyclerView.getAdapter()!!.itemCount - 1) HORIZONTAL_MARGIN else 0
			}
		})
		// setOnScrollListener replaces any scroll listener set earlier through the same call.
		recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				when (newState) {
					RecyclerView.SCROLL_STATE_DRAGGING -> {
						isScrolling = true
					}
					RecyclerView.SCROLL_STATE_SETTLING -> {
						isScrolling = true
					}
					// Once scrolling stops, the visible contact rows reload their images with
					// isScrolling now false.
					RecyclerView.SCROLL_STATE_IDLE -> {
						isScrolling = false
						loadImagesForChildrenInView()
					}
				}
			}
		})

	}

	override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
		val viewMapping = HashMap<String, ViewHolderDescriptor>()
		viewMapping.put(CONTACT_ROW_ID, ViewHolderDescriptor(R.layout.attendee_tracking_page_contact_cell, ContactViewHolder::class.java))
		viewMapping.put(ADD_CONTACT_ROW_ID, ViewHolderDescriptor(R.layout.attendee_tracking_page_add_attendee_cell, GenericSingleTextFieldViewHolder::class.java))
		viewMapping.put(SINGLE_TEXT_FIELD, ViewHolderDescriptor(R.layout.attendee_tracking_page_add_attendee_cell, GenericSingleTextFieldViewHolder::class.java))
		viewMapping.put(SECTION_HEADER, ViewHolderDescriptor(R.layout.policy_section_header, SectionHeaderViewHolder::class.java))
		return viewMapping
	}

	override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
		// An unknown type throws, and a missing "type" key fails the String cast before the else
		// branch is reached.
		return when (listItem["type"] as String) {
			CONTACT_ROW_ID -> ContactListItem(listItem)
			ADD_CONTACT_ROW_ID -> GenericSingleTextFieldListItem(listItem)
			SINGLE_TEXT_FIELD -> GenericSingleTextFieldListItem(listItem)
			SECTION_HEADER -> SectionHeaderListItem(listItem)
			else -> throw IllegalStateException("Unable to handle model of type ${listItem["type"] as String}")
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
		// The holder and model casts assume the holder was created from getViewHolderDescriptors
		// under the same type string.
		when (model.type) {
			CONTACT_ROW_ID -> {
				updateContact(holder as ContactViewHolder, model as ContactListItem)
			}
			ADD_CONTACT_ROW_ID -> {
				updateAddAttendeeTextField(holder as GenericSingleTextFieldViewHolder, model as GenericSingleTextFieldListItem)
			}
			SINGLE_TEXT_FIELD -> {
				updateGenericSingleTextField(holder as GenericSingleTextFieldViewHolder, model as GenericSingleTextFieldListItem)
			}
			SECTION_HEADER -> {
				updateSectionHeaderField(holder as SectionHeaderViewHolder, model as SectionHeaderListItem)
			}
			else -> throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}")
		}
	}

	override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
		// Throws if "callback" is absent or is not a JSCFunction.
		val okCallback = arguments["callback"] as JSCFunction

		// Inflating with view as the root attaches the banner to view and returns view, so the
		// lookups below search inside it.
		val filterControl = LayoutInflater.from(Lantalix.getInstance() as Context).inflate(R.layout.attendee_tracking_page_search, view)
		val searchBarRL: RoundedRelativeLayout = filterControl.findViewById<View>(R.id.feed_filter_et_container) as RoundedRelativeLayout
		val searchBarSL: ShadowLayout = filterControl.findViewById<View>(R.id.feed_filter_et_shadow_container) as ShadowLayout

		searchIconImageView = filterControl.findViewById<ImageView>(R.id.feed_filter_search) as ImageView
		filterEditText = filterControl.findViewById<EditText>(R.id.feed_filter_input)
		filterEditText?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
			override fun onViewAttachedToWindow(v: View) {}

			override fun onViewDetachedFromWindow(v: View) {
				// Stops any pending debounce, so the callback does not fire after the field leaves
				// the window.
				textChangedTimer?.cancel()
			}
		})
		filterEditText?.addTextChangedListener(object : KotlinUtils.TextWatcherAdapter() {
			override fun afterTextChanged(editable: Editable?) {
				val textEmpty = editable.toString().length == 0
				// The left margin is 6dp while the field is empty and 9dp otherwise.
				YAPLUtils.setLeftMargin(filterEditText, Math.round(YAPLUtils.convertDpToPixel(if (textEmpty) 6f else 9f)))

				// Each edit schedules a new timer, and onTextChanged, which runs before
				// afterTextChanged, cancels the previous one. Only the last edit within 300 ms
				// reaches the callback. For example, typing "a" then "b" quickly schedules a call
				// for "a", cancels it on "b", and schedules again, so the callback gets "ab" 300
				// ms later.
				val timer = Timer()
				textChangedTimer = timer
				timer.schedule(object : TimerTask() {
					override fun run() {
						// TimerTask runs on the timer's own thread, so the JS call is posted to
						// the UI thread and reads the editable's text when it runs. Cancelling the
						// timer afterwards ends that thread.
						YAPLUtils.runOnUiThread(Runnable {
							Yapl.callJSFunction(okCallback, editable.toString())
						})
						timer.cancel()
					}
				}, 300)
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				if (textChangedTimer != null) {
					textChangedTimer?.cancel()
				}
			}
		})

		filterEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
			override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
				// The Done action only clears focus. The filter value reaches script through the
				// debounce, not here.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					filterEditText?.clearFocus()
					return true;
				}
				return false;
			}
		})

		filterEditText?.let { it.setTypeface(TypefaceUtils.typefaceRegular) }

		ListPagesStyler.styleSearchBar(searchBarSL, searchBarRL)
	}

	override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
		val filterText = arguments["filterText"] as String
		// setText fires the text watcher, so text set from script also schedules a callback with
		// that text after 300 ms.
		filterEditText?.setText(filterText, TextView.BufferType.EDITABLE)
	}

	private fun updateContact(holder: ContactViewHolder, item: ContactListItem) {
		// loadImagesForChildrenInView repeats this call for visible rows, using savedImagePath,
		// once scrolling goes idle.
		holder.updateGravatarImage(item.gravatarThumbnailURL, isScrolling)
		holder.isSelected = item.isSelected
		holder.emailTextView.setText(item.displayName)
		holder.hasExtraTopPadding = item.hasExtraTopPadding
	}

	private fun updateAddAttendeeTextField(holder: GenericSingleTextFieldViewHolder, model: GenericSingleTextFieldListItem) {
		// The listener is set again on every bind so that it captures the current model's
		// callback. Clearing the field afterwards goes through the watcher, which schedules a
		// callback with an empty string.
		holder.mainContainer.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				Yapl.callJSFunction(model.titleTapCallback)
				// Clear the text field
				filterEditText?.setText("", TextView.BufferType.EDITABLE)
			}
		})

		val rootLayout = holder.itemView as FrameLayout
		val shadowContainer = holder.shadowContainer
		val mainContainer = holder.mainContainer
		val leftColoredView = holder.separatorLineView
		// separatorLineView may be null on the holder, and the !! throws if this row's layout
		// lacks it.
		ListPagesStyler.styleAttendeeTrackingAddAttendeeRow(rootLayout, shadowContainer, mainContainer, leftColoredView!!)

		val genericTextView = holder.genericTextView
		ListPagesStyler.styleAttendeeTrackingAddAttendeeTextView(genericTextView, model.title)
	}

	private fun updateGenericSingleTextField(holder: GenericSingleTextFieldViewHolder, item: GenericSingleTextFieldListItem) {
		holder.genericTextView.setText(item.title)
		ListPagesStyler.styleNoResultsRow(holder.itemView as FrameLayout, holder.shadowContainer, holder.mainContainer)
		ListPagesStyler.styleNoResultsTextView(holder.genericTextView)
	}

	private fun updateSectionHeaderField(holder: SectionHeaderViewHolder, item: SectionHeaderListItem) {
		holder.titleTextView.setText(item.title)
		ListPagesStyler.styleSectionHeaderRow(holder)
		ListPagesStyler.styleSectionHeaderTitle(holder.titleTextView)
	}

	/**
	 * Visits only the child views currently attached, not every adapter item. It calls
	 * updateGravatarImage again for contact rows that have a savedImagePath, passing the current
	 * isScrolling.
	 */
	fun loadImagesForChildrenInView() {
		var lastChildIndex: Int = mRecyclerView.getChildCount() - 1
		if (lastChildIndex < 0) {
			return
		}
		for (i in 0..lastChildIndex) {
			val viewHolder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i))
			if (viewHolder is ContactViewHolder) {
				if (viewHolder.savedImagePath != null) {
					val savedImagePath = viewHolder.savedImagePath!!
					viewHolder.updateGravatarImage(savedImagePath, isScrolling)
				}
			}
		}
	}
}
