/*
 * A Realm model for one JS crash: where it happened (file and line), its content, the user and app
 * version, and the app's logs as one JSON string, each field read and written through its getter
 * and setter.
 */
package yapl.js;

import io.realm.RealmObject;

/**
 * A JS crash that JSCrashReporter stores until it is sent.
 */
public class JSCrash extends RealmObject {

    private String file;
    /**
     * A primitive int, so a crash stored without a line reads back as 0.
     */
    private int line;
    private String content;
    private String userIdentifier;
    /**
     * The whole log is kept as one JSON string, not as a list of Realm objects.
     */
    private String logsJSONString;
    private String appVersion;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getLogsJSONString() {
        return logsJSONString;
    }

    public void setLogsJSONString(String logsJSONString) {
        this.logsJSONString = logsJSONString;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
