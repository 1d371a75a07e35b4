package yapl.android.misc

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import java.util.Locale
import yapl.android.Yapl

/**
 * Finds the icons of expense, reservation, policy and reward types among the app's drawables by
 * name. The type comes from JS and is written as a resource name ("Car Rental" gives
 * "car_rental"). A type with no drawable, or a null type, gives null, and the callers fall back to
 * their own image.
 */
object ExpensiconUtils {

    fun getExpenseIcon(type: String?): Drawable? = getDrawable("expensicon_", type)

    fun getExpenseThumbnail(type: String?): Drawable? = getDrawable("expensicon_thumbnail_", type)

    fun getExpenseEmptyReceiptIcon(type: String?, isReadOnly: Boolean): Drawable? =
        getDrawable(if (isReadOnly) "expensicon_empty_receipt_readonly_" else "expensicon_empty_receipt_", type)

    /**
     * Policy icon names are drawable names already, e.g. "policy_collect_plan".
     */
    fun getPolicyTypeIcon(iconName: String?): Drawable? = getDrawable("", iconName)

    fun getPolicyTypeSelectorIcon(iconName: String?): Drawable? = getDrawable("selector_", iconName)

    fun getRewardTypeIcon(type: String?): Drawable? = getDrawable("reward_", type)

    private fun getDrawable(prefix: String, type: String?): Drawable? {
        if (type.isNullOrBlank()) {
            return null
        }
        val name = prefix + type.trim().lowercase(Locale.US).replace(Regex("[^a-z0-9_]+"), "_")
        val id = KotlinUtils.getDrawableIdentifierFromString(name)
        if (id == 0) {
            return null
        }
        return ContextCompat.getDrawable(Yapl.getInstance(), id)
    }
}
