/*
 * Adds odometer reading rows to an expense list. The row type is registered with a layout and
 * holder, a model is built from the raw map, and a binder copies the model's values and callbacks
 * onto the holder. All other types go to ExpenseListViewControllerDelegate. The class is open, so
 * other delegates can extend it.
 */
package yapl.android.navigation.views.listpages.delegates

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.models.OdometerControllerReadingListItem
import yapl.android.navigation.views.expensepage.viewholders.OdometerControllerReadingViewHolder
import yapl.android.navigation.views.listpages.models.BaseListItem

open class OdometerListViewControllerDelegate : ExpenseListViewControllerDelegate() {

    private object ODOMETER {
        /**
         * Must equal the type field of reading items. It is the key for the descriptor, the model
         * factory and the binder alike.
         */
        val READING = "odometer.reading"
    }

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {

        // The parent's map is changed in place, which requires it to be a HashMap.
        val descriptors = super.getViewHolderDescriptors()
        (descriptors as HashMap)[ODOMETER.READING] = ViewHolderDescriptor(R.layout.odometer_controller_reading_row, OdometerControllerReadingViewHolder::class.java)


        return descriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        val type = listItem["type"] as String

        if (ODOMETER.READING == type)
            return OdometerControllerReadingListItem(listItem)
        else
            return super.createModelForListItem(listItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        if (ODOMETER.READING == model.type)
            updateOdometerReading(holder as OdometerControllerReadingViewHolder, model as OdometerControllerReadingListItem)
        else super.onBindViewHolder(holder, model)
    }

    private fun updateOdometerReading(viewHolder: OdometerControllerReadingViewHolder, model: OdometerControllerReadingListItem) {

        viewHolder.updateImage(model.imageFilePath)

        viewHolder.titleTextView.text = model.title

        // The EDITABLE buffer type lets the user edit the loaded model text directly in the field.
        viewHolder.editText.textField.setText(model.text, TextView.BufferType.EDITABLE)

        viewHolder.onImageSelectedCallback = model.onImageSelectedCallback
        viewHolder.onTextChangedCallback = model.onTextChangedCallback
        viewHolder.onFocusChangedCallback = model.onFocusChangedCallback

        viewHolder.hasExtraBottomMargin = model.hasExtraBottomMargin
    }
}
