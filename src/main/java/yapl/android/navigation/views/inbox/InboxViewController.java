/*
 * Drives the inbox screen, a scrolling list of task cards with an empty, offline or unvalidated
 * state panel, a counter banner and a server-message banner, all fed by JavaScript. Script code
 * pushes data and callbacks through setViewModel and calls named actions through invokeViewMethod;
 * task rows are stored in the tasks list, which the InboxTaskAdapter shares by reference, so
 * refilling it and notifying the adapter redraws the list. User actions come back through the
 * invoke* methods, which call the stored JSCFunction callbacks. Expanding or centering a card
 * after a scroll is coordinated through shared flags read by the layout manager listener and the
 * scroll listener. TaskDidExpand events are received only between onResume and onPause, and
 * onViewCreated must run before any update because every view field is bound there.
 */
package yapl.android.navigation.views.inbox;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.canhub.cropper.CropImageView;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.me.mobiexpensifyg.R;

import pl.droidsonroids.gif.GifImageView;

import yapl.android.Yapl;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.misc.KotlinUtils;
import yapl.android.misc.RoundedRelativeLayout;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplFileManager;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.inbox.TaskDidExpand;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.InboxViewState;
import yapl.android.navigation.views.custom.ShadowLayout;
import yapl.android.navigation.views.listpages.ListPagesStyler;
import yapl.android.navigation.views.settings.CropViewController;
import yapl.js.jscnative.JSCFunction;

/**
 * Screen controller built on BaseViewController; it binds views in onViewCreated and answers
 * view-model updates and method calls from script code.
 */
public class InboxViewController extends BaseViewController {
    private ShadowLayout shadowContainer;
    private RoundedRelativeLayout mainContainer;
    private RecyclerView recyclerView;
    private FrameLayout emptyStateContainer;
    private ImageView stateSectionImageView;
    private GifImageView gifStateSectionImageView;
    private WebView podcastWebView;
    private View podcastContainerView;
    private TextView stateSectionTitleTextView;
    private TextView stateSectionTextView;
    private LinearLayout emptyStateShowHiddenTasksView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private InboxTaskAdapter adapter;
    private ProgressBar progressBar;
    private ShadowLayout inboxBannerContainer;
    private TextView inboxBannerText;
    private TickerView inboxBannerValue;
    private ShadowLayout serverMessagesBannerContainer;
    private TextView serverMessagesBannerText;
    private TextView serverMessagesBannerDismiss;
    /**
     * Five dp in pixels, rounded. It is used as the shadow radius and bottom padding of both
     * banners, and as a negative top margin on the pull-to-refresh layout so the list slides under
     * the banner's shadow.
     */
    private final int INBOX_BANNER_SHADOW_HEIGHT = Math.round(YAPLUtils.convertDpToPixel(5));
    /**
     * Ticker roll time in milliseconds for the banner counter.
     */
    private static final int INBOX_BANNER_ANIMATION_DURATION = 2000;

    /**
     * Shared with the adapter at construction, so updateTasks clears and refills this same list
     * instead of replacing it; a new list would leave the adapter showing the old rows.
     */
    private List<Map<String, Object>> tasks = new LinkedList<>();
    /**
     * Set by updateTasks and cleared by the layout-completed listener, which then expands the
     * first card once per update.
     */
    public boolean shouldExpandFirstTask = false;
    /**
     * True while a smooth scroll to the top is running so the scroll listener can expand the first
     * card when it is reachable.
     */
    public boolean isScrollingToFirstTask = false;
    /**
     * Together with scrollingToSpecificTaskIndex, records a centering scroll started by a
     * TaskDidExpand event; -1 means no target.
     */
    public boolean isVerticallyCenteringTask = false;
    public int scrollingToSpecificTaskIndex = -1;
    /**
     * Once the user dismisses the server banner, later server messages are ignored for the life of
     * this controller.
     */
    private boolean wasServerMessagesBannerDismissed = false;
    /**
     * Gates rebinding of the empty-state content: true at start and after each pull-to-refresh,
     * cleared once the content has been bound, so repeated showEmptyState calls do not reload the
     * image or podcast unless forceRefresh is sent.
     */
    private boolean shouldRefreshEmptyState = true;

    /**
     * Script callbacks stay null until setViewModel supplies them; each invoke* method logs and
     * skips the call while its callback is null.
     */
    private JSCFunction onTaskSubmit;
    private JSCFunction onTaskDismiss;
    private JSCFunction onTaskAddContactButtonTapped;
    private JSCFunction onPullToRefresh;
    private JSCFunction onShowHiddenTasksButtonTapped;
    private JSCFunction onInboxBannerTapped;

    public static InboxViewController newInstance() {
        return new InboxViewController();
    }

