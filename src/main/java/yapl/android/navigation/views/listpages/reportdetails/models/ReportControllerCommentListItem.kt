/*
 * Reads a comment-entry row from a model map. The top-level keys supply the shared list-item
 * fields, and dataModel wraps the nested data map in Data. Data's getters use safe casts, so they
 * return null instead of throwing when a key is absent or holds another type.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ReportControllerCommentListItem(val model: Map<String, Any>) : BaseListItem {

    /**
     * dataModel builds a new Data on every read. Reaching it goes through data, so model["data"]
     * must still be a map even though every Data field is optional.
     */
    val dataModel : Data
    get() {
        return Data(this.data)
    }

    override val type: String
        get() = model["type"] as String
    override val controllerID: String
        get() = model["controllerID"] as String
    override val isSelectable: Boolean
        get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean
        get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean
        get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>

    class Data(val data: Map<String, Any>) {
        val avatar : String?
            get() = data["avatar"] as? String

        val commentText : String?
            get() = data["commentText"] as? String

        val onCommentSentCallback : JSCFunction?
            get() = data["onCommentSentCallback"] as? JSCFunction

        val onCommentChangedCallback : JSCFunction?
            get() = data["onCommentChangedCallback"] as? JSCFunction

        val onUploadAttachmentButtonTappedCallback : JSCFunction?
            get() = data["onUploadAttachmentButtonTappedCallback"] as? JSCFunction

    }
}
