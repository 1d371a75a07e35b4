package yapl.android.navigation.views.expensepage.viewholders

import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import co.lujun.androidtagview.TagContainerLayout
import co.lujun.androidtagview.TagView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.managers.navigation.NavigationManager
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.ExpenseViewController
import yapl.js.jscnative.JSCFunction

/**
 * Shows attendees as pills in at most pillContainerMaxRowCount rows, collapsing the rest into a
 * "+N" pill.
 */
class ExpenseControllerAttendeeTrackingViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    /**
     * Must be assigned before attendees, because the overflow check after the next layout calls
     * it.
     */
    lateinit var hasPillOverflowCallback: JSCFunction

    var hasViolation: Boolean = false
    set(newValue) {
        field = newValue
        val styler = ExpensePagesStyler
        // Throws if separatorLineView has not been set.
        styler.styleHighlight(this.separatorLineView!!, this.hasViolation)
        styler.styleSelectorArrow(arrowImageView, this.hasViolation)
    }
    var isReadonly: Boolean = false
    set(newValue) {
        field = newValue
        this.arrowImageView.visibility = if (newValue) View.GONE else View.VISIBLE
    }

    var isRequired = false
    var titleTextView: TextView
    private var arrowImageView: ImageView
    var tagContainerLayout: TagContainerLayout
    var costPerAttendeeTextView: TextView

    /**
     * Assigning a new list rebuilds every pill and re-runs the overflow check.
     */
    var attendees: ArrayList<HashMap<String, Any>> = ArrayList()
        set(newValue) {
            field = newValue
            updateAttendeePills()
        }

    private val pillContainerMaxRowCount = 2

    private var pillGeneration = 0

    init {
        // load in the from the template
        titleTextView = itemView.findViewById(R.id.title_text)
        arrowImageView = itemView.findViewById(R.id.arrow_image_view)
        tagContainerLayout = itemView.findViewById(R.id.tag_container_layout)
        costPerAttendeeTextView = itemView.findViewById(R.id.cost_per_attendee_textView)

        // styling
        initTagContainerLayout()

        val styler = ExpensePagesStyler
        styler.styleRow(this)
        styler.styleFieldTitle(this.titleTextView)
        styler.styleCostPerAttendeeText(this.costPerAttendeeTextView)
    }

    /**
     * A tap on any pill acts as a tap on the whole row. It is ignored unless the active view is an
     * ExpenseViewController.
     */
    private fun initTagContainerLayout() {
        this.tagContainerLayout.setIsTagViewClickable(true)
        this.tagContainerLayout.setDefaultImageDrawableID(R.drawable.avatar_default)

        // Setup tag click listeners
        this.tagContainerLayout.setOnTagClickListener(object : TagView.OnTagClickListener {
            override fun onSelectedTagDrag(position: Int, text: String?) {
            }

            override fun onTagClick(position: Int, text: String?) {
                val controller = (NavigationManager.getInstance().getActiveView()
                        as? ExpenseViewController) ?: return

                controller.performViewHolderClick(this@ExpenseControllerAttendeeTrackingViewHolder.itemView)
            }

            override fun onTagLongClick(position: Int, text: String?) {
            }

            override fun onTagCrossClick(position: Int) {
            }
        })
    }

    /**
     * Finds the index of the first child view that is invisible inside this tag view container.
     * @return The index of the first invisible child view if any are invisible. `null` if all
     * child views are visible.
     */
    private fun findIndexOfFirstInvisibleChild(): Int? {
        // Example: width 300 and 100-wide pills with interval 10 fit two per row. Pills 2 and 3
        // wrap to row 1, pill 4 opens row 2 and is returned. With fewer than two wraps, null.
        val containerWidth = (this.tagContainerLayout.width - this.tagContainerLayout.paddingLeft - this.tagContainerLayout.paddingRight)
        var rowWidth = 0 // current width of the row
        var rowCount = 0 // current row index
        var indexOfInvisibleChild: Int? = null


        for (i in 0..(this.tagContainerLayout.childCount - 1)) {
            val child = this.tagContainerLayout.getChildAt(i)
            // The interval is counted even for the last pill in a row.
            if (rowWidth + child.width + this.tagContainerLayout.horizontalInterval  > containerWidth) {
                rowCount++ // We've added this child to a new row
                rowWidth = 0  // Reset the row width for the new row
                if (rowCount >= this.pillContainerMaxRowCount) {
                    // The pill container has exceeded the max length
                    // more pills than can fit
                    indexOfInvisibleChild = i
                    break
                }
            }

            rowWidth += child.width + this.tagContainerLayout.horizontalInterval
        }

        return indexOfInvisibleChild
    }

    private fun updateAttendeePills() {
        // Registered before the tags are rebuilt so it measures them after layout. It removes
        // itself first, so it runs once per assignment, and returns true so the frame still draws.
        this.tagContainerLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.viewTreeObserver.removeOnPreDrawListener(this)

                val indexOfInvisibleChild = this@ExpenseControllerAttendeeTrackingViewHolder.findIndexOfFirstInvisibleChild()
                // Reported before the tags change, so the arrow state matches the overflow result.
                this@ExpenseControllerAttendeeTrackingViewHolder.handlePillOverflow(indexOfInvisibleChild != null)
                if (indexOfInvisibleChild != null) {
                    // Index is at least 1, because the row count reaches 2 only after one pill has
                    // been placed. The last visible pill is also removed to make room for "+N",
                    // hence the +1. Example: 6 pills, index 4 removes 5, 4, 3 and adds "+3".
                    val numberOfInvisibleChildren = this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.tags.size - indexOfInvisibleChild + 1
                    // need to remove all the tag views after the invisible child
                    for (i in (this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.tags.size - 1) downTo indexOfInvisibleChild - 1) {
                        this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.removeTag(i)
                    }

                    this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.addTag("+${numberOfInvisibleChildren}")

                    // -1 never equals an attendee index, so no late avatar load lands on the "+N"
                    // pill.
                    this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.getTagView(this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.tags.lastIndex).tag =  -1 // marker for no image
                    this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.getTagView(this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.tags.lastIndex).setImage(null)
                }
                return true
            }
        })

        this.pillGeneration++
        this.tagContainerLayout.removeAllTags()
        for (attendee in attendees) {
            val attendeeName = attendee["name"] as String
            val attendeeAvatarURL = attendee["avatarURL"] as String
            this.addAttendeeBubble(attendeeName, attendeeAvatarURL)
        }
    }

    private fun addAttendeeBubble(attendeeName: String, attendeeAvatarURL: String) {
        this.tagContainerLayout.addTag(attendeeName)
        // Stored as the view's tag so the async avatar load can find its pill even after overflow
        // has removed it or changed the list.
        val tagIndex = this.tagContainerLayout.tags.size - 1
        // We need to set a marker on the tagView because there isn't a way to map the tagView
        // back to the tagIndex afterwards. And the tagIndex is not one we can just maintain
        // because there can also be "+4" tagViews generated for pill overflow.
        this.tagContainerLayout.getTagView(tagIndex).tag = tagIndex

        // Every avatar is sized to the first pill's height at the time the request is made.
        val requestOptions = RequestOptions().override(this.tagContainerLayout.getTagView(0).height)
        val requestGeneration = this.pillGeneration
        Glide.with(this.tagContainerLayout.context)
                .asBitmap()
                .load(attendeeAvatarURL)
                .apply(requestOptions)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (requestGeneration != this@ExpenseControllerAttendeeTrackingViewHolder.pillGeneration) return
                        val tagView: TagView? = this@ExpenseControllerAttendeeTrackingViewHolder.tagContainerLayout.findViewWithTag(tagIndex)
                        // Skipped if the pill was removed before the image arrived.
                        tagView?.setImage(resource)
                    }
                })
    }

    fun updateCostPerAttendee(costPerAttendee: String?) {
        // If costPerAttendee is null, just clear the text
        if (costPerAttendee == null) {
            this.costPerAttendeeTextView.text = ""
            return
        }
        this.costPerAttendeeTextView.text = costPerAttendee
    }

    fun handlePillOverflow(hasOverflow: Boolean) {
        Yapl.callJSFunction(this.hasPillOverflowCallback, hasOverflow)

        // If there is no overflow and the attendee selector is readonly, we should hide the arrow
        this.arrowImageView.visibility = if (!hasOverflow && this.isReadonly) View.INVISIBLE else View.VISIBLE
    }
}
