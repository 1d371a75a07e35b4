package yapl.android.misc

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlin.math.roundToInt
import yapl.android.Yapl
import yapl.android.image.loadImage

/**
 * Shows snackbars one at a time, in the order they were asked for. A tap on a snackbar calls its
 * onAddToSwipe and closes it; when it closes any other way (timeout, swipe, replaced) its
 * onDismiss is called. Then the next one shows.
 */
class SnackbarQueue {
    private val pending = ArrayDeque<SnackbarWrapper>()
    private var isShowing = false

    fun show(snackbarWrapper: SnackbarWrapper) {
        YAPLUtils.runOnUiThread {
            pending.addLast(snackbarWrapper)
            if (!isShowing) {
                showNext()
            }
        }
    }

    private fun showNext() {
        val contentView = Yapl.getActivity()?.findViewById<View>(android.R.id.content)
        if (contentView == null) {
            isShowing = false
            return
        }
        val wrapper = pending.removeFirstOrNull()
        if (wrapper == null) {
            isShowing = false
            return
        }
        isShowing = true

        val snackbar = Snackbar.make(contentView, wrapper.text, Snackbar.LENGTH_LONG)
        addIcon(snackbar, wrapper.iconUrl)

        var wasTapped = false
        snackbar.view.setOnClickListener {
            wasTapped = true
            Yapl.callJSFunction(wrapper.onAddToSwipe)
            snackbar.dismiss()
        }
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (!wasTapped) {
                    Yapl.callJSFunction(wrapper.onDismiss)
                }
                showNext()
            }
        })
        snackbar.show()
    }

    /**
     * Puts the icon before the text, inside the snackbar's own content row.
     */
    private fun addIcon(snackbar: Snackbar, iconUrl: String) {
        if (iconUrl.isBlank()) {
            return
        }
        val contentLayout = (snackbar.view as ViewGroup).getChildAt(0) as? LinearLayout ?: return
        val size = YAPLUtils.convertDpToPixel(24f).roundToInt()
        val iconView = ImageView(snackbar.context)
        val params = LinearLayout.LayoutParams(size, size)
        params.gravity = android.view.Gravity.CENTER_VERTICAL
        params.marginStart = YAPLUtils.convertDpToPixel(12f).roundToInt()
        iconView.layoutParams = params
        iconView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        contentLayout.addView(iconView, 0)
        iconView.loadImage(iconUrl, null)
    }
}
