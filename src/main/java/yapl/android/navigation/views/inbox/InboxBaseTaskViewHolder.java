/*
 * Binds one inbox task card in a RecyclerView. The constructor inflates the subclass's content
 * layouts into the body container, looks up the header, body, shadow and banner views, and wires
 * up the header tap and the dismiss button. updateModel turns the task map into title and message
 * text with bold email addresses. updateViewState brings the card in line with the shared
 * InboxViewState by expanding or collapsing it at once, while a header tap runs the animated
 * expand or collapse instead. Those build one Animation per view and hand them to
 * buildAnimationSequence for staggering, and the isAnimating flag, cleared by a delayed UI-thread
 * runnable, blocks overlapping runs. Expansion, spinner and interaction state is written back to
 * viewState, so updateViewState must run before the methods that change those states.
 */
package yapl.android.navigation.views.inbox;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.misc.CustomTypefaceSpan;
import yapl.android.misc.TypefaceUtils;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.inbox.TaskDidExpand;
import yapl.android.navigation.views.InboxViewState;
import yapl.android.navigation.views.custom.ShadowLayout;

/**
 * Subclasses supply the body layouts through getContentViewLayouts and may override the hooks for
 * combining title and message, scrolling on and off screen, the end of an animation, and reading
 * or setting a value; the shared card behaviour lives here.
 */
