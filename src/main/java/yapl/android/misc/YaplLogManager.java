/*
 * Formats log lines at four levels, forwards each one to Crashlytics, keeps the newest 5000 in
 * memory, and optionally queues it for server sync through LogSyncerManager. Every public log
 * method funnels into log, which adds the optional prefix, the level tag, the message and a
 * redacted rendering of the parameters. Messages bound for server sync are screened for sensitive
 * words first, and parameter keys are redacted against a replaceable list of sensitive keys. The
 * in-memory lines carry a UTC timestamp and can be exported as a JSON array.
 */
package yapl.android.misc;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

import yapl.android.managers.LogSyncerManager;

public class YaplLogManager {

  private static final String LOG_LEVEL_INFO = "info";
  private static final String LOG_LEVEL_HMMM = "hmmm";
  private static final String LOG_LEVEL_WARNING = "warn";
  private static final String LOG_LEVEL_ALERT = "alrt";
  private static final String LOG_TAG = "Quillbook";

  /**
   * Cap on the in-memory buffer; the oldest line is dropped once it is exceeded.
   */
  private static final int MAX_LOGS_LINES = 5000;
  private static final ArrayList<String> logs = new ArrayList<String>();
  /**
   * SimpleDateFormat is not thread-safe, so each use is wrapped in synchronized(dateFormat).
   */
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
  private static String logPrefix = "";
  private static ArrayList<String> sensitiveKeys = getDefaultSensitiveKeys();

  static {
    dateFormat.setTimeZone(TimeZone.getTimeZone("utc"));
  }

  public static void logInfo(String info) {
    log(LOG_LEVEL_INFO, info, null, null, true, false);
  }

  public static void logInfo(String info, Map<String, Object> params) {
    log(LOG_LEVEL_INFO, info, params, null, true, false);
  }

  public static void logInfo(String info, Map<String, Object> params, List<String> keysToAlwaysLog) {
    log(LOG_LEVEL_INFO, info, params, keysToAlwaysLog, true, false);
  }

  public static void logInfoWithoutSyncingWithServer(String info) {
    log(LOG_LEVEL_INFO, info, null, null, false, false);
  }

  public static void logHmmm(String hmmm) {
    log(LOG_LEVEL_HMMM, hmmm, null, null, true, false);
  }

  public static void logHmmm(String hmmm, Map<String, Object> params) {
    log(LOG_LEVEL_HMMM, hmmm, params, null, true, false);
  }

  public static void logHmmm(String hmmm, Map<String, Object> params, List<String> keysToAlwaysLog) {
    log(LOG_LEVEL_HMMM, hmmm, params, keysToAlwaysLog, true, false);
  }

  public static void logWarning(String warning) {
    log(LOG_LEVEL_WARNING, warning, null, null, true, false);
  }

  public static void logWarning(String warning, Map<String, Object> params) {
    log(LOG_LEVEL_WARNING, warning, params, null, true, false);
  }

  public static void logWarning(String warning, Map<String, Object> params, List<String> keysToAlwaysLog) {
    log(LOG_LEVEL_WARNING, warning, params, keysToAlwaysLog, true, false);
  }

  public static void logAlert(String alert) {
    log(LOG_LEVEL_ALERT, alert, null, null, true, false);
  }

  public static void logAlert(String alert, Map<String, Object> params) {
    log(LOG_LEVEL_ALERT, alert, params, null, true, false);
  }

  public static void logAlert(String alert, Map<String, Object> params, List<String> keysToAlwaysLog) {
    log(LOG_LEVEL_ALERT, alert, params, keysToAlwaysLog, true, false);
  }

  /**
   * Both "hmmm" and "info" fall through to Log.INFO.
   */
  private static int stringLevelToConstant(String strLevel) {
    if (LOG_LEVEL_WARNING.equals(strLevel)) {
      return Log.WARN;
    }
    if (LOG_LEVEL_ALERT.equals(strLevel)) {
      return Log.ERROR;
    }
    return Log.INFO;
  }

