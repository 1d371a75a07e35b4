/*
 * Maps inbox task maps to view-holder classes and keeps a view state for each task that outlives
 * view recycling. A static, ordered descriptor list gives each task a view type equal to the index
 * of the first descriptor whose type matches the task's taskID or its data.type.
 * onCreateViewHolder uses that same index to inflate the layout and to build the holder by
 * reflection from the controller and the root view. Binding pushes the task map and its view state
 * into the holder, and attaching replays interaction and spinner state from that view state. View
 * states are keyed by each task map's hashCode, and removeOutDatedViewStates drops the ones whose
 * key matches no current task.
 */
package yapl.android.navigation.views.inbox;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.misc.ReflectionUtils;
import yapl.android.navigation.views.InboxViewState;
import yapl.android.navigation.views.inbox.copysubmitpolicysettings.CopySubmitPolicySettingsTaskViewHolder;
import yapl.android.navigation.views.inbox.starredreports.InboxStarredReportsTaskViewHolder;
import yapl.android.poc.views.inbox.InboxManagerWelcomeViewHolder;
import yapl.android.poc.views.inbox.InboxSetActivePolicyViewHolder;

public class InboxTaskAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every adapter instance; a descriptor's index in this list is the view type ID that
     * getItemViewType returns and onCreateViewHolder looks up, so the order of entries fixes the
     * IDs.
     */
    private static final List<TaskViewDescriptor> taskViewDescriptors = new ArrayList<>(25);
    /**
     * Replaced by the constructor; until then item count is 0.
     */
    private List<Map<String,Object>> tasks = Collections.emptyList();
    private InboxViewController inboxViewController;
    /**
     * Keyed by the task map's hashCode, not by position, so a state follows a task's content when
     * tasks move in the list.
     */
    private SparseArray<InboxViewState> viewsState = new SparseArray<>();


    static {
        // The first matching entry wins. Several types share one holder class but still get
        // separate view type IDs, for example OneTextInput at index 40 and OneTextArea at 41, so
        // adding entries only at the end keeps existing IDs unchanged.
        TaskViewDescriptor[] descriptors = {new TaskViewDescriptor("Welcome", InboxWelcomeTaskViewHolder.class),
                    new TaskViewDescriptor("ManagerWelcome", InboxManagerWelcomeViewHolder.class),
                    new TaskViewDescriptor("SmartScan", InboxSmartScanTaskViewHolder.class),
                    new TaskViewDescriptor("WhoElseSendsReceipts", InboxWhoElseSendsReceiptsTaskViewHolder.class),
                    new TaskViewDescriptor("SetPassword",InboxSetPasswordTaskViewHolder.class),
                    new TaskViewDescriptor("WhoToSendReceiptsTo",InboxWhoToSendReceiptsToTaskViewHolder.class),
                    new TaskViewDescriptor("WhoToReceiveReceiptsFrom",InboxWhoToReceiveReceiptsFromTaskViewHolder.class),
                    new TaskViewDescriptor("ConnectAccountingPackage",InboxConnectAccountingPackageTaskViewHolder.class),
                    new TaskViewDescriptor("StarredReports",InboxStarredReportsTaskViewHolder.class),
                    new TaskViewDescriptor("SetActivePolicy",InboxSetActivePolicyViewHolder.class),
                    new TaskViewDescriptor("ShowHiddenTasks",InboxShowHiddenTasksViewHolder.class, R.layout.task_component_hidden_tasks),
                    new TaskViewDescriptor("JoinExistingPolicies",InboxJoinExistingPoliciesTaskViewHolder.class),
                    new TaskViewDescriptor("AcceptPolicyJoinRequest",InboxAcceptPolicyJoinRequestTaskViewHolder.class),
                    new TaskViewDescriptor("AddressPossibleFraud",InboxAddressPossibleFraudTaskViewHolder.class),
                    new TaskViewDescriptor("AddReceiptsAddress", InboxAddReceiptsAddressTaskViewHolder.class),
                    new TaskViewDescriptor("CompanySize", InboxCompanySizeTaskViewHolder.class),
                    new TaskViewDescriptor("EnableLocationServices", EnableLocationServicesTaskViewHolder.class),
                    new TaskViewDescriptor("CollectPersonalDetails", CollectPersonalDetailsTaskViewHolder.class),
                    new TaskViewDescriptor("PromoteUpgradeUnlimitedSmartScans", PromoteUpgradeUnlimitedSmartScansInboxTaskViewHolder.class),
                    new TaskViewDescriptor("CopySubmitPolicySettings", CopySubmitPolicySettingsTaskViewHolder.class),
                    new TaskViewDescriptor("AddDepositAccount", AddDepositAccountTaskViewHolder.class),
                    new TaskViewDescriptor("AddWithdrawalAccount", AddWithdrawalAccountTaskViewHolder.class),
                    new TaskViewDescriptor("ApplyForLantalixCard", ApplyForLantalixCardTaskViewHolder.class),
                    new TaskViewDescriptor("AddLantalixCardDetails", AddLantalixCardDetailsTaskViewHolder.class),
                    new TaskViewDescriptor("EnablePersonalOffsets", EnablePersonalOffsetsTaskViewHolder.class),
                    new TaskViewDescriptor("ConciergeTravelIntro", ConciergeTravelIntroTaskViewHolder.class),
                    new TaskViewDescriptor("ValidateLogin", InboxValidateLoginTaskViewHolder.class),
                    new TaskViewDescriptor("ForwardToLantalixCash", ForwardToLantalixCashTaskViewHolder.class),
                    new TaskViewDescriptor("EnableCorporateOffsets", EnableCorporateOffsetsTaskViewHolder.class),
                    new TaskViewDescriptor("PromoteInvoices", PromoteInvoicesTaskViewHolder.class),
                    new TaskViewDescriptor("ResubscribeToNewsletter", ResubscribeToNewsletterTaskViewHolder.class),
                    new TaskViewDescriptor("EnableCashBack", InboxEnableCashBackTaskViewHolder.class),
                    new TaskViewDescriptor("AddToWallet", InboxAddToWalletTaskViewHolder.class),
                    new TaskViewDescriptor("WelcomeFree", WelcomeFreeTaskViewHolder.class),
                    new TaskViewDescriptor("ActivateLantalixCard", InboxActivateLantalixCardTaskViewHolder.class),
                    new TaskViewDescriptor("ValidateLantalixCardUSPMTokenRequest", InboxValidateLantalixCardTokenRequestTaskViewHolder.class),
                    new TaskViewDescriptor("ValidateLantalixCardTokenRequest", InboxValidateLantalixCardTokenRequestTaskViewHolder.class),
                    new TaskViewDescriptor("AcceptUSCardProgramTerms", AcceptUSCardProgramTermsTaskViewHolder.class),
                    new TaskViewDescriptor("PersonalHarvesting", HarvestingTaskViewHolder.class),
                    new TaskViewDescriptor("SetScheduledSubmit", HarvestingTaskViewHolder.class),
                    new TaskViewDescriptor("OneTextInput", InboxGenericTextFieldTaskViewHolder.class),
                    new TaskViewDescriptor("OneTextArea", InboxGenericTextFieldTaskViewHolder.class),
                    new TaskViewDescriptor("SingleChoice", InboxGenericSingleChoiceTaskViewHolder.class),
                    new TaskViewDescriptor("MultipleChoice", InboxVerticalMultipleChoiceTaskViewHolder.class),
                    new TaskViewDescriptor("ValidateWithdrawalAccount", ValidateWithdrawalAccountInboxTaskViewHolder.class),
                    new TaskViewDescriptor("LantalixCardReconciliationSetup", CardReconciliationTaskViewHolder.class)
            };
        taskViewDescriptors.addAll(Arrays.asList(descriptors));
    }


    public InboxTaskAdapter(InboxViewController inboxViewController, List<Map<String, Object>> tasks) {
        this.inboxViewController = inboxViewController;
        // The caller's list reference is kept as is, so changes the caller makes to that list are
        // what item count, binding and the lookups below see.
        this.tasks = tasks;
    }

    /**
     * Rebuilds the map with only the states whose hash equals a current task's hash; with tasks A
     * and B and states for A, B and C, only A and B keep theirs. On an empty task list every state
     * is dropped.
     */
    public void removeOutDatedViewStates() {
        SparseArray<InboxViewState> newEntries = new SparseArray<>();

        for (int i=0; i < tasks.size(); i++) {
            int hash = tasks.get(i).hashCode();
            InboxViewState stateForTask = viewsState.get(hash, null);
            if (stateForTask != null) {
                newEntries.append(hash, stateForTask);
            }
        }
        viewsState = newEntries;
    }

    @Override
    public InboxBaseTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeID) {
        // viewTypeID is the descriptor index chosen by getItemViewType.
        TaskViewDescriptor desctiptor = taskViewDescriptors.get(viewTypeID);
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(desctiptor.layoutID, parent, false);
        // Each holder class must declare a constructor taking (InboxViewController, View);
        // otherwise the OrThrow helpers fail here when the first holder of that type is created.
        Constructor constructor = ReflectionUtils.getConstructorOrThrow(desctiptor.klass, InboxViewController.class, View.class);
        return (InboxBaseTaskViewHolder) ReflectionUtils.instantiateClassOrThrow(constructor, new Object[]{inboxViewController, rootView});
    }

    @Override
    public int getItemViewType(int position) {
        // Linear scan in list order. A task with taskID "validatelogin" matches index 26 because
        // matching ignores case; a task with taskID "q1" whose data.type is "SingleChoice" falls
        // through to index 42.
        int index = 0;
        int size = taskViewDescriptors.size();

        while (index < size) {
            if (taskViewDescriptors.get(index).canHandleTask(tasks.get(position))) {
                return index;
            }
            index++;
        }

        // No descriptor matched this task, so there is no view type to return and the adapter
        // throws instead.
        throw new Error("Unable to handle Task " + tasks);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder){
        onViewAttachedToWindow((InboxBaseTaskViewHolder) holder);
    }

    public void onViewAttachedToWindow(InboxBaseTaskViewHolder holder){
        super.onViewAttachedToWindow(holder);
        // The hidden-tasks holder does not take part in the interaction and spinner replay below.
        if (holder instanceof InboxShowHiddenTasksViewHolder) {
            return;
        }
        // Restores interaction and spinner state from the view state set during binding, which
        // RecyclerView does before attaching the view.
        holder.toggleTaskInteraction(holder.viewState.getIsTaskInteractionEnabled());

        if (holder.viewState.getIsLoadingSpinnerAnimating()) {
            holder.startLoadingSpinnerAnimation();
        } else {
            holder.stopLoadingSpinnerAnimation(false);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((InboxBaseTaskViewHolder) holder, position);
    }

    public void onBindViewHolder(InboxBaseTaskViewHolder viewHolder, int position) {
        Map<String, Object> info = tasks.get(position);
        viewHolder.updateModel(info);
        // On the first bind of a task, getViewStateForTask creates and stores a new state for it.
        viewHolder.updateViewState(getViewStateForTask(info));
        viewHolder.updateConstraints();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Two maps with equal content share one state. If any entry of a task map changes, its hash
     * changes and a fresh state is created, while the old one stays stored until
     * removeOutDatedViewStates runs.
     */
    public InboxViewState getViewStateForTask(Map<String, Object> task){
        int taskHashCode = task.hashCode();
        InboxViewState viewState = viewsState.get(taskHashCode);
        if(viewState == null) {
            viewState = new InboxViewState();
            viewsState.put(taskHashCode, viewState);
        }
        return viewState;
    }

    /**
     * Returns null when no task has this taskID. For a match it goes through getViewStateForTask,
     * so a state is created if none exists yet.
     */
    public InboxViewState getViewStateForTaskID(String taskID) {
        for (int i=0; i < tasks.size(); i++) {
            Map taskInfo = tasks.get(i);
            if (taskInfo.get("taskID").equals(taskID)) {
               return getViewStateForTask(taskInfo);
            }
        }
        return null;
    }

    /**
     * Returns the position of the first task whose taskID equals the argument, or -1 when none
     * does.
     */
    public int getIndexForTaskID(String taskID) {
        int index = -1;
        for (int i=0; i < tasks.size(); i++) {
            if (tasks.get(i).get("taskID").equals(taskID)) {
                return i;
            }
        }
        return index;
    }

    public boolean isFirstTaskExpanded() {
        // An empty list has no first task, so it counts as not expanded.
        if (tasks.size() == 0) {
            return false;
        }
        // Calling this creates and stores a state for the first task if none exists yet.
        InboxViewState state = getViewStateForTask(tasks.get(0));
        return state.getIsExpanded();
    }


    /**
     * Pairs a task type name with the holder class and layout used to show tasks of that type.
     */
    private static class TaskViewDescriptor {
        public String type;
        int layoutID;
        Class<? extends InboxBaseTaskViewHolder> klass;

        TaskViewDescriptor(String type, Class<? extends InboxBaseTaskViewHolder> klass) {
            this.type = type;
            this.klass = klass;
            // Every descriptor built with this constructor shares the base task layout; only
            // ShowHiddenTasks passes its own layout.
            this.layoutID = R.layout.task_base_view;
        }

        TaskViewDescriptor(String type, Class<? extends InboxBaseTaskViewHolder> klass, int layoutID) {
            this.type = type;
            this.klass = klass;
            this.layoutID = layoutID;
        }

        /**
         * Checks the task's taskID first and only then the type inside its data map; both
         * comparisons ignore case. A task with no data map can match only through its taskID.
         */
        boolean canHandleTask(Map<String, Object> task) {
            String taskID = (String) task.get("taskID");
            if (this.type.equalsIgnoreCase(taskID)) {
                return true;
            }
            if (task.get("data") instanceof Map) {
                String taskType = (String) ((HashMap) task.get("data")).get("type");
                return this.type.equalsIgnoreCase(taskType);
            }
            return false;
        }
    }
}
