/*
 * Shows the SmartScan inbox card, which has a banner, title, message, an animated button and a
 * dismiss button. When the card finishes its state animation while the "InboxView" tab is current,
 * the tab root's SmartScan FAB is animated to the button's screen location, and the button then
 * animates to full width. shouldResetFAB records that this animation started. App pause,
 * navigation types 0 or 2, scrolling off screen, a button tap or an interrupted animation then
 * call resetFABVisibility. That method makes the FAB visible again and clears the flag.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.me.mobiexpensifyg.R;

import yapl.android.managers.ViewManager;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.pubsub.Event;
import yapl.android.misc.pubsub.NavigationChanged;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.navigation.TabRootFragment;
import yapl.android.navigation.views.custom.AnimatedInboxSmartScanButton;

public class InboxSmartScanTaskViewHolder extends InboxBaseImageTaskViewHolder {
    private AnimatedInboxSmartScanButton button;
    /**
     * This margin is in dp and applies to each side. The final button width is the content's
     * measured width minus twice this margin in pixels; with 1080 px content and a 60 px margin,
     * the width is 960.
     */
    private Float buttonHorizontalMarginWidth = 20f;
    /**
     * Set only in beginButtonAnimations, and while false both event handlers do nothing.
     */
    private boolean shouldResetFAB = false;

    public InboxSmartScanTaskViewHolder(InboxViewController inboxViewController, View contentView) {
        super(inboxViewController, contentView);
        // Registration is what delivers the two @Subscribe onEvent handlers below.
        PubSub.register(this);

        contentTitle.setVisibility(View.VISIBLE);

        initButton(contentView);
    }

    @Override
    protected int getBannerImageResourceID() {
        return R.drawable.inbox_smartscan_image;
    }

    @Override
    protected int[] getContentViewLayouts() {
        return new int[]{R.layout.inbox_smartscan_task_bottom_content};
    }

    @Override
    public void updateModel(Map<String, Object> modelData) {
        super.updateModel(modelData);

        contentTitle.setText((String)this.modelData.get("messageTop"));
        message.setText((String)this.modelData.get("bottomText"));
        button.setText((String)this.modelData.get("buttonText"));
        dismissButton.setText((String)this.modelData.get("dismissButtonText"));
    }

    @Override
    protected Boolean shouldCombineTitleAndMessage() {
        return Boolean.FALSE;
    }

    @Subscribe
    public void onEvent(Event e){
        if (!shouldResetFAB) { return; }
        if (e == Event.APP_PAUSED) {
            resetFABVisibility();
        }
    }

    @Subscribe
    public void onEvent(NavigationChanged navigationChanged) {
        if (!shouldResetFAB) { return; }
        // Only navigation types 0 and 2 restore the FAB, and other types are ignored.
        if (navigationChanged.getNavigationType() == 0) {
            resetFABVisibility();
        }
        if (navigationChanged.getNavigationType() == 2) {
            resetFABVisibility();
        }
    }

    @Override
    protected void onTaskDidAnimateState(boolean didFinishAnimation) {
        TabRootFragment tabRootFragment = ViewManager.getInstance().getTabRootFragment();
        if (tabRootFragment == null) {
            this.resetFABVisibility();
            return;
        }

        // Off the inbox tab nothing is animated; the button is sized straight to its final width
        // instead.
        if (!tabRootFragment.getCurrentTabFragment().getName().equals("InboxView")) {
            YAPLUtils.runOnUiThread(() -> {
                // View is not on the screen, reset the button.
                this.button.reset();
                float finalWidth = this.taskContent.getMeasuredWidth() - YAPLUtils.convertDpToPixel(this.buttonHorizontalMarginWidth * 2);
                this.button.setButtonToEndState(finalWidth);
                this.resetFABVisibility();
            });
            return;
        }

        if (!didFinishAnimation) {
            this.resetFABVisibility();
            this.button.reset();
            return;
        }

        YAPLUtils.runOnUiThread(() -> {
            this.button.reset();
            this.beginButtonAnimations();
        });
    }

    @Override
    protected void onDidScrollOffScreen() {
        this.resetFABVisibility();
    }

    @Override
    protected void onDidScrollOnScreen() {
        // Expanded cards keep the button's current state when they scroll back into view.
        if (this.isExpanded()) {
            return;
        }
        this.button.reset();
    }

    private void resetFABVisibility() {
        this.shouldResetFAB = false;
        TabRootFragment tabRootFragment = ViewManager.getInstance().getTabRootFragment();
        if (tabRootFragment == null) {
            return;
        }
        tabRootFragment.setSmartScanFabVisibility(true);
    }

    private void initButton(View contentView) {
        button = contentView.findViewById(R.id.submit_button);
        // A tap submits an empty string value and restores the FAB.
        button.setOnClickListener(v -> {
            inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), "");
            resetFABVisibility();
        });
    }

    private void beginButtonAnimations() {
        final TabRootFragment tabRootFragment = ViewManager.getInstance().getTabRootFragment();
        // The flag is set before the UI work is posted, so a pause or navigation event that
        // arrives before the FAB moves still restores it. If the tab root is null, the flag stays
        // set and nothing animates.
        shouldResetFAB = true;
        YAPLUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] pointToMoveTo = new int[2];
                button.getLocationOnScreen(pointToMoveTo);

                if (tabRootFragment != null) {
                    // The FAB moves to the button's on-screen location, and the completion
                    // callback then animates the button out to the computed width.
                    tabRootFragment.animateSmartScanFabToPoint(pointToMoveTo, 200, true, true,() -> {
                        float finalWidth = taskContent.getMeasuredWidth() - YAPLUtils.convertDpToPixel(buttonHorizontalMarginWidth * 2);
                        button.animate(finalWidth, 0, 500);
                    });
                }
            }
        });
    }

}
