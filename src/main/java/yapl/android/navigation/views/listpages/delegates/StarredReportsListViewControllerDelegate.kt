/*
 * Builds the starred-reports list page: a search banner, two row kinds and the code that binds
 * data to them. createModelForListItem turns each raw item map into a model according to its
 * "type". getViewHolderDescriptors maps the same type strings to layouts and view-holder classes,
 * and onBindViewHolder uses them to pick a binding branch, so all three must stay in step. Search
 * text and row action taps go back to JS through JSCFunction callbacks called with
 * Yapl.callJSFunction.
 */
package yapl.android.navigation.views.listpages.delegates

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.KotlinUtils
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.setIsHidden
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.models.GenericSingleTextFieldListItem
import yapl.android.navigation.views.expensepage.viewholders.GenericSingleTextFieldViewHolder
import yapl.android.navigation.views.inbox.starredreports.StarredReportViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.StarredReportListItem
import yapl.js.jscnative.JSCFunction
import java.util.HashMap

class StarredReportsListViewControllerDelegate : ListViewControllerDelegate {

    companion object {
        /**
         * These type strings are the keys for descriptors, model creation and binding. An item
         * whose "type" matches neither one makes model creation throw.
         */
        private const val SINGLE_TEXT_FIELD = "generic.single.text.field"
        private const val STARRED_REPORT_CELL_ID = "starred_report"
    }

    /**
     * White background, matching the background set on the search bar in setupControlBanner.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) { recyclerView.setBackgroundResource(R.color.white) }

    /**
     * The search bar is inflated with attachToRoot true, so it is added straight into the banner
     * view. arguments must hold "onFilterTextChanged" as a JSCFunction, or the cast fails before
     * anything is inflated.
     */
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        val currentActivity = Yapl.getInstance()
        val onFilterTextChangedJSCFunction = arguments["onFilterTextChanged"] as JSCFunction
        val searchBar = LayoutInflater.from(currentActivity).inflate(R.layout.search_bar, view, true)
        searchBar.setBackgroundResource(R.color.white)
        val searchBarContainer = searchBar.findViewById<RoundedRelativeLayout>(R.id.main_container)
        val shadowLayout = searchBar.findViewById<ShadowLayout>(R.id.shadow_container)
        ListPagesStyler.styleSearchBar(shadowLayout, searchBarContainer)
        val searchIcon = searchBar.findViewById<ImageView>(R.id.search_icon)
        val searchEditText = searchBar.findViewById<EditText>(R.id.search_view)
        searchEditText.addTextChangedListener(object: KotlinUtils.TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // With any text present the icon is GONE and the left margin is 9dp. With an empty
                // field the icon shows and the margin is 6dp. Both values are converted to pixels
                // and rounded.
                val searchIconHidden = s.toString().isNotEmpty()
                searchIcon.visibility = if (searchIconHidden) View.GONE else View.VISIBLE
                val padding = if (searchIconHidden) 9.0f else 6.0f
                YAPLUtils.setLeftMargin(searchEditText, Math.round(YAPLUtils.convertDpToPixel(padding)))
                // JS gets the whole current text on every change, including the empty string after
                // the field is cleared.
                Yapl.callJSFunction(onFilterTextChangedJSCFunction, s.toString())
            }
        })

        // Drop focus from the search field when the keyboard's "done" action is pressed
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            var returnVal = false
            // Returning true only for IME_ACTION_DONE marks that event as consumed. Any other
            // action returns false and is left to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchEditText.clearFocus()
                returnVal = true
            }
            returnVal
        }
    }

    /**
     * Each call returns a new HashMap that links each row type to its row layout and view-holder
     * class.
     */
    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        val viewHolderByModelName: MutableMap<String, ViewHolderDescriptor> = HashMap()
        viewHolderByModelName[STARRED_REPORT_CELL_ID] = ViewHolderDescriptor(R.layout.starred_report_row, StarredReportViewHolder::class.java)
        viewHolderByModelName[SINGLE_TEXT_FIELD] = ViewHolderDescriptor(R.layout.generic_single_text_view_row, GenericSingleTextFieldViewHolder::class.java)
        return viewHolderByModelName
    }

    /**
     * listItem must carry "type" as a String. For example, "starred_report" gives a
     * StarredReportListItem that wraps the same map. Any other value throws RuntimeException.
     */
    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        return when (val modelType = listItem["type"] as String) {
            STARRED_REPORT_CELL_ID -> StarredReportListItem(listItem)
            SINGLE_TEXT_FIELD -> GenericSingleTextFieldListItem(listItem)
            else -> throw RuntimeException("Unable to handle model of type $modelType")
        }
    }

    /**
     * The casts assume the holder was created from the descriptor registered for the same type; a
     * mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when (model.type) {
            STARRED_REPORT_CELL_ID -> updateStarredReport(holder as StarredReportViewHolder, model as StarredReportListItem)
            SINGLE_TEXT_FIELD -> updateGenericSingleTextField(holder as GenericSingleTextFieldViewHolder, model as GenericSingleTextFieldListItem)
            else -> throw IllegalStateException("Unable to find proper handler for cell of type " + model.type)
        }
    }

    private fun updateStarredReport(viewHolder: StarredReportViewHolder, listItem: StarredReportListItem) {
        viewHolder.update(listItem.starredReportModel)
        // Rows with hideDivider set get 6dp top padding and a hidden separator; other rows get
        // 20dp and a visible separator. The pixel value is truncated by toInt.
        viewHolder.topPadding = YAPLUtils.convertDpToPixel(if (listItem.hideDivider) 6.0f else 20.0f).toInt()
        viewHolder.separatorLineView.setIsHidden(listItem.hideDivider)
        // Every starred row gets 23dp horizontal padding, whether or not it has a divider.
        viewHolder.horizontalPadding = YAPLUtils.convertDpToPixel(23.0f).toInt()
        // Each bind replaces the previous listener, so a recycled holder calls only the current
        // item's onActionButtonTapped.
        viewHolder.actionButton.setOnClickListener { Yapl.callJSFunction(listItem.onActionButtonTapped) }
    }

    private fun updateGenericSingleTextField(viewHolder: GenericSingleTextFieldViewHolder, model: GenericSingleTextFieldListItem) {
        viewHolder.genericTextView.text = model.title
        // itemView is cast to FrameLayout, so the generic single-text row layout must have a
        // FrameLayout root.
        ListPagesStyler.styleNoResultsRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
        ListPagesStyler.styleNoResultsTextView(viewHolder.genericTextView)
    }

    /**
     * Does nothing, so the banner built in setupControlBanner is not refreshed when arguments
     * change later.
     */
    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {}
}
