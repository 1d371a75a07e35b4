/*
 * Adds a second icon name to a menu row, read from the same "data" map the parent uses.
 */
package yapl.android.navigation.views.listpages.models

class MenuSubIconRowListItem (model: Map<String, Any>) : MenuRowListItem(model) {

    val secondaryIconName: String
        get() = data.get("secondaryIconName") as String

}
