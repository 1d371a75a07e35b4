/*
 * Listens for connectivity broadcasts and calls a script function whenever an active Wi-Fi, mobile
 * or Ethernet network is reported. The callback is held in a static field, so setNetworkCallback
 * on any instance replaces it for every instance. getInstance lazily creates one shared instance.
 */
package yapl.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import yapl.android.Yapl;
import yapl.js.jscnative.JSCFunction;

public class YAPLNetworkManager extends BroadcastReceiver {
	/**
	 * Internal status codes returned by getConnectivityStatus, separate from the type constants of
	 * ConnectivityManager.
	 */
	private static int TYPE_WIFI = 1;
    private static int TYPE_ETHERNET = 3;
    private static int TYPE_MOBILE = 2;
    private static int TYPE_NOT_CONNECTED = 0;
    private static YAPLNetworkManager instance;
    private static JSCFunction networkCallback;
    
    public static YAPLNetworkManager getInstance() {
        if(instance == null)
            instance = new YAPLNetworkManager();
        return instance;
    }
    
    public void setNetworkCallback(JSCFunction callback) {
    	networkCallback = callback;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	Yapl.logInfo(YAPLNetworkManager.class.getSimpleName() + " Network availability has changed to: " + getConnectivityStatusName(context));
    	// Losing the connection is only logged; the callback runs only when one of the three
    	// connected types is found.
    	if (isNetworkAvailable(context))
    		Yapl.js_call(networkCallback, new Object[] {});
    }

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or a type other than Wi-Fi, mobile or Ethernet such as Bluetooth,
        // maps to TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)
                return TYPE_ETHERNET;
        } 
        return TYPE_NOT_CONNECTED;
    }
    
    /**
     * Repeats the type checks of getConnectivityStatus to build the readable label used in the
     * onReceive log line.
     */
    public static String getConnectivityStatusName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi network";

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return "mobile network";
            
            if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)
                return "ethernet";
        }
        return "no connection";
    }

    /**
     * True exactly for the Wi-Fi, mobile and Ethernet codes; TYPE_NOT_CONNECTED gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        int conn = getConnectivityStatus(context);
        boolean status = false;

        if (conn == TYPE_WIFI) {
            status = true;
        } else 
        if (conn == TYPE_MOBILE) {
            status = true;
        } else 
        if (conn == TYPE_ETHERNET) {
            status = true;
        } else 
            status = false;

        return status;
    }
}
