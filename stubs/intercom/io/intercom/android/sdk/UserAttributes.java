// Stand-in for io.intercom.android.sdk.UserAttributes of the Intercom in-app chat SDK (see
// Intercom.java). Written from its one caller (yapl.android.api.IntercomManager).
package io.intercom.android.sdk;

/**
 * The attributes sent with a user update: here only the company.
 */
public class UserAttributes {

    final Company company;

    UserAttributes(Company company) {
        this.company = company;
    }

    public static class Builder {
        private Company company;

        public Builder withCompany(Company company) {
            this.company = company;
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(company);
        }
    }
}
