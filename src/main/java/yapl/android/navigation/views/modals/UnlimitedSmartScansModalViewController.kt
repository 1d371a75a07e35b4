/*
 * Lets the parent fill the modal, then, when priceString is present, replaces the message with one
 * where the price followed by "/month." is bolded.
 */
package yapl.android.navigation.views.modals

import yapl.android.misc.withBoldedSubstring

class UnlimitedSmartScansModalViewController : GenericTwoChoiceModalViewController() {
    override fun updateModalData(data: Map<String, Any>) {
        super.updateModalData(data)
        val messageText = data["messageText"] as String
        val priceString = data["priceString"] as? String
        priceString?.let {
            messageTextView.text = withBoldedSubstring(messageText, "$it/month.")
        }
    }
}
