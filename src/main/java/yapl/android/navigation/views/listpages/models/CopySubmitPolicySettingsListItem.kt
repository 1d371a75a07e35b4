/*
 * Wraps a list row's map and builds a CopySubmitPolicySettingsModel from its nested data once, at
 * construction.
 */
package yapl.android.navigation.views.listpages.models

import yapl.android.navigation.views.inbox.copysubmitpolicysettings.CopySubmitPolicySettingsModel

class CopySubmitPolicySettingsListItem(val model: Map<String, Any>): BaseListItem {
    /**
     * This initializer runs during construction and reads data through model, which the
     * constructor has already set. A missing or non-map data entry therefore makes construction
     * itself throw, rather than a later read.
     */
    val copySubmitPolicySettingsModel = CopySubmitPolicySettingsModel(data)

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
}
