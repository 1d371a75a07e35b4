package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.JSCrashReporter;

/**
 *
 * Returns the ID of the last crash or null if there is no crash report.
 */
public class yaplGetLastCrashID extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        JSCrashReporter reporter = JSCrashReporter.getInstance(Yapl.getActivity().getApplication());

        int id = reporter.getLastCrashID();
        // -1 means there is no crash report; it becomes null, so JavaScript never sees the
        // sentinel.
        return (id == -1? null : id);
    }
}
