/*
 * Fills a modal that offers two policy plans, collect and control, from a map supplied by
 * JavaScript. onViewCreated binds and styles the views. setViewModel then passes the "data" map to
 * updateModalData, which writes the titles, descriptions, prices and icons and wires each plan's
 * container to its JavaScript callback. Sending an empty map hides the collect plan, while the
 * control plan and the modal title are filled on every update. The views must be bound before
 * updateModalData runs, because every view field is lateinit.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.settings.AccountSettingsStyler
import yapl.js.jscnative.JSCFunction

class CreateGroupPolicyPlanModalViewController : BaseModalViewController() {
    override fun getLayoutResource(): Int
        = R.layout.create_group_policy_plan_modal

    /**
     * Every view reference is lateinit and assigned only in onViewCreated, so reading one before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var titleTextView: TextView
    private lateinit var collectPolicyDescriptionTextView: TextView
    private lateinit var collectPolicyPriceTextView: TextView
    private lateinit var collectPolicyTitleTextView: TextView
    private lateinit var collectPolicyIconImageView: ImageView
    private lateinit var controlPolicyDescriptionTextView: TextView
    private lateinit var controlPolicyPriceTextView: TextView
    private lateinit var controlPolicyTitleTextView: TextView
    private lateinit var controlPolicyIconImageView: ImageView
    private lateinit var collectRoundedOutlineContainer: RelativeLayout
    private lateinit var collectRoundedOutlineShadowContainer: ShadowLayout
    private lateinit var controlRoundedOutlineContainer: RelativeLayout
    private lateinit var controlRoundedOutlineShadowContainer: ShadowLayout
    private lateinit var cancelButton: TextView

    override fun getName(): String
        = "CreateGroupPolicyPlanModalViewController"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTextView = view.findViewById(R.id.title_text_view)
        collectRoundedOutlineShadowContainer = view.findViewById(R.id.collect_rounded_outline_shadow_container)
        collectRoundedOutlineContainer = view.findViewById(R.id.collect_rounded_outline_container)
        controlRoundedOutlineShadowContainer = view.findViewById(R.id.control_rounded_outline_shadow_container)
        controlRoundedOutlineContainer = view.findViewById(R.id.control_rounded_outline_container)
        collectPolicyIconImageView = view.findViewById(R.id.collect_policy_icon_image)
        controlPolicyIconImageView = view.findViewById(R.id.control_policy_icon_image)
        collectPolicyTitleTextView = view.findViewById(R.id.collect_title_text_view)
        controlPolicyTitleTextView = view.findViewById(R.id.control_title_text_view)
        collectPolicyDescriptionTextView = view.findViewById(R.id.collect_description_text_view)
        controlPolicyDescriptionTextView = view.findViewById(R.id.control_description_text_view)
        collectPolicyPriceTextView = view.findViewById(R.id.collect_price_text_view)
        controlPolicyPriceTextView = view.findViewById(R.id.control_price_text_view)
        cancelButton = view.findViewById(org.me.mobiexpensifyg.R.id.cancel_button)

        titleTextView.typeface = TypefaceUtils.typefaceBold
        collectPolicyTitleTextView.typeface = TypefaceUtils.typefaceBold
        controlPolicyTitleTextView.typeface = TypefaceUtils.typefaceBold

        // Each call pairs one plan's outline container with its own shadow wrapper, so the collect
        // pair and the control pair are styled the same way.
        AccountSettingsStyler.styleRoundedShadowContainer(collectRoundedOutlineContainer, collectRoundedOutlineShadowContainer)
        AccountSettingsStyler.styleRoundedShadowContainer(controlRoundedOutlineContainer, controlRoundedOutlineShadowContainer)
        // The base class is called only after every field has been bound and styled.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The base class sees the model first. A "data" entry is looked at only when the base class
     * returns false, and its value must be a map or the unchecked cast fails. Returns false when
     * neither handles the model.
     */
    override fun setViewModel(viewModel: Map<String, Any>) = if (super.setViewModel(viewModel)) {
        true
    } else if (viewModel.containsKey("data")) {
        updateModalData(viewModel["data"] as Map<String, Any>)
        true
    } else {
        false
    }

    fun updateModalData(data: Map<String, Any>) {
        // Both "collect" and "control" must be present as maps, because a missing entry throws on
        // the cast.
        val collectData = data["collect"] as Map<String, Any>
        val controlData = data["control"] as Map<String, Any>

        // collect plan section
        if (collectData.isEmpty()) {
            // An empty collect map hides the whole collect container and skips all of its keys, so
            // only the control plan is shown.
            collectRoundedOutlineContainer.visibility = View.GONE
        } else {
            // A non-empty collect map must carry every key read below, because a missing or
            // wrongly typed value throws on its cast.
            val collectOnPressCallback = collectData["onButtonPressedCallback"] as JSCFunction
            collectPolicyTitleTextView.text = collectData["title"] as String
            collectPolicyDescriptionTextView.text = collectData["description"] as String
            collectPolicyPriceTextView.text = collectData["priceText"] as String
            collectPolicyIconImageView.setImageResource(getDrawableForIcon(collectData["iconName"] as String))
            // Tapping anywhere in the collect container calls the JavaScript function captured
            // from this update.
            collectRoundedOutlineContainer.setOnClickListener { Yapl.callJSFunction(collectOnPressCallback) }
        }

        // control plan section
        val controlOnPressCallback = controlData["onButtonPressedCallback"] as JSCFunction
        // The modal title comes from the top-level map, not from either plan's map.
        titleTextView.text = data["title"] as String
        controlPolicyTitleTextView.text = controlData["title"] as String
        controlPolicyDescriptionTextView.text = controlData["description"] as String
        controlPolicyPriceTextView.text = controlData["priceText"] as String
        controlPolicyIconImageView.setImageResource(getDrawableForIcon(controlData["iconName"] as String))
        controlRoundedOutlineContainer.setOnClickListener { Yapl.callJSFunction(controlOnPressCallback) }
        // Cancel triggers a click on the overlay container, so it reuses whatever the overlay's
        // own click handler does.
        cancelButton.setOnClickListener { overlayContainer.performClick() }
    }

    /**
     * Maps an icon name from the data to a bundled drawable. Any other name, for example
     * "policy_x", logs a warning and falls back to the collect-plan drawable, so a resource id is
     * still returned.
     */
    private fun getDrawableForIcon(iconName: String): Int = when (iconName) {
        "policy_collect_plan" -> R.drawable.policy_collect_plan
        "policy_control_plan" -> R.drawable.policy_control_plan
        else -> {
            Yapl.logWarning("Unable to find icon resource for value '$iconName'")
            R.drawable.policy_collect_plan
        }
    }
}
