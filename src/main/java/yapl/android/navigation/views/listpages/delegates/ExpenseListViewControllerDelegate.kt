/*
 * Turns raw list-item maps into typed row models and binds them to RecyclerView view holders for
 * an expense page. Each row kind is keyed by a string from ITEMS, and that key appears in three
 * tables that must stay in step: getViewHolderDescriptors pairs it with a layout and holder class,
 * createModelForListItem reads the map's "type" entry to build the model, and onBindViewHolder
 * switches on model.type to cast the holder and model and copy values into the views. A key
 * missing from either of the two `when` blocks makes that method throw a RuntimeException. The
 * control banner is hidden and never updated, and the RecyclerView keeps its default setup.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.models.ExpenseControllerAttendeeTrackingListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerHeaderListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerMainDetailsListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerReceiptListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerSmartScanListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerStateListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerUpgradeSmartScanListItem
import yapl.android.navigation.views.expensepage.models.ExpenseControllerViolationsListItem
import yapl.android.navigation.views.expensepage.models.GenericAmountInputFieldListItem
import yapl.android.navigation.views.expensepage.models.GenericAmountInputReceiptButtonListItem
import yapl.android.navigation.views.expensepage.models.GenericDateTimePickerListItem
import yapl.android.navigation.views.expensepage.models.GenericInputFieldListItem
import yapl.android.navigation.views.expensepage.models.GenericInputFieldReceiptButtonListItem
import yapl.android.navigation.views.expensepage.models.GenericMultilineInputFieldListItem
import yapl.android.navigation.views.expensepage.models.GenericPickerListItem
import yapl.android.navigation.views.expensepage.models.GenericSelectorListItem
import yapl.android.navigation.views.expensepage.models.GenericSingleButtonListItem
import yapl.android.navigation.views.expensepage.models.GenericSingleTextFieldListItem
import yapl.android.navigation.views.expensepage.models.GenericToggleListItem
import yapl.android.navigation.views.expensepage.models.NextStepsListItem
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerAttendeeTrackingViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerHeaderViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerMainDetailsViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerReceiptViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerSmartScanViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerStateViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerUpgradeSmartScanViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerViolationsViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericAmountInputFieldViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericAmountInputReceiptButtonViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericDateTimePickerViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericInputFieldReceiptButtonViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericInputFieldViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericMultilineInputFieldViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericPickerViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericSelectorViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericSingleButtonViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericSingleTextFieldViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericToggleViewHolder
import yapl.android.navigation.views.expensepage.viewholders.NextStepsViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.GenericLabelListItem
import yapl.android.navigation.views.listpages.models.GenericTwoButtonFooterListItem
import yapl.android.navigation.views.listpages.viewholders.GenericLabelViewHolder
import yapl.android.navigation.views.listpages.viewholders.GenericTwoButtonFooterViewHolder

/**
 * Declared open so a subclass can override any of these delegate hooks, for example to add row
 * kinds or replace a bind step.
 */
open class ExpenseListViewControllerDelegate : ListViewControllerDelegate {

    /**
     * Holds the row type keys, split into expense-specific and generic groups; a map's "type"
     * value must equal one of these strings exactly, since matching is plain string equality in
     * the `when` blocks below.
     */
    class ITEMS {
        /**
         * Ten expense row keys; NON_FIELD_VIOLATION and NEXT_STEPS differ in key but share one
         * layout, holder and model.
         */
        object EXPENSE {
            const val STATE = "expense.state"
            const val HEADER = "expense.header"
            const val RECEIPT = "expense.receipt"
            const val SMARTSCAN = "expense.smartscan"
            const val UPGRADE_SMARTSCAN = "expense.upgrade_smartscan"
            const val MAIN_DETAILS = "expense.main_details"
            const val VIOLATIONS = "expense.violations"
            const val NON_FIELD_VIOLATION = "expense.non_field_violation"
            const val NEXT_STEPS = "expense.next_steps"
            const val ATTENDEE = "expense.attendee"
        }

