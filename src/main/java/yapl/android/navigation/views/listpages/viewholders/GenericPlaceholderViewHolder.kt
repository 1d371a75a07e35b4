/*
 * Holds the views of a placeholder list row, each found by id once when the holder is built, and
 * sends taps on the add button to a script function through Yapl.callJSFunction.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

class GenericPlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
   var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
   var mainContainer: RoundedRelativeLayout = itemView.findViewById(R.id.main_container)
   var titleTextView : TextView = itemView.findViewById(R.id.title_text)
   var subtitleTextView : TextView = itemView.findViewById(R.id.subtitle_text)
   var iconImageView : ImageView = itemView.findViewById(R.id.empty_icon_image)
   var addButton :Button = itemView.findViewById(R.id.add_button)
   val rootView: View = itemView
   /**
    * Declared nullable, unlike the other lookups, so a layout without this frame gives null here
    * instead of failing on a non-null type.
    */
   var mainView: ConstraintLayout? = itemView.findViewById(R.id.mainPlaceholderFrame)
    var onButtonTapCallback: JSCFunction? = null

    init{
        bindEvents()
    }
    //setup action listeners on the button.
    private fun bindEvents(){
        addButton.setOnClickListener {
            // Reads the field when the tap happens, not when the listener is set, so the callback
            // can be assigned or replaced after init, for example when the holder is reused for
            // another item.
            Yapl.callJSFunction(this@GenericPlaceholderViewHolder.onButtonTapCallback)
        }
    }
}
