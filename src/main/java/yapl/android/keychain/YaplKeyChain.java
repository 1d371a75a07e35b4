/*
 * Holds one saved credential: a fixed id, store name and user name, plus a password that can
 * change. The package-private constructor means only this package creates entries.
 */
package yapl.android.keychain;

/**
 * One saved password, for a user name in a store.
 */
public class YaplKeyChain {

    private final int mID;
    private final String mStoreName;
    private final String mUsername;
    /**
     * May be null for a chain made before its first password.
     */
    private String mPassword;

    YaplKeyChain(int id, String storeName, String username, String password) {
        mID = id;
        mStoreName = storeName;
        mUsername = username;
        mPassword = password;
    }

    public int getID() {
        return mID;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
