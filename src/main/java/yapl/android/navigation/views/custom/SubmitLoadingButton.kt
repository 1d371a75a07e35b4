/*
 * Acts as a button whose title can be swapped for an indeterminate spinner while work runs.
 * startLoading hides the title, shows the spinner, sets isLoading and turns clicks off;
 * stopLoading reverses each of these. onLayout sets the horizontal padding from the container's
 * current width.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.misc.setFont
import yapl.android.misc.YAPLUtils

class SubmitLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Constants
    private val buttonMinWidth = YAPLUtils.convertDpToPixel(88f)

    // Views
    private val container: FrameLayout
    private val titleLabel: TextView
    private val loadingSpinner: ProgressBar

    // State
    var isLoading = false
        /**
         * isLoading changes only through startLoading and stopLoading.
         */
        private set

    init {
        inflate(context, R.layout.submit_loading_button, this)
        container = findViewById(org.me.mobiexpensifyg.R.id.container)
        titleLabel = findViewById(R.id.title_text)
        loadingSpinner = findViewById(org.me.mobiexpensifyg.R.id.progress_bar)
    }

    /**
     * Padding is set after super.onLayout so it reads the laid-out width: a container wider than
     * 88 dp gets 20 dp on each side, otherwise 10 dp.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // wider buttons get more horizontal padding
        val padding =
            YAPLUtils.convertDpToPixel(if (container.width > buttonMinWidth) 20f else 10f)
        container.setPadding(padding.toInt(), 0, padding.toInt(), 0)
    }

    // Actions
    fun setText(text: String) {
        titleLabel.text = text
    }

    fun setFont(typeface: Typeface, size: Int) {
        titleLabel.setFont(typeface, size)
    }

    fun setTextColor(color: Int) {
        titleLabel.setTextColor(color)
    }

    fun setLoadingSpinnerColor(color: Int) {
        // SRC_IN keeps the spinner's shape and replaces its colour with the given one.
        loadingSpinner.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun startLoading() {
        // INVISIBLE keeps the title's space, so the button does not shrink while the spinner
        // shows.
        titleLabel.visibility = INVISIBLE
        loadingSpinner.visibility = VISIBLE
        isLoading = true
        setClickable(false)
    }

    fun stopLoading() {
        titleLabel.visibility = VISIBLE
        loadingSpinner.visibility = INVISIBLE
        isLoading = false
        setClickable(true)
    }
}
