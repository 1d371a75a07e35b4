/*
 * Turns the item maps sent for a report page into list rows and binds each row's data to its view
 * holder, and also runs the page's action banner, the jump-to-new-comments button and a standalone
 * chat comment box. Each item map carries a "type" key: createModelForListItem builds a model from
 * it, getViewHolderDescriptors supplies the layout and holder class for the same key, and
 * onBindViewHolder uses model.type to pick an update method. The link and attachment callbacks
 * stored by the two setters are read only when history rows are bound, so rows bound before the
 * setters run get null. The scroll button is built on first use and needs setScrollButton to have
 * run first, because building it reads parentView. The chat input is kept in chatViewHolder and is
 * created only once.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.managers.ViewManager
import yapl.android.misc.YaplLogManager
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.custom.ScrollButton
import yapl.android.navigation.views.expensepage.models.NextStepsListItem
import yapl.android.navigation.views.expensepage.viewholders.NextStepsViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.GenericPlaceholderListItem
import yapl.android.navigation.views.listpages.models.ReportControllerUnreadIndicatorListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerCommentListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerExpenseListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerHeaderListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerHistoryListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerLoadingListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerTitleListItem
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerTotalListItem
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerExpenseViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerHeaderViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerLoadingViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerTitleViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerTotalViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems.ReportControllerCommentViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems.ReportControllerHistoryCommentViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems.ReportControllerHistoryDetailViewHolder
import yapl.android.navigation.views.listpages.viewholders.GenericPlaceholderViewHolder
import yapl.android.navigation.views.listpages.viewholders.ReportControllerUnreadIndicatorViewHolder
import yapl.js.jscnative.JSCFunction

/**
 * The class is open, and updateExpense is declared open, so subclasses can change how expense rows
 * are bound.
 */
open class ReportListViewControllerDelegate : ListViewControllerDelegate {

    /**
     * Each key is a value of an item's "type" field and also a key in the descriptor map. A type
     * missing from createModelForListItem or onBindViewHolder makes them throw
     * IllegalStateException. NEXT_STEPS and FIELD_VIOLATION share a layout, holder and model and
     * differ only in the isDisplayingViolation flag. HISTORY and HISTORY_COMMENT share a model
     * class but use different holders.
     */
    companion object {
        private const val REPORT_HEADER_ROW_ID = "report_header"
        private const val EXPENSE_ROW_ID = "reportedExpense"
        private const val TITLE_ROW_ID = "report_title"
        private const val PLACEHOLDER_ID = "generic_placeholder"
        private const val LOADING_ID = "report_loading"
        private const val TOTAL_ROW_ID = "report_total"
        private const val HISTORY = "report_history"
        private const val NEXT_STEPS = "report_next_steps"
        private const val HISTORY_COMMENT = "report_history_comment"
        private const val FIELD_VIOLATION = "report_field_violation"
        private const val COMMENT_ENTRY = "report_comment_entry"
        private const val UNREAD_INDICATOR = "report_unread_indicator"
    }

    /**
     * The lazy initializer reads the lateinit parentView. Touching scrollButton through
     * showScrollButton or hideScrollButton before setScrollButton has run throws
     * UninitializedPropertyAccessException. Once built, the button stays in the first parentView
     * even if a later setScrollButton call assigns a different one.
     */
    private val scrollButton: ScrollButton by lazy { createScrollButton() }
    private lateinit var parentView: ConstraintLayout
    /**
     * Both stay null until their setters run, and updateHistoryComment and updateHistoryDetail
     * pass the current values to the holders on every bind.
     */
    private var linkClickedCallback: JSCFunction? = null
    private var attachmentTappedCallback: JSCFunction? = null
    /**
     * Non-null once setupChatCommentInput has run, and this both marks the chat input as created
     * and lets updateChatCommentInput reach it.
     */
    private var chatViewHolder: ReportControllerCommentViewHolder? = null

