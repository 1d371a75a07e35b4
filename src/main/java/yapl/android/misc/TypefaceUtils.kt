/*
 * Loads the app's bundled fonts as Typeface objects and falls back to a system sans-serif family
 * when ResourcesCompat.getFont returns null. Each getter loads its font again on every call, and
 * the two properties just call the regular and bold getters.
 */
package yapl.android.misc

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import org.me.mobiexpensifyg.R
import yapl.android.Yapl

/**
 * Helper class for typeface.
 */
class TypefaceUtils {
    companion object {
        /**
         * Each access calls Yapl.getActivity() again, so every getter depends on whatever activity
         * that returns at the time of the call.
         */
        private val context: Context
            get() = Yapl.getActivity()

        fun getTypefaceRegular(): Typeface {
            return ResourcesCompat.getFont(context, R.font.lantalix_neue_regular)
                ?: Typeface.create("sans-serif", Typeface.NORMAL)
        }

        fun getTypefaceBold(): Typeface {
            return ResourcesCompat.getFont(context, R.font.lantalix_neue_bold)
                ?: Typeface.create("sans-serif-heavy", Typeface.BOLD)
        }

        fun getTypefaceRegularItalic(): Typeface {
            return ResourcesCompat.getFont(context, R.font.lantalix_neue_italic)
                ?: Typeface.create("sans-serif", Typeface.ITALIC)
        }

        // Kotlin callers also read the regular and bold faces as properties.
        val typefaceRegular: Typeface
            /**
             * The JvmName is needed because the default getter name would clash with
             * getTypefaceRegular() on the JVM.
             */
            @JvmName("typefaceRegular") get() = getTypefaceRegular()

        val typefaceBold: Typeface
            @JvmName("typefaceBold") get() = getTypefaceBold()

        fun getTypefaceHeader(): Typeface {
            // The header face falls back to plain sans-serif NORMAL, the same as the regular face.
            return ResourcesCompat.getFont(context, R.font.expensifynewkansas_medium)
                ?: Typeface.create("sans-serif", Typeface.NORMAL)
        }
    }
}
