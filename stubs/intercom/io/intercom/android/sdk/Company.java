// Stand-in for io.intercom.android.sdk.Company of the Intercom in-app chat SDK (see Intercom.java).
// Written from its one caller (yapl.android.api.IntercomManager).
package io.intercom.android.sdk;

/**
 * The company a user belongs to: its id and name.
 */
public class Company {

    final String companyId;
    final String name;

    Company(String companyId, String name) {
        this.companyId = companyId;
        this.name = name;
    }

    public static class Builder {
        private String companyId;
        private String name;

        public Builder withCompanyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Company build() {
            return new Company(companyId, name);
        }
    }
}