    /**
     * Intentionally empty: the report list needs no extra RecyclerView setup.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) {
    }

    override fun setScrollButton(
        recyclerView: RecyclerView,
        newCommentPosition: Int,
        buttonText: String,
        markAllCommentsAsReadCallback: JSCFunction
    ) {
        // Assumes the RecyclerView's grandparent is a ConstraintLayout, so the cast throws
        // otherwise. This assignment has to come before the next line, because the first read of
        // scrollButton builds the button from parentView.
        parentView = recyclerView.parent.parent as ConstraintLayout
        scrollButton.text = buttonText
        // Each call replaces the listener, so a click uses the position and callback from the
        // latest call. The list scrolls only when an adapter is attached, but the JS callback runs
        // and the button hides on every click.
        scrollButton.setOnClickListener {
            recyclerView.adapter?.let {
                recyclerView.scrollToPosition(newCommentPosition)
            }
            Yapl.callJSFunction(markAllCommentsAsReadCallback)
            scrollButton.visibility = View.GONE
        }
    }

    override fun setReportCommentLinkTapHandler(onLinkSelected: JSCFunction) {
        this.linkClickedCallback = onLinkSelected
    }

    override fun setAttachmentTappedCallback(onAttachmentTapped: JSCFunction) {
        this.attachmentTappedCallback = onAttachmentTapped
    }

    /**
     * Adds the button to parentView, hidden, and pins its end and bottom edges to the parent's.
     * Cloning parentView first copies the current constraints of every child, so applyTo keeps the
     * existing layout and only adds the new ones.
     */
    private fun createScrollButton(): ScrollButton {
        val context = parentView.context
        return ScrollButton(context).apply {
            visibility = View.GONE
            // ConstraintSet refers to views by id, so the new button needs a unique id before
            // connect can target it.
            id = View.generateViewId()
            parentView.addView(this)
            val constraintSet = ConstraintSet()
            constraintSet.clone(parentView)

            constraintSet.connect(id, ConstraintSet.END, parentView.id, ConstraintSet.END)
            constraintSet.connect(id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(parentView)
        }
    }

    override fun showScrollButton() {
        scrollButton.visibility = View.VISIBLE
    }

    override fun hideScrollButton() {
        scrollButton.visibility = View.GONE
    }

    /**
     * Builds a new map on each call. Two keys can point to an equal descriptor, as NEXT_STEPS and
     * FIELD_VIOLATION both use next_steps_row with NextStepsViewHolder.
     */
    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        val descriptors = HashMap<String, ViewHolderDescriptor>()
        descriptors[REPORT_HEADER_ROW_ID] =
            ViewHolderDescriptor(R.layout.row_report_header, ReportControllerHeaderViewHolder::class.java)
        descriptors[EXPENSE_ROW_ID] =
            ViewHolderDescriptor(R.layout.report_controller_expense_row, ReportControllerExpenseViewHolder::class.java)
        descriptors[TOTAL_ROW_ID] =
            ViewHolderDescriptor(R.layout.row_report_total, ReportControllerTotalViewHolder::class.java)
        descriptors[TITLE_ROW_ID] =
            ViewHolderDescriptor(R.layout.row_report_title, ReportControllerTitleViewHolder::class.java)
        descriptors[PLACEHOLDER_ID] =
            ViewHolderDescriptor(R.layout.generic_placeholder_row, GenericPlaceholderViewHolder::class.java)
        descriptors[LOADING_ID] =
            ViewHolderDescriptor(R.layout.row_report_loading, ReportControllerLoadingViewHolder::class.java)
        descriptors[NEXT_STEPS] =
            ViewHolderDescriptor(R.layout.next_steps_row, NextStepsViewHolder::class.java)
        descriptors[HISTORY] =
            ViewHolderDescriptor(R.layout.report_controller_history_detail_row, ReportControllerHistoryDetailViewHolder::class.java)
        descriptors[HISTORY_COMMENT] =
            ViewHolderDescriptor(R.layout.report_controller_history_comment_row, ReportControllerHistoryCommentViewHolder::class.java)
        descriptors[FIELD_VIOLATION] =
            ViewHolderDescriptor(R.layout.next_steps_row, NextStepsViewHolder::class.java)
        descriptors[COMMENT_ENTRY] =
            ViewHolderDescriptor(R.layout.report_controller_insert_comment, ReportControllerCommentViewHolder::class.java)
        descriptors[UNREAD_INDICATOR] =
            ViewHolderDescriptor(R.layout.report_controller_unread_indicator, ReportControllerUnreadIndicatorViewHolder::class.java)
        return descriptors
    }