  public static void log(String level, String message, Map<String, Object> params, List<String> keysToAlwaysLog, boolean syncWithServer, boolean syncWithCrashlytics) {
    StringBuilder logLineBuilder = new StringBuilder();
    Boolean safeToLogParamsToAdb = true;

    // add the prefix (if there is one)
    if (!logPrefix.isEmpty()) {
      logLineBuilder.append(logPrefix).append(" ");
    }

    // add the log level and actual message
    logLineBuilder.append("[").append(level).append("] ");
    // Screening runs only for server-synced lines that are not also flagged for Crashlytics; a
    // match replaces the message and drops the parameters from the line.
    if (!syncWithCrashlytics && syncWithServer && logContainsSensitiveData(message)) {
      message = "Trying to log arguments containing sensitive info, not logging.";
      safeToLogParamsToAdb = false;
    }
    logLineBuilder.append(message);
    if (safeToLogParamsToAdb && params != null) {
      logLineBuilder.append(" [").append(getSecureParamString(params)).append("]");
    }
    // Crashlytics receives the line before the timestamp is prepended.
    FirebaseCrashlytics.getInstance().log(logLineBuilder.toString());
    final String timestamp;
    synchronized (dateFormat) {
      timestamp = dateFormat.format(new Date());
    }

    // add logged timestamp to the log line
    logLineBuilder.insert(0, " ").insert(0, timestamp);
    String log = logLineBuilder.toString();
    synchronized (logs) {
      logs.add(log);
      if (logs.size() > MAX_LOGS_LINES) {
        // Removing index 0 drops the oldest line, keeping the list at MAX_LOGS_LINES.
        logs.remove(0);
      }
    }
    if (syncWithServer) {
      // The sync manager receives the raw params map and keysToAlwaysLog, not the redacted string
      // built above.
      LogSyncerManager.Companion.getInstance().addLog(level, timestamp, message, params, keysToAlwaysLog);
    }
  }

  public static String getLogsAsJSONString() {
    JSONArray jsonarray;
    synchronized (logs) {
      jsonarray = new JSONArray(logs);
    }
    return jsonarray.toString();
  }

  /**
   * Keys match the sensitive list case-insensitively; nested maps are redacted recursively and
   * stored as their string form, and values that are neither Map nor String are omitted. For
   * {"Password":"x","name":"a","n":5} the result holds Password=<REDACTED> and name=a, in HashMap
   * order.
   */
  public static String getSecureParamString(Map<String, Object> params) {
    Map<String, Object> secureParams = new HashMap<>();
    if (params == null || params.isEmpty()) {
      return "";
    }

    // Lowercased afresh on each call, so keys given to setSensitiveKeys in any case still match.
    ArrayList<String> lowerCaseSensitiveKeys = new ArrayList<>();
    for (int i=0; i<sensitiveKeys.size(); i++) {
      lowerCaseSensitiveKeys.add(sensitiveKeys.get(i).toLowerCase());
    }

    for (Map.Entry<String, Object> param : params.entrySet())
    {
      String key = param.getKey();
      Object value = param.getValue();

      String hiddenText = "<REDACTED>";
      if (lowerCaseSensitiveKeys.contains(key.toLowerCase())) {
        secureParams.put(key, hiddenText);
      } else if (value instanceof Map) {
        try {
          Map<String, Object> mapValue = (Map<String, Object>) value;
          secureParams.put(key, getSecureParamString(mapValue));
        } catch (Exception e) {
          logInfo("Failed to convert log parameter to map, error: " + e.getMessage());
        }
      } else if (value instanceof String) {
        secureParams.put(key, (String) value);
      }
    }

    return secureParams.toString();
  }

  public static void setLogPrefix(String logPrefix) {
    YaplLogManager.logPrefix = logPrefix;
  }

  /**
   * Case-insensitive substring test, so "Reset PASSWORD failed" counts as sensitive.
   */
  public static Boolean logContainsSensitiveData(String log){
    List<String> keyWords = new ArrayList<>(Arrays.asList("password", "validatecode", "emailcode"));
    String lowerCaseLog = log.toLowerCase();
    Boolean containSensitiveParams = false;

    for (int i=0; i<keyWords.size(); i++) {
      if (lowerCaseLog.contains(keyWords.get(i))) {
        containSensitiveParams = true;
      }
    }
    return containSensitiveParams;
  }

  /**
   * Replaces the whole list, including the defaults, by reference.
   */
  public static void setSensitiveKeys(ArrayList<String> sensitiveKeysArray) {
    YaplLogManager.sensitiveKeys = sensitiveKeysArray;
  }

  private static ArrayList<String> getDefaultSensitiveKeys() {
    return new ArrayList<String>(
      Arrays.asList(
        "accountNumber",
        "authToken",
        "csrfToken",
        "smartReport_authToken",
        "password",
        "oldPassword",
        "cookie",
        "cardNumber",
        "cardCVV",
        "domainAuthToken",
        "question",
        "answer",
        "initialReferer",
        "validateCode",
        "_stashedSupportLogin",
        "_supportPassword",
        "partnerUserSecret",
        "partnerPassword",
        "userPassword",
        "sso",
        "token",
        "lantalix_depositData",
        "lantalix_ACHData",
        "supportal_email_autocomplete",
        "emailCode",
        "personalDetails",
        "confirm_password",
        "ssn"
      )
    );
  }

}
