/*
 * Keeps three inbox view flags in a Bundle: expanded, loading spinner animating, and task
 * interaction enabled. Each getter falls back to a default when its key was never written, which
 * is false for the first two.
 */
package yapl.android.navigation.views;

import android.os.Bundle;

public class InboxViewState {
    private static final String IS_EXPANDED = "is_expanded";
    private static final String IS_LOADING_SPINNER_ANIMATING = "is_loading_spinner_animating";
    // True by default
    private static final String IS_TASK_INTERACTION_ENABLED = "is_task_interaction_enabled";

    private Bundle viewState;

    public InboxViewState() {
        this.viewState = new Bundle();
    }

    public void setIsExpanded(boolean isExpanded) {
        viewState.putBoolean(IS_EXPANDED, isExpanded);
    }

    public boolean getIsExpanded() {
        return viewState.getBoolean(IS_EXPANDED, false);
    }

    public void setIsLoadingSpinnerAnimating(boolean isLoadingSpinnerAnimating) {
        viewState.putBoolean(IS_LOADING_SPINNER_ANIMATING, isLoadingSpinnerAnimating);
    }

    public boolean getIsLoadingSpinnerAnimating() {
        return viewState.getBoolean(IS_LOADING_SPINNER_ANIMATING, false);
    }

    public void setIsTaskInteractionEnabled(boolean isTaskInteractionEnabled) {
        viewState.putBoolean(IS_TASK_INTERACTION_ENABLED, isTaskInteractionEnabled);
    }

    public boolean getIsTaskInteractionEnabled() {
        // Task interaction defaults to true, so a fresh state allows it until it is set to false.
        return viewState.getBoolean(IS_TASK_INTERACTION_ENABLED, true);
    }
}
