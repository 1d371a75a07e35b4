/*
 * Returns true when the launching intent's deep link has an authority outside
 * DeepLinkManager.newDotDeeplinkAllowedHosts, and false when the intent carries no link.
 */
package yapl.android.api.calls

import android.net.Uri
import yapl.android.DeepLinkManager
import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler

class yaplIsHandlingOldAppDeeplink : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>): Any {
        val deeplink = Yapl.getActivity().intent.dataString ?: return false
        val deeplinkUri = Uri.parse(deeplink)
        return !DeepLinkManager.newDotDeeplinkAllowedHosts.contains(deeplinkUri.authority)
    }
}
