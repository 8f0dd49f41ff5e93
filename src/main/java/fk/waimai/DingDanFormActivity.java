/*
 * Runs the order form for one store: it fills a delivery-time spinner from the store's hours, lets
 * the user fill in an address and phone, and posts the order with the cart contents. The store
 * JSON from the launching intent is parsed first, and initUi and sendForm both read it. Location
 * lookups, the history-address screen and the remark phrase list each write into the form's
 * fields, either through formPoiCGHandler or through onActivityResult. sendForm validates the form
 * and either shows one joined error message, shows dial buttons for stores without online
 * ordering, or posts the order. After a successful post, the address and phone are saved to the
 * local database if they are new.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import fk.android.BaseActivity;
import fk.android.NowPosition;
import fk.android.fkStatic;
import fk.waimai.Adapter.StoreFoodListAdapter;
import fk.waimai.FKDialog.DialogType;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDanFormActivity extends BaseActivity {
	private Spinner selectTimeSpinner;
	private ArrayAdapter<String> selectTimeAdapter;
	private EditText store_foodlist_form_addr;
	private EditText store_foodlist_form_phone;
	private Button store_foodlist_form_send;
	private FinalDb finalDb;
	private TextView h_title;
	private TextView head_title;
	private View h_back;
	private View h_more;
	private View head_loading;
	private View f_getNowPoi;
	private View f_getMorePoi;
	private View v2_bz_button;
	private EditText v2_content;
	List<DbUserPosition> historys;
	/**
	 * Parsed from the "store" intent extra in onCreate; it stays null if parsing fails.
	 */
	private JSONObject store;
	
	private OnClickListener onV2BzClickListener = new OnClickListener() {

		public void onClick(View v) {
			// Picking a phrase appends it to the remark with a leading space, so picking 不要辣 and
			// then 微辣 on an empty field gives " 不要辣 微辣".
			final String bz_def_data[] = { "清淡点", "不要辣", "微辣", "中辣", "重辣",
					"米饭多加一点", "不要葱", "不要姜", "不要蒜", "急，送餐快一点" };
			AlertDialog.Builder bzlist = new AlertDialog.Builder(
					DingDanFormActivity.this);
			bzlist.setTitle("常用语");
			bzlist.setItems(bz_def_data, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					String bz_txt = bz_def_data[which];
					v2_content.setText(v2_content.getText().toString()+" "+bz_txt);
				}
			});
			// The positive button carries the cancel label and has no listener, so it only closes
			// the list.
			bzlist.setPositiveButton("取消", null);
			bzlist.show();
		}
	};


	private OnClickListener onGetNowPoiClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The callbacks post to formPoiCGHandler rather than touching views directly, so the
			// view changes run on the thread that owns that handler.
			formPoiCGHandler.sendEmptyMessage(0);
			NowPosition nowPosition = new NowPosition(DingDanFormActivity.this,new NowPosition.NowPositionCallBack() {

				@Override
				public void onSuccess(BDLocation poi,String ads) {
					// Message 1 ends the loading state and message 2 carries the resolved address
					// text, so both success and error leave the spinner hidden.
					formPoiCGHandler.sendEmptyMessage(1);
					Message msg=new Message();
					msg.obj=ads;
					msg.what=2;
					formPoiCGHandler.sendMessage(msg);					
				}

				@Override
				public void onError(String errStr) {
					formPoiCGHandler.sendEmptyMessage(1);				
				}
			});
			// A timeout of 3000 is set before startGet.
			nowPosition.setTimeOut(3000).startGet();

		}

	};

	/**
	 * what 0 shows the loading indicator and hides both location buttons. what 1 hides the
	 * indicator and shows only the history button, so f_getNowPoi is not made visible again here.
	 * what 2 writes msg.obj into the address field.
	 */
	private Handler formPoiCGHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				head_loading.setVisibility(View.VISIBLE);
				f_getNowPoi.setVisibility(View.GONE);
				f_getMorePoi.setVisibility(View.GONE);
			}
			if (msg.what == 1) {
				head_loading.setVisibility(View.GONE);
				f_getMorePoi.setVisibility(View.VISIBLE);
			}
			if(msg.what==2){
				store_foodlist_form_addr.setText(msg.obj.toString());
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdan_form_ac);
		// store must be parsed before initUi, because getSpinnerData reads its wm_time.
		try {
			store=new JSONObject(this.getIntent().getStringExtra("store"));
		} catch (JSONException e) {		
			e.printStackTrace();
		}
		initUi();
	}

	public void initUi() {
		// 初始化下拉
		selectTimeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getSpinnerData());
		selectTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectTimeSpinner = (Spinner) findViewById(R.id.store_foodlist_form_selectTime);
		selectTimeSpinner.setAdapter(selectTimeAdapter);
		store_foodlist_form_addr = (EditText) findViewById(R.id.store_foodlist_form_addr);
		store_foodlist_form_send = (Button) findViewById(R.id.store_foodlist_form_send);
		store_foodlist_form_phone = (EditText) findViewById(R.id.store_foodlist_form_phone);
		finalDb=FinalDb.create(this);
		store_foodlist_form_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String openStatus;
					// A store with isopen other than "1" is treated as closed. Otherwise its
					// wm_status text decides, and only the two closed strings block submission. A
					// JSONException here skips the check and falls through to the login test.
					if(store.getString("isopen").equals("1"))
					{
						openStatus=store.getString("wm_status");
					}else
					{
						openStatus="打烊了";
					}
					if(openStatus.equals("打烊了") || openStatus.equals("暂停营业"))
					{
						final FKDialog.Builder vsAlert=new FKDialog.Builder(DingDanFormActivity.this, "该商家"+openStatus, DialogType.DIALOG_XIAOZHU);
						vsAlert.addButton("知道了", null, 0);
						vsAlert.show();
						return ;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// Only logged-in users reach sendForm. Otherwise a dialog offers the login window.
				if(staticObject.isLogin){
					sendForm();
				}else{
					final FKDialog.Builder vsAlert=new FKDialog.Builder(DingDanFormActivity.this, "登录后才能提交订单", DialogType.DIALOG_XIAOZHU);
					vsAlert.addButton("暂不登录", null, 0);
					vsAlert.addButton("马上登录", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							staticObject.showLoginWindows(DingDanFormActivity.this);
							vsAlert.dialog.dismiss();
							
						}
					}, 0);
					vsAlert.show();
				}
			}
		});
		head_loading = findViewById(R.id.h_progress);
		f_getMorePoi = findViewById(R.id.f_getMoreAdd);
		f_getNowPoi = findViewById(R.id.f_getNowPoi);
		f_getMorePoi.setOnClickListener(new OnHistoryClickListener(this));
		f_getNowPoi.setOnClickListener(onGetNowPoiClickListener);
		v2_bz_button = findViewById(R.id.v2_bz_button);
		v2_content = (EditText) findViewById(R.id.v2_bz_text);
		v2_bz_button.setOnClickListener(onV2BzClickListener);
		// 显示标题和返回按钮
		h_title = (TextView) findViewById(R.id.h_title);
		h_title.setText("订单详情");
		h_back = staticObject.addLeftButton(DingDanFormActivity.this,
				"?", staticObject.getMoonTypeFace(), 24);
		h_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DingDanFormActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 replaces the whole remark with the returned bz_text instead of appending
		// to it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String bz_txt = data.getStringExtra("bz_text");
			v2_content.setText(bz_txt);
		}
		if (requestCode == HistoryAddressActivity.HIS_ADDR_REQUEST && resultCode == HistoryAddressActivity.HIS_ADDR_RESULT) {
			int selectIndex = data.getIntExtra("selectid", 0);
			// The lookup is posted to run after onActivityResult returns. selectid is the row id of
			// the picked position, and userid stays "0" if it cannot be read.
			new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String userid="0";
					
					try {
						userid = staticObject.userjson.getString("userid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Every stored position for the user is scanned, and a match fills both phone
					// and address.
					for (DbUserPosition poi : finalDb.findAllByWhere(DbUserPosition.class, "userid="+userid)) {
						if (poi.getId() == selectIndex) {
							store_foodlist_form_phone.setText(poi.getPhone());
							store_foodlist_form_addr.setText(poi.getAddress());
						}
					}
					
				}
			}.sendEmptyMessage(selectIndex);

		}
	}

	
	/**
	 * 发起表单提交
	 */	
	public void sendForm(){
		// A single Message is reused for every outcome: what is set to 0 before any send, and obj
		// holds either the success text, the joined errors or the network error text.
		final Message msgMessage=new Message();
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
					case 0:						
						// The success string set in onSuccess is the only value that shows the
						// success dialog and finishes the activity on dismiss. Any other text is
						// shown as an error, and the user stays on the form.
						if(msgMessage.obj.equals("提交成功"))
						{
							final FKDialog.Builder builder = new FKDialog.Builder(DingDanFormActivity.this,"恭喜您下单成功，请您放心等待，如有任何问题我们都将及时电话联系您！", DialogType.DIALOG_XIAOZHU);
							builder.addButton("知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									builder.dialog.dismiss();
									DingDanFormActivity.this.finish();
								}
							}, 0);
							builder.show();
						}else
						{
							final FKDialog.Builder builder = new FKDialog.Builder(DingDanFormActivity.this,msg.obj.toString(), DialogType.DIALOG_XIAOZHU);
							builder.addButton("知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									builder.dialog.dismiss();
								}
							}, 0);
							builder.show();
						}
						// Undoes the button/progress swap made just before the post, so the form
						// can be submitted again.
						findViewById(R.id.store_foodlist_form_send).setVisibility(View.VISIBLE);
						findViewById(R.id.store_foodlist_form_progressBar1).setVisibility(View.GONE);
						break;
				}
			}
		};
		String phoneString=store_foodlist_form_phone.getText().toString();
		String addressString=store_foodlist_form_addr.getText().toString();		
		String sdsjString=selectTimeSpinner.getSelectedItem().toString();
		Log.i("phone", phoneString);
		Log.i("address", addressString);
		Log.i("sdsj", sdsjString);
		AjaxParams params=new AjaxParams();
		params.put("wm_phonev", phoneString);
		params.put("wm_addv", addressString);
		params.put("wm_bz", v2_content.getText().toString());
		params.put("iphone", "1");
		// gpsNumberStr is URL-encoded here. onSuccess later splits it on "|" as longitude then
		// latitude.
		params.put("xy", URLEncoder.encode(staticObject.gpsNumberStr));
		//验证
		int buyup=0;
		int payup=0;
		int nowbuyup=0;
		int nowpayup=0;
		
		// Any exception in this block skips the remaining steps. For example, the placeholder
		// "请选择送餐时间" fails HH:mm parsing, so no cart items are added and nowbuyup stays 0. The time
		// checks below still reject that case.
		try {
			buyup = store.optInt("buyup");
			payup = store.optInt("payup");
			params.put("sjid", store.getString("contentid"));
			SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
			Date date=sdf.parse(sdsjString);
			GregorianCalendar g=new GregorianCalendar();
			g.setTime(date);
			// The chosen slot marks the end of a 15-minute window, so selecting "12:30" sends
			// deliveryTime "12:15～12:30".
			g.add(Calendar.MINUTE, -15);
			Date date2=g.getTime();
			params.put("deliveryTime", sdf.format(date2)+"～"+sdf.format(date));
			// Each cart entry adds indexed pairs, so two foods produce cd_id[0], cd_num[0],
			// cd_id[1] and cd_num[1]. nowbuyup sums the item quantities.
			Iterator iter = storeFoodListActivity.adapter.byFoods.entrySet().iterator();
			int keyi=0;
			while (iter.hasNext()) {  
			     Map.Entry entry = (Map.Entry) iter.next();
			     StoreFoodListAdapter.ByFood bfd=(StoreFoodListAdapter.ByFood) entry.getValue();
			     nowbuyup += bfd.bynum;
			     params.put("cd_id["+String.valueOf(keyi)+"]", bfd.foodItem.getString("id"));
			     params.put("cd_num["+String.valueOf(keyi)+"]", String.valueOf(bfd.bynum));
			     Log.i("buyitem", bfd.foodItem.getString("id")+"<>"+String.valueOf(bfd.bynum));
			     keyi++;
			}
			// The total price is truncated to an int before it is compared with the store's payup
			// minimum.
			nowpayup = (int) staticObject.getTotalPrice(storeFoodListActivity.adapter.byFoods);
			
		} catch (Exception e1) {
			Log.i("jsoneX",e1.getMessage());
			
		}
				
		msgMessage.what=0;
		StringBuilder errMsg=new StringBuilder();
		// canSend stays true only when every check passes, and only then is the form posted.
		boolean canSend=true;
		// The minimums apply only when the count is positive. With buyup 3 and 2 items this
		// appends "3份起送、", but an empty cart (0) passes this check.
		if(nowbuyup<buyup && nowbuyup>0){
			errMsg.append(String.format("%d份起送、",buyup));			
			canSend=false;
		}
		if(nowpayup<payup && nowpayup>0){
			errMsg.append(String.format("%d元起送、",payup));
			canSend=false;
		}
		if(phoneString.trim().equals("")){
			errMsg.append("电话不能为空、");
			canSend=false;
		}
		if(addressString.trim().equals("")){
			errMsg.append("地址不能为空、");
			canSend=false;
		}
		// This matches the single entry getSpinnerData returns when no slot is left today.
		if(sdsjString.trim().equals("已打烊了")){
			errMsg.append("打烊了 稍后再试、");
			canSend=false;
		}
		
		if(sdsjString.trim().equals("请选择送餐时间")){
			errMsg.append("请选择送餐时间、");
			canSend=false;
		}
				
		try {
			// A store with wm_qianyue "0" takes no online orders. canSend is forced false so
			// nothing is posted, and one dial button is shown per number.
			if(store.getString("wm_qianyue").equals("0")){
				canSend=false;
				String phoneNumber=store.getString("wm_phone").trim();
				final FKDialog.Builder showDetail = new FKDialog.Builder(this,"该商家暂未提供在线订餐服务请拨打电话", DialogType.DIALOG_XIAOZHU);
				// The number text is split on every character that is not a digit or hyphen, so
				// "0571-1234 139" gives two buttons. Empty pieces from runs of separators are
				// skipped.
				final String[] wmps=phoneNumber.trim().split("[^0-9\\-]");
				
				for (int i = 0; i < wmps.length; i++) {
					// Copied into a final local so that each listener dials its own entry.
					final int tempse=i;
					if(!wmps[i].trim().equals("")){						
						showDetail.addButton(wmps[i], new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + wmps[tempse].trim()));
								startActivity(intent);
								showDetail.dialog.dismiss();
							}
						}, 0);
					}				
				}
				showDetail.addButton("返回", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDetail.dialog.dismiss();
					}
				}, 0);
				showDetail.show();
			}else{
				// When canSend is false, at least one "、"-terminated message was appended, so last
				// is never -1. For example, "电话不能为空、地址不能为空、" becomes "电话不能为空、地址不能为空".
				if(!canSend){
					int last=errMsg.toString().lastIndexOf("、");
					msgMessage.obj=""+errMsg.toString().substring(0, last);
					handler.sendMessage(msgMessage);
				}
				Log.v("----------------", params.toString());
			}			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// If reading wm_qianyue throws, the error dialog is skipped, but a form that passed every
		// check is still posted.
		if (canSend) {
			findViewById(R.id.store_foodlist_form_send).setVisibility(View.GONE);
			findViewById(R.id.store_foodlist_form_progressBar1).setVisibility(View.VISIBLE);
			// These settings are applied to the shared client before each post: charset utf-8 and
			// a timeout of 30000.
			staticObject.fh.configCharset("utf-8");
			staticObject.fh.configTimeout(30000);
			staticObject.fh.post(fkStatic.buildServerJsonString("wm","send","tj","charset=utf8"), params, new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					// Every failure is reported with the same timeout text, whatever errorNo is.
					msgMessage.obj="网络超时";
					handler.sendMessage(msgMessage);
					t.printStackTrace();
					Log.v("sendError", strMsg + ";");
				}

				@Override
				public void onSuccess(String t){
								
					FinalDb finalDb=FinalDb.create(getApplicationContext());
					DbUserPosition position=new DbUserPosition();
					position.setAddress(addressString);
					position.setPhone(phoneString);
					// gps[1] is stored as latitude and gps[0] as longitude. The value needs at
					// least two "|"-separated parts.
					String[] gps=staticObject.gpsNumberStr.split("\\|");
					position.setLat(gps[1]);
					position.setLng(gps[0]);
					// userid stays 0 if it cannot be read from userjson, so the duplicate check
					// and the save then use user 0.
					int userid=0;
					try {
						userid = staticObject.userjson.getInt("userid");
						position.setUserid(userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 单引号转义，防止地址或电话中的引号破坏查询语句
					List<DbUserPosition> finds=finalDb.findAllByWhere(DbUserPosition.class, "address='"+addressString.replace("'", "''")+"' and phone='"+phoneString.replace("'", "''")+"' and userid="+userid);
					// A position is saved only when no row has the same address, phone and userid,
					// which keeps the history free of repeats. historys is then reloaded for that
					// user.
					if(finds.isEmpty()){
						finalDb.save(position);
						historys=finalDb.findAllByWhere(DbUserPosition.class, "userid="+userid);
					}	
					msgMessage.obj="提交成功";
					handler.sendMessage(msgMessage);
					Log.i("T",t);
				}
			});
		}
	}
	

	
	/**
	 * 生成送餐时间段~~
	 */
	private List<String> getSpinnerData() {
		// The first entry is always the placeholder, and sendForm rejects it.
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("请选择送餐时间");
		try{
			String wmtimes=store.getString("wm_time");
			// "&nbsp;" is removed, and spaces and full-width bars become "|", so "10:00-14:00
			// 17:00-21:00" splits into two spans.
			wmtimes = wmtimes.replace("&nbsp;", "").replace(' ', '|').replace('｜', '|');
			String timespans[] =wmtimes.split("\\|");
			for (String mtime : timespans) {
				
				Log.v("-------timests-------", mtime);
				String splitTime[] = mtime.split("-");
				Date currdate=new Date();//当前时间
				// Start and end are today's date with the span's hour and minute set, so they keep
				// the current seconds. Only spans that contain the current time produce slots, and
				// a span later in the day adds nothing.
				Date date1=(Date) currdate.clone();
				date1.setHours(Integer.parseInt(splitTime[0].split(":")[0]));
				date1.setMinutes(Integer.parseInt(splitTime[0].split(":")[1]));
				Date date2=(Date) currdate.clone();
				date2.setHours(Integer.parseInt(splitTime[1].split(":")[0]));
				date2.setMinutes(Integer.parseInt(splitTime[1].split(":")[1]));
				Date iDate=(Date) date1.clone();
				GregorianCalendar gc=new GregorianCalendar();
				gc.setTime(iDate);
				Log.i("testDate", date1.toLocaleString());
				Log.i("testDate", date2.toLocaleString());
				Log.i("testDate", currdate.toLocaleString());
				if(currdate.after(date1) && currdate.before(date2)){
					// The calendar moves in 15-minute steps from the span start, and each step
					// after now is kept. At 11:05 in 10:00-12:00 this yields 11:15, 11:30, 11:45
					// and 12:00, and the loop stops once 12:00 is no longer before the end.
					while (gc.getTime().before(date2)) {
						gc.add(Calendar.MINUTE, 15);
						if(gc.getTime().after(currdate)){
							temp.add(new SimpleDateFormat("HH:mm").format(gc.getTime()));
							Log.v("-------time-------", new SimpleDateFormat("HH:mm").format(gc.getTime()));
						}						
					}
				}
			}
		}catch(Exception e){
			Log.i("praseJsonerror", e.getMessage());			
		}
		// When only the placeholder is left, the list becomes the single closed entry that
		// sendForm checks for.
		if(temp.size()==1){
			temp.clear();
			temp.add("已打烊了");
		}		
		return temp;
	}
	
	/**
	 * A logged-out user gets the login window. Otherwise the history screen opens, and its choice
	 * comes back through onActivityResult under HIS_ADDR_REQUEST.
	 */
	class OnHistoryClickListener implements OnClickListener
	{
		private Context context;
		public OnHistoryClickListener(Context c){
			context=c;
		}
		@Override
		public void onClick(View v) {
			if(!staticObject.isLogin){	
				staticObject.showLoginWindows(DingDanFormActivity.this);
			}else
			{
				
				Intent it=new Intent();
				it.setClass(DingDanFormActivity.this, HistoryAddressActivity.class);
				startActivityForResult(it, HistoryAddressActivity.HIS_ADDR_REQUEST);
			}			
		}
		
	}
}