    @Override
    public String getName() {
        return "InboxView";
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Bind every view first, because the helper initialisers below and all later updates use
        // these fields; the spinner is shown at once and stays visible until tasks or a state
        // message arrive.
        shadowContainer = (ShadowLayout) view.findViewById(R.id.shadow_container);
        mainContainer = (RoundedRelativeLayout) view.findViewById(R.id.main_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyStateContainer = (FrameLayout) view.findViewById(R.id.inbox_empty_state_view);
        stateSectionImageView = (ImageView) view.findViewById(R.id.inbox_state_image_view);
        gifStateSectionImageView = (GifImageView) view.findViewById(R.id.inbox_state_gif_image_view);
        stateSectionTitleTextView = (TextView) view.findViewById(R.id.inbox_state_title_text_view);
        stateSectionTextView = (TextView) view.findViewById(R.id.inbox_state_message_text_view);
        podcastWebView = (WebView) view.findViewById(R.id.podcast_webView);
        podcastContainerView = (View) view.findViewById(R.id.podcast_containerView);

        initActivityIndicator(view);
        setupPullToRefresh(view);
        initEmptyStateShowHiddenTasksView(view);
        initInboxBanner(view);
        initServerMessagesBanner(view);
        //style containers the same way the non-category pages(Chat List Page, Reports List Page) is styled
        ListPagesStyler.Companion.styleRow(emptyStateContainer, shadowContainer, mainContainer);
        // Script is enabled so the podcast player loaded into an iframe by showEmptyStateMessage
        // can run.
        podcastWebView.getSettings().setJavaScriptEnabled(true);

        // The list's own size does not depend on its contents, so adapter changes need not
        // re-measure the RecyclerView.
        recyclerView.setHasFixedSize(true);

        // willConsumeEvent returns true only when a first-card expansion is pending and no scroll
        // to the top is in progress; onLayoutCompleted clears the flag before expanding so a later
        // layout pass does not expand the card again.
        LantalixLayoutManager mLayoutManager = new LantalixLayoutManager(getContext());
        mLayoutManager.setOnLayoutCompletedListener(new LantalixLayoutManager.OnLayoutCompletedListener() {
            @Override
            public boolean willConsumeEvent() {
                return !isScrollingToFirstTask && shouldExpandFirstTask;
            }

            @Override
            public void onLayoutCompleted() {
                shouldExpandFirstTask = false;
                forceExpandFirstTaskWithAnimation();
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);

        // Margins are offset by the card shadow width so the visible card edge sits 10dp from the
        // sides. The negative inner space makes neighbouring shadows overlap, leaving about 0.5dp
        // between cards; for example, if SHADOW_WIDTH were 6px at 2x density, the inner space is
        // -6 + 1 = -5px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int HORIZONTAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(10)) - InboxBaseTaskViewHolder.SHADOW_WIDTH;
            private final int EXTERNAL_VERTICAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(8));
            private final int INTERNAL_VERTICAL_SPACE = (InboxBaseTaskViewHolder.SHADOW_WIDTH * -1) + Math.round(
                    YAPLUtils.convertDpToPixel(0.5f)
            );

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = outRect.left = HORIZONTAL_MARGIN;

                // The first row gets 8dp above and the last row 8dp below; every other edge gets
                // the inner space, and a single row gets 8dp on both sides.
                int index = parent.getChildLayoutPosition(view);
                outRect.top = index == 0 ? EXTERNAL_VERTICAL_MARGIN : INTERNAL_VERTICAL_SPACE;
                outRect.bottom = index == (adapter.getItemCount() - 1) ? EXTERNAL_VERTICAL_MARGIN : INTERNAL_VERTICAL_SPACE;
            }
        });

