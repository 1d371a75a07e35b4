package yapl.android.navigation.views.rewardexpense

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import org.me.mobiexpensifyg.R
import yapl.android.image.ImageUtils
import yapl.android.misc.YaplFileManager

class RewardListAdapter(context: Context, rewardExpenses: ArrayList<RewardExpenseSummary>):
    ArrayAdapter<RewardExpenseSummary>(context, R.layout.reward_expense_cell, rewardExpenses) {

    /**
     * Asset path of the placeholder shown when a row's receipt file is not on disk.
     */
    private val defaultImagePath = "app/img/rewards/rewards_receipt.png"

    /**
     * The view holder class used to populate the view with expense information
     */
    class ViewHolder {
        var merchantName: TextView? = null
        var expenseAmount: TextView? = null
        var expenseReceipt: RoundedImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get the data item for this position
        val expense = getItem(position)

        // Check if an existing view is being reused, otherwise inflate the view
        val viewHolder: ViewHolder
        val newView: View

        if (convertView == null) {
            viewHolder = ViewHolder()
            // attachToRoot is false because the list attaches the returned view itself; the parent
            // is passed only so the cell's layout params resolve against it.
            newView = LayoutInflater.from(context).inflate(R.layout.reward_expense_cell, parent, false)
            viewHolder.merchantName = newView.findViewById(R.id.expenseMerchant)
            viewHolder.expenseAmount = newView.findViewById(R.id.expenseAmount)
            viewHolder.expenseReceipt = newView.findViewById(R.id.expenseReceipt)
            // Cache the viewHolder object inside the fresh view
            newView.tag = viewHolder
        } else {
            // View is being recycled, retrieve the viewHolder object from the tag
            newView = convertView
            // Every view this adapter inflates gets a ViewHolder tag, so a recycled convertView is
            // assumed to have come from here.
            viewHolder = convertView.tag as ViewHolder
        }
        // Populate the data into the template view using the data object
        viewHolder.merchantName?.text = expense?.merchant
        viewHolder.expenseAmount?.text = expense?.amount

        val uri = YaplFileManager.getUriWithPath(expense ?.receiptPath)
        // Both branches set an image, so a recycled row never keeps the previous row's receipt.
        if (YaplFileManager.fileExists(expense?.receiptPath)) {
            viewHolder.expenseReceipt?.setImageURI(uri)
        } else {
            val placeholderImage = ImageUtils.getDrawableFromAssetPath(defaultImagePath)
            viewHolder.expenseReceipt?.setImageDrawable(placeholderImage)
        }

        // Return the completed view to render on screen
        return newView
    }
}
