/*
 * Extends the amount input row with receipt-button keys read from the same inherited data map.
 * Only the image path is optional. Every other getter throws when its key is missing or holds the
 * wrong type.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.js.jscnative.JSCFunction

class GenericAmountInputReceiptButtonListItem(model: Map<String, Any>): GenericAmountInputFieldListItem(model) {

    val onReceiptButtonTappedCallback: JSCFunction get() = this.data["onReceiptButtonTappedCallback"] as JSCFunction
    val shouldShowReceiptButton: Boolean get() = this.data["shouldShowReceiptButton"] as Boolean
    val displayImageInButton: Boolean get() = this.data["displayImageInButton"] as Boolean
    val imageFilePath: String? get() = this.data["imageFilePath"] as? String
    val hasExtraTopPadding: Boolean get() = this.data["hasExtraTopPadding"] as Boolean
    val hasExtraBottomPadding: Boolean get() = this.data["hasExtraBottomPadding"] as Boolean

}
