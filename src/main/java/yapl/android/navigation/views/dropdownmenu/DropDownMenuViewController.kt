/*
 * Shows a drop-down menu that slides down from above its resting place, with its rows, callbacks
 * and open/close commands driven from the JavaScript side. setViewModel fills the menuItems list,
 * which the adapter reads directly, and stores three JSCFunction callbacks; invokeViewMethod plays
 * the open or close animation. Opening builds verticalAnimation, and closing reverses that same
 * animator, so a close before any open does nothing. onViewCreated must run before setMenuItems,
 * because setMenuItems notifies the lateinit adapter. Row taps and taps on the root view both
 * close the menu, and a tapped row reports its position to JavaScript only after the close
 * animation ends.
 */
package yapl.android.navigation.views.dropdownmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.custom.RecyclerViewItemTouchListener
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuBaseItem
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuHeaderListItem
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuListItem
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuSeparatorListItem
import yapl.js.jscnative.JSCFunction

class DropDownMenuViewController : BaseViewController() {
    /**
     * This is the same list instance handed to the adapter in onViewCreated; setMenuItems changes
     * it in place.
     */
    private val menuItems = ArrayList<DropDownMenuBaseItem>()
    private lateinit var dropDownMenuContainer: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var verticalAnimation: ObjectAnimator
    private lateinit var onContainerLayoutReady: ViewTreeObserver.OnGlobalLayoutListener
    private lateinit var adapter: DropDownMenuAdapter

    /**
     * All three callbacks are lateinit and are set only through setViewModel.
     * completedClosingCallback must be set before any close animation ends, and rowTappedCallback
     * before a row tap finishes closing, or reading the unset property throws.
     */
    private lateinit var rowTappedCallback: JSCFunction
    private lateinit var resetTitleBarCallback: JSCFunction
    private lateinit var completedClosingCallback: JSCFunction
    /**
     * True from the start of a close until its end. Taps on rows and on the root view are ignored
     * meanwhile, so a second close cannot be queued.
     */
    private var isPlayingCloseAnimation = false

    /**
     * Set once a close animation ends, and cleared when the next open animation starts.
     */
    private var isMenuClosed = false

    /**
     * RowTypes are the strings expected under each item map's "type" key. ViewTypes are the
     * RecyclerView view-type ints the adapter maps those strings to.
     */
    class Items {
        object RowTypes {
            const val ITEM = "DropDownCellIdentifier"
            const val SEPARATOR = "DropDownSeparatorCellIdentifier"
            const val HEADER = "DropDownHeaderCellIdentifier"
        }

        object ViewTypes {
            const val ITEM = 1
            const val SEPARATOR = 2
            const val HEADER = 0
        }
    }

    /**
     * Replaces the whole list. A map whose "type" is missing or unknown throws before the notify
     * call, leaving the items built so far in the list.
     */
    private fun setMenuItems(items: List<Map<String, Any>>) {
        menuItems.clear()

        for (itemMap in items) {
            val item = createModelForListItemType(itemMap)
            menuItems.add(item)
        }

        adapter.notifyDataSetChanged()
    }

    private fun createModelForListItemType(item: Map<String, Any>): DropDownMenuBaseItem {
        val rowType = item["type"]

        return when (rowType) {
            Items.RowTypes.ITEM -> DropDownMenuListItem(item)
            Items.RowTypes.HEADER -> DropDownMenuHeaderListItem(item)
            Items.RowTypes.SEPARATOR -> DropDownMenuSeparatorListItem(item)
            else -> throw RuntimeException("Unable to find proper view holder for cell of type $rowType")
        }
    }

    override fun getName(): String {
        return "DropDownMenuView"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dropDownMenuContainer = view.findViewById(R.id.dropDownMenuContainer)

        //Add the top padding for the status bar
        dropDownMenuContainer.setPadding(
                0,
                YAPLUtils.getStatusBarHeight(Yapl.getActivity()),
                0,
                0
        )

        // The adapter gets menuItems itself rather than a copy, which is what lets setMenuItems
        // work by clearing and refilling it.
        adapter = DropDownMenuAdapter(menuItems, Yapl.getActivity())
        recyclerView = view.findViewById(R.id.menuList)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(Yapl.getActivity())
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Positions from the touch listener index menuItems directly. Rows whose isClickable is
        // false are ignored, and a clickable row's position is sent to rowTappedCallback only once
        // the close animation has ended.
        recyclerView.addOnItemTouchListener(
                RecyclerViewItemTouchListener(context!!, recyclerView,
                        object : RecyclerViewItemTouchListener.ClickListener {
                            override fun onClick(view: View, position: Int) {
                                val menuItem = menuItems[position]
                                if (menuItem.isClickable && !isPlayingCloseAnimation) {
                                    playCloseAnimation(Runnable {
                                        Yapl.callJSFunction(rowTappedCallback, position)
                                    })
                                }
                            }

                            override fun onLongClick(view: View, position: Int) {}
                        }))

        // A click on the root view closes the menu without reporting any row.
        view.setOnClickListener {
            if (!isPlayingCloseAnimation) {
                playCloseAnimation()
            }
        }

        super.onViewCreated(view, savedInstanceState)

        setupToolbarLeftIconForModal()
    }

