/*
 * Holds one help-list entry's mutable image number, title and description text.
 */
package yapl.android.navigation.views.helplist

class HelpListItem(var image: Int, var title: String, var description: String)
