/*
 * Loads the HTML string in slot two into the web view of the element whose id is in slot one,
 * resolving relative references against the app's webviews asset folder. It stores the load and
 * before-load script callbacks on that element and wires page-finished, navigation and touch
 * events to them. An unknown id does nothing.
 */
package yapl.android.api.calls.ui;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.js.jscnative.JSCFunction;

public class yaplWebViewLoadString extends YAPLUICommandHandler {
	
	@Override
	public Object handleCommand(Object[] args, YaplElement element, int viewId) {
		int elementId = intCast(args[1]);
		final YaplElement webElement = Yapl.getInstance().getElementManager().getElement(elementId);
		if (webElement != null) {
			String url = stringCast(args[2]);
			final JSCFunction onLoadCallback = (JSCFunction)args[3];
			final JSCFunction beforeLoadCallback = (JSCFunction)args[4];
			
			
			final WebView webView = (WebView) webElement.view;
			webElement.onLoad = onLoadCallback;
			webElement.beforeLoad = beforeLoadCallback;
	
			
	      
			webView.requestFocus(View.FOCUS_DOWN);
			
			// Touch-down calls the element's onClick callback, read afresh on each touch, so a
			// later change to onClick takes effect; touch-up takes focus back if the view lost it.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							Object[] jsArg = {};
							Yapl.js_call(webElement.onClick, jsArg);
							break;
						case MotionEvent.ACTION_UP:
							if (!v.hasFocus()) {
								v.requestFocus();
							}
							break; 
					}
					// Returning false leaves every event unconsumed, so the web view still handles
					// scrolling and taps itself.
					return false;
				}
			});	
			(((WebView) webElement.view)).setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					Object[] jsArg = { url };
					Yapl.js_call(onLoadCallback, jsArg);
					super.onPageFinished(view, url);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String u) {
					Object[] jsArg = { u };
					if (beforeLoadCallback != null) {
						Yapl.js_call(beforeLoadCallback, jsArg);
					}
					// The before-load callback only receives the address; returning false always
					// lets the web view go on loading it, whatever the script returns.
					return false;
				}
				
			});
			(((WebView) webElement.view)).getSettings().setAllowFileAccess(true);
			webView.getSettings().setJavaScriptEnabled(true);
	        (((WebView) webElement.view)).loadDataWithBaseURL("file:///android_asset/app/webviews/", url, "text/html", null, null);
		}
		return null;
	}
}
