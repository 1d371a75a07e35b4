/*
 * Contract every drop-down menu row model meets: a type string and clickability.
 */
package yapl.android.navigation.views.dropdownmenu.models

interface DropDownMenuBaseItem {
    val type: String
    val isClickable: Boolean
}
