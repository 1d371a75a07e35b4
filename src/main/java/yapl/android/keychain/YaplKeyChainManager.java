/*
 * Loads the saved chains once, when the singleton is first built, and keeps them in a list that
 * every lookup scans in order. Chains made by getKeyChainInStore and password changes stay in
 * memory until saveKeyChains writes the whole list back. destroyKeyChain removes a chain and saves
 * at once.
 */
package yapl.android.keychain;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yapl.android.Yapl;

/**
 * Keeps the key chains on the device, in the app's private preferences, as a JSON array of
 * {id, storeName, username, password}. Ids stay the same across starts.
 */
public class YaplKeyChainManager {

    private static final String PREFERENCES_NAME = "YaplKeyChains";
    private static final String KEY_CHAINS = "keyChains";

    private static YaplKeyChainManager sInstance;

    private final List<YaplKeyChain> mKeyChains = new ArrayList<>();

    public static YaplKeyChainManager getInstance() {
        if (sInstance == null) {
            sInstance = new YaplKeyChainManager();
        }
        return sInstance;
    }

    private YaplKeyChainManager() {
        try {
            // An unset key reads as an empty array, so a first start loads nothing.
            JSONArray keyChains = new JSONArray(getSharedPreferences().getString(KEY_CHAINS, "[]"));
            for (int i = 0; i < keyChains.length(); i++) {
                JSONObject keyChain = keyChains.getJSONObject(i);
                // id, storeName and username are required. A bad entry throws, which ends the loop
                // and keeps only the entries read before it.
                mKeyChains.add(new YaplKeyChain(keyChain.getInt("id"), keyChain.getString("storeName"),
                        keyChain.getString("username"), keyChain.optString("password", null)));
            }
        } catch (JSONException e) {
            Yapl.logAlert("YaplKeyChainManager: couldn't read the saved key chains: " + e.getMessage());
        }
    }

    private static SharedPreferences getSharedPreferences() {
        return Yapl.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no chain has this id.
     */
    public YaplKeyChain getKeyChainByID(int id) {
        for (YaplKeyChain keyChain : mKeyChains) {
            if (keyChain.getID() == id) {
                return keyChain;
            }
        }
        return null;
    }

    /**
     * Gives the chain of this user in this store, a new one without a password when there is none
     * yet (it is saved with its first password), or null when either name is missing.
     */
    public YaplKeyChain getKeyChainInStore(String storeName, String username) {
        if (storeName == null || username == null) {
            return null;
        }

        // The new id is one more than the largest id seen, and at least 1. For example, ids 1, 4,
        // 2 give 5. Only a search with no match reaches the end of the loop and uses it.
        int nextID = 1;
        for (YaplKeyChain keyChain : mKeyChains) {
            if (keyChain.getStoreName().equals(storeName) && keyChain.getUsername().equals(username)) {
                return keyChain;
            }
            nextID = Math.max(nextID, keyChain.getID() + 1);
        }

        // Stays in memory only until saveKeyChains runs.
        YaplKeyChain keyChain = new YaplKeyChain(nextID, storeName, username, null);
        mKeyChains.add(keyChain);
        return keyChain;
    }

    public void destroyKeyChain(int id) {
        YaplKeyChain keyChain = getKeyChainByID(id);
        if (keyChain == null) {
            return;
        }

        mKeyChains.remove(keyChain);
        try {
            saveKeyChains();
        } catch (JSONException e) {
            Yapl.logAlert("YaplKeyChainManager: couldn't save the key chains after destroying `" + id + "`");
        }
    }

    public void saveKeyChains() throws JSONException {
        JSONArray keyChains = new JSONArray();
        for (YaplKeyChain keyChain : mKeyChains) {
            // A null password makes put drop the key, and the loader reads it back as null through
            // optString.
            keyChains.put(new JSONObject()
                    .put("id", keyChain.getID())
                    .put("storeName", keyChain.getStoreName())
                    .put("username", keyChain.getUsername())
                    .put("password", keyChain.getPassword()));
        }
        // apply() writes in the background, and each save replaces the whole stored array.
        getSharedPreferences().edit().putString(KEY_CHAINS, keyChains.toString()).apply();
    }
}
