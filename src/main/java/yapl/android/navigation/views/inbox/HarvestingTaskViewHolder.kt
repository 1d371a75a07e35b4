/*
 * Lets the user pick a frequency on a horizontal slider and, only for the monthly choice, an
 * offset from a spinner, then submits the choice as a JSON object. updateModel refills the
 * frequencies and offsets lists from modelData, feeds them to the slider and the spinner adapter,
 * and restores both selections. The slider callback and the submit button both read those shared
 * lists by index, so updateModel has to run before either fires. A non-monthly pick submits at
 * once; monthly reveals the spinner and waits for the button.
 */
package yapl.android.navigation.views.inbox

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.DrawableRes
import org.json.JSONObject
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.custom.InboxHorizontalSliderView

class HarvestingTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseTaskViewHolder(inboxViewController, view) {

    /**
     * Each is compared with a choice's "value" key: all five pick an icon in getImageFromKey, and
     * only frequencyMonthly turns on the offset group.
     */
    private val frequencyImmediate = "immediate"
    private val frequencyWeekly = "weekly"
    private val frequencySemiMonthly = "semimonthly"
    private val frequencyMonthly = "monthly"
    private val frequencyTrip = "trip"

    private lateinit var frequencySliderViewInbox: InboxHorizontalSliderView
    private lateinit var offsetLabel: TextView
    private lateinit var offsetSpinner: Spinner
    private lateinit var offsetSpinnerAdapter: ArrayAdapter<String>
    private lateinit var submitButton: Button
    private var shouldShowOffsetGroup = false

    /**
     * Each entry holds "value", which is sent on submit. Both lists keep the order their widgets
     * were filled in, so the slider's index and the spinner's position map straight onto them.
     */
    private val frequencies = ArrayList<Map<String, String>>()
    private val offsets = ArrayList<Map<String, String>>()

    init {
        frequencySliderViewInbox = view.findViewById(R.id.frequency_slider)
        offsetLabel = view.findViewById(R.id.offset_label)
        offsetSpinner = view.findViewById(R.id.offset_spinner)
        submitButton = view.findViewById(R.id.button)
        offsetSpinnerAdapter = ArrayAdapter(inboxViewController.getContext() as Context, R.layout.spinner_text, ArrayList())
        initFrequencySliderView()
        initOffsetGroup()
        initSubmitButton()
    }

    /**
     * Derived from the slider's current index on each call rather than stored, so it follows the
     * latest pick. An index outside frequencies, such as any index while the list is empty, yields
     * false.
     */
    private fun getShouldShowOffsetGroup(): Boolean {
        val frequencyIndex = frequencySliderViewInbox.getActiveIndex()
        return if (frequencies.indices.contains(frequencyIndex)) {
            frequencies[frequencyIndex]["value"] == frequencyMonthly
        } else {
            false
        }
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_harvesting)
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)

        frequencies.clear()
        // A missing or non-list "choices" entry leaves frequencies empty instead of failing the
        // cast.
        when (modelData["choices"]) {
            is List<*> -> frequencies.addAll(modelData["choices"] as List<Map<String, String>>)
        }
        val selected = modelData["selected"] as? String
        frequencySliderViewInbox.setupOptions(frequencies,
                frequencies.map { getImageFromKey(it["value"] ?: "") }, selected)
        // Runs after setupOptions, so it uses whatever index the slider holds once the new options
        // are in place.
        updateOffsetSpinnerVisibility()

        offsets.clear()
        when (modelData["offsets"]) {
            is List<*> -> offsets.addAll(modelData["offsets"] as List<Map<String, String>>)
        }
        updateOffsetSpinnerAdapter()

        // Set the offset selection to the new offset value
        val modelOffsets = modelData["offset"] as String
        // Matches the model's offset against each entry's "value". For example, offset "15" with
        // offsets valued "1" and "15" selects position 1.
        val selectionIndex = offsets.indexOfFirst { modelOffsets == it["value"] }
        offsetSpinner.setSelection(selectionIndex)

        submitButton.text = modelData["buttonText"] as String
        dismissButton.text = modelData["dismissButtonText"] as String
    }

    private fun initFrequencySliderView() {
        // Visibility is refreshed first so the spinner appears as soon as monthly is picked. Any
        // other frequency needs no offset and is submitted straight away.
        frequencySliderViewInbox.onOptionSelection = Runnable {
            updateOffsetSpinnerVisibility()
            if (!getShouldShowOffsetGroup()) {
                submit()
            }
        }
    }

    private fun updateOffsetSpinnerVisibility() {
        if (getShouldShowOffsetGroup()) {
            offsetSpinner.visibility = View.VISIBLE
            offsetLabel.visibility = View.VISIBLE
            submitButton.visibility = View.VISIBLE
        } else {
            offsetSpinner.visibility = View.GONE
            offsetLabel.visibility = View.GONE
            submitButton.visibility = View.GONE
        }
    }

    private fun initOffsetGroup() {
        offsetSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        // Turned off so clear and each add in updateOffsetSpinnerAdapter do not notify one by one;
        // the single notifyDataSetChanged call there does it once.
        offsetSpinnerAdapter.setNotifyOnChange(false)
        offsetSpinner.adapter = offsetSpinnerAdapter
    }

    private fun initSubmitButton() {
        submitButton.setOnClickListener { submit() }
    }

    private fun updateOffsetSpinnerAdapter() {
        offsetSpinnerAdapter.clear()
        offsets.forEach {
            offsetSpinnerAdapter.add(it["text"] as String)
        }
        offsetSpinnerAdapter.notifyDataSetChanged()
    }

    /**
     * For example, monthly with offset value "15" sends {"frequency":"monthly","offset":"15"},
     * while weekly sends only {"frequency":"weekly"}.
     */
    private fun submit() {
        val data = JSONObject()
        val selectedFrequency = frequencies[frequencySliderViewInbox.getActiveIndex()]
        val frequencyValue = selectedFrequency["value"]
        data.put("frequency", frequencyValue)
        if (getShouldShowOffsetGroup()) {
            val selectedOffset = offsets[offsetSpinner.selectedItemPosition]
            val offsetValue = selectedOffset["value"]
            data.put("offset", offsetValue)
        }
        inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, data)
    }

    /**
     * Maps a frequency value to its slider icon. An unknown value is logged and yields -1 in place
     * of a drawable id.
     */
    @DrawableRes
    private fun getImageFromKey(key: String): Int {
        return when (key) {
            frequencyImmediate -> R.drawable.frequency_daily
            frequencyWeekly -> R.drawable.frequency_weekly
            frequencySemiMonthly -> R.drawable.frequency_biweekly
            frequencyMonthly -> R.drawable.frequency_monthly
            frequencyTrip -> R.drawable.frequency_trip
            else -> {
                Yapl.logAlert("Unable to find icon resource for option value:  $key")
                -1
            }
        }
    }

}
