/*
 * Holds the fully qualified names of view controller classes as plain strings in one static list,
 * so a class that is renamed or moved is not caught by the compiler and only shows up when its
 * name is looked up at run time.
 */
package org.me.mobiexpensifyg;

import java.util.Arrays;
import java.util.List;

/**
 * The view controllers that ViewManager creates by name: JS viewName "FooView" opens the class
 * whose simple name is "FooViewController". List and expense pages are not here; ViewManager
 * builds those itself from their delegates.
 */
public class ViewControllers {
    /**
     * Arrays.asList gives a list of fixed size: an entry can be replaced, but add or remove throws
     * UnsupportedOperationException, so a new controller must be added here in the source. Entries
     * sit in nested packages as well (settings, modals, CreateExpenseMenu), and each simple name
     * ends in "ViewController".
     */
    public static final List<String> VIEW_CONTROLLERS = Arrays.asList(
            "yapl.android.navigation.views.CameraViewController",
            "yapl.android.navigation.views.HelpDetailViewController",
            "yapl.android.navigation.views.PrizeConfirmationViewController",
            "yapl.android.navigation.views.SlidingMenuViewController",
            "yapl.android.navigation.views.TabBarViewController",
            "yapl.android.navigation.views.CreateExpenseMenu.CreateExpenseMenuViewController",
            "yapl.android.navigation.views.authentication.AuthenticationViewController",
            "yapl.android.navigation.views.cardreplacementstep.CardReplacementStepViewController",
            "yapl.android.navigation.views.dropdownmenu.DropDownMenuViewController",
            "yapl.android.navigation.views.helplist.HelpListViewController",
            "yapl.android.navigation.views.inbox.InboxViewController",
            "yapl.android.navigation.views.modals.BottomDrawerModalViewController",
            "yapl.android.navigation.views.modals.CreateGroupPolicyPlanModalViewController",
            "yapl.android.navigation.views.modals.GenericTwoChoiceModalViewController",
            "yapl.android.navigation.views.modals.GenericWarningModalViewController",
            "yapl.android.navigation.views.modals.TermsAndConditionsViewController",
            "yapl.android.navigation.views.modals.UnlimitedSmartScansModalViewController",
            "yapl.android.navigation.views.modals.ValidateCodeModalViewController",
            "yapl.android.navigation.views.rewardexpense.RewardExpenseViewController",
            "yapl.android.navigation.views.settings.CropViewController",
            "yapl.android.navigation.views.settings.InvitePageViewController",
            "yapl.android.navigation.views.settings.SubscriptionManagementViewController",
            "yapl.android.navigation.views.settings.UserDetailsFormViewController",
            "yapl.android.navigation.views.steppage.StepPageViewController",
            "yapl.android.navigation.views.twofactorauthentication.TwoFactorAuthenticationSetupViewController"
    );
}
