/*
 * Holds the views of the account header row on a list page and sends taps to a JavaScript callback
 * through Yapl. Taps on the edit-profile icon, display name, email and avatar all call the same
 * callback. The copilot icon gets no listener here.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.loadCircleImage
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class AccountHeaderViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
	val displayNameTextView: TextView = itemView.findViewById(R.id.display_name_textView)
	val emailTextView: TextView = itemView.findViewById(R.id.email_textView)
	val copilotIconImageView: ImageView = itemView.findViewById(R.id.copilot_imageView)

	private val avatarImageView: ImageView = itemView.findViewById(R.id.avatar_imageView)
	private val editProfileImageView: ImageView = itemView.findViewById(R.id.edit_profile_imageView)
	/**
	 * Each listener reads this field at the moment of the tap, so it can be assigned or replaced
	 * after construction without registering the listeners again. While it is null, taps pass null
	 * to Yapl.callJSFunction.
	 */
	var onEditProfilePressedCallback: JSCFunction? = null

	init {
		editProfileImageView.setOnClickListener {
			Yapl.callJSFunction(onEditProfilePressedCallback)
		}

		displayNameTextView.setOnClickListener {
			Yapl.callJSFunction(onEditProfilePressedCallback)
		}

		emailTextView.setOnClickListener {
			Yapl.callJSFunction(onEditProfilePressedCallback)
		}

		avatarImageView.setOnClickListener {
			Yapl.callJSFunction(onEditProfilePressedCallback)
		}
	}

	/**
	 * Loads the URL into the avatar as a circular image and passes R.drawable.avatar_default as
	 * the default drawable.
	 */
	fun updateAvatarImage(avatarImageURL: String) {
		this.avatarImageView.loadCircleImage(avatarImageURL, R.drawable.avatar_default)
	}
}