    /**
     * A missing or non-string "type" makes the cast throw, and an unknown type string throws
     * IllegalStateException. For example, an item with type "report_history_comment" becomes a
     * ReportControllerHistoryListItem, just like "report_history".
     */
    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem =
        when (listItem["type"] as String) {
            REPORT_HEADER_ROW_ID -> ReportControllerHeaderListItem(listItem)
            EXPENSE_ROW_ID -> {
                ReportControllerExpenseListItem(listItem)
            }
            TOTAL_ROW_ID -> ReportControllerTotalListItem(listItem)
            TITLE_ROW_ID -> ReportControllerTitleListItem(listItem)
            PLACEHOLDER_ID -> GenericPlaceholderListItem(listItem)
            LOADING_ID -> ReportControllerLoadingListItem(listItem)
            NEXT_STEPS -> NextStepsListItem(listItem)
            HISTORY -> ReportControllerHistoryListItem(listItem)
            HISTORY_COMMENT -> ReportControllerHistoryListItem(listItem)
            FIELD_VIOLATION -> NextStepsListItem(listItem)
            COMMENT_ENTRY -> ReportControllerCommentListItem(listItem)
            UNREAD_INDICATOR -> ReportControllerUnreadIndicatorListItem(listItem)
            else -> throw IllegalStateException("Unable to handle model of type ${listItem["type"]}")
        }

