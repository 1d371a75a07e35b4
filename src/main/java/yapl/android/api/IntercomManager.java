package yapl.android.api;

import io.intercom.android.sdk.Company;
import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import yapl.android.Yapl;
import yapl.js.jscnative.JSCFunction;

/**
 * The singleton is created lazily without synchronization, so getInstance is meant for one thread.
 * Every registered listener shares the one callback field.
 */
public class IntercomManager {

    /***** Fields: ************************************************************/
    private static IntercomManager sInstance;

    private JSCFunction callback;

    /***** Public Methods: ****************************************************/
    public static IntercomManager getInstance() {
        if (sInstance == null) {
            sInstance = new IntercomManager();
        }
        return sInstance;
    }

    public void register(final String userId, final String companyId, final String userHash) {
        // The user hash is set before registering so that the identified registration is sent with
        // it.
        Intercom.client().setUserHash(userHash);

        Intercom.client().registerIdentifiedUser(new Registration().withEmail(userId));

        Intercom.client().getUnreadConversationCount();
        // Each register call adds another listener, so calling it again fires the JavaScript
        // callback more than once per update.
        Intercom.client().addUnreadConversationCountListener(new UnreadConversationCountListener() {
            @Override
            public void onCountUpdate(int count) {
                // The count is not passed on. The field is read at update time, so a later
                // setNotificationCallback takes effect.
                Yapl.callJSFunction(callback);
            }
        });

        // Without a company the user is still registered and listened to; only the company
        // attributes are skipped.
        if (companyId == null) {
            return;
        }

        // The company id doubles as its display name.
        Company company = new Company.Builder().withCompanyId(companyId).withName(companyId).build();
        UserAttributes userAttributes = new UserAttributes.Builder().withCompany(company).build();

        Intercom.client().updateUser(userAttributes);
    }

    public void setNotificationCallback(JSCFunction callback) {
        this.callback = callback;
    }

    public int getUnreadIntercomConversationCount() {
        return Intercom.client().getUnreadConversationCount();
    }
}
