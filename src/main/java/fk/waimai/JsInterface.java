/*
 * Exposes methods to JavaScript running in a WebView. getVersion reports a fixed version string.
 * checkCanDoItV151 requests a coupon URL built from txt, _acid and the device id through
 * staticObject.fh, switched to the GBK charset. The reply is wrapped as the JavaScript call text
 * jsBack(value) and passed to TikendCallBack.onend, which does nothing unless overridden.
 */
package fk.waimai;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.util.Log;

import fk.android.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsInterface {
	public String version = "151";
	public BaseActivity ac;
	public TikendCallBack callBack;
	public JsInterface(BaseActivity activity,TikendCallBack tikendcallBack){
		ac = activity;
		callBack = tikendcallBack;
	}
	
	@JavascriptInterface
	public String getVersion(){
		return version;
	}
	
	
	@JavascriptInterface
	public void checkCanDoItV151(String txt,String _acid,final String jsBack){
		
		final TelephonyManager tm = (TelephonyManager)ac.getSystemService(Activity.TELEPHONY_SERVICE);
		String DEVICE_ID =staticObject.deviceId(tm);
		staticObject.fh.configCharset("gbk");
		String tikUrl = "http://www.coupon-host.example/?m=wm&c=coupon&a=ajaxgetatik_new&acid="+_acid+"&txt="+txt+"&hdid="+DEVICE_ID;
		Log.v("--tikUrl--",tikUrl);
		staticObject.fh.get(tikUrl,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {

				String backString;
				try {
					// nextValue accepts any JSON value. A bare word such as abc becomes a string
					// and is quoted again, giving jsBack("abc"), while an object is emitted as
					// JSON text. Empty text throws and takes the error branch.
					Object value = new JSONTokener(result.trim()).nextValue();
					backString = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
				} catch (JSONException e) {
					callBack.onend(jsBack+"(" + "{\"error\":-31,\"msg\":\"网络错误\"})");
					return;
				}
					callBack.onend(jsBack+"("+backString+")");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				callBack.onend(jsBack+"(" + "{\"error\":-31,\"msg\":\"网络错误\"})");
			}
		});
	}
	public static class TikendCallBack{
		public void onend(String jsBack){
			
		}
	}
}
