/*
 * Passes the Boolean in argument 1 to the tab root fragment's GPS button visibility setter; when
 * there is no tab root fragment, nothing changes.
 */
package yapl.android.api.calls

import yapl.android.api.YAPLCommandHandler
import yapl.android.managers.ViewManager

class yaplSetGPSFABVisibility : YAPLCommandHandler() {

    override fun handleCommand(arguments: Array<Any?>?): Any {
        val isCurrentScreenOutsideOfNavbar = arguments?.get(1) as Boolean
        val tabRootFragment = ViewManager.getInstance().tabRootFragment
        tabRootFragment?.setGPSFabVisibility(isCurrentScreenOutsideOfNavbar)
        return true
    }
}
