/*
 * Shows a set of child view controllers as tabs, using a ViewPager linked to a TabLayout. The
 * caller must set controllers and initialTabIndex before the view is created. onViewCreated builds
 * the adapter and connects tab changes to the selected child's onEnter and to a JS callback. After
 * that it jumps to the initial tab. onEnter and onDestroy pass the lifecycle on to the child
 * controllers.
 */
package yapl.android.navigation.views

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.js.jscnative.JSCFunction

class TabBarViewController: BaseViewController() {
    override fun getName(): String { return "TabBarView" }

    override fun getLayoutResource(): Int { return R.layout.tab_bar_view }

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: androidx.viewpager.widget.ViewPager
    private lateinit var pagerAdapter: TabBarPagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)

        // Keeping controllers.size - 1 pages offscreen holds every tab's page in memory at once.
        // For example, 4 controllers give a limit of 3.
        viewPager.offscreenPageLimit = controllers.size - 1
        pagerAdapter = TabBarPagerAdapter(childFragmentManager, controllers)

        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The new tab's controller is entered first, and then JS receives the zero-based
                // index of the selected tab.
                pagerAdapter.getItem(position).onEnter()

                Yapl.callJSFunction(onTabChangedChangedCallback, position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The listener is attached before this call, so a non-zero initial index fires
        // onPageSelected, while index 0 does not. Passing false jumps to the tab without a scroll
        // animation.
        viewPager.setCurrentItem(initialTabIndex, false)

        super.onViewCreated(view, savedInstanceState)
    }

    var onTabChangedChangedCallback: JSCFunction? = null
    lateinit var controllers: Array<BaseViewController>
    var initialTabIndex: Int = 0

    /**
     * Only setOnTabChangedCallback is handled, and it returns true. A missing or non-function
     * callback makes the cast throw instead of storing null. Any other method name is logged and
     * returns false.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any?>): Any {
        when (method) {
            "setOnTabChangedCallback" -> {
                this.onTabChangedChangedCallback = arguments["callback"] as JSCFunction
                return true
            }

            else -> {
                Yapl.logAlert("Unable to invoke method named: $method")
                return false
            }
        }
    }
    /**
     * Only the currently selected tab's controller is entered, not all of the children.
     */
    override fun onEnter() {
        super.onEnter()

        // Call onEnter from the current selected tab controller
        pagerAdapter.getItem(viewPager.currentItem).onEnter()
    }

    override fun onDestroy() {
        // Every child is destroyed before this controller's own teardown.
        controllers.forEach { it.onDestroy() }

        super.onDestroy()
    }
}
