/*
 * Stand-in for the Baidu location SDK's client (not served; it reads a device): it takes the
 * newest fix that Android's LocationManager holds (GPS, else network), asks the geocoding web
 * service for its address through the stand-in MKSearch, and hands the result to its listeners on
 * the main thread. Without a fix it looks again every scan span until it is stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private BDLocation last;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public BDLocation getLastKnownLocation() {
		return last;
	}

	public void start() {
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started)
				return;
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location fix = null;
			int type = BDLocation.TypeGpsLocation;
			try {
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (fix == null) {
					fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					type = BDLocation.TypeNetWorkLocation;
				}
			} catch (SecurityException e) {
				fix = null;
			}
			// Without a fix no listener hears anything in this stub, and with a scan span under
			// 1000 ms nothing more happens; the Baidu client reports a failed fix with an error
			// location type instead.
			if (fix == null)
				again();
			else
				locate(fix, type);
		}
	};

	private void again() {
		if (started && option.scanSpan >= 1000)
			handler.postDelayed(scan, option.scanSpan);
	}

	private void locate(final Location fix, final int type) {
		MKSearch search = new MKSearch();
		search.init(null, new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (!started)
					return;
				BDLocation loc = new BDLocation();
				loc.locType = type;
				// The device coordinates are passed on unchanged; this stub ignores the coordinate
				// type set in the options, which the Baidu client converts to.
				loc.latitude = fix.getLatitude();
				loc.longitude = fix.getLongitude();
				if (error == 0) {
					loc.addrStr = res.strAddr;
					loc.city = res.addressComponents.city;
					loc.street = res.addressComponents.street;
					loc.streetNumber = res.addressComponents.streetNumber;
				}
				last = loc;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(loc);
				again();
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult res, int error) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}
		});
		search.reverseGeocode(new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)));
	}
}
