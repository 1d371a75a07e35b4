/*
 * Shows an address form with street, city and zip inputs plus state and country spinners, and
 * reports every edit to JavaScript through the Yapl callbacks held by an AddressItem. updateModel
 * must run before any edit or selection that saves, because the listeners and savers read the
 * lateinit addressItem. Key releases and new spinner choices send single-field maps to the
 * temp-save callback, while saveDataBeforeSubmission sends all three text values to the save
 * callback. stateIndex and countryIndex mirror the current selections so the spinner listeners can
 * skip selections the view set itself.
 */
package yapl.android.navigation.views.addressverification

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.listpages.ListPagesStyler

class AddressVerificationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    // views are looked up lazily on first access
    private val addressText: EditText by lazy { findViewById(R.id.addressInput) }
    private val cityText: EditText by lazy { findViewById(R.id.cityInput) }
    private val zipCodeText: EditText by lazy { findViewById(R.id.zipInput) }
    private val addressLayout: TextInputLayout by lazy { findViewById(R.id.addressLayout) }
    private val cityTextLayout: TextInputLayout by lazy { findViewById(R.id.cityLayout) }
    private val zipCodeTextLayout: TextInputLayout by lazy { findViewById(R.id.zipLayout) }

    private val stateListSpinner: Spinner by lazy { findViewById(R.id.state_spinner) }
    private val countryListSpinner: Spinner by lazy { findViewById(R.id.country_spinner) }

    /**
     * Read by every listener and save call; touching it before updateModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addressItem: AddressItem

    /**
     * Last selection applied per spinner; a listener call whose position equals it is ignored,
     * which also skips the initial position-0 callback that fires before any model exists.
     */
    private var stateIndex = 0
    private var countryIndex = 0
    private var isStateListVisible = false

    /**
     * Both adapters get setNotifyOnChange(false) during setup, so their contents change on screen
     * only after an explicit notifyDataSetChanged.
     */
    private val countryListSpinnerAdapter = ArrayAdapter<String>(context, R.layout.spinner_text)
    private val stateListSpinnerAdapter = ArrayAdapter<String>(context, R.layout.spinner_text)

    init {
        // Inflation must come first: the lazy findViewById lookups used by the setup calls below
        // only find these children after the layout is attached.
        inflate(context, R.layout.address_verification_view, this)

        setupFields()
        setupStateListSpinner()
        setupCountryListSpinner()
    }

    /**
     * Setters
     */
    private fun setCountryIndex(newValue: Int) {
        // The index is stored before setSelection so that, if the listener fires, it sees a
        // matching index and does not save the programmatic choice.
        countryIndex = newValue
        countryListSpinner.setSelection(countryIndex)
    }

    private fun setStateIndex(newValue: Int) {
        stateIndex = newValue
        stateListSpinner.setSelection(stateIndex)
    }

    private fun setStateListVisible(newValue: Boolean) {
        isStateListVisible = newValue
        stateListSpinner.visibility = if (isStateListVisible) View.VISIBLE else View.GONE
    }

    fun unFocusAllInputs() {
        addressText.clearFocus()
        cityText.clearFocus()
        zipCodeText.clearFocus()
    }

    /**
     * Updates the model, shows/hides the state list and refreshes the fields and spinners
     */
    fun updateModel(addressItem: AddressItem) {
        // Stored first because the visibility, text and spinner refreshes below all read it.
        this.addressItem = addressItem

        setStateListVisible(addressItem.isStateVisible)
        populateTextFieldsIfNeeded()

        updateStateListSpinner()
        updateCountryListSpinner()
    }

    /**
     * Send to JS whatever values are 'visible' even if they have not been changed/saved.
     */
    fun saveDataBeforeSubmission() {
        val addressJSON = JSONObject()

        // Each field is sent as currently shown, e.g. {"street":"1 Main
        // St","city":"Springfield","zip":"12345"}, whether or not it was edited.
        for (textField in arrayOf(addressText, cityText, zipCodeText)) {
            val fieldName = getFieldNameFromTextField(textField)
            val fieldValue = textField.text.toString()

            if (fieldName != null && fieldValue != null) {
                addressJSON.put(fieldName, fieldValue)
            }
        }

        Yapl.callJSFunction(addressItem.saveAddressCallback, addressJSON.toString())
    }

    /**
     * Setup address fields
     */
    private fun setupFields() {
        arrayOf(addressText, cityText, zipCodeText).forEach { textField ->
            // applies the general style of the list page to the inputs
            ListPagesStyler.styleEditText(textField)

            // store the new value every time a key is released
            textField.setOnKeyListener { view, _, keyEvent ->
                (view as? EditText)?.let {
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        getFieldNameFromTextField(it)?.let {
                            // Sends one field per release, e.g. typing into the zip input sends
                            // {"zip":"123"}.
                            saveTempData(mapOf(Pair(it, textField.text.toString())))
                        } ?: run {
                            return@setOnKeyListener false
                        }
                    } else { return@setOnKeyListener false }
                } ?: run {
                    return@setOnKeyListener false
                }

                true
            }
        }
    }

    /**
     * Setup State List Spinner
     */
    private fun setupStateListSpinner() {
        stateListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) { /** no-op */ }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Returns early when the position matches the stored index, which covers
                // selections made through setStateIndex.
                if (stateIndex == pos) return

                setStateIndex(pos)
                // An entry without a "code" still moves the index but sends nothing.
                val stateCode = addressItem.stateList[pos]["code"]

                if (stateCode != null) {
                    saveTempData(mapOf(Pair("state", stateCode)))
                }
            }
        }

        stateListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        stateListSpinnerAdapter.setNotifyOnChange(false)
        stateListSpinner.adapter = stateListSpinnerAdapter
    }

    /**
     * Setup Country List Spinner
     */
    private fun setupCountryListSpinner() {
        countryListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) { /** no-op */ }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                if (countryIndex == pos) return

                setCountryIndex(pos)
                // A missing code leaves the index updated but skips both the visibility query and
                // the save.
                val countryCode = addressItem.countryList[pos]["code"] ?: return

                val countryData = mapOf("country" to countryCode)

                // ask JS with the country code whether to show/hide the state list spinner
                val stateListVisible = Yapl.callJSFunction(addressItem.isStateListVisibleCallback, countryCode).boolValue ?: false
                setStateListVisible(stateListVisible)

                saveTempData(countryData)
            }
        }

        countryListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        countryListSpinnerAdapter.setNotifyOnChange(false)
        countryListSpinner.adapter = countryListSpinnerAdapter
    }

    /**
     * Private Methods
     */
    private fun populateTextFieldsIfNeeded() {
        // Overwrites whatever the inputs currently hold with the model's values on every
        // updateModel call.
        addressText.setText(addressItem.addressStreet)
        cityText.setText(addressItem.addressCity)
        zipCodeText.setText(addressItem.addressZip)

        addressLayout.hint = addressItem.streetPlaceholder
        cityTextLayout.hint = addressItem.cityPlaceholder
        zipCodeTextLayout.hint = addressItem.zipCodePlaceholder
    }

    private fun updateStateListSpinner() {
        // Cleared, refilled and notified once, since automatic change notification is off for this
        // adapter.
        stateListSpinnerAdapter.clear()
        stateListSpinnerAdapter.addAll(addressItem.stateArray)
        stateListSpinnerAdapter.notifyDataSetChanged()

        val stateCode = addressItem.state
        // indexOf gives -1 when the code is absent; coerceAtLeast turns that into 0, selecting the
        // first entry.
        val index = addressItem.stateList.indexOf(stateCode)
        setStateIndex(index.coerceAtLeast(0))
    }

    private fun updateCountryListSpinner() {
        countryListSpinnerAdapter.clear()
        countryListSpinnerAdapter.addAll(addressItem.countryArray)
        countryListSpinnerAdapter.notifyDataSetChanged()

        val countryCode = addressItem.country
        // Same fallback as the state list: an unknown country code yields -1 and selects entry 0.
        val index = addressItem.countryList.indexOf(countryCode)
        setCountryIndex(index.coerceAtLeast(0))
    }

    private fun getFieldNameFromTextField(textField: EditText): String? {
        // Maps each input to the JSON key JS expects; any other EditText yields null and is not
        // saved.
        return when (textField) {
            addressText -> "street"
            cityText -> "city"
            zipCodeText -> "zip"
            else -> null
        }
    }

    private fun saveTempData(data: Map<String, String>) {
        // The map becomes a JSON object string, e.g. mapOf("state" to "CA") becomes
        // {"state":"CA"}.
        Yapl.callJSFunction(addressItem.onSaveTempDataCallback, JSONObject(data).toString())
    }
}