        // Finishes the two deferred actions: expanding the first card after a scroll to the top,
        // and notifying a card once a centering scroll has settled.
        recyclerView.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // This branch runs on any scroll-state change, not only idle. If position 0 is
                    // not laid out yet it returns with the flag still set, so a later state change
                    // tries again.
                    if (isScrollingToFirstTask) {
                        InboxBaseTaskViewHolder firstViewHolder = (InboxBaseTaskViewHolder) recyclerView.findViewHolderForLayoutPosition(0);

                        if (firstViewHolder == null) {
                            return;
                        }

                        isScrollingToFirstTask = false;
                        firstViewHolder.expandTaskWhileAnimating();
                    } else if (isVerticallyCenteringTask && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        InboxBaseTaskViewHolder taskViewHolder = (InboxBaseTaskViewHolder) recyclerView.findViewHolderForLayoutPosition(
                                scrollingToSpecificTaskIndex
                        );

                        if (scrollingToSpecificTaskIndex == 0 || taskViewHolder == null) {
                            isVerticallyCenteringTask = false;
                            scrollingToSpecificTaskIndex = -1;
                        } else {
                            isVerticallyCenteringTask = false;
                            scrollingToSpecificTaskIndex = -1;
                            taskViewHolder.onTaskDidAnimateState(true);
                        }
                    }
                }
            }
        );

        // Forwards on-screen and off-screen changes to each card; every child is cast to
        // InboxBaseTaskViewHolder, so every adapter view type must extend it.
        recyclerView.addOnChildAttachStateChangeListener(
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    InboxBaseTaskViewHolder holder = (InboxBaseTaskViewHolder) recyclerView.getChildViewHolder(view);
                    holder.onDidScrollOnScreen();
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    InboxBaseTaskViewHolder holder = (InboxBaseTaskViewHolder) recyclerView.getChildViewHolder(view);
                    holder.onDidScrollOffScreen();
                }
            }
        );

        // The adapter is created last, on the shared list; the item decoration reads adapter only
        // inside getItemOffsets, which runs after this assignment.
        adapter = new InboxTaskAdapter(this, tasks);
        recyclerView.setAdapter(adapter);

        // Base setup runs after all views and listeners are in place.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Brand colours for the refresh spinner. A pull marks the empty state for rebinding and asks
     * script code to reload; the spinner keeps turning until script code sends cancelPTR or an
     * offline state is shown.
     */
    private void setupPullToRefresh(@NonNull View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
            R.color.brand_blue,
            R.color.brand_green,
            R.color.brand_yellow
        );
        swipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    shouldRefreshEmptyState = true;
                    Yapl.callJSFunction(onPullToRefresh);
                }
            }
        );
    }

    @Override
    public boolean setViewModel(@NonNull Map<String, Object> viewModel) {
        if (super.setViewModel(viewModel)) {
            return true;
        } else if (viewModel.containsKey("updateTasks")) {
            updateTasks((Map<String, Object>) viewModel.get("updateTasks"));
        } else if (viewModel.containsKey("updateTaskData")) {
            updateTaskData((Map<String, Object>) viewModel.get("updateTaskData"));
        } else if (viewModel.containsKey("setOnTaskSubmit")) {
            this.onTaskSubmit = (JSCFunction) viewModel.get("setOnTaskSubmit");
        } else if (viewModel.containsKey("setOnTaskDismiss")) {
            this.onTaskDismiss = (JSCFunction) viewModel.get("setOnTaskDismiss");
        } else if (viewModel.containsKey("setOnTaskAddContactButtonTapped")) {
            this.onTaskAddContactButtonTapped = (JSCFunction) viewModel.get("setOnTaskAddContactButtonTapped");
        } else if (viewModel.containsKey("setOnPullToRefresh")) {
            this.onPullToRefresh = (JSCFunction) viewModel.get("setOnPullToRefresh");
        } else if (viewModel.containsKey("setOnShowHiddenTasks")) {
            this.onShowHiddenTasksButtonTapped = (JSCFunction) viewModel.get("setOnShowHiddenTasks");
        } else if (viewModel.containsKey("updateInboxBanner")) {
            updateInboxBanner((Map<String, Object>) viewModel.get("updateInboxBanner"));
        } else if (viewModel.containsKey("serverMessagesBanner")) {
            serverMessagesBanner((Map<String, Object>) viewModel.get("serverMessagesBanner"));
        } else if (viewModel.containsKey("setOnInboxBannerTapped")) {
            this.onInboxBannerTapped = (JSCFunction) viewModel.get("setOnInboxBannerTapped");
        } else {
            return false;
        }

        return true;
    }

    @Override
    public Object invokeViewMethod(@NonNull String methodName, @NonNull Map<String, Object> data) {
        if ("getTaskValue".equalsIgnoreCase(methodName)) {
            return getTaskValue(data);
        } else if ("setTaskValue".equalsIgnoreCase(methodName)) {
            return setTaskValue(data);
        } else if ("cancelPTR".equalsIgnoreCase(methodName)) {
            swipeRefreshLayout.setRefreshing(false);
            return true;
        } else if ("showOfflineState".equalsIgnoreCase(methodName)) {
            showOfflineStateMessage(data);
            return true;
        } else if ("showUnvalidatedState".equalsIgnoreCase(methodName)) {
            showUnvalidatedStateMessage();
            return true;
        } else if ("showEmptyState".equalsIgnoreCase(methodName)) {
            showEmptyStateMessage(data);
            return true;
        } else if ("startTaskLoadingSpinner".equalsIgnoreCase(methodName)) {
            startTaskLoadingSpinner((String) data.get("taskID"));
            return true;
        } else if ("stopTaskLoadingSpinner".equalsIgnoreCase(methodName)) {
            stopTaskLoadingSpinner((String) data.get("taskID"));
            return true;
        } else if ("toggleTaskInteraction".equalsIgnoreCase(methodName)) {
            toggleTaskInteraction((String) data.get("taskID"), (Boolean) data.get("shouldEnableTask"));
            return true;
        } else if ("openCropView".equalsIgnoreCase(methodName)) {
            openCropView((String) data.get("filename"));
            return true;
        } else if ("openInboxTaskByID".equalsIgnoreCase(methodName)) {
            openInboxTaskByID((String) data.get("inboxTaskID"));
            return true;
        } else {
            Yapl.logAlert("Unable to invoke method named: " + methodName);
        }

        return false;
    }

    /**
     * Linear search of the shared list by "taskID" that returns the first match or -1; equals is
     * called on the argument, so it must not be null.
     */
    private int findInboxTaskPosition(String inboxTaskID) {
        for (int i = 0; i < tasks.size(); i++) {
            if (inboxTaskID.equals(tasks.get(i).get("taskID"))) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Scrolls toward the task, then expands it at once if its card is already laid out. Otherwise
     * a one-shot attach listener expands the card when it appears and removes itself; it stays
     * registered until a card with that ID attaches.
     */
    private void openInboxTaskByID(String inboxTaskID) {
        int taskPosition = findInboxTaskPosition(inboxTaskID);

        if (taskPosition == -1) {
            return;
        }

        recyclerView.smoothScrollToPosition(taskPosition);

        InboxBaseTaskViewHolder holder = findTaskViewHolderFromTaskID(inboxTaskID);
        if (holder != null) {
            holder.expandTaskWhileAnimating();
            return;
        }

        RecyclerView.OnChildAttachStateChangeListener changeListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                InboxBaseTaskViewHolder holder = (InboxBaseTaskViewHolder) recyclerView.getChildViewHolder(view);
                // This match ignores case, while the position search above uses exact equals.
                if (holder.getTaskID().equalsIgnoreCase(inboxTaskID)) {
                    holder.expandTaskWhileAnimating();
                    recyclerView.removeOnChildAttachStateChangeListener(this);
                }
            }

            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Do nothing
            }
        };

        recyclerView.addOnChildAttachStateChangeListener(changeListener);
    }

    /**
     * Without animation the number is set directly. With animation, the ticker's current text is
     * read from its content description; when it is one digit and the new value has more, a
     * leading "0" is put in first without animation. For example, "7" to "12" sets "07" and then
     * rolls to "12"; "7" to "9" and "12" to "15" roll directly.
     */
    private void updateInboxBannerValue(int scanCount, boolean shouldAnimateBanner) {
        String scanCountStr = String.valueOf(scanCount);

        if (!shouldAnimateBanner) {
            this.inboxBannerValue.setText(scanCountStr, false);
            return;
        }

        String currentTickerValue = inboxBannerValue.getContentDescription().toString();
        if (currentTickerValue.isEmpty() || currentTickerValue.length() != 1) {
            this.inboxBannerValue.setText(scanCountStr, true);
            return;
        }

        String newTickerValue = String.valueOf(scanCount);

        if (newTickerValue.length() == 1) {
            this.inboxBannerValue.setText(scanCountStr, true);
            return;
        }

        String prepender = "0";
        currentTickerValue = prepender.concat(currentTickerValue);

        this.inboxBannerValue.setText(currentTickerValue, false);
        this.inboxBannerValue.setText(newTickerValue, true);
    }

    /**
     * A true "hideInboxBanner" hides the banner and resets the list's top margin; a missing key
     * counts as show. When shown, the negative margin tucks the list under the banner's shadow
     * padding. A "smartscan_banner" type in any case uses the scan counter; every other type uses
     * the free-trial layout.
     */
    private void updateInboxBanner(@NonNull Map<String, Object> bannerData) {
        if (bannerData.containsKey("hideInboxBanner") && (boolean) bannerData.get("hideInboxBanner")) {
            inboxBannerContainer.setVisibility(View.GONE);
            YAPLUtils.setTopMargin(swipeRefreshLayout, 0);
            return;
        }

        inboxBannerContainer.setVisibility(View.VISIBLE);
        YAPLUtils.setTopMargin(swipeRefreshLayout, -INBOX_BANNER_SHADOW_HEIGHT);
        if (((String) bannerData.get("bannerType")).equalsIgnoreCase("smartscan_banner")) {
            updateSmartscanBanner(bannerData);
        } else {
            updateFreeTrialBanner(bannerData);
        }
    }

    /**
     * Requires "scansAvailable" and "shouldAnimateBanner". The counter is always shown here
     * because the free-trial path may have hidden it.
     */
    private void updateSmartscanBanner(Map<String, Object> bannerData) {
        int scansAvailable = (int) bannerData.get("scansAvailable");
        boolean shouldAnimateBanner = (boolean) bannerData.get("shouldAnimateBanner");

        this.inboxBannerValue.setVisibility(View.VISIBLE);
        updateInboxBannerValue(scansAvailable, shouldAnimateBanner);

        this.inboxBannerText.setText(R.string.smartscan_free_days_remaining);
    }

    /**
     * All three keys are unboxed before the branch, so they must be present even when the trial
     * has ended. A positive day count shows the ticker with text chosen by hasFunds; zero or a
     * negative count hides the ticker and shows the expired text.
     */
    private void updateFreeTrialBanner(Map<String, Object> bannerData) {
        int remainingFreeTrialDays = (int) bannerData.get("remainingFreeTrialDays");
        boolean shouldAnimateBanner = (boolean) bannerData.get("shouldAnimateBanner");
        boolean hasFunds = (boolean) bannerData.get("hasFunds");
        if (remainingFreeTrialDays > 0) {
            this.inboxBannerValue.setVisibility(View.VISIBLE);
            updateInboxBannerValue(remainingFreeTrialDays, shouldAnimateBanner);
            this.inboxBannerText.setText(hasFunds ? R.string.free_trial_free_days : R.string.free_trial_days_remaining);
        } else {
            this.inboxBannerText.setText(R.string.free_trial_expired);
            this.inboxBannerValue.setVisibility(View.GONE);
        }
    }

    /**
     * Joins non-empty info, warn and alert messages with " - " in that order. Each non-empty level
     * sets the background, so the last present level decides the colour: info "A" with alert "C"
     * gives "A - C" on the alert colour. With all three empty the banner still shows, with empty
     * text and its previous background.
     */
    private void serverMessagesBanner(Map<String, Object> messages) {
        if (wasServerMessagesBannerDismissed) {
            return;
        }

        serverMessagesBannerContainer.setVisibility(View.VISIBLE);
        String msg = "";
        String info = messages.containsKey("info") ? messages.get("info").toString() : "";
        String warn = messages.containsKey("warn") ? messages.get("warn").toString() : "";
        String alert = messages.containsKey("alert") ? messages.get("alert").toString() : "";

        if (!info.isEmpty()) {
            msg += info;
            serverMessagesBannerContainer.setBackgroundColor(getResources().getColor(R.color.server_message_banner_info));
        }

        if (!warn.isEmpty()) {
            msg += (msg.isEmpty() ? "" : " - ") + warn;
            serverMessagesBannerContainer.setBackgroundColor(getResources().getColor(R.color.server_message_banner_warn));
        }

        if (!alert.isEmpty()) {
            msg += (msg.isEmpty() ? "" : " - ") + alert;
            serverMessagesBannerContainer.setBackgroundColor(getResources().getColor(R.color.server_message_banner_alert));
        }

        serverMessagesBannerText.setText(msg);
    }

    /**
     * Requires "tasks" and "shouldShowHiddenTasksButton"; the second is unboxed, so it must be
     * present. The state panel and show-hidden link are hidden because a task update replaces any
     * state message.
     */
    private void updateTasks(Map<String, Object> model) {
        if (!model.containsKey("tasks")) {
            Yapl.logAlert("Unable to find `tasks` in the model");
            return;
        }

        tasks.clear();
        tasks.addAll((List<Map<String, Object>>) model.get("tasks"));
        boolean shouldShowHiddenTasksButton = (boolean) model.get("shouldShowHiddenTasksButton");

        emptyStateContainer.setVisibility(View.GONE);
        emptyStateShowHiddenTasksView.setVisibility(View.GONE);

        if (adapter == null) {
            Yapl.logJavascriptStackTrace();
        }

        // The placeholder row with taskID "ShowHiddenTasks" is added only when the adapter reports
        // rows after the refill, so an empty inbox never gets just the button row.
        if (shouldShowHiddenTasksButton && adapter.getItemCount() > 0) {
            Map<String, Object> hiddenTaskPlaceholder = new HashMap<>();
            hiddenTaskPlaceholder.put("taskID", "ShowHiddenTasks");
            tasks.add(hiddenTaskPlaceholder);
        }

        // Outdated view states are removed only after the adapter has been notified of the new
        // rows.
        adapter.notifyDataSetChanged();
        adapter.removeOutDatedViewStates();

        setActivityIndicatorVisibility(false);

        // The expansion flag is changed only when rows exist and the key is sent; otherwise the
        // previous value stays pending.
        if (adapter.getItemCount() > 0 && model.containsKey("shouldForceExpandFirstTask")) {
            shouldExpandFirstTask = (boolean) model.get("shouldForceExpandFirstTask");
        }
    }

    /**
     * taskData must contain "taskID". Only the first task with that ID gets its "data" replaced
     * and the whole list redraws; an unknown ID changes nothing.
     */
    private void updateTaskData(Map<String, Object> taskData) {
        for (Map<String, Object> task : tasks) {
            if (taskData.get("taskID").equals(task.get("taskID"))) {
                task.put("data", taskData.get("data"));
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Always shows the state panel and the show-hidden link and hides the static image. Content is
     * rebound only when a refresh is due or "forceRefresh" is true, and all four keys are present;
     * binding clears shouldRefreshEmptyState, so the next call without forceRefresh keeps the
     * current content.
     */
    private void showEmptyStateMessage(@NonNull Map<String, Object> emptyStateData) {
        setActivityIndicatorVisibility(false);

        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyStateShowHiddenTasksView.setVisibility(View.VISIBLE);
        stateSectionImageView.setVisibility(View.GONE);

        if (emptyStateContainer.getVisibility() == View.VISIBLE &&
            (shouldRefreshEmptyState || (Boolean) emptyStateData.getOrDefault("forceRefresh", Boolean.FALSE)) &&
            emptyStateData.containsKey("imageName") &&
            emptyStateData.containsKey("title") &&
            emptyStateData.containsKey("message") &&
            emptyStateData.containsKey("podcast_url")
        ) {
            String drawableName = (String) emptyStateData.get("imageName");
            String title = (String) emptyStateData.get("title");
            String message = (String) emptyStateData.get("message");
            String podcastURL = (String) emptyStateData.get("podcast_url");
            int drawableResource = KotlinUtils.INSTANCE.getDrawableIdentifierFromString(drawableName);

            gifStateSectionImageView.setImageResource(drawableResource);
            stateSectionTitleTextView.setText(title);
            stateSectionTextView.setText(message);
            shouldRefreshEmptyState = false;
            // A non-empty podcast URL replaces the GIF with the player iframe; an empty URL shows
            // the GIF and hides the player.
            if(podcastURL.length() > 0){
                podcastWebView.loadData(
                    "<iframe src=\""+podcastURL+"\" height=\"100%\" width=\"100%\" frameborder=\"0\" scrolling=\"no\"></iframe>",
                    "text/html",
                    "UTF-8"
                );
                gifStateSectionImageView.setVisibility(View.GONE);
                podcastContainerView.setVisibility(View.VISIBLE);
            }else{
                gifStateSectionImageView.setVisibility(View.VISIBLE);
                podcastContainerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops both the load spinner and the pull-to-refresh spinner. Without "imageName" it falls
     * back to the "inbox_offline" drawable with empty title and message; title and message are
     * read only when "imageName" is present.
     */
    private void showOfflineStateMessage(@NonNull Map<String, Object> offlineStateData) {
        setActivityIndicatorVisibility(false);
        swipeRefreshLayout.setRefreshing(false);

        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyStateShowHiddenTasksView.setVisibility(View.GONE);
        stateSectionImageView.setVisibility(View.GONE);
        gifStateSectionImageView.setVisibility(View.VISIBLE);
        podcastContainerView.setVisibility(View.GONE);

        String drawableName = offlineStateData.containsKey("imageName") ? (String) offlineStateData.get("imageName") : "inbox_offline";
        String title = offlineStateData.containsKey("imageName") ? (String) offlineStateData.get("title") : "";
        String message = offlineStateData.containsKey("imageName") ? (String) offlineStateData.get("message") : "";
        int drawableResource = KotlinUtils.INSTANCE.getDrawableIdentifierFromString(drawableName);

        gifStateSectionImageView.setImageResource(drawableResource);
        stateSectionTitleTextView.setText(title);
        stateSectionTextView.setText(message);
    }

    /**
     * Uses fixed resources, with the static image shown and the GIF hidden, because this state
     * needs no data from script code.
     */
    private void showUnvalidatedStateMessage() {
        setActivityIndicatorVisibility(false);

        stateSectionImageView.setImageResource(R.drawable.inbox_invite);
        stateSectionTitleTextView.setText(R.string.inbox_unvalidated_view_title);
        stateSectionTextView.setText(R.string.inbox_unvalidated_view_message);

        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyStateShowHiddenTasksView.setVisibility(View.GONE);
        stateSectionImageView.setVisibility(View.VISIBLE);
        gifStateSectionImageView.setVisibility(View.GONE);
    }

    /**
     * Does nothing with no tasks. If the list is scrolled, it sets isScrollingToFirstTask and
     * scrolls to the top, and the scroll listener expands the card later. At the top it posts the
     * expansion to the UI thread, or gives up if position 0 is not laid out.
     */
    protected void forceExpandFirstTaskWithAnimation() {
        if (tasks.size() == 0) {
            return;
        }

        if (recyclerView.computeVerticalScrollOffset() != 0) {
            isScrollingToFirstTask = true;
            recyclerView.smoothScrollToPosition(0);
        } else {
            InboxBaseTaskViewHolder firstViewHolder = (InboxBaseTaskViewHolder) recyclerView.findViewHolderForLayoutPosition(0);

            if (firstViewHolder == null) {
                return;
            }

            YAPLUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    firstViewHolder.expandTaskWhileAnimating();
                }
            });
        }
    }

    /**
     * Wraps the value as {"value": value} and passes its JSON text with the row index. If the
     * JSONException branch runs, the error is logged and the callback still receives "{}".
     */
    public void invokeOnTaskSubmitWithValue(int index, @NonNull Object value) {
        if (onTaskSubmit == null) {
            Yapl.logAlert("Unable to invoke null submit callback");
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("value", value);
        } catch (JSONException e) {
            Yapl.logAlert("Unable to pass '" + value.toString() + "' to `onTaskSubmit` callback ");
        }
        Yapl.callJSFunction(onTaskSubmit, index, obj.toString());
    }

    /**
     * Passes only the row index to the dismiss callback; the contact-button callback below follows
     * the same pattern.
     */
    protected void invokeOnTaskDismissWithValue(int index) {
        if (onTaskDismiss == null) {
            Yapl.logAlert("Unable to invoke null dismiss callback");
            return;
        }

        Yapl.callJSFunction(onTaskDismiss, index);
    }

    protected void invokeOnTaskAddContactButtonTapped(int index) {
        if (onTaskAddContactButtonTapped == null) {
            Yapl.logAlert("Unable to invoke null extra button tapped callback");
            return;
        }

        Yapl.callJSFunction(onTaskAddContactButtonTapped, index);
    }

    /**
     * The show-hidden and banner callbacks take no arguments.
     */
    protected void invokeOnShowHiddenTasksButtonTapped() {
        if (onShowHiddenTasksButtonTapped == null) {
            Yapl.logAlert("Unable to invoke null onShowHiddenTasksButtonTapped callback");
            return;
        }

        Yapl.callJSFunction(onShowHiddenTasksButtonTapped);
    }

    protected void invokeOnInboxBannerTapped() {
        if (onInboxBannerTapped == null) {
            Yapl.logAlert("Unable to invoke null onInboxBannerTapped callback");
            return;
        }

        Yapl.callJSFunction(onInboxBannerTapped);
    }

    /**
     * Returns an empty map when "taskID" is missing or the task's card is not laid out; otherwise
     * returns whatever the card reports.
     */
    private Object getTaskValue(Map<String, Object> data) {
        if (!data.containsKey("taskID")) {
            Yapl.logAlert("`getTaskValue` invalid `taskID`");
            return Collections.emptyMap();
        }

        InboxBaseTaskViewHolder viewHolder = findTaskViewHolderFromTaskID((String) data.get("taskID"));

        if (viewHolder == null) {
            return Collections.emptyMap();
        }

        return viewHolder.getValue();
    }

    /**
     * Needs both "taskID" and "taskValue", and the card must be laid out; each failure logs a
     * warning and returns false, otherwise the card's own result is returned.
     */
    private boolean setTaskValue(Map<String, Object> data) {
        if (!data.containsKey("taskID")) {
            Yapl.logWarning("`setTaskValue` invalid `taskID`");
            return false;
        }

        if (!data.containsKey("taskValue")) {
            Yapl.logWarning("`setTaskValue` invalid `taskValue`");
            return false;
        }

        InboxBaseTaskViewHolder viewHolder = findTaskViewHolderFromTaskID((String) data.get("taskID"));

        if (viewHolder == null) {
            Yapl.logWarning("`setTaskValue` couldn't find task for `taskID`");
            return false;
        }

        return viewHolder.setValue((Map<String, Object>) data.get("taskValue"));
    }

    /**
     * Maps the ID to an adapter index, then to the card laid out at that position; returns null
     * for an unknown ID or a row that is off screen.
     */
    private InboxBaseTaskViewHolder findTaskViewHolderFromTaskID(String taskID) {
        int taskIndex = adapter.getIndexForTaskID(taskID);

        if (taskIndex == -1) {
            return null;
        }

        return (InboxBaseTaskViewHolder) recyclerView.findViewHolderForLayoutPosition(taskIndex);
    }

    /**
     * When the row at tasks.size() - 1 is the show-hidden placeholder, the last real task sits one
     * position earlier. With three tasks plus the placeholder, tasks.size() is 4, position 3 is
     * the placeholder, and a card at position 2 counts as last.
     */
    public boolean isLastTask(@NonNull InboxBaseTaskViewHolder viewHolder) {
        int taskCount = tasks.size();

        int layoutPosition;

        if (recyclerView.findViewHolderForAdapterPosition(taskCount - 1) instanceof  InboxShowHiddenTasksViewHolder) {
            layoutPosition = adapter.getItemCount() - 2;
        } else {
            layoutPosition = adapter.getItemCount() - 1;
        }

        return viewHolder.getLayoutPosition() == layoutPosition;
    }

    /**
     * Only a laid-out card can start its spinner; an off-screen task is ignored.
     */
    public void startTaskLoadingSpinner(String taskID) {
        InboxBaseTaskViewHolder viewHolder = findTaskViewHolderFromTaskID(taskID);
        if (viewHolder == null) {
            return;
        }

        viewHolder.startLoadingSpinnerAnimation();
    }

    /**
     * For an off-screen task, the stopped spinner is recorded in the adapter's stored view state
     * for that ID, if one exists, instead of on a card.
     */
    public void stopTaskLoadingSpinner(String taskID) {
        InboxBaseTaskViewHolder viewHolder = findTaskViewHolderFromTaskID(taskID);

        if (viewHolder == null) {
            InboxViewState viewState = adapter.getViewStateForTaskID(taskID);
            if (viewState != null) {
                viewState.setIsLoadingSpinnerAnimating(false);
            }
            return;
        }

        viewHolder.stopLoadingSpinnerAnimation(true);
    }

    /**
     * As with the spinner, an off-screen task has its enabled flag written to the adapter's stored
     * view state.
     */
    public void toggleTaskInteraction(String taskID, boolean shouldEnable) {
        InboxBaseTaskViewHolder viewHolder = findTaskViewHolderFromTaskID(taskID);

        if (viewHolder == null) {
            InboxViewState viewState = adapter.getViewStateForTaskID(taskID);
            if (viewState != null) {
                viewState.setIsTaskInteractionEnabled(shouldEnable);
            }
            return;
        }

        viewHolder.toggleTaskInteraction(shouldEnable);
    }

    /**
     * Tints the spinner gray and shows it at once; updateTasks and the state messages hide it.
     */
    private void initActivityIndicator(View view) {
        progressBar = (ProgressBar) view.findViewById(org.me.mobiexpensifyg.R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_gray), PorterDuff.Mode.SRC_IN);
        setActivityIndicatorVisibility(true);
    }

    private void setActivityIndicatorVisibility(boolean showLoading) {
        progressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * After a 200 ms delay on the UI thread, records the expanded card as the centering target and
     * scrolls to it; the scroll listener finishes once scrolling is idle.
     */
    @Subscribe
    public void onEvent(@NonNull final TaskDidExpand event) {
        YAPLUtils.runOnUiThread(() -> {
            isVerticallyCenteringTask = true;
            scrollingToSpecificTaskIndex = event.getTaskIndex();
            recyclerView.smoothScrollToPosition(event.getTaskIndex());
        }, 200);
    }

    /**
     * Unsubscribes before the base pause so events stop reaching a paused screen; onResume
     * subscribes again after the base resume.
     */
    @Override
    public void onPause() {
        PubSub.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PubSub.register(this);
    }

    /**
     * A tap on the link in the empty state forwards to the script callback.
     */
    private void initEmptyStateShowHiddenTasksView(View view) {
        emptyStateShowHiddenTasksView = (LinearLayout) view.findViewById(R.id.inbox_showHiddenTasksView);
        emptyStateShowHiddenTasksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeOnShowHiddenTasksButtonTapped();
            }
        });
    }

    /**
     * The ticker rolls digits only, for two seconds with an accelerate-decelerate curve. It starts
     * at "0" without animation, so the first animated update begins from a one-digit value. The
     * bottom padding equals the shadow radius, leaving room for the shadow below the banner.
     */
    private void initInboxBanner(View view) {
        inboxBannerContainer = (ShadowLayout) view.findViewById(R.id.inboxBanner);
        inboxBannerText = (TextView) view.findViewById(R.id.inboxBannerText);
        inboxBannerValue = (TickerView) view.findViewById(R.id.inboxBannerValue);

        inboxBannerValue.setCharacterLists(TickerUtils.provideNumberList());
        inboxBannerValue.setAnimationDuration(INBOX_BANNER_ANIMATION_DURATION);
        inboxBannerValue.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        //set ticker text to default value
        inboxBannerValue.setText("0", false);

        inboxBannerContainer.setCornerRadius(0);
        inboxBannerContainer.setShadowRadius(INBOX_BANNER_SHADOW_HEIGHT);
        inboxBannerContainer.setShadowColor(Color.GRAY);
        inboxBannerContainer.setShadowOpacity(0.25f);
        inboxBannerContainer.setPadding(0, 0, 0, INBOX_BANNER_SHADOW_HEIGHT);

        inboxBannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeOnInboxBannerTapped();
            }
        });
    }

    /**
     * Dismissing hides the banner and sets the flag that blocks later messages. Shadow opacity 0
     * hides the shadow, but the same padding keeps the layout consistent with the inbox banner.
     */
    private void initServerMessagesBanner(View view) {
        serverMessagesBannerContainer = (ShadowLayout) view.findViewById(R.id.serverMessagesBanner);
        serverMessagesBannerText = (TextView) view.findViewById(R.id.serverMessagesBannerText);
        serverMessagesBannerDismiss = (TextView) view.findViewById(R.id.serverMessagesBannerDismiss);
        serverMessagesBannerDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wasServerMessagesBannerDismissed = true;
                serverMessagesBannerContainer.setVisibility(View.GONE);
            }
        });

        serverMessagesBannerContainer.setCornerRadius(0);
        serverMessagesBannerContainer.setShadowRadius(INBOX_BANNER_SHADOW_HEIGHT);
        serverMessagesBannerContainer.setShadowColor(Color.GRAY);
        serverMessagesBannerContainer.setShadowOpacity(0);
        serverMessagesBannerContainer.setPadding(0, 0, 0, INBOX_BANNER_SHADOW_HEIGHT);

    }

    /**
     * Turns the file path into a Uri and uses the laid-out card of the "CollectPersonalDetails"
     * task as the crop-complete listener, so that card must implement OnCropImageCompleteListener.
     * If the card is off screen, the failure is logged and the crop view is not opened.
     */
    private void openCropView(String url) {
        Uri uri = YaplFileManager.getUriWithPath(url);
        CropImageView.OnCropImageCompleteListener nonSEIzedCallback = (CropImageView.OnCropImageCompleteListener) findTaskViewHolderFromTaskID("CollectPersonalDetails");
        if (nonSEIzedCallback == null) {
            Yapl.logAlert("Could not find CollectPersonalDetails task when assigning an OnCropImageCompleteListener listener for the Crop View");
            return;
        }
        CropViewController cropViewController = CropViewController.newInstanceWithImage(uri, nonSEIzedCallback);
        NavigationManager.getInstance().pushModalView(cropViewController);

    }

    /**
     * Layout inflated for this controller; it must contain every view ID bound in onViewCreated.
     */
    public int getLayoutResource() {
        return R.layout.inbox_view;
    }
}
