/*
 * Common contract for list row models. Delegates switch on type, and shouldAnimate is false unless
 * an implementation overrides it.
 */
package yapl.android.navigation.views.listpages.models

interface BaseListItem {
    val type: String

    val controllerID: String

    val isSelectable: Boolean

    val isDeletable: Boolean

    val isReadonly: Boolean

    val data: Map<String, Any>

    val shouldAnimate: Boolean
        get() = false
}
