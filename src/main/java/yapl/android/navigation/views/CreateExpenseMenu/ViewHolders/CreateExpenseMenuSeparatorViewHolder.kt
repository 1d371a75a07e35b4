/*
 * Holds a separator row's view; it binds no data or behavior.
 */
package yapl.android.navigation.views.CreateExpenseMenu.ViewHolders

import androidx.recyclerview.widget.RecyclerView
import android.view.View

class CreateExpenseMenuSeparatorViewHolder internal constructor(view: View?): RecyclerView.ViewHolder(view!!)