public abstract class InboxBaseTaskViewHolder extends RecyclerView.ViewHolder {
    /**
     * Vertical gap, in pixels, opened above and below the shadow layout while the task is
     * expanded; converted from 10 dp once when the class loads.
     */
    public static final int VERTICAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(10));
    // We need to allocate space for the shadow by adding margin to the view so that we don't clip it off
    // when we cast a shadow
    public static final int SHADOW_WIDTH = Math.round(YAPLUtils.convertDpToPixel(6));
    /**
     * Base duration in milliseconds; the expand and collapse timings are fractions and multiples
     * of it, such as 200 / 10 = 20 ms for each staggered shadow step.
     */
    public static final int ANIMATION_DURATION = 200;
    /**
     * Concierge image size in dp while the loading spinner shows; the image shrinks from the
     * inactive 40 dp to this and back, and both values are converted to pixels where they are
     * used.
     */
    public static final int CONCIERGE_IMAGE_ACTIVE_DIMENSION = 32;
    public static final int CONCIERGE_IMAGE_INACTIVE_DIMENSION = 40;

    /**
     * Per-task state shared with the controller; it must be set through updateViewState before any
     * method that writes expansion, spinner or interaction state.
     */
    protected InboxViewState viewState;
    /**
     * The task's "data" sub-map, set by updateModel; it stays null until the first bind, which
     * getGenericType checks for.
     */
    protected Map<String, Object> modelData;
    /**
     * Value of the "selected" key in the data map, or null when the key is absent.
     */
    protected String selectedValue;
    protected Boolean isDismissible;
    protected Boolean isRewardable;
    protected InboxViewController inboxViewController;

    protected TextView senderTextView;
    private TextView title;
    protected TextView contentTitle;
    protected TextView message;
    protected Button dismissButton;
    protected LinearLayout taskContent;
    protected LinearLayout bodyContainer;
    protected ShadowLayout shadowLayout;
    private LinearLayout roundedBackground;
    private RoundedImageView violationIconView;
    protected CircleImageView titleImageIcon;
    private ImageView titleIcon;
    private LinearLayout headerLinearLayout;
    protected ImageView loadingSpinnerImage;
    private LinearLayout freeWeekTaskBanner;

    /**
     * True from the start of an animated expand or collapse until that run's delayed runnable
     * clears it; meanwhile header taps are ignored and isExpanded reports false.
     */
    private Boolean isAnimating;

    private String taskID;

    /**
     * Because setup runs in this base constructor, any override of setupTaskContentView or
     * initShadowLayout runs before the subclass's own field initializers.
     */
    public InboxBaseTaskViewHolder(InboxViewController inboxViewController, View v) {
        super(v);
        this.inboxViewController = inboxViewController;
        this.setupTaskContentView(v);
    }

    /**
     * Inflation comes first so bodyContainer is filled before the lookups. setTaskCornerRadius
     * comes last because it reads the drawable installed by initRoundedBackground and writes to
     * the shadow layout found by initShadowLayout.
     */
    protected void setupTaskContentView(View view) {
        inflateTaskContentView(view);

        headerLinearLayout = view.findViewById(R.id.headerTextContainer);
        freeWeekTaskBanner = view.findViewById(R.id.freeWeekTaskBanner);
        taskContent = view.findViewById(R.id.bodyView);
        title = view.findViewById(R.id.title);
        senderTextView = view.findViewById(R.id.sender);
        titleIcon = view.findViewById(R.id.titleIcon);
        message = view.findViewById(R.id.contentText);
        loadingSpinnerImage = view.findViewById(R.id.task_loading_spinner);

        // The title icon starts hidden, which matches a collapsed header where the title text
        // shows instead.
        titleIcon.setAlpha(0.0f);
        isAnimating = false;
        titleImageIcon = view.findViewById(R.id.conciergeImage);

        contentTitle = view.findViewById(R.id.topTitleTextView);

        violationIconView = view.findViewById(R.id.violation_icon_view);
        initRoundedBackground(view);
        initShadowLayout(view);
        initExpandableLayout(view);
        initDismissButton(view);
        setTaskCornerRadius(YAPLUtils.convertDpToPixel(8f));
    }

    /**
     * Each layout id from getContentViewLayouts is inflated once, in array order, and appended to
     * bodyContainer. Inflating against the parent with attachToRoot false gives each view layout
     * params, which are then forced to full width and wrapped height before the view is added.
     */
    private void inflateTaskContentView(View view) {
        bodyContainer = view.findViewById(R.id.bodyContainer);
        for (int contentViewLayout : getContentViewLayouts()) {
            View inflatedLayout = LayoutInflater.from(view.getContext()).inflate(contentViewLayout, bodyContainer, false);
            inflatedLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            inflatedLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bodyContainer.addView(inflatedLayout);
        }
    }

    /**
     * A new white GradientDrawable is installed so setTaskCornerRadius can later cast the
     * background back to GradientDrawable and round it.
     */
    private void initRoundedBackground(View view) {
        roundedBackground = view.findViewById(R.id.rounded_background);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        roundedBackground.setBackground(drawable);
    }

    /**
     * Sets only the resting shadow; updateTaskStyleAccordingToState later changes its offset and
     * opacity by expansion state.
     */
    protected void initShadowLayout(View view) {
        shadowLayout = view.findViewById(R.id.shadow_layout);
        shadowLayout.setShadowRadius(SHADOW_WIDTH);
        shadowLayout.setShadowColor(Color.LTGRAY);
        shadowLayout.setShadowOpacity(0.1f);
    }

    /**
     * Folded cards get no vertical shadow offset and 0.1 opacity, while unfolded ones get a 1 dp
     * downward offset and 0.2 opacity, so expanded tasks look raised.
     */
    private void updateTaskStyleAccordingToState(boolean isFolded) {
        shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(isFolded ? 0 : 1));
        shadowLayout.setShadowOpacity(isFolded ? 0.1f : 0.2f);
    }

    /**
     * With the default 8 dp radius, the background corners are 8 dp and the shadow corners are 8
     * dp plus the 6 dp SHADOW_WIDTH, both in pixels.
     */
    private void setTaskCornerRadius(float radius) {
        GradientDrawable drawable = (GradientDrawable) roundedBackground.getBackground();
        drawable.setCornerRadius(radius);

        // Since we have a shadow outside of the bounds of our rounded background, we need to also adjust
        // our shadow corner radius so it has the same curved corners as our background.
        shadowLayout.setCornerRadius(radius + SHADOW_WIDTH);
    }

    private void initExpandableLayout(View view) {
        view.findViewById(R.id.headerView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running animation are dropped, so two height animations never
                // drive taskContent at the same time.
                if (isAnimating) return;

                if (isExpanded()) {
                    collapseTaskWhileAnimating(taskContent);
                } else {
                    expandTaskWhileAnimating(taskContent);
                }
            }
        });
    }

    /**
     * Reports false while an animation runs, even when the content is already visible, so during
     * an animation updateViewState with an expanded state calls expandTask.
     */
    protected boolean isExpanded() {
        return taskContent.getVisibility() == View.VISIBLE && !isAnimating;
    }

    private void initDismissButton(View view) {
        dismissButton = view.findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time for both the log line and the controller. The
                // button stays disabled until something re-enables it, such as
                // toggleTaskInteraction(true), which blocks repeated dismissals from the same
                // card.
                int taskPosition = getAdapterPosition();
                dismissButton.setEnabled(false);
                Yapl.logInfo("Tapped the dismiss button for task " + getTaskID() + " at index " + taskPosition);
                inboxViewController.invokeOnTaskDismissWithValue(taskPosition);
            }
        });
    }

    /**
     * Reads title, message, bulletPoints, isRewardable, isDismissible, taskID and the data sub-map
     * from the task map. Text reaches the views here, while the dismiss visibility is applied
     * later by updateDismissButtonVisibility.
     */
    public void updateModel(Map<String, Object> task) {
        modelData = (Map<String, Object>) task.get("data");
        taskID = (String) task.get("taskID");

        isRewardable = (Boolean) task.get("isRewardable");

        String titleString = (String) task.get("title");
        String bulletPointsString = getBulletPointsString((ArrayList) task.get("bulletPoints"));
        // Bullets are appended after the message, so when any bullet points exist the message is
        // not empty and the empty-message branch below is skipped.
        String messageString = (String) task.get("message") + bulletPointsString;

        SpannableString finalTitle;
        SpannableString finalMessage;

        // An empty title shows the message in both places. Otherwise the default combine hook
        // joins title and message into one string, so "Submit" and "report" give "Submit report"
        // for both. Subclasses that don't combine get either the title repeated, when the message
        // is empty and they opt in, or separate texts.
        if (titleString.equals("")) {
            finalTitle = boldifyEmails(messageString);
            finalMessage = finalTitle;
        } else {
            if (shouldCombineTitleAndMessage()) {
                finalTitle = boldifyEmails(titleString + " " + messageString);
                finalMessage = finalTitle;
            } else if (messageString.equals("") && shouldSetEmptyMessageToTitle()) {
                finalTitle = boldifyEmails(titleString);
                finalMessage = finalTitle;
            } else {
                finalTitle = boldifyEmails(titleString);
                finalMessage = boldifyEmails(messageString);
            }
        }

        // Combined text is styled as a heading at 16 sp in the heading colour; a separate message
        // uses 14 sp in the body colour.
        if (shouldCombineTitleAndMessage()) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            message.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.text_heading));
        } else {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            message.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.text_body));
        }

        // The violation icon is only made transparent, not removed, so it keeps its place in the
        // layout when there are no violations.
        boolean thereAreViolations = modelData.containsKey("violations");

        title.setText(finalTitle);
        contentTitle.setText(finalTitle);
        message.setText(finalMessage);

        isDismissible = (Boolean) task.get("isDismissible");

        selectedValue = modelData.containsKey("selected") ? (String) modelData.get("selected") : null;
        violationIconView.setAlpha(thereAreViolations ? 1.0f : 0.0f);
    }

    /**
     * Compares the wanted expansion with the current one and applies it without animation only
     * when they differ, so rebinding a card that already matches leaves its views untouched.
     */
    public void updateViewState(InboxViewState viewState) {
        this.viewState = viewState;

        boolean shouldBeExpanded = viewState.getIsExpanded();
        if (isExpanded() != shouldBeExpanded) {
            if (shouldBeExpanded) {
                expandTask();
            } else {
                collapseTask();
            }
        }
    }

    /**
     * Combines the per-view animations into one set that plays on the content view. With the 200
     * ms base, a card that is neither first nor rewardable gets topDelay 20, delay 40 and
     * shadowExpandDuration 160. When expanding, the first slot runs 0 to 20 ms, the second 20 to
     * 180 ms and the bottom slot 180 to 200 ms; a collapse mirrors this, with the bottom slot at 0
     * ms and the first slot last at 180 ms.
     */
    private AnimationSet buildAnimationSequence(boolean isExpandingAnimation, @NonNull Animation overallAnimation, @NonNull Animation topShadowExpansion, @NonNull Animation bottomShadowExpansion, Animation freeWeekTaskBannerAnimation) {
        long topDelay = isFirstTask() ? 0 : ANIMATION_DURATION / 10;
        // A rewardable card gives its first 20 ms to the banner and drops the first slot, so delay
        // is 20 ms and the second slot gets 180 ms. A first card has topDelay 0, and if it is also
        // rewardable, delay is 0 and the second slot gets the full 200 ms.
        long freeWeekDelay = isRewardable ? ANIMATION_DURATION / 10 : 0;
        long delay = topDelay + ANIMATION_DURATION / 10 - freeWeekDelay;
        long shadowExpandDuration = ANIMATION_DURATION - delay;

        AnimationSet expansionAlternatingAnimation = new AnimationSet(true);
        expansionAlternatingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        expansionAlternatingAnimation.setDuration(ANIMATION_DURATION);

        // The banner animation is used only when isRewardable is true; both callers pass null
        // otherwise.
        if (isRewardable) {
            freeWeekTaskBannerAnimation.setDuration(freeWeekDelay);
            freeWeekTaskBannerAnimation.setFillAfter(true);
            expansionAlternatingAnimation.addAnimation(freeWeekTaskBannerAnimation);
        }

        // The first slot is skipped for the top card and for rewardable cards; both callers pass
        // their top shadow margin animation here.
        if (!isFirstTask() && !isRewardable) {
            overallAnimation.setStartOffset(isExpandingAnimation ? 0 : ANIMATION_DURATION * 11 / 10 - delay);
            overallAnimation.setDuration(topDelay);
            overallAnimation.setFillAfter(true);
            expansionAlternatingAnimation.addAnimation(overallAnimation);
        }

        // Both callers pass their content height animation in this second slot, so the content
        // grows or shrinks during the long middle window.
        topShadowExpansion.setStartOffset(isExpandingAnimation ? topDelay : ANIMATION_DURATION / 10);
        topShadowExpansion.setDuration(shadowExpandDuration);
        topShadowExpansion.setFillAfter(true);
        expansionAlternatingAnimation.addAnimation(topShadowExpansion);

        // The last card gets no bottom margin step, which matches expandTask leaving its bottom
        // margin at zero.
        if (!isLastTask()) {
            bottomShadowExpansion.setStartOffset(isExpandingAnimation ? topDelay + shadowExpandDuration : 0);
            bottomShadowExpansion.setDuration(ANIMATION_DURATION / 10);
            bottomShadowExpansion.setFillAfter(true);
            expansionAlternatingAnimation.addAnimation(bottomShadowExpansion);
        }

        expansionAlternatingAnimation.setAnimationListener(new YAPLUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The subclass hook fires after every collapse, but after an expand only for the
                // card at adapter position 0.
                if (getAdapterPosition() == 0 || !isExpandingAnimation) {
                    onTaskDidAnimateState(isExpandingAnimation);
                }
            }
        });

        return expansionAlternatingAnimation;
    }

    /**
     * Hook for subclasses, called from the set's end listener with true after an expand of the top
     * card and with false after any collapse.
     */
    protected void onTaskDidAnimateState(boolean isExpandedState) {

    }

    /**
     * Instant collapse used when rebinding: it hides the content and banner, removes the shadow
     * margins and header offset, swaps the icon back to the title text, then records the folded
     * state.
     */
    private void collapseTask() {
        LinearLayout.LayoutParams headerlinearLayoutParams = (LinearLayout.LayoutParams) headerLinearLayout.getLayoutParams();

        updateTaskStyleAccordingToState(true);

        taskContent.setVisibility(View.GONE);
        freeWeekTaskBanner.setVisibility(View.GONE);

        FrameLayout.LayoutParams shadowLayoutParams = (FrameLayout.LayoutParams) shadowLayout.getLayoutParams();
        shadowLayoutParams.topMargin = 0;
        shadowLayoutParams.bottomMargin = 0;

        headerlinearLayoutParams.topMargin = 0;
        title.setAlpha(1.0f);
        titleIcon.setAlpha(0.0f);

        itemView.requestLayout();
        viewState.setIsExpanded(false);
    }

    /**
     * Instant form of the animated expand. The content, and for rewardable tasks the banner, are
     * shown at full size; the shadow gets 10 dp margins except on an edge at the list's first or
     * last position; the header drops by a quarter of its layout-param height.
     */
    public void expandTask() {
        LinearLayout.LayoutParams headerlinearLayoutParams = (LinearLayout.LayoutParams) headerLinearLayout.getLayoutParams();

        updateTaskStyleAccordingToState(false);

        taskContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        taskContent.setVisibility(View.VISIBLE);
        taskContent.setAlpha(1.0f);
        if (isRewardable) {
            freeWeekTaskBanner.getLayoutParams().height = freeWeekTaskBanner.getMinimumHeight();
            freeWeekTaskBanner.setAlpha(1.0f);
            freeWeekTaskBanner.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams shadowLayoutParams = (FrameLayout.LayoutParams) shadowLayout.getLayoutParams();
        shadowLayoutParams.topMargin = isFirstTask() ? 0 : VERTICAL_MARGIN;
        shadowLayoutParams.bottomMargin = isLastTask() ? 0 : VERTICAL_MARGIN;

        title.setAlpha(0.0f);

        headerlinearLayoutParams.topMargin = headerlinearLayoutParams.height / 4;
        // The title icon is flipped vertically while the card is expanded.
        titleIcon.setScaleY(-1);
        titleIcon.setAlpha(1.0f);

        viewState.setIsExpanded(true);
        itemView.requestLayout();

        // Expansion is announced only when the holder has a valid adapter position and the
        // controller is not in its expand-first-task mode.
        if (getAdapterPosition() != RecyclerView.NO_POSITION && !this.inboxViewController.shouldExpandFirstTask) {
            PubSub.publish(new TaskDidExpand(getAdapterPosition()));
        }
    }

    /**
     * Does nothing when the card is already expanded and no animation is running.
     */
    public void expandTaskWhileAnimating() {
        if (isExpanded()) return;
        expandTaskWhileAnimating(taskContent);
    }

    /**
     * Shrinks the concierge image from 40 dp to 32 dp over 200 ms while the spinner fades in, and
     * starts the spinner's rotation as its own animation. At density 1, halfway through, the size
     * is 40 - round(8 * 0.5) = 36 px.
     */
    public void startLoadingSpinnerAnimation() {
        loadingSpinnerImage.setAlpha(0.0f);
        loadingSpinnerImage.setVisibility(View.VISIBLE);

        final int startSize = Math.round(YAPLUtils.convertDpToPixel(CONCIERGE_IMAGE_INACTIVE_DIMENSION));
        final int diffSize = startSize - Math.round(YAPLUtils.convertDpToPixel(CONCIERGE_IMAGE_ACTIVE_DIMENSION));

        // Returning true from willChangeBounds marks this as a bounds-changing animation, since
        // each frame rewrites layout params and requests layout.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                final int currentSize = startSize - Math.round(diffSize * interpolatedTime);
                titleImageIcon.getLayoutParams().height = currentSize;
                titleImageIcon.getLayoutParams().width = currentSize;
                titleImageIcon.requestLayout();

                loadingSpinnerImage.setAlpha(1.0f * interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(ANIMATION_DURATION);
        a.setFillAfter(true);

        titleImageIcon.startAnimation(a);
        loadingSpinnerImage.startAnimation(AnimationUtils.loadAnimation(Yapl.getInstance(), R.anim.rotate));

        viewState.setIsLoadingSpinnerAnimating(true);
    }

    /**
     * Without animation, the image snaps back to 40 dp and the spinner is hidden at once. With
     * animation, the image grows from 32 dp back to 40 dp while the spinner fades out, and the
     * spinner is hidden when the animation ends. In both cases the view state is marked as not
     * spinning right away.
     */
    void stopLoadingSpinnerAnimation(boolean shouldAnimate) {
        final int endSize = Math.round(YAPLUtils.convertDpToPixel(CONCIERGE_IMAGE_INACTIVE_DIMENSION));
        if (!shouldAnimate) {
            titleImageIcon.clearAnimation();
            titleImageIcon.getLayoutParams().height = endSize;
            titleImageIcon.getLayoutParams().width = endSize;
            titleImageIcon.requestLayout();

            loadingSpinnerImage.clearAnimation();
            loadingSpinnerImage.setVisibility(View.INVISIBLE);

            viewState.setIsLoadingSpinnerAnimating(false);
            return;
        }

        final int startSize = Math.round(YAPLUtils.convertDpToPixel(CONCIERGE_IMAGE_ACTIVE_DIMENSION));
        final int diffSize = endSize - startSize;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                final int currentSize = startSize + Math.round(diffSize * interpolatedTime);
                titleImageIcon.getLayoutParams().height = currentSize;
                titleImageIcon.getLayoutParams().width = currentSize;
                titleImageIcon.requestLayout();

                loadingSpinnerImage.setAlpha(1.0f - 1.0f * interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setAnimationListener(new YAPLUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                loadingSpinnerImage.clearAnimation();
                loadingSpinnerImage.setVisibility(View.INVISIBLE);
            }
        });

        a.setDuration(ANIMATION_DURATION);
        a.setFillAfter(true);

        titleImageIcon.startAnimation(a);

        viewState.setIsLoadingSpinnerAnimating(false);
    }

    /**
     * Records the flag in the view state and applies it to the dismiss button and, recursively, to
     * every view in the body container.
     */
    public void toggleTaskInteraction(boolean enabled) {
        viewState.setIsTaskInteractionEnabled(enabled);

        dismissButton.setEnabled(enabled);

        YAPLUtils.setEnabledRecursively(bodyContainer, enabled);
    }

    /*
        Expands the content view with an animation, without regenerating it
    */
    protected void expandTaskWhileAnimating(final View contentView) {
        // The view state is marked expanded at once, while isAnimating keeps isExpanded false
        // until the delayed runnable clears it.
        isAnimating = true;
        viewState.setIsExpanded(true);

        // Measures the content at the parent's exact width with unbounded height to find its
        // natural height. For example, a measured height of 300 px gives the height animation 150
        // px at the halfway point.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(
                ((View) taskContent.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = contentView.getMeasuredHeight();
        final LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) headerLinearLayout.getLayoutParams();

        // The content starts at 1 px and fully transparent, then grows and fades in; the alpha
        // fade below runs for 400 ms, twice the base duration.
        contentView.getLayoutParams().height = 1;
        contentView.setVisibility(View.VISIBLE);
        contentView.setAlpha(0.0f);

        updateTaskStyleAccordingToState(false);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to wrap_content instead of the measured
                // pixels, so later content changes can still resize the card.
                if (interpolatedTime == 1) {
                    contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    contentView.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                }
                contentView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        Animation topShadowExpansionAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ((FrameLayout.LayoutParams) shadowLayout.getLayoutParams()).topMargin = (int) (VERTICAL_MARGIN * interpolatedTime);
                shadowLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        Animation bottomShadowExpansionAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ((FrameLayout.LayoutParams) shadowLayout.getLayoutParams()).bottomMargin = (int) (VERTICAL_MARGIN * interpolatedTime);
                shadowLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        Animation headerAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The header slides down by a quarter of its current height while the title fades
                // out and the icon fades in; this runs on the header view for 200 ms, apart from
                // the set.
                linearLayoutParams.topMargin = (int) ((headerLinearLayout.getHeight() / 4) * interpolatedTime);
                headerLinearLayout.requestLayout();

                title.setAlpha(1.0f - 1.0f * interpolatedTime);
                titleIcon.setAlpha(1.0f * interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        headerAnimation.setDuration(ANIMATION_DURATION);

        headerLinearLayout.startAnimation(headerAnimation);

        Animation freeWeekBannerAnimation = null;

        // The banner grows from 1 px to its minimum height and fades in with it.
        if (isRewardable) {
            final int targetFreeWeekHeight = freeWeekTaskBanner.getMinimumHeight();
            freeWeekTaskBanner.getLayoutParams().height = 1;
            freeWeekTaskBanner.setVisibility(View.VISIBLE);
            freeWeekTaskBanner.setAlpha(0.0f);

            freeWeekBannerAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    freeWeekTaskBanner.getLayoutParams().height = (int) (targetFreeWeekHeight * interpolatedTime);
                    freeWeekTaskBanner.setAlpha(1.0f * interpolatedTime);

                    freeWeekTaskBanner.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
        }

        // The top shadow margin animation goes in the first slot and the content height animation
        // in the second; buildAnimationSequence sets the resulting timing.
        AnimationSet expansionAlternatingAnimation = buildAnimationSequence(true, topShadowExpansionAnimation, a, bottomShadowExpansionAnimation, freeWeekBannerAnimation);

        contentView.startAnimation(expansionAlternatingAnimation);

        contentView.animate().alpha(1.0f).setDuration(ANIMATION_DURATION * 2).start();

        // After 210 ms (200 * 21 / 20), just past the 200 ms set, the flag is cleared and the
        // expansion is published under the same position and mode checks as expandTask.
        YAPLUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;

                if(getAdapterPosition() != RecyclerView.NO_POSITION && !inboxViewController.shouldExpandFirstTask) {
                    PubSub.publish(new TaskDidExpand(getAdapterPosition()));
                }
            }
        }, ANIMATION_DURATION * 21 / 20);
    }

    /**
     * Collapses from the content's current measured height; the view state is marked folded only
     * when the delayed runnable runs.
     */
    private void collapseTaskWhileAnimating(final View contentView) {
        isAnimating = true;
        final int initialHeight = contentView.getMeasuredHeight();

        final LinearLayout.LayoutParams contentViewLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // The original bottom margin is kept so it can shrink along with the height and be
        // restored once the content is GONE, which leaves the next expand with the right spacing.
        final int initialContentViewBottomMargin = contentViewLayoutParams.bottomMargin;

        updateTaskStyleAccordingToState(true);

        final LinearLayout.LayoutParams headerLinearLayoutParams = (LinearLayout.LayoutParams) headerLinearLayout.getLayoutParams();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the content is hidden rather than set to zero height, and its
                // margin is restored; its height param keeps the last shrunk value until an expand
                // resets it.
                if (interpolatedTime == 1) {
                    contentView.setVisibility(View.GONE);
                    contentViewLayoutParams.bottomMargin = initialContentViewBottomMargin;
                } else {
                    contentViewLayoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    contentViewLayoutParams.bottomMargin = initialContentViewBottomMargin - (int) (initialContentViewBottomMargin * interpolatedTime);
                }
                contentView.setAlpha(1.0f - 1.0f * interpolatedTime);
                contentView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        Animation topShadowShrinkAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadowLayout.getLayoutParams();
                layoutParams.topMargin = VERTICAL_MARGIN - (int) (VERTICAL_MARGIN * interpolatedTime);
                shadowLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        Animation bottomShadowShrinkAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadowLayout.getLayoutParams();
                layoutParams.bottomMargin = VERTICAL_MARGIN - (int) (VERTICAL_MARGIN * interpolatedTime);

                shadowLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        Animation headerAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame scales the header's current top margin by 1 - t, so the offset falls
                // toward zero while the title fades back in and the icon fades out over 250 ms
                // (200 * 5 / 4).
                headerLinearLayoutParams.topMargin = (int) (headerLinearLayoutParams.topMargin * (1.0f - interpolatedTime));
                headerLinearLayout.requestLayout();

                title.setAlpha(interpolatedTime * 1.0f);
                titleIcon.setAlpha(1.0f - interpolatedTime * 1.0f);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        headerAnimation.setFillAfter(true);
        headerAnimation.setDuration(ANIMATION_DURATION * 5 / 4);

        headerLinearLayout.startAnimation(headerAnimation);

        Animation freeWeekAnimation = null;

        if (isRewardable) {
            // Starts from the banner's measured height and hides the banner on the last frame
            // instead of sizing it to zero.
            final int targetFreeWeekHeight = freeWeekTaskBanner.getMeasuredHeight();

            freeWeekAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        freeWeekTaskBanner.setVisibility(View.GONE);
                    } else {
                        freeWeekTaskBanner.getLayoutParams().height = targetFreeWeekHeight - (int) (targetFreeWeekHeight * interpolatedTime);

                    }

                    // Alpha falls twice as fast as time and reaches zero at the halfway point.
                    freeWeekTaskBanner.setAlpha(1.0f - 1.0f * interpolatedTime * 2f);
                    freeWeekTaskBanner.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
        }

        AnimationSet alternatingAnimationSet = buildAnimationSequence(false, topShadowShrinkAnimation, a, bottomShadowShrinkAnimation, freeWeekAnimation);
        contentView.startAnimation(alternatingAnimationSet);

        // The state object is captured now, so the delayed update marks the collapsing task as
        // folded even if this holder is rebound to another task's state during the 410 ms (200 *
        // 2.05) wait.
        final InboxViewState collapsingViewState = viewState;
        YAPLUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
                collapsingViewState.setIsExpanded(false);
            }
        }, (int) (ANIMATION_DURATION * 2.05f));
    }

    /**
     * Needs isDismissible from updateModel. The 25 dp content margin it sets is the same margin
     * that collapseTaskWhileAnimating shrinks and then restores.
     */
    public void updateDismissButtonVisibility() {
        itemView.findViewById(R.id.dismissContainer).setVisibility(isDismissible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams taskContentLayoutParams = (LinearLayout.LayoutParams) taskContent.getLayoutParams();
        // when the dismiss button isn't visible, pad the bottom of the content instead
        taskContentLayoutParams.bottomMargin = !isDismissible ? Math.round(YAPLUtils.convertDpToPixel(25)) : 0;
    }

    /**
     * Re-applies the dismiss layout and the shadow style; a card that is animating counts as
     * folded here because isExpanded is false during animations.
     */
    public void updateConstraints() {
        updateDismissButtonVisibility();
        updateTaskStyleAccordingToState(!isExpanded());
    }

    @Deprecated
    protected SpannableString boldifyEmails(String str) {
        SpannableString spannableString = new SpannableString(str);
        Matcher m = YAPLUtils.EMAIL_REGEX.matcher(str);
        while (m.find()) {
            spannableString.setSpan(new CustomTypefaceSpan(TypefaceUtils.Companion.getTypefaceBold()),
                    m.start(), m.end(), 0);
        }
        return spannableString;
    }

    // subclasses that don't have the concept of a selection in their model or view can just return false
    public boolean setValue(Map<String, Object> value) {
        // The base holder accepts any value and reports true.
        return true;
    }

    protected String getGenericType() {
        if (modelData == null) return null;
        return (String) modelData.get("type");
    }

    protected void onDidScrollOffScreen() {

    }

    protected void onDidScrollOnScreen() {

    }

    /**
     * Returns a new empty map on each call.
     */
    public Map<String, Object> getValue() {
        final Map<String, Object> result = new HashMap<>();
        return result;
    }

    private boolean isFirstTask() {
        // Uses the layout position, which can differ from the adapter position while adapter
        // changes are pending.
        return getLayoutPosition() == 0;
    }

    private boolean isLastTask() {
        return inboxViewController.isLastTask(this);
    }

    /**
     * Layout resource ids inflated into bodyContainer during the base constructor, so the result
     * must not depend on subclass fields that are not yet initialized.
     */
    protected abstract int[] getContentViewLayouts();

    public String getTaskID() {
        return taskID;
    }

    /**
     * The default of true sends updateModel down the combined, 16 sp title-plus-message path.
     */
    protected Boolean shouldCombineTitleAndMessage() {
        return true;
    }

    // Returns true if the title should also be shown as the message when the message passed through updateModel is empty
    protected Boolean shouldSetEmptyMessageToTitle() {
        return false;
    }

    /**
     * Builds the text appended to the message. A null or empty list gives an empty string;
     * otherwise the result is two line breaks followed by one bullet line per item, so ["a", "b"]
     * gives "• a" and "• b", each ending in a line break.
     */
    private String getBulletPointsString(ArrayList list) {
        String res = "";

        if (list == null || list.isEmpty()) return res;

        // extra new lines to detach bullet points from the body text.
        res += "\n\n";

        for (Object bullet :list) {
            res += "\u2022 " + bullet + "\n";
        }

        return res;
    }
}
