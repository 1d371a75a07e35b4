/*
 * Adds receipt-button keys to the text input row, reading them from the inherited data map. Each
 * new getter uses a hard cast and throws if its key is missing or holds another type.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.js.jscnative.JSCFunction

class GenericInputFieldReceiptButtonListItem(model: Map<String, Any>): GenericInputFieldListItem(model) {

    val onReceiptButtonTappedCallback: JSCFunction get() = this.data["onReceiptButtonTappedCallback"] as JSCFunction
    val shouldShowReceiptButton: Boolean get() = this.data["shouldShowReceiptButton"] as Boolean
    val hasExtraTopPadding: Boolean get() = this.data["hasExtraTopPadding"] as Boolean
    val hasReceiptViolation: Boolean get() = this.data["hasReceiptViolation"] as Boolean
}
