/*
 * Turns an address into coordinates, or coordinates into address parts, using the Baidu geocoder
 * web service, and reports through a GeocoderAjaxCallBack. Each constructor stores the callback
 * and starts its request at once, so one instance serves one lookup. Forward lookups use the
 * shared staticObject.fh client's asynchronous get. Reverse lookups run a blocking HttpClient
 * request on a new thread, so their success or fail calls arrive on that thread. Both paths end by
 * calling success or fail.
 */
package fk.android;

import fk.waimai.staticObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AjaxGeocoder {

	/**
	 * Set by the constructor before either request starts. Both request paths read it.
	 */
	private GeocoderAjaxCallBack _cCallBack;
	/**
	 * Appended as the key parameter to both request URLs.
	 */
	private String baiduKey = "YOUR_BAIDU_MAP_KEY";
	
	/**
	 * Coordinates come back as the strings found in the JSON. info is null for forward lookups.
	 */
	public static interface GeocoderAjaxCallBack{
		public void success(String lat,String lng,addressInfo info);
		public void fail(String msg);
	}
	
	/**
	 * This is a non-static inner class, so instances need an enclosing AjaxGeocoder. Fields start
	 * as "" and are filled from the reverse lookup's addressComponent object.
	 */
	public class addressInfo{
		public String formatted_address ="";
		public String business ="";
		public String city ="";
		public String district ="";
		public String street ="";
		public String street_number ="";
	}
	
	public AjaxGeocoder(String address,GeocoderAjaxCallBack callBack){
		this._cCallBack = callBack;
		getPoi(address);
	}
	
	public AjaxGeocoder(String lat,String lng,GeocoderAjaxCallBack callBack){
		this._cCallBack = callBack;
		getAddress(lat, lng);
	}
	
	
	private void getPoi(String address){
		// The charset is set on the shared client before each forward request.
		staticObject.fh.configCharset("utf-8");
		staticObject.fh.get(buildGetPoiUrl(address), new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				_cCallBack.fail(strMsg);
			}
			@Override
			public void onSuccess(String t) {
		
				try {
					// Expects {"result":{"location":{"lat":..,"lng":..}}}. A missing key throws,
					// and the catch reports it through fail.
					JSONObject jsonObject = new JSONObject(t);
					String lat = jsonObject.getJSONObject("result").getJSONObject("location")
							.getString("lat");

					String lng = jsonObject.getJSONObject("result").getJSONObject("location")
							.getString("lng");
					// Forward lookups carry no address details, so info is null.
					_cCallBack.success(lat, lng,null);

				} catch (Exception e) {
					e.printStackTrace();
					_cCallBack.fail(e.getMessage());
				}
			}
		});
	}

	private void getAddress(final String lat,final String lng){
		new Thread(){
			public void run(){
				// Each reverse lookup gets a fresh client, which the finally block shuts down.
				HttpClient client = new DefaultHttpClient();
				StringBuilder builder = new StringBuilder();
				String url = buildGetAddressUrl(lat, lng);
				HttpGet myget = new HttpGet(url);
				try {
					HttpResponse response = client.execute(myget);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					// Lines are joined without separators, which leaves the JSON text intact.
					for (String s = reader.readLine(); s != null; s = reader
							.readLine()) {
						builder.append(s);
					}
					// Reads formatted_address plus five addressComponent fields. Any missing key
					// throws before success, so callers never get a partly filled addressInfo.
					JSONObject result = new JSONObject(builder.toString())
							.getJSONObject("result");
					addressInfo aInfo = new addressInfo();
					aInfo.formatted_address = result.getString("formatted_address");
					aInfo.street_number = result.getJSONObject("addressComponent").getString("street_number");
					aInfo.street = result.getJSONObject("addressComponent").getString("street");
					aInfo.city = result.getJSONObject("addressComponent").getString("city");
					aInfo.district = result.getJSONObject("addressComponent").getString("district");
					aInfo.business = result.getJSONObject("addressComponent").getString("business");
					_cCallBack.success(lat, lng,aInfo);
				} catch (Exception e) {
					e.printStackTrace();
					_cCallBack.fail(e.getMessage());
				} finally {
					// Runs after success and after failure, releasing the client's connections
					// either way.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	
	
	
	private String buildGetPoiUrl(String address){
		// The address is URL-encoded. A fixed, already-encoded city parameter narrows the search.
		return "http://api.map.baidu.com/geocoder?address="+URLEncoder.encode(address)+"&output=json&key="+this.baiduKey+"&city=%E6%98%86%E5%B1%B1%E5%B8%82";
	}
	
	private String buildGetAddressUrl(String lat,String lng){
		// lat and lng go in unencoded, lat first, comma-joined. For example, "31.3" and "120.9"
		// give location=31.3,120.9.
		return "http://api.map.baidu.com/geocoder?location="+lat+","+lng+"&output=json&key="+this.baiduKey;
	}
	
}
