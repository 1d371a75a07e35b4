/*
 * Launches the system contact picker and, given the picker's result Intent, looks up the first
 * email address stored for the chosen contact.
 */
package yapl.android.api;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import yapl.android.Yapl;

public class PlatformChooseContact {

	public static void chooseContact() {
		Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		Yapl.getActivity().startActivityForResult(intent, 1001);
	}
	
	public static String getEmailAddress(ContentResolver contentResolver, Intent data) {
	    // Stays empty when the contact has no email row or any step throws, for example on null
	    // Intent data or a null cursor; the cursor is closed in finally either way.
	    String emailAddress = "";
		Cursor cursor = null;
	    try {
	        Uri result = data.getData();
	        // The contact id is the last segment of the returned URI, e.g. a URI ending in /42
	        // gives id 42, used as the CONTACT_ID filter.
	        String id = result.getLastPathSegment();
	        cursor = contentResolver.query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?", new String[] { id }, null);
	        int emailIdx = cursor.getColumnIndex(Email.DATA);
	        // let's just get the first email
	        if (cursor.moveToFirst()) {
	            emailAddress = cursor.getString(emailIdx);
	            Yapl.logInfo("Got email: " + emailAddress);
	        } else {
	        	Yapl.logInfo("No results");	
	        }
	    } catch (Exception e) {
	    	Yapl.logInfo("Failed to get email data");
	    } finally {
	    	if(cursor !=null){
				cursor.close();
	    	}
	    }
	    return emailAddress;
	}
}
