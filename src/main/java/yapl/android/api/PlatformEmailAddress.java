/*
 * Returns the name of the first Google-type account on the device that looks like an email
 * address, or an empty string if none does.
 */
package yapl.android.api;

import android.accounts.Account;
import android.accounts.AccountManager;

import yapl.android.Yapl;

public class PlatformEmailAddress {

	public static String getEmailAddress() {
		AccountManager am = AccountManager.get(Yapl.getInstance());
		Account[] accounts = am.getAccountsByType("com.google");
	
		for (Account account : accounts) {
			String email = account.name;
			Yapl.logInfo("Possible email: " + email);
			// The domain needs at least one dot-separated part, so user@localhost is skipped.
			if (email.length() > 0 && email.matches("^[\\w\\.+-]+@[\\w-]+(?:\\.[\\w-]+)+$")) {
				Yapl.logInfo("Using email: " + email);
				return email;
			}
		}
		return "";

	}
}
