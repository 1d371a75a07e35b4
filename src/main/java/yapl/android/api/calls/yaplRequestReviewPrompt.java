/*
 * Starts the Google Play In-App Review flow. It requests a ReviewInfo, and when that task succeeds
 * it launches the review flow on the current activity and logs the outcome. A failed request is
 * logged as a warning, and a failed flow is logged through logHmmm. The command returns true at
 * once, before either task completes.
 */
package yapl.android.api.calls;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Objects;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplRequestReviewPrompt extends YAPLCommandHandler {

    /**
     * Read by the completion listener to launch the flow; it is replaced on every call.
     */
    private ReviewManager reviewManager;

    @Override
    public Object handleCommand(Object[] commandParts) {

        reviewManager = ReviewManagerFactory.create(Yapl.getInstance());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = reviewManager.launchReviewFlow(Yapl.getActivity(), reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    if (flowTask.isSuccessful()) {
                        Yapl.logInfo("In-App Review flow task success");
                    } else {
                        Exception exception = flowTask.getException();
                        // If a failed task carries no exception, this throws NullPointerException
                        // inside the listener instead of logging.
                        Objects.requireNonNull(exception);
                        Yapl.logHmmm("In-App Review flow task failed: " + exception.getMessage());
                    }
                });
            } else {
                Exception exception = task.getException();
                Objects.requireNonNull(exception);
                Yapl.logWarning("In-App Review failed to load app review request: " + exception.getMessage());
            }
        });

        // This does not report whether a review was shown, because both tasks are still pending
        // here.
        return (boolean)true;
    }

}
