/*
 * Runs one HttpRequest on an AsyncTask worker thread, then hands the response string, possibly
 * null, to that request's callback.
 */
package yapl.android.http;

import android.os.AsyncTask;

import yapl.android.Yapl;

public class AsyncHttpTask extends AsyncTask<HttpRequest, Integer, String> {

	HttpRequest      mRequest;

	protected String doInBackground(HttpRequest... requests) {
		mRequest = requests[0];
		return mRequest.execute();
	}

	protected void onPostExecute(String response) {
		Yapl.logDebug("Finished async network request.");
		mRequest.callback(response);
	}
}
