/*
 * Renders an inbox task where the user picks a policy, a bank account tied to that policy and, for
 * Intacct connections, a cash journal and an accrual journal, then submits the chosen IDs. The
 * init block wires the button and all four spinners. updateModel rebuilds the backing lists from
 * the model map, picks the starting selections and refills the spinner adapters. Each selection is
 * kept as an index into a filtered view of a list: banks are filtered by the selected policy ID
 * and journals by type. submit applies the same filters again to turn those indices back into IDs.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import org.json.JSONException
import org.json.JSONObject
import org.me.mobiexpensifyg.R
import yapl.android.Yapl

class CardReconciliationTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseTaskViewHolder(inboxViewController, view) {
    /**
     * The selectors layout comes first and the submit button layout second.
     */
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(
            R.layout.task_component_card_reconciliation,
            R.layout.task_component_submit_button
        )
    }

    /**
     * Key names of the JSON object that submit builds.
     */
    private object Fields {
        const val policyID = "policyID"
        const val bankID = "bankID"
        const val cashJournal = "cashJournal"
        const val accrualJournal = "accrualJournal"
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun updateModel(model: Map<String, Any?>) {
        super.updateModel(model)
        // If there is no "data" map, the method returns right after super, so the previous lists
        // and selections stay in place.
        val modelData = model["data"] as Map<String, Any>? ?: return

        // A missing or non-list "policies" entry gives an empty policy list.
        policyList = ArrayList<PolicyModel>(
                (modelData["policies"] as? ArrayList<*> ?: ArrayList<Any?>())
                        .map { PolicyModel.create(it as Map<String, String>) }
        )

        // This cast is non-null, so "preferredPolicyID" must be present as a String.
        val preferredPolicyID = modelData["preferredPolicyID"] as String
        // A preferred ID that is not found gives -1, which setPolicyIndex clamps to 0. For
        // example, with policies [a, b], "b" selects 1 and "z" selects 0.
        setPolicyIndex(
                if (preferredPolicyID.isNotBlank()) {
                    policyList.indexOfFirst { x -> x.id == preferredPolicyID }
                } else {
                    0
                }
        )

        // Each entry pairs a policyID with its bankAccounts. Flattening these tags every account
        // with its entry's policy ID, using "" if that ID is missing.
        val bankAccountsArray = modelData["policyWithdrawalIDMap"] as ArrayList<*>? ?: ArrayList<Any?>()
        bankList = ArrayList<BankModel>(bankAccountsArray.flatMap {
            val data = it as Map<String, Any>
            (data["bankAccounts"] as? ArrayList<*> ?: ArrayList<Any?>())
                .map { item -> BankModel.create(
                        item as Map<String, String>,
                        (data["policyID"] as? String ?: "")
                ) }
        })
        // bankIndex points into this per-policy list, not into bankList. policyList must not be
        // empty here, because policyIndex is at least 0.
        val bankCandidates = bankList.filter { x -> x.policyID == policyList[policyIndex].id }.toMutableList()

        // These two keys are read from the top-level model, not from "data". Both must be present
        // before a bank is matched on both policy and ID; otherwise, or when nothing matches, the
        // index becomes 0.
        val lantalixID = model["lantalixCardIntegrationWithdrawalID"] as? String
        val lantalixPolicyID = model["lantalixCardIntegrationPolicyID"] as? String

        setBankIndex(
                if (lantalixID != null && lantalixPolicyID != null)
                    bankCandidates.indexOfFirst { x -> x.policyID == lantalixPolicyID && x.id == lantalixID }
                else
                    0
        )

        val connectionName = modelData["connectionName"]
        // The journal selectors are shown and journals loaded only for "intacct". Any other
        // connection empties journalsList, so submit puts null journal IDs.
        if (connectionName == "intacct") {
            intacctSelectorsLayout.visibility = View.VISIBLE
            journalsList = ArrayList<JournalModel>(
                    (modelData["journals"] as? ArrayList<*> ?: ArrayList<Any?>())
                            .map { x -> JournalModel.create(x as Map<String, String>) }
            )

            val nonReimbursableCashID = modelData["nonReimbursableCashJournal"] as? String ?: ""
            val nonReimbursableAccrualID = modelData["nonReimbursableAccrualJournal"] as? String ?: ""

            // The index is counted within CASH journals only. For journals [A1 ACCRUAL, C1 CASH,
            // C2 CASH], the ID C2 gives 1, not 2.
            setCashJournalIndex(
                    if (nonReimbursableCashID.isNotBlank()) {
                        journalsList.filter { x -> x.type == "CASH" }
                                .indexOfFirst { x -> x.id == nonReimbursableCashID }
                    } else 0
            )
            setAccrualJournalIndex(
                    if (nonReimbursableAccrualID.isNotBlank()) {
                        journalsList.filter { x -> x.type == "ACCRUAL" }
                                .indexOfFirst { x -> x.id == nonReimbursableAccrualID }
                    } else 0
            )

            // Refills both journal adapters from the freshly loaded list.
            updateJournalListSpinner(true)
            updateJournalListSpinner(false)
        } else {
            journalsList = ArrayList<JournalModel>()
            intacctSelectorsLayout.visibility = View.GONE
        }

        button.text = modelData["buttonTitle"] as String? ?: ""

        // The bank adapter gets only the current policy's candidates, so its positions line up
        // with bankIndex.
        updatePolicyListSpinner()
        updateBankListSpinner(bankCandidates)
    }

    private var policyList = ArrayList<PolicyModel>()
    private var policyIndex = 0
    private val policyListSpinner: Spinner = view.findViewById(R.id.policy_spinner)
    /**
     * Starts with an empty backing list and is filled by updatePolicyListSpinner.
     */
    private val policyListSpinnerAdapter = ArrayAdapter<String>(view.context, R.layout.spinner_text, ArrayList())

    /**
     * Clamps the -1 from a failed indexOfFirst to 0; there is no upper-bound check. Keeps the
     * stored index and the spinner selection in step.
     */
    private fun setPolicyIndex(newValue: Int) {
        var newIndexValue = newValue
        if (newIndexValue < 0) {
            newIndexValue = 0
        }
        policyIndex = newIndexValue
        policyListSpinner.setSelection(newIndexValue)
    }

    private data class PolicyModel(val name: String, val id: String) {
        companion object {
            /**
             * Missing keys become "".
             */
            fun create(data: Map<String, String>): PolicyModel {
                return PolicyModel(
                        data["name"] ?: "",
                        data["id"] ?: "")
            }
        }
    }
    private var bankList= ArrayList<BankModel>()
    /**
     * Position within the bank list filtered by the selected policy.
     */
    private var bankIndex = 0
    private val bankListSpinner: Spinner = view.findViewById(R.id.bank_spinner)
    private val bankListSpinnerAdapter = ArrayAdapter<String>(view.context, R.layout.spinner_text, ArrayList())

    private fun setBankIndex(newValue: Int) {
        var newIndexValue = newValue
        if (newIndexValue < 0) {
            newIndexValue = 0
        }
        bankIndex = newIndexValue
        bankListSpinner.setSelection(newIndexValue)
    }

    private data class BankModel(val name: String, val id: String, val policyID: String) {
        companion object {
            /**
             * policyID comes from the caller, taken from the enclosing map entry rather than from
             * the account map.
             */
            fun create(data: Map<String, String>, policyID: String): BankModel {
                return BankModel(
                        data["name"] ?: "",
                        data["id"] ?: "",
                        policyID
                )
            }
        }
    }

    /**
     * Holds both journal types; each index below counts within the list filtered to one type.
     */
    private var journalsList = ArrayList<JournalModel>()
    private var cashJournalIndex = 0
    private var accrualJournalIndex = 0
    private val cashJournalSpinner: Spinner = view.findViewById(R.id.cash_journal_spinner)
    private val accrualJournalSpinner: Spinner = view.findViewById(R.id.accrual_journal_spinner)
    private val cashJournalSpinnerAdapter = ArrayAdapter<String>(view.context, R.layout.spinner_text, ArrayList())
    private val accrualJournalSpinnerAdapter = ArrayAdapter<String>(view.context, R.layout.spinner_text, ArrayList())

    private val button: Button = view.findViewById<View>(R.id.button) as Button
    private val intacctSelectorsLayout: LinearLayout = view.findViewById(R.id.intacct_selectors)

    private fun setCashJournalIndex(newValue: Int) {
        var newIndexValue = newValue
        if (newIndexValue < 0) {
            newIndexValue = 0
        }
        cashJournalIndex = newIndexValue
        cashJournalSpinner.setSelection(newIndexValue)
    }

    private fun setAccrualJournalIndex(newValue: Int) {
        var newIndexValue = newValue
        if (newIndexValue < 0) {
            newIndexValue = 0
        }
        accrualJournalIndex = newIndexValue
        accrualJournalSpinner.setSelection(newIndexValue)
    }

    private data class JournalModel(val name: String, val id: String, val type: String) {
        companion object {
            /**
             * The journal type is read from the "value" key.
             */
            fun create(data: Map<String, String>): JournalModel {
                return JournalModel(
                    data["name"] ?: "",
                    data["id"] ?: "",
                    data["value"] ?: ""
                )
            }
        }
    }

    /**
     * Builds the payload from the current indices, repeating the filters used to fill the spinners
     * so each position maps back to the same item. getOrNull turns an out-of-range index into
     * null.
     */
    private fun submit() {
        val json = JSONObject()
        try {
            json.put(
                    Fields.policyID,
                    policyList[policyIndex].id
            )
            // bankIndex refers to the bank list filtered by the selected policy
            json.put(
                    Fields.bankID,
                    bankList
                            .filter { x -> x.policyID == policyList[policyIndex].id }
                            .getOrNull(bankIndex)?.id
            )
            // Journals are only loaded for Intacct connections
            json.put(
                    Fields.cashJournal,
                    journalsList
                            .filter { x -> x.type == "CASH" }
                            .getOrNull(cashJournalIndex)?.id
            )
            // With org.json, putting a null value removes the key, so an empty journal list leaves
            // the journal keys out.
            json.put(
                    Fields.accrualJournal,
                    journalsList
                            .filter { x -> x.type == "ACCRUAL" }
                            .getOrNull(accrualJournalIndex)?.id
            )
        } catch (e: JSONException) {
            Yapl.logAlert("Error occurred setting json values for deposit validation view holder: ${e.localizedMessage}")
        }
        // Runs even after a JSONException, sending whatever keys were set before the failure,
        // together with this holder's adapter position.
        inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, json)
    }

    private fun setupPolicyListSpinner() {
        // Changing the policy resets the bank selection to 0 and refills the bank spinner with
        // that policy's accounts, so bankIndex stays valid for the new filtered list.
        policyListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                setPolicyIndex(pos)
                val accountsForCurrency = bankList
                        .filter { x -> x.policyID == policyList[policyIndex].id }
                setBankIndex(0)
                updateBankListSpinner(accountsForCurrency)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Auto-notify is off, so clear and addAll do not each redraw; the update methods call
        // notifyDataSetChanged once afterwards. The dropdown uses simple_list_item_1, while the
        // closed spinner uses spinner_text.
        policyListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        policyListSpinnerAdapter.setNotifyOnChange(false)
        policyListSpinner.adapter = policyListSpinnerAdapter
    }

    private fun updatePolicyListSpinner() {
        policyListSpinnerAdapter.clear()
        policyListSpinnerAdapter.addAll(policyList.map { it.name })
        policyListSpinnerAdapter.notifyDataSetChanged()
    }

    private fun setupBankListSpinner() {
        bankListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                setBankIndex(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        bankListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        bankListSpinnerAdapter.setNotifyOnChange(false)
        bankListSpinner.adapter = bankListSpinnerAdapter
    }

    /**
     * Positions in this adapter match indices into the filtered list passed in, which is what
     * bankIndex refers to.
     */
    private fun updateBankListSpinner(filteredBankList: List<BankModel>) {
        bankListSpinnerAdapter.clear()
        bankListSpinnerAdapter.addAll(filteredBankList.map { it.name })
        bankListSpinnerAdapter.notifyDataSetChanged()
    }

    /**
     * Shared by both journal spinners; the flag selects the spinner, the adapter and the index
     * setter.
     */
    private fun setupJournalListSpinner(isCashJournal: Boolean) {
        val journalSpinner = if (isCashJournal) cashJournalSpinner else accrualJournalSpinner
        val journalAdapter = if (isCashJournal) cashJournalSpinnerAdapter else accrualJournalSpinnerAdapter

        journalSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                if (isCashJournal) {
                    setCashJournalIndex(pos)
                } else {
                    setAccrualJournalIndex(pos)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        journalAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        journalAdapter.setNotifyOnChange(false)
        journalSpinner.adapter = journalAdapter
    }

    private fun updateJournalListSpinner(isCashJournal: Boolean) {
        val journalAdapter = if (isCashJournal) cashJournalSpinnerAdapter else accrualJournalSpinnerAdapter
        // Uses the same type filter as updateModel and submit, so adapter positions equal the
        // stored journal indices.
        val filteredJournalList = journalsList.filter { it.type == if (isCashJournal) "CASH" else "ACCRUAL" }

        journalAdapter.clear()
        journalAdapter.addAll(filteredJournalList.map { it.name })
        journalAdapter.notifyDataSetChanged()
    }

    /**
     * Kotlin runs initializers in declaration order, so this block has to stay below the spinner,
     * adapter and button properties it uses.
     */
    init {
        button.setOnClickListener { submit() }
        contentTitle.visibility = View.VISIBLE
        setupPolicyListSpinner()
        setupBankListSpinner()
        setupJournalListSpinner(true)
        setupJournalListSpinner(false)
    }
}
