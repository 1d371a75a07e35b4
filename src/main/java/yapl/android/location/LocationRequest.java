package yapl.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;

import junit.framework.Assert;

import yapl.android.Yapl;
import yapl.js.fusion.Function;

/**
 * This class does all the work for requesting the current location from the native
 * location provider. It does fire back the JavaScript callback when appropriate.
 */
public class LocationRequest implements LocationListener {

	/**
	 * In seconds. A single request gives up after this long.
	 */
	private static final int LOCATION_REQUEST_TIMEOUT = 10;
	
	/**
	 * Two minutes in milliseconds (1000 * 60 * 2 = 120000), compared against differences of
	 * Location.getTime().
	 */
	private static final int LOCATION_AGE_LIMIT = 1000 * 60 * 2;
	
	/**
	 * In metres. Only a fix with accuracy below this is reported.
	 */
	private static final float MAXIMUM_LOCATION_ERROR = 100f;
	
	/**
	 * Only one continuous request is tracked at a time. setMonitor cleans it up before starting
	 * another.
	 */
	private static LocationRequest mMonitoringRequest;
	
	private Handler mHandler;
	
	private Runnable mTimeout;
	
	private Function mCallback;

	private Location mBestLocation;
	
	private boolean mIsContinuous;
	
	private LocationManager mLocationManager;

	LocationRequest(Function callback, boolean isContinuous) {
		Assert.assertNotNull("Always create LocationRequest objects with a valid callback", callback);
		
		mBestLocation = null;
		mCallback = callback;
		mIsContinuous = isContinuous;
		mLocationManager = (LocationManager) Yapl.getInstance().getSystemService(Context.LOCATION_SERVICE);
		
		// "fine" uses GPS and any other type uses the network provider. Zero minimum time and
		// distance ask for every update.
		if (LocationRequestService.type.equals("fine"))
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		else
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		
		// Only single requests time out. Continuous ones run until cleanup.
		if (!mIsContinuous) {
			mHandler = new Handler();
			mTimeout = new Runnable() {
				public void run() {
					timeout();
				}
			};
		
			mHandler.postDelayed(mTimeout, LOCATION_REQUEST_TIMEOUT * 1000);
		} else
			mMonitoringRequest = this;

		Yapl.logDebug("Location request initialized");
	}
	
	public static boolean isGPSEnabled() {
		return ((LocationManager) Yapl.getInstance().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static boolean isNetworkEnabled() {
		return ((LocationManager) Yapl.getInstance().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null)
			return provider2 == null;

		return provider1.equals(provider2);
	}
	
	/**
	 * For example, a fix 30 s newer but 50 m less accurate from the same provider wins. At 250 m
	 * less accurate it loses unless it is over two minutes newer.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		// A new location is always better than no location.
		if (currentBestLocation == null)
			return true;
		
		// Check whether the new location fix is newer or older.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > LOCATION_AGE_LIMIT;
		boolean isSignificantlyOlder = timeDelta < -LOCATION_AGE_LIMIT;
		boolean isNewer = timeDelta > 0;
	
		// A significantly newer location wins, a significantly older one loses.
		if (isSignificantlyNewer)
			return true;
		else if (isSignificantlyOlder)
			return false;

		// Check whether the new location fix is more or less accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider.
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy.
		return isMoreAccurate ||  
				   isNewer && !isLessAccurate ||  
				   isNewer && !isSignificantlyLessAccurate && isFromSameProvider;  
	}
	
	/**
	 * Stops the service for both kinds of request. Clearing mCallback makes any later
	 * performCallback do nothing.
	 */
	private void cleanup() {
		if (!mIsContinuous)
			mHandler.removeCallbacks(mTimeout);
		
		mLocationManager.removeUpdates(this);
		mCallback = null;
		
		if (mIsContinuous)
			mMonitoringRequest = null;
		
		Yapl.getActivity().stopService(new Intent(Yapl.getActivity(), LocationRequestService.class));
	}
	
	/*
	 * The request to the native API has timed out. Cleanup and give up.
	 */
	private void timeout() {
		Yapl.logDebug("Location request timed out");
		// The callback must run before cleanup, because cleanup clears mCallback.
		performCallback();
		cleanup();
	}

	/**
	 * Passes a latitude/longitude object as a string, or null when there is no fix.
	 */
	private void performCallback() {
		if (mCallback != null) {
			Object[] args = new Object[1];
			String control = null;
			
			Location savedBestLocation = mBestLocation;
			
			// For coarse requests, use the last known network location and reset the type to fine.
			if (LocationRequestService.type.equals("coarse")) {
				// This ignores mBestLocation. It may return null, and then null is reported.
				savedBestLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				LocationRequestService.type = "fine";
			}
			
			if (savedBestLocation != null)
				control = "{ \"latitude\": " + savedBestLocation.getLatitude() + ", \"longitude\": " + savedBestLocation.getLongitude() + " }";
			
			args[0] = control;
			Yapl.js_call(mCallback, args);
		}
	}
		
	/*
	 * This function gets called on each location update. If the location is better than the current
	 * best location and its accuracy is below a certain value, the callback is performed and, for
	 * single requests, cleanup is done.
	 */
	public void onLocationChanged(Location location) {
		if (isBetterLocation(location, mBestLocation)) {
			mBestLocation = location;
			
			// If the accuracy of the location is good enough, report it and cleanup.
			if (mBestLocation.getAccuracy() < MAXIMUM_LOCATION_ERROR) {
				performCallback();
				
				if (!mIsContinuous)
					cleanup();
			}
		}
	}

	public void onProviderDisabled(String provider) {
		// Gives up only when both providers are off, whichever one was just disabled.
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			performCallback();
			
			if (!mIsContinuous)
				cleanup();
		}
	}
	public void onProviderEnabled(String provider) {}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status == LocationProvider.OUT_OF_SERVICE) {
			performCallback();
			
			if (!mIsContinuous)
				cleanup();
		}
	}

	/**
	 * Sets a monitor for the current location. Any existing monitor is cleaned up first. The request
	 * arguments are stored in static variables in LocationRequestService and the service is started.
	 * The callback function is called with the results of the requests.
	 * @param callback The callback function that should be called when the information is there.
	 */
	public static void setMonitor(Function callback) {
		if (mMonitoringRequest != null)
			mMonitoringRequest.cleanup();
		
		if (callback != null) {
			startLocationRequest(callback, "fine", true);
		}
	}
	
	/**
	 * Requests the current location once. If there is no location available, null is passed.
	 * @param callback The callback function that should be called when the information is there.
	 */
	public static void getLocation(Function callback, String type) {
		if (callback != null)
			startLocationRequest(callback, type, false);
	}
	
	/**
	 * The service reads these static fields when it starts, so they are set before startService.
	 * If starting the service throws, the callback is called with null.
	 */
	private static void startLocationRequest(Function callback, String type, boolean continuous) {
		LocationRequestService.argCallback = callback;
		LocationRequestService.argIsContinuous = continuous;
		LocationRequestService.type = type;

		try {
			Yapl.getActivity().startService(new Intent(Yapl.getActivity(), LocationRequestService.class));
		} catch (Exception e) {
			Yapl.logDebug("No GPS support on this device");
			Yapl.js_call(callback, new Object[] { null });
		}
	}
}
