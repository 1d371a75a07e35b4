package yapl.android.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

/**
 * The app's location services on the platform's LocationManager: one-off locations, the updates
 * that GPS distance tracking subscribes to, and reverse geocoding. Locations reach JS as a JSON
 * string such as {"latitude":1.5,"longitude":2.5}, or null when there is none.
 */
public class LocationManager {

    private static final String AUTHORIZATION_PROMPT_RESPONSE = "YAPLLocationAuthorizationPromptResponse";
    private static final String ENABLE_LOCATION_SERVICES_TASK_IS_HIDDEN = "YAPLEnableLocationServicesTaskIsHidden";

    // A one-off request that gets no fix within this time answers with the last known location.
    private static final long LOCATION_REQUEST_TIMEOUT_MS = 10 * 1000;
    // Tracking asks for an update at most every 5 seconds and every 10 metres.
    private static final long TRACKING_MIN_TIME_MS = 5 * 1000;
    private static final float TRACKING_MIN_DISTANCE_M = 10f;

    private static LocationManager sInstance;

    private JSCFunction mLocationMonitor;
    private LocationListener mTrackingListener;

    public static LocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocationManager();
        }
        return sInstance;
    }

    private static android.location.LocationManager getPlatformLocationManager() {
        return (android.location.LocationManager) Yapl.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isGPSEnabled() {
        return getPlatformLocationManager().isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled() {
        return getPlatformLocationManager().isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * "fine" asks about GPS, any other type about the network provider.
     */
    public static boolean isLocationEnabled(String type) {
        return "fine".equalsIgnoreCase(type) ? isGPSEnabled() : isNetworkEnabled();
    }

    public static boolean isLocationAuthorized() {
        Context context = Yapl.getInstance();
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Stored in the same file as the other task flags (see PushNotificationManager).
    /**
     * Keeps the user's answer to the app's own location prompt.
     */
    public static boolean setAuthorizationPromptResponse(String response) {
        PushNotificationManager.getSharedPreferences().edit().putString(AUTHORIZATION_PROMPT_RESPONSE, response).apply();
        return true;
    }

    public static String getAuthorizationPromptResponse() {
        // null until a response has been stored.
        return PushNotificationManager.getSharedPreferences().getString(AUTHORIZATION_PROMPT_RESPONSE, null);
    }

    public static boolean setEnableLocationServicesTaskIsHidden(Boolean isHidden) {
        PushNotificationManager.getSharedPreferences().edit().putBoolean(ENABLE_LOCATION_SERVICES_TASK_IS_HIDDEN, isHidden).apply();
        return true;
    }

    public static Boolean getEnableLocationServicesTaskIsHidden() {
        return PushNotificationManager.getSharedPreferences().getBoolean(ENABLE_LOCATION_SERVICES_TASK_IS_HIDDEN, false);
    }

    /**
     * GPS when it is on, else the network provider, or null when both are off.
     */
    private static String getEnabledProvider() {
        if (isGPSEnabled()) {
            return android.location.LocationManager.GPS_PROVIDER;
        }
        if (isNetworkEnabled()) {
            return android.location.LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    private static String toJSONString(Location location) {
        if (location == null) {
            return null;
        }
        try {
            return new JSONObject().put("latitude", location.getLatitude()).put("longitude", location.getLongitude()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Calls back once with the first fix, or after the timeout with the last known location. Returns
     * false, after calling back with null, when the app may not use location or no provider is on.
     */
    public boolean getLocation(final JSCFunction callback) {
        final String provider = getEnabledProvider();
        if (!isLocationAuthorized() || provider == null) {
            Yapl.callJSFunction(callback, (Object) null);
            return false;
        }

        final android.location.LocationManager locationManager = getPlatformLocationManager();
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locationManager.removeUpdates(this);
                handler.removeCallbacksAndMessages(null);
                Yapl.callJSFunction(callback, toJSONString(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };

        locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locationManager.removeUpdates(listener);
                Yapl.callJSFunction(callback, toJSONString(locationManager.getLastKnownLocation(provider)));
            }
        }, LOCATION_REQUEST_TIMEOUT_MS);
        return true;
    }

    /**
     * Starts the updates that each go to the location monitor, until unsubscribeFromLocationUpdates.
     * Returns false when the app may not use location, no provider is on, or updates already run.
     */
    public boolean subscribeToLocationUpdates() {
        String provider = getEnabledProvider();
        if (!isLocationAuthorized() || provider == null || mTrackingListener != null) {
            return false;
        }

        mTrackingListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Yapl.callJSFunction(mLocationMonitor, toJSONString(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };
        getPlatformLocationManager().requestLocationUpdates(provider, TRACKING_MIN_TIME_MS, TRACKING_MIN_DISTANCE_M, mTrackingListener, Looper.getMainLooper());
        Yapl.logInfo("[LocationManager] Subscribed to location updates from " + provider);
        return true;
    }

    /**
     * Stops the updates and, when removeMonitor is set, drops the location monitor. Returns false when no updates ran.
     */
    public boolean unsubscribeFromLocationUpdates(boolean removeMonitor) {
        if (removeMonitor) {
            mLocationMonitor = null;
        }
        if (mTrackingListener == null) {
            return false;
        }

        getPlatformLocationManager().removeUpdates(mTrackingListener);
        mTrackingListener = null;
        Yapl.logInfo("[LocationManager] Unsubscribed from location updates");
        return true;
    }

    public boolean setLocationMonitor(JSCFunction monitor) {
        mLocationMonitor = monitor;
        return true;
    }

    public boolean isTrackingLocation() {
        return mTrackingListener != null;
    }

    /**
     * Looks the address up in the background and calls back on the UI thread with a JSON string
     * {"address", "street", "city", "state", "zipCode", "country", "countryCode"} (missing parts are
     * left out), or with null when there is none. Returns false when the device has no geocoder.
     */
    public boolean reverseGeocode(final Number latitude, final Number longitude, final JSCFunction callback) {
        if (!Geocoder.isPresent()) {
            Yapl.callJSFunction(callback, (Object) null);
            return false;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    List<Address> addresses = new Geocoder(Yapl.getInstance()).getFromLocation(latitude.doubleValue(), longitude.doubleValue(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result = new JSONObject()
                                .putOpt("address", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null)
                                .putOpt("street", address.getThoroughfare())
                                .putOpt("city", address.getLocality())
                                .putOpt("state", address.getAdminArea())
                                .putOpt("zipCode", address.getPostalCode())
                                .putOpt("country", address.getCountryName())
                                .putOpt("countryCode", address.getCountryCode())
                                .toString();
                    }
                } catch (Exception e) {
                    Yapl.logWarning("[LocationManager] Reverse geocoding failed: " + e.getMessage());
                }

                final String address = result;
                YAPLUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Yapl.callJSFunction(callback, address);
                    }
                });
            }
        }).start();
        return true;
    }
}