    /**
     * Handles only the first recognised key in each map, checked in this order after the base
     * class; any other keys in the same map are ignored. Returns true when something was handled
     * and false otherwise.
     */
    override fun setViewModel(viewModel: Map<String, Any>): Boolean {

        if (super.setViewModel(viewModel)) {
            return true
        } else if (viewModel.containsKey("setMenuItems")) {
            // The value is cast without checking and is expected to be a list of item maps.
            setMenuItems(viewModel["setMenuItems"] as ArrayList<Map<String, Any>>)
        } else if (viewModel.containsKey("setResetTitleBarCallback")) {
            resetTitleBarCallback = viewModel["setResetTitleBarCallback"] as JSCFunction
        } else if (viewModel.containsKey("setCompletedClosingCallback")) {
            completedClosingCallback = viewModel["setCompletedClosingCallback"] as JSCFunction
        } else if (viewModel.containsKey("setRowTappedCallback")) {
            rowTappedCallback = viewModel["setRowTappedCallback"] as JSCFunction
        } else {
            return false
        }

        return true
    }

    override fun setupToolbarLeftIconForModal() {
        setToolbarLeftIconResource(R.drawable.back_button)
    }

    /**
     * Invokes a method on the view
     * @param method the name of the method that should be invoked.
     * @param arguments the arguments for the method.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any>): Any {
        // Method names are compared case-insensitively, so "OPENMENU" also opens the menu. Unknown
        // names are logged and return false.
        if (method.equals("openMenu", ignoreCase = true)) {
            playOpenAnimation()
        } else if (method.equals("closeMenu", ignoreCase = true)) {
            playCloseAnimation()
        } else {
            Yapl.logAlert("Unable to invoke method named: $method")
            return false
        }

        return true
    }

    private fun playOpenAnimation() {

        //Play the entrance animation once the views are ready
        onContainerLayoutReady = ViewTreeObserver.OnGlobalLayoutListener {
            //Make sure this listener is only called once
            YAPLUtils.removeOnGlobalLayoutListener(dropDownMenuContainer, onContainerLayoutReady)

            isMenuClosed = false
            // Example: with a list 400 px tall, the container starts at y = -400, fully above its
            // resting place. It then animates to 0 over 250 ms, overshooting slightly past 0 with
            // tension 1.1 before settling.
            dropDownMenuContainer.y = -recyclerView.height.toFloat() + 0f

            //Animate in the view
            verticalAnimation = ObjectAnimator.ofFloat(
                    dropDownMenuContainer,
                    View.Y,
                    dropDownMenuContainer.y + 0f,
                    0f)

            with(verticalAnimation) {
                duration = 250
                interpolator = OvershootInterpolator(1.1f)
                start()
            }

        }


        // Each open registers a fresh listener, and when that listener fires it replaces
        // verticalAnimation with a new animator.
        dropDownMenuContainer.viewTreeObserver.addOnGlobalLayoutListener(onContainerLayoutReady)
    }

    /**
     * Runs the open animator backwards, from y = 0 back to minus the list height measured at open
     * time. When it ends, completedClosingCallback is called first and onMenuClosed after it.
     */
    private fun playCloseAnimation(onMenuClosed: Runnable? = null) {

        // Returns early when no open animation has ever been built or when a previous close has
        // already ended, so closing twice does nothing.
        if (!::verticalAnimation.isInitialized || isMenuClosed) {
            return
        }

        isPlayingCloseAnimation = true

        verticalAnimation.addListener(object : AnimatorListenerAdapter() {

            // Tracks whether onAnimationStart fired for this reverse run. If the end arrives
            // without a start, resetTitleBarCallback is also called.
            private var didRun = false

            override fun onAnimationStart(animation: Animator) {
                didRun = true
            }

            override fun onAnimationEnd(animation: Animator) {
                Yapl.callJSFunction(completedClosingCallback)

                onMenuClosed?.run()

                if (!didRun) {
                    Yapl.callJSFunction(resetTitleBarCallback)
                    didRun = true
                }

                isPlayingCloseAnimation = false
                isMenuClosed = true
                // Removing the listener keeps this close handling from firing again on any later
                // run of the same animator.
                animation.removeListener(this)
            }
        })

        verticalAnimation.reverse()

    }


    override fun getLayoutResource(): Int {
        return R.layout.drop_down_menu
    }
}
