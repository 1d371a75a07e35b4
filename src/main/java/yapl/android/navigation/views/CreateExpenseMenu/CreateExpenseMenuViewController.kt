/*
 * Shows a create-expense menu whose rows come from a JavaScript view model, sliding down from
 * above on open and back up on close. setViewModel rebuilds menuItems from "setMenuItems" maps and
 * stores three JSCFunction callbacks. The RecyclerView adapter shares that list, so it is notified
 * after each rebuild. "openMenu" creates verticalAnimation once the container is laid out.
 * "closeMenu", a scrim tap or an expense-row tap reverses that animator, and its end fires the
 * callbacks and clears it, so a close needs a fresh open first.
 */
package yapl.android.navigation.views.CreateExpenseMenu

import org.me.mobiexpensifyg.R
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout

import yapl.android.Yapl
import yapl.android.managers.ViewManager
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuBaseListItem
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuHeaderListItem
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuListItem
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuSeparatorListItem
import yapl.android.navigation.views.custom.RecyclerViewItemTouchListener
import yapl.js.jscnative.JSCFunction

class CreateExpenseMenuViewController : BaseViewController() {
    private lateinit var rowTappedCallback: JSCFunction
    private lateinit var resetTitleBarCallback: JSCFunction
    private lateinit var completedClosingCallback: JSCFunction

    private lateinit var createExpenseMenuContainer: RelativeLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: CreateExpenseMenuAdapter
    /**
     * Held in a field so the anonymous listener can pass itself to
     * YAPLUtils.removeOnGlobalLayoutListener from inside its own onGlobalLayout.
     */
    private lateinit var onContainerLayoutReady: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * The adapter gets this very list, so setMenuItems edits it in place and never reassigns it.
     */
    private val menuItems = ArrayList<CreateExpenseMenuBaseListItem>()

    /**
     * Null before the first open and again after each close ends, and playCloseAnimation returns
     * at once while it is null.
     */
    private var verticalAnimation: ObjectAnimator? = null
    /**
     * Guards the tap paths so a second tap during a close does not stack another close.
     */
    private var isPlayingCloseAnimation = false

    override fun getName() = "CreateExpenseMenuView"

    override fun getLayoutResource() = 2131427368

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        createExpenseMenuContainer = view.findViewById(R.id.createExpenseMenuContainer)
        recyclerView = view.findViewById(R.id.menuList)

