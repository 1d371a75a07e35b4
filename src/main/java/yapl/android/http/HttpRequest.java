/*
 * Builds a POST, GET or PUT request with 60-second timeouts, optionally carrying a multipart file
 * upload or URL-encoded form data parsed from an "a=1&b=2" string. It then executes the request
 * synchronously and passes the body text to a JavaScript callback. The constructor leaves mRequest
 * null whenever the method is unsupported or the body can't be attached, and execute() then
 * returns null without any network call. execute() must run before callback(); AsyncHttpTask calls
 * them in that order.
 */
package yapl.android.http;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.mozilla.javascript.Function;

import yapl.android.Yapl;
import yapl.android.http.multipart.FilePart;
import yapl.android.http.multipart.MultipartEntity;
import yapl.android.http.multipart.Part;
import yapl.android.http.multipart.StringPart;

public class HttpRequest {
	HttpRequestBase mRequest;
	Function        mCallback;
	
	public HttpRequest(String method, String url, File file, String data, Function callback) {
		mRequest  = makeHTTPRequest(method, url);
		mCallback = callback;
		// A file takes precedence, and any data string is then sent as extra multipart string
		// fields instead of a form body.
		if (file != null)                   addMultipartEntity(file, data);
		else if (data != null)              addFormEntity(data);
	}
	
	/**
	 * Returns null for an unsupported method after logging it, and applies the timeouts only when
	 * a request was created.
	 */
	private HttpRequestBase makeHTTPRequest(String method, String url) {
		HttpRequestBase httpRequest = null;

		Yapl.logDebug("Creating network request: " + method + " " + url);
		try {
			if (method.equals("post"))                 httpRequest = new HttpPost(url);
			else if (method.equals("get"))             httpRequest = new HttpGet(url);
			else if (method.equals("put"))             httpRequest = new HttpPut(url);
			else                                       throw new Exception("Unsupported method '" + method + "'");
			
		} catch (Exception e) {
			Yapl.logAlert("Failed to make network request: " + e.toString());
		}
		
		HttpParams httpParameters = new BasicHttpParams();
	    int connectionTimeout = 60*1000;   // 60 seconds
	    HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
	    int socketTimeout = 60*1000;       // 60 seconds
	    HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
	    if (httpRequest != null) httpRequest.setParams(httpParameters);
		
		Yapl.logDebug("Making network request: " + method + " " + url);
		
		return httpRequest;
	}
	
	private void addMultipartEntity(File file, String dataString) {
		// Only POST and PUT requests can carry a body, so a file on a GET request nulls mRequest.
		if (mRequest instanceof HttpEntityEnclosingRequestBase == false) mRequest = null;
		else {
			Part[] parts;
			ArrayList<BasicNameValuePair> dataList = null;
			if (dataString != null) dataList = convertEncodedString(dataString);
			if (dataList != null) {
				// Name/value pairs fill the leading slots and the file takes the last one, so
				// "a=1&b=2" gives three parts with the file at index 2. If the data string fails
				// to parse, only the file is sent.
				parts = new Part[dataList.size() + 1];
				for (int i = 0; i < dataList.size(); i++) {
					BasicNameValuePair nvp = dataList.get(i);
					parts[i] = new StringPart(nvp.getName(), nvp.getValue());
				}
			} else parts = new Part[1];
			
			try {
				parts[parts.length - 1] = new FilePart(file.getName(), file);
				((HttpEntityEnclosingRequestBase) mRequest).setEntity(new MultipartEntity(parts, mRequest.getParams()));					
			} catch (Exception e) {
				Yapl.logAlert("Failed to upload file: " + e.toString());
				mRequest = null;
			}					
		}
	}
	
	private void addFormEntity(String dataString) {
		ArrayList<BasicNameValuePair> dataList = convertEncodedString(dataString);
		// Malformed data discards the whole request rather than sending it without a body.
		if (dataList == null) mRequest = null;
		else {
			try {
				UrlEncodedFormEntity dataEntity = new UrlEncodedFormEntity(dataList);				
				// The entity is built before the type check, so a GET with data fails here and the
				// request is nulled.
				if (mRequest instanceof HttpEntityEnclosingRequestBase == false) throw new Exception("Unhandled request type");
				((HttpEntityEnclosingRequestBase) mRequest).setEntity(dataEntity);
			}
			catch (Exception e) {
				Yapl.logAlert("Failed to add data: " + e.toString());
				mRequest = null;
			}
		}
	}

	private ArrayList<BasicNameValuePair> convertEncodedString(String dataString) {
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
	
		// Splits "a=1&b" into ("a","1") and ("b",""). A segment with two '=' signs, such as
		// "a=b=c", yields three pieces and aborts the whole parse with null. Decoding happens
		// after splitting, so encoded '&' or '=' survive inside names and values.
		String[] dataArray = dataString.split("&");
		for (int i = 0; i < dataArray.length; i++) {
			String[] nvp = dataArray[i].split("=");
			
			if (nvp.length == 1) {
				String[] tmp = {nvp[0], ""};
				nvp = tmp;
			} else if (nvp.length != 2) {
				Yapl.logAlert("Failed to convert data: " + dataArray[i]);
				return null;
			}
			
			data.add(new BasicNameValuePair(URLDecoder.decode(nvp[0]), URLDecoder.decode(nvp[1])));
		}
		
		return data;
	}

	/**
	 * Each HttpRequest creates its own client, and execute() shuts its connections down.
	 */
	private DefaultHttpClient sClient = getThreadSafeClient();
	public String execute() {
		String contents = null;
		if (mRequest != null) {	
			HttpResponse     response     = null;
			
			try {
				// Any failure here shuts down the client's connection manager and returns null.
				response     = sClient.execute(mRequest);
			}
			catch (Exception e) {
				Yapl.logAlert("Failed to execute request: " + e.toString());
				sClient.getConnectionManager().shutdown();
				return contents;
			}
			
			if (response != null) {
				try {
					InputStream is = response.getEntity().getContent();
					contents = Yapl.stream_readBuffered(is);
				}
				catch (Exception e) {
					Yapl.logAlert("Failed to get contents: " + e.toString());
				}
			}

			if (contents != null) Yapl.logInfo("Got " + contents.length() + " byte response");
			
			try {
				// Consuming the entity releases the connection before shutdown; any error here is
				// ignored.
				response.getEntity().consumeContent();
			} catch (Exception e) {}
			// After shutdown this instance's client can't be reused, so execute() runs once per
			// HttpRequest.
			sClient.getConnectionManager().shutdown();
		}
		return contents;
	}

	public void callback(String response) {
		Object[] arguments = {response};
		// The callback receives a single argument: the response text, or null after any failure.
		Yapl.js_call(mCallback, arguments);
	}
	
	/**
	 * Creates a throwaway default client only to borrow its parameters and scheme registry. It
	 * then builds a client over a ThreadSafeClientConnManager that shares those same params.
	 */
	public static DefaultHttpClient getThreadSafeClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		
		ClientConnectionManager mgr = client.getConnectionManager();
		
		HttpParams params = client.getParams();
		
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		
		return client;
	}
}
