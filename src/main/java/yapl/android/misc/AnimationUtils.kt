package yapl.android.misc

import androidx.recyclerview.widget.RecyclerView

object AnimationUtils {
    private const val FADE_IN_CELL_DURATION_MS = 300L

    /**
     * Fades the row in from transparent. Any fade still running on a recycled row is replaced.
     */
    fun fadeInCell(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        view.animate().cancel()
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(FADE_IN_CELL_DURATION_MS).start()
    }
}
