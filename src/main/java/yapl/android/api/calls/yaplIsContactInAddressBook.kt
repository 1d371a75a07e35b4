/*
 * Answers whether the fixed receipt-scanning address is among the e-mail addresses in the device's
 * contacts, returning false without querying when the READ_CONTACT permission is not held.
 */
package yapl.android.api.calls

import android.provider.ContactsContract.CommonDataKinds.Email
import yapl.android.Yapl
import yapl.android.YaplPermissionManager
import yapl.android.YaplPermissionManager.PermissionRequest
import yapl.android.api.YAPLCommandHandler

class yaplIsContactInAddressBook : YAPLCommandHandler() {
    /**
     * Return true if the receipt-scanning address is stored as a contact e-mail in the user's phone.
     */
    override fun handleCommand(arguments: Array<Any?>?): Any {
        val hasPermission = YaplPermissionManager.hasPermission(PermissionRequest.READ_CONTACT)
        if (!hasPermission) {
            Yapl.logInfo("Permission to access contacts denied")
            return false
        }

        val contentResolver = Yapl.getInstance().contentResolver
        val projection: Array<String?> = arrayOf(Email.DATA)
        // Queries only the e-mail data column of every contact e-mail row, with no filter, so the
        // match is done row by row in the loop below.
        val cursor = contentResolver.query(
            Email.CONTENT_URI,
            projection,
            null,
            null,
            null
        )
        // An empty result means no match; the cursor is closed on each return path.
        if (!cursor!!.moveToFirst()) {
            cursor.close()
            return false
        }
        do {
            if (cursor.getString(0) == "scan@mail.example") {
                cursor.close()
                return true
            }
        } while (cursor.moveToNext())
        cursor.close()
        return false
    }
}
