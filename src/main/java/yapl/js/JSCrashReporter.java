/*
 * Saves JavaScript crash details in a local Realm database and uploads them on a later launch. The
 * shared instance's constructor opens Realm and loads the first stored crash for the running app
 * version. storeJSCrash writes new records, and sendLastJSCrash posts the loaded record as a
 * multipart form. A successful upload deletes every stored crash and records the crash ID the
 * server returns. getAppVersion depends on the static Application field, which is set only when a
 * reporter is constructed.
 */
package yapl.js;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplLogManager;

public class JSCrashReporter {

    /**
     * lastCrashID holds this value until a parsed server response supplies a crashID, and it falls
     * back to this value when the response has none.
     */
    public static final int NO_ID = -1;
    protected static String userIdentifier;
    protected static Application application;

    protected static JSCrashReporter instance;

    private Realm realm;
    private int lastCrashID = NO_ID;
    private JSCrash lastJSCrash;

    JSCrashReporter(Application application) {

        // This assigns a static field, so the static getAppVersion only works once the first
        // reporter has been built.
        this.application = application;

        realm = Realm.getInstance(getRealmConfiguration(application));
        restoreLastJSCrash();
    }

    public static JSCrashReporter getInstance(Application application) {
        // The shared reporter is created lazily; later calls ignore their argument and return the
        // first instance.
        if (instance == null) {
            instance = new JSCrashReporter(application);
        }
        return instance;
    }

    private RealmConfiguration getRealmConfiguration(Application application) {
        // Realm must be initialised with a context before a configuration is built. With no
        // migration defined, any schema change wipes the database, including crashes not yet sent.
        Realm.init(application);
        return new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    public int getLastCrashID() {
        return lastCrashID;
    }

    public void storeJSCrash(String file, int line, String content) {

        Yapl.logInfo("Storing JS crash occuring at " + file + ":" + line);

        realm.beginTransaction();
        JSCrash jsCrash = realm.createObject(JSCrash.class);
        jsCrash.setFile(file);
        jsCrash.setLine(line);
        jsCrash.setContent(content);

        // The identifier is read when the crash is stored, and an unset identifier is saved as an
        // empty string, so the accountID form field always has a value.
        String userId = userIdentifier;
        if (userId == null)
            userId = "";
        jsCrash.setUserIdentifier(userId);

        // The logs and app version are captured now, so the report describes the moment of the
        // crash rather than the next launch.
        jsCrash.setLogsJSONString(YaplLogManager.getLogsAsJSONString());
        jsCrash.setAppVersion(getAppVersion());
        realm.commitTransaction();

        Yapl.logInfo("JS crash successfully stored. It will be sent during the next app start-up.");
    }

    private void restoreLastJSCrash() {

        //we are looking crash data for current version only
        RealmResults<JSCrash> jsCrashes = realm.where(JSCrash.class)
                .equalTo("appVersion", getAppVersion())
                .findAll();

        if (jsCrashes.size() == 0) {
            Yapl.logInfo("No last crash found");
            return;
        }

        // When several crashes match, only the first is kept. Crashes from other versions are
        // never loaded, but the delete after a successful upload removes them too.
        lastJSCrash = jsCrashes.first();

        Yapl.logInfo("Successfully restored last crash");
    }

    public void sendLastJSCrash(final String url) {

        // Only a crash loaded at start-up is sent. One stored by storeJSCrash during this run
        // waits for the next launch.
        if (lastJSCrash == null ) {
            Yapl.logInfo("No JS crash to send");
            return;
        }

        Yapl.logInfo("Sending JS crash that occurred at file=" + lastJSCrash.getFile() + ", line=" + lastJSCrash.getLine());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceModel", getDeviceName());
            jsonObject.put("systemName", "Android");
            jsonObject.put("systemVersion", android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every field comes from the stored record except platform and nvp_unsafe, which describe
        // the sending device; the line number is sent as text, so 42 becomes "42".
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", lastJSCrash.getFile())
                .addFormDataPart("line", "" + lastJSCrash.getLine())
                .addFormDataPart("content", lastJSCrash.getContent())
                .addFormDataPart("platform", "Android")
                .addFormDataPart("app_version", lastJSCrash.getAppVersion())
                .addFormDataPart("logs_unsafe", lastJSCrash.getLogsJSONString())
                .addFormDataPart("nvp_unsafe", jsonObject.toString())
                .addFormDataPart("accountID", lastJSCrash.getUserIdentifier())
                .build();

        Request request = new Request.Builder()
                .post(multipartBody)
                .url(url)
                .build();

        Callback callback = new Callback() {

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                JSONObject jsonObject;
                int responseErrorCode;
                // The body is read into a string first, so that it can be logged if it turns out
                // not to be valid JSON.
                String responseString = response.body().string();
                try {

                    jsonObject = new JSONObject(responseString);
                    responseErrorCode = jsonObject.getInt("code");
                    // The crash ID is stored as soon as parsing succeeds, before the error checks,
                    // so a rejected report can still set it.
                    lastCrashID = jsonObject.optInt("crashID", NO_ID);

                } catch (Exception e) {
                    e.printStackTrace();
                    Yapl.logAlert("Couldn't parse response from JS crash portal: " + responseString);

                    return;
                }

                // Either a failing HTTP status or a failing "code" in the body counts as failure.
                // For example, HTTP 200 with a code of 500 is rejected, and the stored crashes
                // stay for the next launch.
                if (response.code() >= 400 || responseErrorCode >= 400) {

                    Yapl.logAlert("JS Crash report has failed with error code:" + responseErrorCode + ", httpCode:" + response.code());

                    // Cancel operation if response is not successful
                    return;
                }

                Yapl.logInfo("JS Crash sent successfully: " + jsonObject.toString());

                // After successfully transmitting the report, remove the stored crashes
                YAPLUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A Realm instance may only be used on the thread that opened it, so the
                        // delete is posted to the UI thread instead of running on OkHttp's
                        // callback thread. This relies on the reporter having been created on the
                        // UI thread.
                        realm.beginTransaction();
                        realm.delete(JSCrash.class);
                        realm.commitTransaction();

                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                Yapl.logAlert("JS Crash report has failed with error: " + e.getLocalizedMessage());
            }
        };

        // The call runs asynchronously through the Firebase Performance wrapper, which records the
        // request, and each send builds a fresh OkHttpClient.
        FirebasePerfOkHttpClient.enqueue(new OkHttpClient().newCall(request), callback);

    }

    public static void setUserIdentifier(String userId) {
        userIdentifier = userId;
    }

    protected String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the maker's name. Manufacturer "acme" with model "acme X1" gives
        // "Acme X1", and with model "X1" it also gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    protected String capitalize(String s) {
        // Null or empty input returns an empty string. Otherwise only the first character is
        // upper-cased, so "phone" becomes "Phone" and "PHONE" is returned unchanged.
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getAppVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be looked up, the result is "Unknown", and that string is
            // then also the version used to store and find crashes.
            return "Unknown";
        }
        return packageInfo.versionName;
    }

}