        adapter = CreateExpenseMenuAdapter(menuItems, Yapl.getActivity() as Context)
        recyclerView.layoutManager = LinearLayoutManager(Yapl.getActivity() as Context)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        // item tapped listener
        recyclerView.addOnItemTouchListener(RecyclerViewItemTouchListener(context!!, recyclerView, object: RecyclerViewItemTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                // position indexes the whole list, headers and separators included. With [header,
                // expense, separator, expense], tapping the last row sends 3 to rowTappedCallback.
                val viewType = menuItems[position].type

                // Only expense rows react, and taps on header or separator rows match no branch
                // and do nothing.
                when (viewType) {
                    ITEMS.ROW_TYPES.EXPENSE -> {
                        if (!isPlayingCloseAnimation) {
                            // The row callback runs only once the menu has slid away, from
                            // onAnimationEnd, after completedClosingCallback.
                            playCloseAnimation(Runnable {
                                // send callback
                                Yapl.callJSFunction(rowTappedCallback, position)
                            })
                        }
                    }
                }
            }

            override fun onLongClick(view: View, position: Int) { /* no-op */ }
        }))

        // close animation on scrim tap listener
        view.setOnClickListener {
            if (!isPlayingCloseAnimation) {
                playCloseAnimation()
            }
        }

        super.onViewCreated(view, savedInstanceState)
        setupToolbarLeftIconForModal()

        setBackgroundGradient()
    }

    override fun setViewModel(viewModel: Map<String, Any>): Boolean {
        if (super.setViewModel(viewModel)) {
            return true
        }

        // Parse view model
        when {
            // Only the first matching key in this order is handled, so a map holding both
            // setMenuItems and a callback key sets only the items.
            viewModel.containsKey("setMenuItems") -> {
                val menuItemsVm = viewModel["setMenuItems"] as ArrayList<Map<String, Any>>

                setMenuItems(menuItemsVm)
            }
            viewModel.containsKey("setResetTitleBarCallback") -> {
                // The three callbacks are lateinit and must arrive before they are read:
                // completedClosingCallback when any close ends, rowTappedCallback after an expense
                // tap.
                resetTitleBarCallback = viewModel["setResetTitleBarCallback"] as JSCFunction
            }
            viewModel.containsKey("setCompletedClosingCallback") -> {
                completedClosingCallback = viewModel["setCompletedClosingCallback"] as JSCFunction
            }
            viewModel.containsKey("setRowTappedCallback") -> {
                rowTappedCallback = viewModel["setRowTappedCallback"] as JSCFunction
            }
            else -> return false
        }

        return true
    }

    override fun setupToolbarLeftIconForModal() {
        setToolbarLeftIconResource(2131165279)
    }

    private fun setMenuItems(list: List<Map<String,Any>>) {
        // The list is rebuilt from scratch. An unknown row type throws out of the loop after this
        // clear and before notifyDataSetChanged.
        menuItems.clear()

        for(i in list) {
            menuItems.add(createModelForListItemType(i))
        }

        adapter.notifyDataSetChanged()
    }

    private fun createModelForListItemType(viewModel: Map<String,Any>): CreateExpenseMenuBaseListItem {
        // Matched by equality against the ROW_TYPES strings. A missing "type" gives null, matches
        // nothing and reaches the throw.
        val type = viewModel["type"]
        var model: CreateExpenseMenuBaseListItem? = null

        when(type) {
            ITEMS.ROW_TYPES.EXPENSE -> {
                model = CreateExpenseMenuListItem(viewModel)
            }
            ITEMS.ROW_TYPES.HEADER -> {
                model = CreateExpenseMenuHeaderListItem(viewModel)
            }
            ITEMS.ROW_TYPES.SEPARATOR -> {
                model = CreateExpenseMenuSeparatorListItem(viewModel)
            }
        }

        if (model == null) {
            throw RuntimeException("Unable to find proper view holder for cell of type $type")
        } else {
            return model
        }
    }

    private fun setBackgroundGradient() {
        val backgroundGradient = ContextCompat.getDrawable(context!!, ViewManager.themeGradientDrawableRes)

        recyclerView.background = backgroundGradient
        createExpenseMenuContainer.background = backgroundGradient
    }

    override fun invokeViewMethod(method: String, arguments: Map<String, Any>): Any? {
        // Names match ignoring case. Unrecognized names are logged and return false instead of
        // throwing.
        if ("openMenu".equals(method, true)) {
            playOpenAnimation()
        } else if ("closeMenu".equals(method, true)) {
            playCloseAnimation()
        } else {
            Yapl.logAlert("Unable to invoke method named: $method")
            return false
        }

        return true
    }

    private fun playOpenAnimation() {
        // 1) use a global layout listener to know when the layout is ready to measure
        onContainerLayoutReady = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 1a) remove the listener so this only runs once
                YAPLUtils.removeOnGlobalLayoutListener(createExpenseMenuContainer, onContainerLayoutReady)

                // 1b) set hidden initial position to minus the recyclerView height
                createExpenseMenuContainer.y = (-recyclerView.height).toFloat()

                val hideElement = createExpenseMenuContainer
                // Animates Y from -600 to 0 in 250 ms. The overshoot interpolator carries it
                // slightly past 0 before it settles.
                verticalAnimation = ObjectAnimator.ofFloat(hideElement, View.Y, hideElement.y, 0.0f).apply {
                    duration = 250
                    interpolator = OvershootInterpolator(1.1f)
                    start()
                }
            }
        }

        // 2) Add the OnGlobalLayoutListener to the container
        createExpenseMenuContainer.viewTreeObserver.addOnGlobalLayoutListener(onContainerLayoutReady)
    }

    fun playCloseAnimation(onMenuClosed: Runnable? = null) {
        // bail if the openAnimation never ran
        if (verticalAnimation == null) return

        isPlayingCloseAnimation = true
        // A new listener is added per close. Because verticalAnimation is cleared at the end, each
        // animator only ever receives one.
        verticalAnimation!!.addListener(object : AnimatorListenerAdapter() {
            // Set by onAnimationStart, which reverse normally fires before the end.
            private var didRun = false

            override fun onAnimationStart(animation: Animator) {
                didRun = true
            }

            override fun onAnimationEnd(animation: Animator) {
                Yapl.callJSFunction(completedClosingCallback)

                onMenuClosed?.run()

                // resetTitleBarCallback is called only when the end arrives without a start having
                // reached this listener first.
                if (!didRun) {
                    Yapl.callJSFunction(resetTitleBarCallback)
                    didRun = true
                }

                isPlayingCloseAnimation = false
                // A closed menu has no animation to reverse until it opens again.
                verticalAnimation = null
            }
        })
        // reverse plays the open animation backward, from 0 up to -height. If the open is still
        // running, it turns back from the current point.
        verticalAnimation!!.reverse()
    }

    class ITEMS {
        /**
         * These integers are separate from ROW_TYPES, and nothing in this class reads them.
         */
        object VIEW_TYPES {
            val HEADER = 0
            val EXPENSE = 1
            val SEPARATOR = 2
        }

        /**
         * Compared with each row map's "type" entry and with the type of built items.
         */
        object ROW_TYPES {
            val EXPENSE = "createExpenseCellIdentifier"
            val HEADER = "createExpenseHeaderCellIdentifier"
            val SEPARATOR = "createExpenseSeparatorCellIdentifier"
        }
    }
}
