package yapl.js;

import yapl.android.Yapl;
import yapl.js.jscnative.JSCFunction;

public class JavaScriptTask  {
	/* The method to be called. */
	JSCFunction mAction;
	
	/* Arguments to the method. */
	Object[] mActionArguments;
	
	/* The callback function to notify the completion of this action. */
	JSCFunction mFinishCallback;
	
	/* The Yapl instance. */
	Yapl mYapl;
	
	/* Delay in seconds before starting this task. */
	int mStartDelay;
	
	public JavaScriptTask(Yapl yaplInstance, JSCFunction action, int delay, Object action_arguments, JSCFunction finish_callback) {
		mStartDelay = 0;
		
		this.mYapl = yaplInstance;
		this.mAction = action;
		// The argument object is wrapped so that the action receives it as its only argument.
		mActionArguments = new Object[1];
		mActionArguments[0] = action_arguments;
		this.mStartDelay = delay;
		this.mFinishCallback = finish_callback;
	}
	
	/**
	 * Runs the action after sleeping for the start delay and returns its result.
	 */
	public Object execute() {
		// Sleep for the start delay before starting.
		if (mStartDelay > 0) {
			try {
				// The delay is in seconds and blocks the calling thread. If the sleep is
				// interrupted, this is logged and the action runs early.
				Thread.sleep(mStartDelay * 1000);
			} catch (Exception e) {
				Yapl.logInfo("Failed to sleep thread: " + e.toString());
			}
		}
		
		return Yapl.js_call(mAction, mActionArguments);
	}
	
	/**
	 * The finish callback receives the action's result as its only argument.
	 */
	public Object callback(Object AsyncResult) {
		Object[] args = new Object[1];
		args[0] = AsyncResult;
		
		return Yapl.js_call(mFinishCallback, args);
	}
}
