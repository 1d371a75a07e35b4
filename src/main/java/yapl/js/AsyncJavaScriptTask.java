/*
 * Runs a JavaScriptTask's action off the UI thread, then hands the result to its finish callback.
 */
package yapl.js;

import android.os.AsyncTask;

public class AsyncJavaScriptTask extends AsyncTask<JavaScriptTask, Integer, Object> {
	JavaScriptTask mTask;

	@Override
	protected Object doInBackground(JavaScriptTask... task) {
		mTask = task[0];
		return mTask.execute();
	}

	protected void onPostExecute(Object result) {
		mTask.callback(result);
	}
}
