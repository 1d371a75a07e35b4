/*
 * Drives an inbox task card that lists policy-settings rows and has an optional show-more button.
 * updateModel reads the task's data map, shows or hides the button, stores the script callback the
 * button invokes, and refills the shared row list in place before telling the adapter to redraw.
 * Tapping a row sends that row's policy owner and ID to the inbox controller as the task's
 * submitted value, keyed by this card's adapter position.
 */
package yapl.android.navigation.views.inbox.copysubmitpolicysettings

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import org.json.JSONObject
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.misc.layer
import yapl.android.navigation.views.custom.MaxHeightRecyclerView
import yapl.android.navigation.views.custom.RecyclerViewItemTouchListener
import yapl.android.navigation.views.inbox.InboxBaseTaskViewHolder
import yapl.android.navigation.views.inbox.InboxViewController
import yapl.js.jscnative.JSCFunction

class CopySubmitPolicySettingsTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseTaskViewHolder(inboxViewController, view) {

    private val context = Yapl.getActivity()
    /**
     * Shared by reference with the adapter: updateModel clears and refills this same list, and row
     * tap positions index into it as well.
     */
    private val submitPolicySettings = arrayListOf<CopySubmitPolicySettingsModel>()
    private val recyclerView: MaxHeightRecyclerView
    private val showMoreButton: Button
    private var adapter: CopySubmitPolicySettingsRecyclerViewAdapter
    /**
     * Set only in updateModel, and read by the show-more click, so a click before the first
     * updateModel would throw for an uninitialized property.
     */
    private lateinit var onShowMoreCallback: JSCFunction

    init {

        // Set up list recycler view
        recyclerView = view.findViewById(R.id.recycler_view)

        // Set up show more button
        showMoreButton = view.findViewById(R.id.action_button)

        adapter = CopySubmitPolicySettingsRecyclerViewAdapter(submitPolicySettings, context)
        setupRecyclerView()
        setupShowMoreButton()

    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_list, R.layout.task_component_button)
    }

    override fun updateModel(model: Map<String, Any>) {

        super.updateModel(model)

        // Expects data to hold submitPolicySettings, shouldShowShowMoreButton and
        // onShowMoreButtonCallback; a missing key or wrong type makes the matching cast throw.
        val data = model["data"] as Map<String, Any>

        val newSubmitPolicySettings = data["submitPolicySettings"] as List<*>

        updateShowMoreButtonVisibility(data["shouldShowShowMoreButton"] as Boolean)

        // Write onShowMoreCallback
        onShowMoreCallback = data["onShowMoreButtonCallback"] as JSCFunction

        // Write submitPolicySettings
        submitPolicySettings.clear()
        // Each entry must be a map and becomes one model wrapping that map, so rows keep the order
        // of the incoming list.
        for (submitPolicySettingsDict in newSubmitPolicySettings) {
            val oldSubmitPolicySettingsDict = submitPolicySettingsDict as Map<String, Any>
            submitPolicySettings.add(CopySubmitPolicySettingsModel(oldSubmitPolicySettingsDict))
        }


        // Full redraw, since the list was replaced wholesale rather than changed item by item.
        adapter.notifyDataSetChanged()

    }

    private fun setupRecyclerView() {

        recyclerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.addOnItemTouchListener(RecyclerViewItemTouchListener(context, recyclerView, object : RecyclerViewItemTouchListener.ClickListener {

            override fun onClick(view: View, position: Int) {
                submitTask(submitPolicySettings[position])
            }

            override fun onLongClick(view: View, position: Int) {

            }

        }))

    }

    private fun setupShowMoreButton() {
        showMoreButton.text = context.getString(R.string.show_more_btn)
        showMoreButton.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        showMoreButton.layer(R.color.white, R.color.brand_green, 1f, 17f)
        // Converts 29 dp to pixels for equal left and right padding; vertical padding is zero, and
        // toInt drops any fraction.
        val horizontalPaddingPixels = YAPLUtils.convertDpToPixel(29f)
        showMoreButton.setPadding(horizontalPaddingPixels.toInt(), 0, horizontalPaddingPixels.toInt(), 0)
        showMoreButton.setOnClickListener { Yapl.callJSFunction(onShowMoreCallback) }
    }

    private fun updateShowMoreButtonVisibility(shouldShowShowMoreButton: Boolean) {
        if (shouldShowShowMoreButton) {
            showMoreButton.visibility = View.VISIBLE
        } else {
            showMoreButton.visibility = View.GONE
        }
    }

    private fun submitTask(itemModel: CopySubmitPolicySettingsModel) {
        val payloadObject = JSONObject()
        payloadObject.put("policyOwner", itemModel.policyOwner)
        payloadObject.put("policyID", itemModel.policyID)
        // adapterPosition is this card's position in the inbox list, not the tapped row's; the row
        // itself is identified only by the payload.
        inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, payloadObject)
    }

}
