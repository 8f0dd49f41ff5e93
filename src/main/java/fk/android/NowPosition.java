/*
 * Gets one position fix from the Baidu LocationClient, with a timeout. startGet checks that GPS is
 * enabled, then starts the client and the timer. GPS or network fixes that carry street and street
 * number reach setLocation, which stops the client and posts onSuccess through a Handler,
 * recording the city in staticObject.citystr. If the timer fires first, it reports the last known
 * location when the flag allows and that location has an address and POI; otherwise it reports
 * onError.
 */
package fk.android;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import fk.waimai.staticObject;

import java.util.Timer;
import java.util.TimerTask;

public class NowPosition {
	
	private Context context;
	 private LocationClient mLocationClient;
	 private NowPositionCallBack callBack;
	 /**
	  * Milliseconds, 10000 by default. setTimeOut changes it, and the new value applies from the
	  * next startTimer.
	  */
	 private int TIMEOUT = 10*1000;
	 private String locationProvider = LocationManager.NETWORK_PROVIDER; 
	 private Timer timer;
	 private TimerTask task;
	 private boolean shouldOnErrorReturnLastPosition = false;
	 
	public interface NowPositionCallBack{
		public void onSuccess(BDLocation location,String addr);
		public void onError(String msg);
	}
	
	public NowPosition(Context cx,NowPositionCallBack _callBack){
		this.context = cx;
		this.callBack = _callBack;
		
		mLocationClient =  new LocationClient(context);
		mLocationClient.registerLocationListener(new MyLocationListener());
        // Rescans every 4000 ms in bd09ll coordinates. Address type "all" makes fixes carry the
        // street data that setLocation requires.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setPriority(2);
        option.setProdName("wsLocation"); //设置产品线名称
        option.setAddrType("all");
        option.setScanSpan(4000); //设置定位间隔
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
	}
	
	
	
	
	/**
	 * Each call cancels any pending timeout and creates a fresh Timer whose task fires once after TIMEOUT ms. The task runs on the
	 * Timer thread, so timeout callbacks arrive off the UI thread.
	 */
	public void startTimer(){
		stopTimer();
		timer = new Timer();
		task = new TimerTask(){
			public void run() {
				if(context == null){
					stopGet();
				}
				// Falls back to the last known location only when the flag is set and the client
				// has one. Even then it needs both an address and a POI, or it reports onError.
				if(shouldOnErrorReturnLastPosition && mLocationClient.getLastKnownLocation() != null){
					BDLocation lc = mLocationClient.getLastKnownLocation();
					if(lc.hasAddr() && lc.hasPoi()){
						stopGet();
						callBack.onSuccess(lc, lc.getAddrStr());
					}else{
						stopGet();
						callBack.onError("获取地址失败");
					}
				}else{
					stopGet();
					callBack.onError("获取地址失败");
				}
			
			}
		};
		
		if(timer != null && task != null){
			timer.schedule(task, this.TIMEOUT);
		}
	}
	
	/**
	 * Cancels and clears both the timer and the task. With nothing pending it does nothing.
	 */
	public void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(task != null){
			task.cancel();
			task = null;
		}
	}
	
	public void setShouldOnErrorReturnLastPosition(boolean b){
		this.shouldOnErrorReturnLastPosition = b;
	}
	public boolean getShouldOnErrorReturnLastPosition(){
		return this.shouldOnErrorReturnLastPosition;
	}
	/**
	 * Takes milliseconds and returns this, so calls can chain.
	 */
	public NowPosition setTimeOut(int timeOut){
		this.TIMEOUT = timeOut;
		return this;
	}
	public int getTimeOut(){
		return TIMEOUT;
	}
	public void startGet(){
		//判断是否开启了GPS  
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
	    // Only the GPS provider is checked, even though the listener also accepts network fixes.
	    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
	    if(!gpsEnabled){  
	    	// "1" marks GPS being off, apart from the timeout message. No client or timer is
	    	// started.
	    	this.callBack.onError("1");
	    	fkStatic.showDialogMsg("GPS 没有开启不能定位", this.context);
	    }else{
	    	  mLocationClient.start();
	          startTimer();
	    }
	
	}
	public void stopGet(){
		
		mLocationClient.stop();
		this.stopTimer();
	}
	
	public  class MyLocationListener implements BDLocationListener {
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            if (location.getAddrStr() == null){}
               // Only GPS and network fix types are used. Other types are ignored until the next
               // scan or the timeout.
               if(location.getLocType() == BDLocation.TypeGpsLocation){
            	   setLocation(location);
                }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                	setLocation(location);
                 }
	        }
	        
	        public void onReceivePoi(BDLocation poiLocation) {
	          
	        }
	 }


public void setLocation(final BDLocation location){
	// Fixes without a street or street number are dropped, and the client keeps scanning until one
	// qualifies or the timer fires.
	if(location.getStreetNumber() == null || location.getStreet() == null){
		return;
	}
	mLocationClient.stop();
	
	// new Handler() binds to the Looper of the thread calling setLocation. After onSuccess,
	// stopGet cancels the pending timeout.
	Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
				String addrstr = location.getAddrStr();
				staticObject.citystr = location.getCity();
				callBack.onSuccess(location, addrstr);
				stopGet();
			
	        }
	    };
	    Message msg = new Message();
	    msg.what = 0;
	    handler.sendMessage(msg);
	    
 }
}
