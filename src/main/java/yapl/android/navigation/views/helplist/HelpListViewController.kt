package yapl.android.navigation.views.helplist

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.custom.RecyclerViewItemTouchListener
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

/**
 * The Android view controller that manages the help page.
 */
class HelpListViewController : BaseViewController() {

    private lateinit var mainView : LinearLayout
    private lateinit var shadowLayout : ShadowLayout
    private lateinit var headerTextView : TextView
    private lateinit var subheaderTextView : TextView

    private lateinit var recyclerView : RecyclerView
    var helpContent = mutableListOf<HelpListItem>()

    var rowTapCallback: JSCFunction? = null

    // The layoutId to be inflated into the view.
    override fun getLayoutResource(): Int {
        return R.layout.help_list_view

    }

    override fun getName(): String {
        return "HelpListView"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        //Get the view items
        mainView = view.findViewById(R.id.main_view)
        shadowLayout = view.findViewById(R.id.shadow_container)
        headerTextView = view.findViewById(R.id.help_header)
        subheaderTextView = view.findViewById(R.id.help_subheader)
        recyclerView = view.findViewById(R.id.help_recycler_view)

        //Style the view
        HelpPageStyler.styleHeader(headerTextView)
        HelpPageStyler.styleDescription(subheaderTextView)
        HelpPageStyler.styleListCard(mainView)
        HelpPageStyler.styleView(shadowLayout)

        // Runs only after every lateinit view is found and styled.
        super.onViewCreated(view, savedInstanceState)

    }

    // The view model that is passed to the view will be a simple Map<String, Any>
    override fun setViewModel(viewModel: Map<String, Any?>): Boolean {

        // Used to call the super class to set general view properties that are common across
        // platforms.
        if (super.setViewModel(viewModel)) {
            // Keys the base class handles stop here, so they never reach the checks below.
            return true
        }

        // You should add error handling here to make sure the properties exist for your view
        if (viewModel.containsKey("listContent")) {
            // Each call replaces helpContent and runs loadRecyclerView again, creating a new
            // adapter; the touch listener is added only once.
            setListContent(viewModel["listContent"] as List<Map<String, Any>>)

        }
        else if (viewModel.containsKey("headerContent")) {
            setHeaderContent(viewModel["headerContent"] as Map<String, Any>)

        }
        else if (viewModel.containsKey("onRowTapCallback")) {
            // Until this key arrives, rowTapCallback stays null and row taps pass null to
            // Yapl.callJSFunction.
            rowTapCallback = viewModel["onRowTapCallback"] as JSCFunction
        }
        else {
            return false
        }

        return true

    }

    private fun setHeaderContent(content : Map<String, Any>) {

        // Both keys must hold Strings; a missing key or another type makes the cast throw.
        headerTextView.text = content["header"] as String
        subheaderTextView.text = content["subheader"] as String
        
    }

    private fun setListContent(helpObjects: List<Map<String, Any>>) {

        helpContent.clear()

        helpObjects.forEach {

            // Every entry needs String title, description and imageType values, or the cast
            // throws.
            val title = it["title"] as String
            val description = it["description"] as String
            val type = it["imageType"] as String
            // An unknown imageType falls back to the search icon rather than failing.
            val imageInt = HelpPageStyler.getImage(type)

            val listItem = HelpListItem(image = imageInt, title = title, description = description)
            helpContent.add(listItem)
        }

        loadRecyclerView()

    }

    private fun loadRecyclerView() {

        val listenerAdded = recyclerView.adapter != null

        //Set the layout manager
        recyclerView.layoutManager = LinearLayoutManager(Yapl.getActivity())

        //Add the adapter
        recyclerView.adapter = HelpListAdapter(helpContent as ArrayList<HelpListItem>, Yapl.getActivity())

        //Add on item touch listener for the recycler view
        if (!listenerAdded) {
        recyclerView.addOnItemTouchListener(RecyclerViewItemTouchListener(
                Yapl.getActivity(),
                recyclerView,
                object : RecyclerViewItemTouchListener.ClickListener {

                    override fun onClick(view: View, position: Int) {

                        // position is the zero-based row index, so tapping the third row passes 2
                        // to the callback.
                        helpOptionSelected(position)
                    }

                    override fun onLongClick(view: View, position: Int) {}
        }))
        }

    }
    
    fun helpOptionSelected(selection: Int) {

        Yapl.callJSFunction(rowTapCallback, selection)
    }

}
