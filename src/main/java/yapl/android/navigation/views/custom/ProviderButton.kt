/*
 * A plain Button that records which sign-in provider it represents in provider and has a helper to
 * set its label.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class ProviderButton @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyle: Int = 0) :
    Button(context, attrs, defStyle) {

    var provider: Provider? = null

    fun setTitle(title: String) {
        text = title
    }

    enum class Provider {
        EMAIL, PHONE, GOOGLE, APPLE
    }
}