    /**
     * The casts hold only if the holder was created from the descriptor registered under the same
     * key as model.type. Otherwise they throw ClassCastException.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: BaseListItem
    ) {
        when (model.type) {
            UNREAD_INDICATOR -> {
                // The unread indicator ignores its model and only applies styling.
                updateUnreadIndicator(holder as ReportControllerUnreadIndicatorViewHolder)
            }
            REPORT_HEADER_ROW_ID -> {
                updateReportHeader(holder as ReportControllerHeaderViewHolder, model as ReportControllerHeaderListItem)
            }
            PLACEHOLDER_ID -> {
                updatePlaceholder(holder as GenericPlaceholderViewHolder, model as GenericPlaceholderListItem)
            }
            NEXT_STEPS -> {
                updateNextSteps(holder as NextStepsViewHolder, model as NextStepsListItem)
            }
            EXPENSE_ROW_ID -> {
                updateExpense(holder as ReportControllerExpenseViewHolder, model as ReportControllerExpenseListItem)
            }
            COMMENT_ENTRY -> {
                updateCommentEntry(holder as ReportControllerCommentViewHolder, model as ReportControllerCommentListItem)
            }
            HISTORY_COMMENT -> {
                updateHistoryComment(holder as ReportControllerHistoryCommentViewHolder, model as ReportControllerHistoryListItem)
            }
            LOADING_ID -> {
                updateLoadingView(holder as ReportControllerLoadingViewHolder, model as ReportControllerLoadingListItem)
            }
            TITLE_ROW_ID -> {
                updateTitleRow(holder as ReportControllerTitleViewHolder, model as ReportControllerTitleListItem)
            }
            TOTAL_ROW_ID -> {
                updateReportTotal(holder as ReportControllerTotalViewHolder, model as ReportControllerTotalListItem)
            }
            HISTORY -> {
                updateHistoryDetail(holder as ReportControllerHistoryDetailViewHolder, model as ReportControllerHistoryListItem)
            }
            FIELD_VIOLATION -> {
                updateFieldViolationRow(holder as NextStepsViewHolder, model as NextStepsListItem)
            }
            else -> throw IllegalStateException(
                "Unable to find proper handler for cell of type ${model.type}"
            )
        }
    }

    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        // A missing or non-function "onButtonTapped" entry makes this cast throw. Both buttons
        // call the same function and tell the actions apart by the "add" or "submit" argument.
        val onActionSelected = arguments["onButtonTapped"] as JSCFunction
        // With a non-null root, inflate attaches the layout to view and returns view itself, so
        // the background below is set on the passed container.
        val bannerView = LayoutInflater.from(view.context).inflate(R.layout.two_choice_panel, view)
        bannerView.background = ContextCompat.getDrawable(view.context, ViewManager.themeGradientDrawableRes)
        val addExpenseButton = bannerView.findViewById<Button>(R.id.left_button)
        addExpenseButton.apply {
            text = "Add Expense"
            setOnClickListener {
                Yapl.callJSFunction(onActionSelected, "add")
            }
        }
        val submitReportButton = bannerView.findViewById<Button>(R.id.right_button)
        ListPagesStyler.styleReportSubmitButton(submitReportButton)
        submitReportButton.apply {
            setOnClickListener {
                Yapl.callJSFunction(onActionSelected, "submit")
            }
            // Starts enabled, and updateControlBanner later sets it from the "submitButtonEnabled"
            // argument.
            isEnabled = true
        }
    }

    /**
     * Reads "isHidden" first, and only when the banner is shown does it require the two submit
     * flags, each of which must be a Boolean or the cast throws. It finds the submit button
     * through the container's first child, so setupControlBanner must have inflated the banner
     * into this view beforehand.
     */
    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        val isHidden = arguments["isHidden"] as Boolean
        if (isHidden) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            val shouldSubmitButtonBeEnabled = arguments["submitButtonEnabled"] as Boolean
            val shouldSubmitButtonBeHidden = arguments["submitButtonHidden"] as Boolean
            val submitContainer = view.getChildAt(0) as ViewGroup
            val submitReportButton = submitContainer.findViewById<Button>(R.id.right_button)
            submitReportButton.apply {
                // The "Submit Report" label is only set here, so the button shows whatever text
                // the layout and styler give it until the first update.
                text = "Submit Report"
                isEnabled = shouldSubmitButtonBeEnabled
                // INVISIBLE keeps the button's space in the layout, whereas GONE would remove it.
                val visibility = if (shouldSubmitButtonBeHidden) View.INVISIBLE else View.VISIBLE
                setVisibility(visibility)
            }
        }
    }

    private fun updateReportHeader(
        viewHolder: ReportControllerHeaderViewHolder,
        listItem: ReportControllerHeaderListItem
    ) {
        viewHolder.submitterDisplayNameTextView.text = listItem.submitterDisplayName
        viewHolder.avatarFilePath = listItem.submitterAvatar
        viewHolder.status = listItem.status
    }

    open fun updateExpense(
        viewHolder: ReportControllerExpenseViewHolder,
        listItem: ReportControllerExpenseListItem
    ) {
        viewHolder.amountTextView.text = listItem.amount
        // A null originalAmount sets null text, which leaves the view empty. For example, "€12.00"
        // becomes "€12.00 in purchase currency".
        viewHolder.originalAmountTextView.text = listItem.originalAmount?.let { it + " in purchase currency" }
        viewHolder.expenseType = listItem.expenseType
        viewHolder.expenseTypeIconLabelTextView.text = listItem.expenseTypeIconLabel
        viewHolder.createdDateTextView.text = listItem.created
        viewHolder.updateMerchantText(
            listItem.merchant,
            listItem.isSmartScanRunning,
            listItem.hasSmartScanFailed,
            listItem.isUploading
        )
        viewHolder.updateExpenseViolation(listItem.shouldShowViolation)
        viewHolder.updateRewardStatus(
            listItem.rewardStatusText,
            listItem.rewardStatusIconType
        )
        viewHolder.updateThumbnailImage(listItem.receiptThumbnailFilePath, listItem.expenseType)
        // Null attendee image URLs are dropped before reaching the holder.
        viewHolder.updateAttendeesView(
            listItem.isSmartScanRunning,
            listItem.bubbleAttendeeImageURLs.filterNotNull(),
            listItem.extraAttendeeBubbleNumber
        )
        ListPagesStyler.stylePending(viewHolder.pendingTagView, listItem.isPendingExpense)
        ListPagesStyler.styleRow(
            viewHolder.itemView as FrameLayout,
            viewHolder.shadowContainer,
            viewHolder.mainContainer
        )
        // isLastExpense is compared with true, so both null and false show the separator. Both
        // branches set the separator state because recycled holders keep it from the previous
        // item.
        if (listItem.isLastExpense == true) {
            ListPagesStyler.hideRowSeparator(viewHolder.rowSeparator)
        } else {
            ListPagesStyler.showRowSeparator(viewHolder.rowSeparator)
        }
    }

    /**
     * Each optional section is shown only when its value is non-null and hidden otherwise. Setting
     * both states matters because recycled holders keep the visibility from the previous bind. For
     * example, a null billableTotal hides the billable container even if the last item shown there
     * had one.
     */
    private fun updateReportTotal(
        viewHolder: ReportControllerTotalViewHolder,
        listItem: ReportControllerTotalListItem
    ) {
        if (listItem.reimbursableTotal != null) {
            viewHolder.reimbursableTextView.text = listItem.reimbursableTotal
            viewHolder.reimbursableContainerView.visibility = View.VISIBLE
        } else {
            viewHolder.reimbursableContainerView.visibility = View.GONE
        }

        if (listItem.billableTotal != null) {
            viewHolder.billableTextView.text = listItem.billableTotal
            viewHolder.billableContainerView.visibility = View.VISIBLE
        } else {
            viewHolder.billableContainerView.visibility = View.GONE
        }

        // The tax name is written only along with a non-null taxTotal, so a name without a total
        // stays hidden.
        if (listItem.taxTotal != null) {
            viewHolder.taxNameTextView.text = listItem.taxName
            viewHolder.taxTotalTextView.text = listItem.taxTotal
            viewHolder.taxContainerView.visibility = View.VISIBLE
        } else {
            viewHolder.taxContainerView.visibility = View.GONE
        }

        if (listItem.rewardTotal != null) {
            viewHolder.rewardTotalTextView.text = listItem.rewardTotal
            viewHolder.rewardContainerView.visibility = View.VISIBLE
        } else {
            viewHolder.rewardContainerView.visibility = View.GONE
        }
        if (listItem.subtotal != null) {
            viewHolder.subtotalTextView.text = listItem.subtotal
            viewHolder.subtotalContainerView.visibility = View.VISIBLE
        } else {
            viewHolder.subtotalContainerView.visibility = View.GONE
        }
        if (listItem.discount != null) {
            viewHolder.discountTotalTextView.text = listItem.discount
            viewHolder.discountContainerView.visibility = View.VISIBLE
        } else {
            viewHolder.discountContainerView.visibility = View.GONE
        }

        // The grand total is written on every bind, with no null check.
        viewHolder.totalTextView.text = listItem.total

        viewHolder.showReportTotalIsInaccurateIfNeeded(listItem.isReportTotalAccurate)
    }

    private fun updateTitleRow(
        viewHolder: ReportControllerTitleViewHolder,
        listItem: ReportControllerTitleListItem
    ) {
        viewHolder.reportTitleTextView.text = listItem.title
        // The editable and read-only title views both get listItem.text, and styleReportTitle
        // decides from isReadonly how the two are styled.
        viewHolder.reportTitleEditText.setText(listItem.text, TextView.BufferType.EDITABLE)
        viewHolder.readonlyReportTitleTextView.text = listItem.text
        viewHolder.onTitleSavedCallback = listItem.onTextSavedCallback
        viewHolder.setOriginalTitle(listItem.text)
        // Hidden on every bind, so a save button left visible by a previous item's edit does not
        // carry over to a recycled holder.
        viewHolder.saveTitleButton.visibility = View.GONE

        ListPagesStyler.styleReportTitle(
            viewHolder.reportTitleTextView,
            viewHolder.reportTitleEditText,
            viewHolder.readonlyReportTitleTextView,
            listItem.isReadonly
        )

        // Set on every bind, so a recycled holder does not keep the label from the previous title.
        viewHolder.autoGeneratedTitleLabel.visibility =
            if (listItem.defaultTitleEnforced) View.VISIBLE else View.GONE
    }

    private fun updatePlaceholder(
        viewHolder: GenericPlaceholderViewHolder,
        listItem: GenericPlaceholderListItem
    ) {
        viewHolder.titleTextView.text = listItem.title
        viewHolder.subtitleTextView.text = listItem.subtitle
        // The icon image is fixed for every placeholder. A tap on it calls the item's JS callback.
        viewHolder.iconImageView.setImageResource(R.drawable.empty_add_expense)
        viewHolder.iconImageView.setOnClickListener {
            Yapl.callJSFunction(listItem.onButtonTapCallback)
        }
        ListPagesStyler.styleReportPlaceholder(
            viewHolder.itemView as FrameLayout,
            viewHolder.shadowContainer,
            viewHolder.mainContainer
        )
        ListPagesStyler.resizePlaceholderIcon(viewHolder.iconImageView)
    }

    private fun updateLoadingView(
        viewHolder: ReportControllerLoadingViewHolder,
        listItem: ReportControllerLoadingListItem
    ) {
        viewHolder.titleLabel.text = listItem.title
        ListPagesStyler.styleReportLoadingView(viewHolder)
    }

    private fun updateNextSteps (
        viewHolder: NextStepsViewHolder,
        model: NextStepsListItem
    ) {
        viewHolder.titleText.text = model.nextStepsTitle
        // False marks an ordinary next-steps row. updateFieldViolationRow binds the same holder
        // class with this flag set to true.
        viewHolder.isDisplayingViolation = false
        viewHolder.updateNextSteps(model.nextSteps)
    }

    private fun updateHistoryComment(
        viewHolder: ReportControllerHistoryCommentViewHolder,
        model: ReportControllerHistoryListItem
    ) {
        val message = model.message
        val person = model.person

        // Both fields are required. If either is null, the method logs an alert and returns
        // without touching the holder.
        if (message == null || person == null) {
            YaplLogManager.logAlert("Failed to update history item. Missing person and/or message field")
            return
        }

        // Passes the link and attachment callbacks as they are at bind time, which may be null.
        viewHolder.updateMessage(message, person, this.linkClickedCallback, model.isGrouped, this.attachmentTappedCallback)
        viewHolder.updateCreated(model.shortCreated, model.created)
        viewHolder.updateAvatar(model.avatar)

        // isChat picks the chat style, and any other history comment gets the normal history-row
        // style.
        if (model.isChat) {
            ListPagesStyler.styleChatHistoryRow(viewHolder)
        } else {
            ListPagesStyler.styleReportHistoryRow(
                viewHolder.itemView as FrameLayout,
                viewHolder.shadowContainer,
                viewHolder.mainContainer
            )
        }
    }

    private fun updateHistoryDetail(
        viewHolder: ReportControllerHistoryDetailViewHolder,
        model: ReportControllerHistoryListItem
    ) {
        val message = model.message

        if (message == null) {
            YaplLogManager.logAlert("Failed to update history item. Missing message field")
            return
        }
        // Made visible on every bind, so the message text is shown even if the holder's view had
        // it hidden before.
        viewHolder.messageText.visibility = View.VISIBLE
        viewHolder.updateMessage(message, this.linkClickedCallback, this.attachmentTappedCallback)
        viewHolder.updateCreated(model.shortCreated, model.created)
        ListPagesStyler.styleReportHistoryRow(
            viewHolder.itemView as FrameLayout,
            viewHolder.shadowContainer,
            viewHolder.mainContainer
        )
    }

    private fun updateUnreadIndicator(
        viewHolder: ReportControllerUnreadIndicatorViewHolder,
    ) {
        ListPagesStyler.styleUnreadIndicator(
            viewHolder.indicatorLabel,
            viewHolder.separatorView
        )
        ListPagesStyler.styleReportHistoryRow(
            viewHolder.itemView as FrameLayout,
            viewHolder.shadowContainer,
            viewHolder.mainContainer
        )
    }

    private fun updateFieldViolationRow (
        viewHolder: NextStepsViewHolder,
        model: NextStepsListItem
    ) {
        viewHolder.titleText.text = model.nextStepsTitle
        // True marks this as a field violation row. Apart from this flag it is bound exactly like
        // updateNextSteps.
        viewHolder.isDisplayingViolation = true
        viewHolder.updateNextSteps(model.nextSteps)
    }

    private fun updateCommentEntry(
        viewHolder: ReportControllerCommentViewHolder,
        model: ReportControllerCommentListItem
    ) {
        updateCommentEntryView(viewHolder, model.dataModel)
    }

    /**
     * Shared by the list's comment-entry row (isChat false, footer style) and by the standalone
     * chat input (isChat true, chat footer style). The comment text is overwritten with
     * dataModel.commentText each time.
     */
    private fun updateCommentEntryView(
        viewHolder: ReportControllerCommentViewHolder,
        dataModel: ReportControllerCommentListItem.Data,
        isChat: Boolean = false
    ) {
        viewHolder.avatarFilePath = dataModel.avatar
        viewHolder.onCommentSentCallback = dataModel.onCommentSentCallback
        viewHolder.onUploadAttachmentButtonTappedCallback = dataModel.onUploadAttachmentButtonTappedCallback
        viewHolder.onCommentChangedCallback = dataModel.onCommentChangedCallback
        viewHolder.commentEditText.setText(dataModel.commentText)
        if (isChat) {
            ListPagesStyler.styleChatFooter(viewHolder)
        } else {
            ListPagesStyler.styleFooterRow(
                viewHolder.itemView as FrameLayout,
                viewHolder.shadowContainer,
                viewHolder.mainContainer
            )
        }
    }

    override fun setupChatCommentInput(view: ViewGroup, arguments: Map<String, Any>) {
        // Returns early once an input exists, so later calls with another view or other arguments
        // have no effect.
        if (chatViewHolder != null) {
            return
        }
        // inflate with a root returns the root, so the holder wraps view itself, and its lookups
        // search the whole container, not only the inflated row.
        val inflatedView = LayoutInflater.from(view.context).inflate(R.layout.report_controller_insert_comment, view)
        val viewHolder = ReportControllerCommentViewHolder(inflatedView)
        updateCommentEntryView(viewHolder, ReportControllerCommentListItem.Data(arguments), true)
        chatViewHolder = viewHolder
    }

    /**
     * Does nothing until setupChatCommentInput has created the holder. After that, it rebinds the
     * same holder from the new arguments with chat styling.
     */
    override fun updateChatCommentInput(arguments: Map<String, Any>) {
        val viewHolder = chatViewHolder
        if (viewHolder == null) {
            return
        }
        updateCommentEntryView(viewHolder, ReportControllerCommentListItem.Data(arguments), true)
        chatViewHolder = viewHolder
    }
}
