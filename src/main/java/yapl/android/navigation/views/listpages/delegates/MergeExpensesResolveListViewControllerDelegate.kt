/*
 * Shows Ignore and Merge buttons for resolving merge candidates in an expenses list. The choice is
 * reported through onButtonTapped as "ignore" or "merge", and the theme gradient is used as the
 * banner background.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.managers.ViewManager
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class MergeExpensesResolveListViewControllerDelegate : ExpensesListViewControllerDelegate() {

    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>)
    {
        val onButtonTapped = arguments["onButtonTapped"] as JSCFunction
        // Both keys are required: a missing value makes these casts throw before anything is
        // inflated.
        val mergeButtonEnabled = arguments["mergeButtonEnabled"] as Boolean

        val inflater = LayoutInflater.from(view.context)

        val panel = inflater.inflate(R.layout.two_choice_panel, view)

        // panel is the container view itself, because inflate attached into it. So the gradient
        // becomes the whole banner's background.
        panel.background = ContextCompat.getDrawable(Yapl.getActivity(), ViewManager.themeGradientDrawableRes)

        val btnIgnore = panel.findViewById<Button>(R.id.left_button)
        btnIgnore.text = "Ignore"
        btnIgnore.setOnClickListener { _ -> Yapl.callJSFunction(onButtonTapped, "ignore") }

        val btnMerge = panel.findViewById<Button>(R.id.right_button)
        // Only Merge follows an argument here; Ignore is never disabled by this method.
        btnMerge.isEnabled = mergeButtonEnabled
        btnMerge.text = "Merge Expense"
        ListPagesStyler.styleGuidedReviewApproveButton(btnMerge)
        btnMerge.setOnClickListener { _ -> Yapl.callJSFunction(onButtonTapped, "merge") }
    }
}
