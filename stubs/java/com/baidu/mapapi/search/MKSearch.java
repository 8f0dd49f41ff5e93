/*
 * Stand-in for the Baidu map SDK's search service (not served): reverse geocoding and place
 * suggestions, asked of the geocoding web service at api.map.baidu.com (the server stand-in in
 * tests and runs) on a worker thread, with the answer handed to the listener on the main thread.
 * An error code of 0 means success.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class MKSearch {
	private static final String SERVICE = "http://api.map.baidu.com/";
	private MKSearchListener listener;

	/**
	 * The manager argument is ignored here, and init always returns true; in the Baidu SDK, init
	 * ties the search to that started manager.
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	static JSONObject fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		InputStream in = c.getInputStream();
		try {
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return new JSONObject(s.hasNext() ? s.next() : "");
		} finally {
			in.close();
		}
	}

	public int reverseGeocode(final GeoPoint pt) {
		new Thread(new Runnable() {
			public void run() {
				MKAddrInfo info = null;
				try {
					JSONObject r = fetch(SERVICE + "geocoder?location=" + pt.getLatitudeE6() / 1E6 + ","
							+ pt.getLongitudeE6() / 1E6 + "&output=json").getJSONObject("result");
					JSONObject ac = r.getJSONObject("addressComponent");
					info = new MKAddrInfo();
					info.strAddr = r.getString("formatted_address");
					info.addressComponents.city = ac.optString("city");
					info.addressComponents.district = ac.optString("district");
					info.addressComponents.street = ac.optString("street");
					info.addressComponents.streetNumber = ac.optString("street_number");
					info.geoPt = pt;
				} catch (Exception e) {
					info = null;
				}
				final MKAddrInfo res = info;
				ui(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onGetAddrResult(res, res == null ? 100 : 0);
					}
				});
			}
		}).start();
		return 0;
	}

	public int suggestionSearch(final String key, final String city) {
		new Thread(new Runnable() {
			public void run() {
				MKSuggestionResult res = null;
				try {
					JSONArray a = fetch(SERVICE + "place/v2/suggestion?query=" + URLEncoder.encode(key, "UTF-8")
							+ "&region=" + URLEncoder.encode(city, "UTF-8") + "&output=json").getJSONArray("result");
					res = new MKSuggestionResult();
					for (int i = 0; i < a.length(); i++) {
						MKSuggestionInfo info = new MKSuggestionInfo();
						info.key = a.getJSONObject(i).getString("name");
						info.city = a.getJSONObject(i).optString("city");
						res.add(info);
					}
				} catch (Exception e) {
					res = null;
				}
				final MKSuggestionResult r = res;
				ui(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onGetSuggestionResult(r, r == null || r.getSuggestionNum() == 0 ? 100 : 0);
					}
				});
			}
		}).start();
		return 0;
	}

	static void ui(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
