/*
 * Loads an address into the web view of the element whose id is in slot one, first turning
 * app-relative, absolute and bare paths into file URLs. When a page finishes, an injected script
 * passes its body HTML back through a JavaScript bridge named HTMLOUT. The page address and that
 * HTML then reach the load callback on the UI thread. A load error calls the load callback with
 * nulls, and the before-load callback can cancel a navigation by returning false.
 */
package yapl.android.api.calls.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.js.jscnative.JSCFunction;
import yapl.js.jscnative.JSCValue;

public class yaplWebViewLoadUrl extends YAPLUICommandHandler {
	
	@Override
	public Object handleCommand(Object[] args, YaplElement element, int viewId) {
		int elementId = intCast(args[1]);
		final YaplElement webElement = Yapl.getInstance().getElementManager().getElement(elementId);
		if (webElement != null) {
			String url = stringCast(args[2]);
			final JSCFunction onLoadCallback = (JSCFunction)args[3];
			final JSCFunction beforeLoadCallback = (JSCFunction)args[4];
			
			
			final WebView webView = (WebView) webElement.view;

			if (url.startsWith("app/")) {
				url = "file:///android_asset/"+url;
			} else if (url.startsWith("/")) {
				url = "file://" + url;
			} else if (!url.startsWith("http")) {
				url = "file://" + Yapl.getInstance().getFilesDir().getPath() + "/" + url;
			}
			
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setAllowFileAccess(true);
	        
	        // The bridge object that the page calls. Methods marked @JavascriptInterface run on a
	        // WebView background thread, so processHTML moves to the UI thread before it reads
	        // finishedUrl or calls into script.
	        class WebViewJavaScriptInterface{
	        	 
	            private yaplWebViewLoadUrl context;
	            // The page that last finished loading, until its HTML has been handed on
	            private String finishedUrl;
	 
	            public WebViewJavaScriptInterface(){}
	            
	            @JavascriptInterface
	            public void processHTML(final String html, final String url){
	
	                // process the html as needed by the app
	       				Yapl.getActivity().runOnUiThread(new Runnable() {
	       					@Override
	       					public void run() {
	       						// A page's own call for another address, or a second one, is not the load's
	       						if (finishedUrl == null || !finishedUrl.equals(url)) return;
	       						// Clearing the field before the callback drops any later call for
	       						// the same page until onPageFinished sets it again, so each
	       						// finished load reaches the callback once.
	       						finishedUrl = null;
	       						Object[] jsArg = { url, html };
	       						Yapl.js_call(onLoadCallback, jsArg);
	       					}
	       				});
	       			}
	        }
	        
	        /* define the interface to allow communication between the javascript and java space */
	        final WebViewJavaScriptInterface htmlOut = new WebViewJavaScriptInterface();
	        // Exposes the bridge as window.HTMLOUT, which the script injected in onPageFinished
	        // calls.
	        webView.addJavascriptInterface(htmlOut, "HTMLOUT");
	        
            // List of extensions that needs transparency
            String[] extensions = { "png", "jpg", "jpeg", "gif" };
             
            // Check if we need to set the background to transparent for the webview
            final int pos = url.lastIndexOf('.');
            boolean hasExtension = false;
            if (pos != -1) {
                String extension = url.substring(pos + 1, url.length());
                extension = extension.toLowerCase();
                hasExtension = Arrays.asList(extensions).contains(extension);
                if (hasExtension == true) {
                    webView.setBackgroundColor(0x00000000);            
                }
            }

			webElement.onLoad = onLoadCallback;
			webElement.beforeLoad = beforeLoadCallback;
	
			
	      
			webView.requestFocus(View.FOCUS_DOWN);
			
			(((WebView) webElement.view)).setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Yapl.logAlert("Failed to load current url " + failingUrl + " in webview: code=" + errorCode);
					// Reports the failure to the load callback with nulls where the address and
					// HTML would be.
					Yapl.callJSFunction(onLoadCallback, null, null, true);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler,
						SslError error) {
					super.onReceivedSslError(view, handler, error);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// javascript: addresses are skipped, so loading the injected script cannot
					// start another injection.
					if (!url.startsWith("javascript")) {
						// Recorded before the injection, so processHTML can check that the address
						// handed back belongs to this load.
						htmlOut.finishedUrl = url;
						// The address passes through jsStringLiteral, so a quote or backslash in
						// it cannot end the script's string literal early.
						view.loadUrl("javascript:window.HTMLOUT.processHTML(document.body.innerHTML, "+jsStringLiteral(url)+");");
					}
					super.onPageFinished(view, url);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String u) {
					Object[] jsArg = { u };
					if (beforeLoadCallback != null) {
						// If the script returns true, the override is false and the page loads; if
						// it returns false, the navigation is cancelled. A null or non-boolean
						// result falls through to false, so the web view loads the page.
						JSCValue res = Yapl.js_call(beforeLoadCallback, jsArg);
						if (res != null && res.getBoolValue() != null) {
							return !res.getBoolValue();
						}
					}
					return false;
				}
				
			});
	        webView.loadUrl(url);
		}
		return null;
	}
	
	private static String jsStringLiteral(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Pads the hex to four digits; a char never needs more, because it is at most
				// 0xffff.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.append('"').toString();
	}
}
