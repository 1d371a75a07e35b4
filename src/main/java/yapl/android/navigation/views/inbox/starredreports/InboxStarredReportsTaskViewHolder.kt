/*
 * Shows at most three starred reports as a list inside an inbox task card, and turns the card's
 * dismiss button into a "Show more" button. The constructor adds the RecyclerView to bodyContainer
 * and restyles the dismiss button. After that, updateModel reads "starredReports" from the
 * modelData that super.updateModel fills. It rebuilds listItems, refreshes the adapter and sets
 * isDismissible to whether more reports exist. Taps on a row's action button or on "Show more"
 * invoke JS callbacks looked up in modelData at tap time.
 */
package yapl.android.navigation.views.inbox.starredreports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.inbox.InboxBaseTaskViewHolder
import yapl.android.navigation.views.inbox.InboxViewController
import yapl.js.jscnative.JSCFunction

class InboxStarredReportsTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseTaskViewHolder(inboxViewController, view) {
    private val context: Context = view.context
    private val recyclerView: RecyclerView = RecyclerView(context)
    private val listItems = mutableListOf<StarredReportModel>()
    /**
     * True only when the incoming list has more entries than maxReportsToShow.
     */
    private var shouldShowShowMoreButton = false
    private val maxReportsToShow = 3;

    /**
     * Has a single view type; every row is a StarredReportViewHolder bound from listItems by
     * position.
     */
    private val adapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(context)
            return StarredReportViewHolder(layoutInflater.inflate(R.layout.starred_report_row, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = listItems[position]
            val starredReportHolder = holder as StarredReportViewHolder
            starredReportHolder.update(item)
            // Applied on every bind; the holder's setter turns 15dp into left and right margins
            // and requests layout.
            starredReportHolder.horizontalPadding = YAPLUtils.convertDpToPixel(15f).toInt()
            // The tap sends the bound row index to JS, and because only the leading entries are
            // kept, that index matches the report's position in the original starredReports list.
            starredReportHolder.actionButton.setOnClickListener() {
                val onStarredReportActionButtonTappedCallback = modelData["onStarredReportActionButtonTappedCallback"] as JSCFunction
                Yapl.callJSFunction(onStarredReportActionButtonTappedCallback, position)
            }
        }

        override fun getItemCount() = listItems.size
        override fun getItemViewType(position: Int) = 0
    }

    /**
     * setupRecyclerView and customizeShowMoreButton use bodyContainer, dismissButton and
     * taskContent from the base class.
     */
    init {
        setupRecyclerView()
        customizeShowMoreButton()
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // Reset before parsing, so a missing or non-list "starredReports" leaves an empty list and
        // no "Show more".
        listItems.clear()
        shouldShowShowMoreButton = false
        //safely cast and iterate data model
        (modelData["starredReports"] as? List<*>)?.let {
            // show at most maxReportsToShow reports
            val numberOfReportsToShow = it.size.coerceAtMost(maxReportsToShow)
            // For example, 5 reports give 3 rows and shouldShowShowMoreButton true, while 3
            // reports give 3 rows and false.
            for (i in 0 until numberOfReportsToShow) {
                // Each element is cast to a map without a check, so a non-map entry throws here.
                listItems.add(StarredReportModel(it[i] as Map<String, Any>))
            }
            shouldShowShowMoreButton = it.size > maxReportsToShow
        }
        // The whole list can change, so the adapter redraws every row.
        adapter.notifyDataSetChanged()
        this.isDismissible = shouldShowShowMoreButton
    }

    private fun setupRecyclerView() {
        bodyContainer.addView(recyclerView)
        recyclerView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Turns off the overscroll glow and bounce at the list edges.
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }

    private fun customizeShowMoreButton() {
        dismissButton.text = "Show more"
        dismissButton.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        dismissButton.setOnClickListener {
            val onShowMoreTapCallback = modelData["onShowMoreTapCallback"] as JSCFunction
            Yapl.callJSFunction(onShowMoreTapCallback)
        }
        // remove the top margin of the container around the dismiss button
        YAPLUtils.setTopMargin(taskContent.findViewById(R.id.dismissContainer), 0)
    }

    /**
     * Returns no extra layouts, because the body content is built in code in setupRecyclerView.
     */
    override fun getContentViewLayouts() = intArrayOf()
}
