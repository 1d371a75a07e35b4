/*
 * Serves a fixed array of view controllers as the pages of a tab pager, using each controller's
 * tab name as its page title.
 */
package yapl.android.navigation.views

import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabBarPagerAdapter(fragmentManager: FragmentManager, private val controllers: Array<BaseViewController>)
    : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): BaseViewController {
        // Returns the existing instance from the array.
        return controllers[position]
    }

    override fun getCount(): Int {
        return controllers.size;
    }

    /**
     * Returning null stores no page state for the pager to restore.
     */
    override fun saveState(): Parcelable? {
        return null;
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return controllers[position].getTabName();
    }
}