        /**
         * Thirteen generic row keys; every one of them, like every EXPENSE key, has an entry in
         * the descriptor map, the model factory and the bind switch.
         */
        object GENERIC {
            const val SINGLE_BUTTON = "generic.single_button"
            const val TWO_BUTTON_FOOTER = "generic.two_button_footer"
            const val INPUT_FIELD = "generic.input_field"
            const val INPUT_FIELD_RECEIPT_BUTTON = "generic.input_receipt"
            const val AMOUNT_INPUT = "generic.amount.input"
            const val AMOUNT_INPUT_RECEIPT_BUTTON = "generic.amount.input_receipt"
            const val MULTILINE_INPUT_FIELD = "generic.multiline_input_field"
            const val LABEL_FIELD = "generic.label_field"
            const val SELECTOR = "generic.selector"
            const val PICKER = "generic.picker"
            const val TOGGLE = "generic.toggle"
            const val SINGLE_TEXT_FIELD = "generic.single.text.field"
            const val DATE_TIME_PICKER = "generic.date_time_picker"
        }
    }

    /**
     * Hides the banner container with GONE, so it takes no space in the layout;
     * updateControlBanner does nothing, so the banner stays hidden for the life of the page.
     */
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        view.visibility = View.GONE
    }

    /**
     * Left empty on purpose so banner updates do not show the view that setupControlBanner hid.
     */
    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        // no-op
    }

    /**
     * The RecyclerView keeps whatever layout manager and decorations the caller set; nothing is
     * added here.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) {
        // no-op
    }

    /**
     * Returns a new map on each call, mapping a row key to the layout resource to inflate and the
     * holder class to create for it; adding a row kind means adding a line here as well as to both
     * `when` blocks.
     */
    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        // A HashMap keeps no order, which does not matter here because lookups go by key only.
        val map = HashMap<String, ViewHolderDescriptor>()

        map[ITEMS.EXPENSE.STATE] = ViewHolderDescriptor(R.layout.expense_controller_state_row, ExpenseControllerStateViewHolder::class.java)
        map[ITEMS.EXPENSE.VIOLATIONS] = ViewHolderDescriptor(R.layout.expense_controller_violations_row, ExpenseControllerViolationsViewHolder::class.java)
        // Non-field violations reuse the next-steps row and holder; updateExpenseNonFieldViolation
        // sets the flag that tells them apart at bind time.
        map[ITEMS.EXPENSE.NON_FIELD_VIOLATION] = ViewHolderDescriptor(R.layout.next_steps_row, NextStepsViewHolder::class.java)
        map[ITEMS.EXPENSE.NEXT_STEPS] = ViewHolderDescriptor(R.layout.next_steps_row, NextStepsViewHolder::class.java)
        map[ITEMS.EXPENSE.HEADER] = ViewHolderDescriptor(R.layout.expense_controller_header_row, ExpenseControllerHeaderViewHolder::class.java)
        map[ITEMS.EXPENSE.RECEIPT] = ViewHolderDescriptor(R.layout.expense_controller_receipt_row, ExpenseControllerReceiptViewHolder::class.java)
        map[ITEMS.EXPENSE.SMARTSCAN] = ViewHolderDescriptor(R.layout.expense_controller_smartscan_row, ExpenseControllerSmartScanViewHolder::class.java)
        map[ITEMS.EXPENSE.UPGRADE_SMARTSCAN] = ViewHolderDescriptor(R.layout.expense_controller_upgrade_smartscan_row, ExpenseControllerUpgradeSmartScanViewHolder::class.java)
        map[ITEMS.GENERIC.INPUT_FIELD] = ViewHolderDescriptor(R.layout.generic_input_field_row, GenericInputFieldViewHolder::class.java)
        map[ITEMS.GENERIC.MULTILINE_INPUT_FIELD] = ViewHolderDescriptor(R.layout.generic_multiline_input_field_row, GenericMultilineInputFieldViewHolder::class.java)
        map[ITEMS.GENERIC.LABEL_FIELD] = ViewHolderDescriptor(R.layout.generic_label_field, GenericLabelViewHolder::class.java)
        map[ITEMS.GENERIC.SELECTOR] = ViewHolderDescriptor(R.layout.generic_selector_row, GenericSelectorViewHolder::class.java)
        map[ITEMS.GENERIC.PICKER] = ViewHolderDescriptor(R.layout.generic_picker_row, GenericPickerViewHolder::class.java)
        map[ITEMS.GENERIC.TOGGLE] = ViewHolderDescriptor(R.layout.generic_toggle_row, GenericToggleViewHolder::class.java)
        map[ITEMS.EXPENSE.MAIN_DETAILS] = ViewHolderDescriptor(R.layout.expense_controller_main_details_row, ExpenseControllerMainDetailsViewHolder::class.java)
        map[ITEMS.GENERIC.SINGLE_TEXT_FIELD] = ViewHolderDescriptor(R.layout.generic_single_text_view_row, GenericSingleTextFieldViewHolder::class.java)
        map[ITEMS.EXPENSE.ATTENDEE]= ViewHolderDescriptor(R.layout.expense_controller_attendee_tracking_row, ExpenseControllerAttendeeTrackingViewHolder::class.java)
        map[ITEMS.GENERIC.TWO_BUTTON_FOOTER] = ViewHolderDescriptor(R.layout.generic_two_button_footer_row, GenericTwoButtonFooterViewHolder::class.java)
        map[ITEMS.GENERIC.AMOUNT_INPUT] = ViewHolderDescriptor(R.layout.generic_amount_input_field_row, GenericAmountInputFieldViewHolder::class.java)
        map[ITEMS.GENERIC.INPUT_FIELD_RECEIPT_BUTTON] = ViewHolderDescriptor(R.layout.generic_input_field_receipt_button_row, GenericInputFieldReceiptButtonViewHolder::class.java)
        map[ITEMS.GENERIC.AMOUNT_INPUT_RECEIPT_BUTTON] = ViewHolderDescriptor(R.layout.generic_amount_input_receipt_button_row, GenericAmountInputReceiptButtonViewHolder::class.java)
        map[ITEMS.GENERIC.DATE_TIME_PICKER] = ViewHolderDescriptor(R.layout.generic_date_time_picker_row, GenericDateTimePickerViewHolder::class.java)
        map[ITEMS.GENERIC.SINGLE_BUTTON] = ViewHolderDescriptor(R.layout.generic_single_button_row, GenericSingleButtonViewHolder::class.java)

        // All 23 keys from ITEMS are registered at this point, one descriptor each.
        return map
    }

    /**
     * Builds the typed model for one raw row map; the whole map is passed to the model
     * constructor, which reads its own fields.
     */
    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // The cast throws if "type" is absent or not a String, before any model is built, so every
        // incoming row map must carry a string "type".
        val type = listItem["type"] as String

        // Unknown keys reach the else branch and throw, so a new row kind added only to
        // getViewHolderDescriptors still fails here.
        return when(type) {
            ITEMS.EXPENSE.HEADER -> ExpenseControllerHeaderListItem(listItem)
            ITEMS.EXPENSE.STATE -> ExpenseControllerStateListItem(listItem)
            ITEMS.EXPENSE.RECEIPT -> ExpenseControllerReceiptListItem(listItem)
            ITEMS.EXPENSE.SMARTSCAN -> ExpenseControllerSmartScanListItem(listItem)
            ITEMS.EXPENSE.UPGRADE_SMARTSCAN -> ExpenseControllerUpgradeSmartScanListItem(listItem)
            ITEMS.EXPENSE.MAIN_DETAILS -> ExpenseControllerMainDetailsListItem(listItem)
            ITEMS.EXPENSE.VIOLATIONS -> ExpenseControllerViolationsListItem(listItem)
            // Both the non-field-violation and next-steps keys build a NextStepsListItem; what
            // sets them apart comes later, in onBindViewHolder.
            ITEMS.EXPENSE.NON_FIELD_VIOLATION -> NextStepsListItem(listItem)
            ITEMS.EXPENSE.NEXT_STEPS -> NextStepsListItem(listItem)
            ITEMS.GENERIC.SINGLE_BUTTON -> GenericSingleButtonListItem(listItem)
            ITEMS.GENERIC.INPUT_FIELD -> GenericInputFieldListItem(listItem)
            ITEMS.GENERIC.AMOUNT_INPUT -> GenericAmountInputFieldListItem(listItem)
            ITEMS.GENERIC.MULTILINE_INPUT_FIELD -> GenericMultilineInputFieldListItem(listItem)
            ITEMS.GENERIC.LABEL_FIELD -> GenericLabelListItem(listItem)
            ITEMS.GENERIC.SELECTOR -> GenericSelectorListItem(listItem)
            ITEMS.GENERIC.PICKER -> GenericPickerListItem(listItem)
            ITEMS.GENERIC.TOGGLE -> GenericToggleListItem(listItem)
            ITEMS.GENERIC.SINGLE_TEXT_FIELD -> GenericSingleTextFieldListItem(listItem)
            ITEMS.GENERIC.TWO_BUTTON_FOOTER -> GenericTwoButtonFooterListItem(listItem)
            ITEMS.EXPENSE.ATTENDEE -> ExpenseControllerAttendeeTrackingListItem(listItem)
            ITEMS.GENERIC.INPUT_FIELD_RECEIPT_BUTTON -> GenericInputFieldReceiptButtonListItem(listItem)
            ITEMS.GENERIC.AMOUNT_INPUT_RECEIPT_BUTTON -> GenericAmountInputReceiptButtonListItem(listItem)
            ITEMS.GENERIC.DATE_TIME_PICKER -> GenericDateTimePickerListItem(listItem)
            else -> throw RuntimeException("Unable to handle model of type $type")
        }
    }

    /**
     * Copies one model's values into a recycled or fresh holder, dispatching on model.type. Both
     * casts rely on the holder having been created from the descriptor registered under the same
     * key; a mismatch throws ClassCastException instead of reaching the else branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        // Each branch calls a Unit-returning update method, so the `return when` yields Unit; the
        // else branch throws for keys that have no handler.
        return when(model.type) {
            ITEMS.EXPENSE.HEADER -> updateExpenseHeader(holder as ExpenseControllerHeaderViewHolder, model as ExpenseControllerHeaderListItem)
            ITEMS.EXPENSE.STATE -> updateExpenseState(holder as ExpenseControllerStateViewHolder, model as ExpenseControllerStateListItem)
            ITEMS.EXPENSE.RECEIPT -> updateExpenseReceipt(holder as ExpenseControllerReceiptViewHolder, model as ExpenseControllerReceiptListItem)
            ITEMS.EXPENSE.SMARTSCAN -> updateExpenseSmartScan(holder as ExpenseControllerSmartScanViewHolder, model as ExpenseControllerSmartScanListItem)
            ITEMS.EXPENSE.UPGRADE_SMARTSCAN -> updateExpenseUpgradeSmartScan(holder as ExpenseControllerUpgradeSmartScanViewHolder, model as ExpenseControllerUpgradeSmartScanListItem)
            ITEMS.EXPENSE.MAIN_DETAILS -> updateExpenseMainDetails(holder as ExpenseControllerMainDetailsViewHolder, model as ExpenseControllerMainDetailsListItem)
            ITEMS.EXPENSE.VIOLATIONS -> updateExpenseViolations(holder as ExpenseControllerViolationsViewHolder, model as ExpenseControllerViolationsListItem)
            // Same holder and model as NEXT_STEPS, but routed to a bind method that marks the row
            // as showing a violation.
            ITEMS.EXPENSE.NON_FIELD_VIOLATION -> updateExpenseNonFieldViolation(holder as NextStepsViewHolder, model as NextStepsListItem)
            ITEMS.EXPENSE.NEXT_STEPS -> updateNextSteps(holder as NextStepsViewHolder, model as NextStepsListItem)
            ITEMS.GENERIC.SINGLE_BUTTON -> updateGenericSingleButton(holder as GenericSingleButtonViewHolder, model as GenericSingleButtonListItem)
            ITEMS.GENERIC.INPUT_FIELD -> updateGenericInputField(holder as GenericInputFieldViewHolder, model as GenericInputFieldListItem)
            ITEMS.GENERIC.AMOUNT_INPUT -> updateGenericAmountInputField(holder as GenericAmountInputFieldViewHolder, model as GenericAmountInputFieldListItem)
            ITEMS.GENERIC.MULTILINE_INPUT_FIELD -> updateGenericMultilineInputField(holder as GenericMultilineInputFieldViewHolder, model as GenericMultilineInputFieldListItem)
            ITEMS.GENERIC.LABEL_FIELD -> updateGenericLabel(holder as GenericLabelViewHolder, model as GenericLabelListItem)
            ITEMS.GENERIC.SELECTOR -> updateGenericSelector(holder as GenericSelectorViewHolder, model as GenericSelectorListItem)
            ITEMS.GENERIC.PICKER -> updateGenericPicker(holder as GenericPickerViewHolder, model as GenericPickerListItem)
            ITEMS.GENERIC.TOGGLE -> updateGenericToggle(holder as GenericToggleViewHolder, model as GenericToggleListItem)
            ITEMS.GENERIC.SINGLE_TEXT_FIELD -> updateGenericSingleTextField(holder as GenericSingleTextFieldViewHolder, model as GenericSingleTextFieldListItem)
            ITEMS.GENERIC.TWO_BUTTON_FOOTER -> updateExpenseFooter(holder as GenericTwoButtonFooterViewHolder, model as GenericTwoButtonFooterListItem)
            ITEMS.EXPENSE.ATTENDEE -> updateAttendeeTracking(holder as ExpenseControllerAttendeeTrackingViewHolder, model as ExpenseControllerAttendeeTrackingListItem)
            ITEMS.GENERIC.INPUT_FIELD_RECEIPT_BUTTON -> updateGenericInputFieldReceiptSelector(holder as GenericInputFieldReceiptButtonViewHolder, model as GenericInputFieldReceiptButtonListItem)
            ITEMS.GENERIC.AMOUNT_INPUT_RECEIPT_BUTTON -> updateGenericAmountInputReceiptSelector(holder as GenericAmountInputReceiptButtonViewHolder, model as GenericAmountInputReceiptButtonListItem)
            ITEMS.GENERIC.DATE_TIME_PICKER -> updateGenericDateTimePicker(holder as GenericDateTimePickerViewHolder, model as GenericDateTimePickerListItem)
            else -> throw RuntimeException("Unable to find proper handler for cell of type ${model.type}")
        }
    }

    /**
     * Binds a next-steps row with isDisplayingViolation set to false, so a holder recycled from a
     * violation row is switched back before its steps are refreshed.
     */
    private fun updateNextSteps(viewHolder: NextStepsViewHolder, model: NextStepsListItem) {
        viewHolder.titleText.text = model.nextStepsTitle
        viewHolder.isDisplayingViolation = false
        viewHolder.updateNextSteps(model.nextSteps)
    }

    /**
     * Mirrors updateNextSteps except that isDisplayingViolation is true; the flag is set before
     * updateNextSteps, so the holder already knows the mode when it fills in the steps.
     */
    private fun updateExpenseNonFieldViolation(viewHolder: NextStepsViewHolder, model: NextStepsListItem) {
        viewHolder.titleText.text = model.nextStepsTitle
        viewHolder.isDisplayingViolation = true
        viewHolder.updateNextSteps(model.nextSteps)
    }

    /**
     * The button callback is replaced on every bind, so a recycled button never fires the handler
     * of the row it showed before.
     */
    private fun updateGenericSingleButton(viewHolder: GenericSingleButtonViewHolder, model: GenericSingleButtonListItem) {
        viewHolder.button.text = model.buttonLabel
        viewHolder.onButtonPressedCallback = model.onButtonPressedCallback
    }

    /**
     * Rebinds all state of a single-line input row; updateGenericInputFieldReceiptSelector calls
     * this first and then sets its own extras on top.
     */
    private fun updateGenericInputField(viewHolder: GenericInputFieldViewHolder, model: GenericInputFieldListItem) {
        viewHolder.titleTextView.text = model.title
        // BufferType.EDITABLE stores the text as an Editable, which the EditText needs so the user
        // can keep typing into it.
        viewHolder.editText.setText(model.text, TextView.BufferType.EDITABLE)
        viewHolder.onFocusChangedCallback = model.onFocusChangedCallback
        viewHolder.onTextChangedCallback = model.onTextChangedCallback
        viewHolder.keyboardType = model.keyboardType
        viewHolder.hasViolation = model.hasViolation
        viewHolder.setReadonly(model.isReadonly)
    }

    /**
     * Like updateGenericInputField but for a multiline field, adding a hint, a required flag and a
     * violation message.
     */
    private fun updateGenericMultilineInputField(viewHolder: GenericMultilineInputFieldViewHolder, model: GenericMultilineInputFieldListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.editText.setText(model.text, TextView.BufferType.EDITABLE)
        viewHolder.editText.hint = model.placeholder
        viewHolder.onFocusChangedCallback = model.onFocusChangedCallback
        viewHolder.onTextChangedCallback = model.onTextChangedCallback
        viewHolder.setReadonly(model.isReadonly)
        viewHolder.isRequired = model.isRequired
        viewHolder.hasViolation = model.hasViolation
        // A null violation message becomes the empty string, so the property never holds null and
        // a recycled row cannot keep an old message.
        viewHolder.violationMessage = model.violationMessage ?: ""
    }

    /**
     * Label rows hold no callbacks; only the title and body text change per bind.
     */
    private fun updateGenericLabel(viewHolder: GenericLabelViewHolder, model: GenericLabelListItem) {
        viewHolder.labelTitle.text = model.title
        viewHolder.labelContent.text = model.text
    }

    /**
     * Selector rows show a title and the current value; read-only, required and violation state
     * are all reset on each bind.
     */
    private fun updateGenericSelector(viewHolder: GenericSelectorViewHolder, model: GenericSelectorListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.valueTextView.text = model.text
        viewHolder.isReadonly = model.isReadonly
        viewHolder.isRequired = model.isRequired
        viewHolder.hasViolation = model.hasViolation
        viewHolder.violationMessage = model.violationMessage ?: ""
        // As with the violation message, a null bonus message is stored as the empty string.
        viewHolder.bonusMessage = model.bonusMessage ?: ""
    }

    /**
     * Binds a picker row: its title, its option list, the selected position and the handler for
     * selection changes.
     */
    private fun updateGenericPicker(viewHolder: GenericPickerViewHolder, model: GenericPickerListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.options = model.options
        // Options are assigned before currentIndex, so the index is applied to this model's option
        // list rather than to a list left by an earlier bind.
        viewHolder.currentIndex = model.currentIndex
        viewHolder.onOptionIndexChanged = model.onItemChanged
    }

    /**
     * Binds a toggle row; the change callback is assigned before the state is set.
     */
    private fun updateGenericToggle(viewHolder: GenericToggleViewHolder, model: GenericToggleListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.onToggleChangedCallback = model.onToggleChangedCallback
        // If setToggleState notifies the change callback, the notice reaches this model's handler,
        // because it was swapped in on the line above.
        viewHolder.setToggleState(model.toggleState)
        viewHolder.hasViolation = model.hasViolation
        viewHolder.setReadonly(model.isReadonly)
    }

    /**
     * Binds an attendee row; the overflow callback is set before the attendee list, and the cost
     * per attendee is updated last.
     */
    private fun updateAttendeeTracking(viewHolder: ExpenseControllerAttendeeTrackingViewHolder, model: ExpenseControllerAttendeeTrackingListItem) {
        viewHolder.hasPillOverflowCallback = model.hasPillOverflowCallback
        viewHolder.titleTextView.text = model.title
        viewHolder.isReadonly = model.isReadonly
        viewHolder.attendees = model.attendees
        viewHolder.updateCostPerAttendee(model.costPerAttendee)
    }

    /**
     * Binds the combined date, currency and amount row in three groups: date, then currency and
     * amount, then the duplicate-expense flag. Each violation message goes through the same
     * null-to-empty rule as the generic rows.
     */
    private fun updateExpenseMainDetails(viewHolder: ExpenseControllerMainDetailsViewHolder, model: ExpenseControllerMainDetailsListItem) {
        viewHolder.apply {
            dateTitleTextView.text = model.dateTitle
            dateTextView.setText(model.date, TextView.BufferType.EDITABLE)
            onDateChangedCallback = model.onDateChangedCallback
            hasDateViolation = model.hasDateViolation
            // A null date violation message is stored as the empty string.
            dateViolationMessage = model.dateViolationMessage ?: ""

            currencyTitleTextView.text = model.currencyTitle
            currencyTextView.setText(model.currency, TextView.BufferType.EDITABLE)
            onCurrencySelectedCallback = model.onCurrencySelectedCallback
            // Currency visibility comes from the model on every bind, so a recycled row does not
            // keep an earlier row's visibility.
            setCurrencyVisibility(model.isCurrencyVisible)
            amountEditText.updateAmount(model.amountCurrencyLabel, model.amount)
            onAmountTextChangedCallback = model.onAmountChangedCallback
            onAmountFocusChangedCallback = model.onAmountFocusChangedCallback
            amountTitle = model.amountTitle
            hasAmountViolation = model.hasAmountViolation
            amountViolationMessage = model.amountViolationMessage ?: ""

            // The duplicate-expense violation is kept apart from the date and amount violations
            // and set on its own.
            hasDuplicateExpenseViolation = model.hasDuplicateExpenseViolation

            // All five read-only and editable flags go in one call, after every value and callback
            // is in place; the argument order is row, amount read-only, amount editable, currency
            // and date, and it must match the holder's setReadonly.
            setReadonly(model.isReadonly, model.isAmountReadonly, model.isAmountEditable, model.isCurrencyReadonly, model.isDateReadOnly)
        }
    }

    /**
     * Binds the upgrade row's title and the manual-entry button handler.
     */
    private fun updateExpenseUpgradeSmartScan(viewHolder: ExpenseControllerUpgradeSmartScanViewHolder, model: ExpenseControllerUpgradeSmartScanListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.onManualEntryButtonTappedCallback = model.onManualEntryButtonTappedCallback
    }

    /**
     * Passes the title, subtitle, resolvable message and button callback to the holder in one
     * call, leaving layout decisions to the holder.
     */
    private fun updateExpenseViolations(viewHolder: ExpenseControllerViolationsViewHolder, model: ExpenseControllerViolationsListItem) {
        viewHolder.updateViolationsMessages(model.violationTitle, model.violationSubTitle, model.resolvableMessage, model.onButtonTappedCallback)
    }

    /**
     * SmartScan rows carry no text from the model; only the manual-entry callback is copied.
     */
    private fun updateExpenseSmartScan(viewHolder: ExpenseControllerSmartScanViewHolder, model: ExpenseControllerSmartScanListItem) {
        viewHolder.onManualEntryButtonTappedCallback = model.onManualEntryButtonTappedCallback
        // Set to true on every bind, whatever the model holds, so the animation flag is raised
        // again each time the row is bound.
        viewHolder.shouldAnimateSmartScanView = true
    }

    /**
     * State rows show only a title and a message.
     */
    private fun updateExpenseState(viewHolder: ExpenseControllerStateViewHolder, model: ExpenseControllerStateListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.messageTextView.text = model.message
    }

    /**
     * The receipt callback is assigned before updateReceiptImage, which receives the file path,
     * expense type, violation flag and read-only flag together.
     */
    private fun updateExpenseReceipt(viewHolder: ExpenseControllerReceiptViewHolder, model: ExpenseControllerReceiptListItem) {
        viewHolder.onReceiptSelectedCallback = model.onReceiptSelectedCallback
        // All four values go in one call, so the holder gets the full receipt state at once rather
        // than through separate property writes.
        viewHolder.updateReceiptImage(model.receiptFilePath, model.expenseType, model.hasViolation, model.isReadonly)
    }

    /**
     * Binds the header's avatar, title, type, type details, status and the callback for tapping
     * the status text.
     */
    private fun updateExpenseHeader(viewHolder: ExpenseControllerHeaderViewHolder, model: ExpenseControllerHeaderListItem) {
        viewHolder.avatarFilePath = model.avatarFilePath
        viewHolder.titleTextView.text = model.title
        viewHolder.expenseType = model.expenseType
        viewHolder.expenseTypeDetailsTextView.text = model.expenseTypeDetails
        viewHolder.status = model.status
        viewHolder.onStatusTextViewTappedCallback = model.onStatusTappedCallback
        // Styling of the pending tag depends on isPendingExpense and is reapplied on every bind,
        // so a recycled header gets the style of the current model.
        ListPagesStyler.stylePending(viewHolder.pendingTagView, model.isPendingExpense)
    }

    /**
     * Binds a one-line text row and its separator visibility, then styles it.
     */
    private fun updateGenericSingleTextField(viewHolder: GenericSingleTextFieldViewHolder, model: GenericSingleTextFieldListItem) {
        viewHolder.genericTextView.text = model.title
        viewHolder.separatorLineVisibility = model.shouldShowSeparator

        // Both styler calls run on every bind and do not depend on the model, so the row looks the
        // same whatever it held before.
        ExpensePagesStyler.styleFooterRow(viewHolder)
        ExpensePagesStyler.styleSingleTextLabel(viewHolder.genericTextView)
    }

    /**
     * Binds the two-button footer: labels, tap callbacks and per-button hidden flags.
     */
    private fun updateExpenseFooter(viewHolder: GenericTwoButtonFooterViewHolder, model: GenericTwoButtonFooterListItem) {
        viewHolder.leftButton.text = model.leftButtonTitle
        viewHolder.rightButton.text = model.rightButtonTitle
        viewHolder.onLeftButtonTapCallback = model.onLeftButtonTapCallback
        viewHolder.onRightButtonTapCallback = model.onRightButtonTapCallback

        // Each button's hidden flag is reset from the model, so a recycled footer does not keep a
        // button hidden from its previous use.
        viewHolder.hideLeftButton = model.isLeftButtonHidden
        viewHolder.hideRightButton = model.isRightButtonHidden

        // The left and right buttons each get a fixed style on every bind, whatever the model
        // holds.
        ExpensePagesStyler.styleSplitButton(viewHolder.leftButton)
        ExpensePagesStyler.styleDeleteButton(viewHolder.rightButton)
    }

    /**
     * Extends the plain input row with a receipt button; the call below compiles only because this
     * holder and model are subtypes of the plain input field types.
     */
    private fun updateGenericInputFieldReceiptSelector(viewHolder: GenericInputFieldReceiptButtonViewHolder, model: GenericInputFieldReceiptButtonListItem) {
        // The base bind runs first; the assignments after it come later, so for any property set
        // both there and here the value written here is the one that stays.
        updateGenericInputField(viewHolder, model)

        // hasViolation and setReadonly are set again after the base bind, then padding,
        // receipt-button visibility and the receipt violation flag are applied.
        viewHolder.apply {
            onReceiptButtonTappedCallback = model.onReceiptButtonTappedCallback
            hasViolation = model.hasViolation
            setReadonly(model.isReadonly)
            hasExtraTopPadding = model.hasExtraTopPadding
            shouldShowReceiptButton = model.shouldShowReceiptButton
            hasReceiptViolation = model.hasReceiptViolation
        }
    }

    /**
     * Extends the amount input row with a receipt button, padding flags and an optional thumbnail.
     */
    private fun updateGenericAmountInputReceiptSelector(viewHolder: GenericAmountInputReceiptButtonViewHolder, model: GenericAmountInputReceiptButtonListItem) {
        // Works on a subtype of the amount field holder and model, so all amount state is bound
        // first and the receipt extras are layered on after.
        updateGenericAmountInputField(viewHolder, model)

        viewHolder.apply {
            onReceiptButtonTappedCallback = model.onReceiptButtonTappedCallback
            shouldShowReceiptButton = model.shouldShowReceiptButton
            hasExtraTopPadding = model.hasExtraTopPadding
            hasExtraBottomPadding = model.hasExtraBottomPadding

            // updateThumbnailImage is called only when displayImageInButton is true; otherwise
            // this bind does not touch the thumbnail.
            if (model.displayImageInButton){
                updateThumbnailImage(model.imageFilePath)
            }
        }
    }

    /**
     * Binds an amount input row: decimal places, title, amount with currency symbol, callbacks,
     * sign rule and read-only state.
     */
    private fun updateGenericAmountInputField(viewHolder: GenericAmountInputFieldViewHolder, model: GenericAmountInputFieldListItem) {
        // Decimal places are set on the amount field before updateAmount writes the value a few
        // lines below.
        viewHolder.amountEditText.setDecimalPlaces(model.decimalPlaces)
        viewHolder.titleTextView.text = model.title
        // A null currency symbol is passed as the empty string, so updateAmount always gets a
        // non-null label.
        viewHolder.amountEditText.updateAmount(model.currencySymbol ?: "", model.text)
        viewHolder.onFocusChangedCallback = model.onFocusChangedCallback
        viewHolder.onTextChangedCallback = model.onTextChangedCallback
        viewHolder.amountEditText.setAllowNegativeValues(model.allowNegativeValues)
        // Two separate flags, read-only and editable, are passed together so the holder can set
        // the field state from both at once.
        viewHolder.setReadonly(
            model.isReadonly, model.isEditable
        )
    }

    /**
     * Binds the date and time picker; the date-change callback is assigned first, then the labels
     * and display text.
     */
    private fun updateGenericDateTimePicker(viewHolder: GenericDateTimePickerViewHolder, model: GenericDateTimePickerListItem) {
        viewHolder.apply {
            onDateChangedCallback = model.onDateChangedCallback
            dateLabel.text = model.dateLabel
            timeLabel.text = model.timeLabel
            dateDisplay.text = model.date
            timeDisplay.text = model.time
            // The combined dateTime value is set last, after the separate date and time texts have
            // been written.
            dateTime = model.dateTime
        }
    }
}
