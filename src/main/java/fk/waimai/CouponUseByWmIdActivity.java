/*
 * Shows the coupons the user holds for one store, identified by the "sjid" intent extra, and lets
 * the user tick several and redeem them in one request. onCreate wires the header buttons, loading
 * overlay, empty-state button and list, then fetches the store record; only when that arrives does
 * loadData fill the adapter. The adapter's selectlist maps row positions to checked states, and
 * the use button reads it with adapter.data to build the request that useSomeTik posts before
 * reloading. Visibility changes go through the Handler hd as numbered messages.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponUseByWmIdActivity extends BaseActivity{
	private TextView h_title,homeImageView;
	private ProgressBar progressBar;
	private View useButton;
	private View rlView;
	private XListView lv;
	private StoreTikAdapter adapter;
	private JSONObject storedata;
	/**
	 * Message codes: 3 shows the full-window loading view, 4 hides it, 5 hides the empty-state
	 * button and 6 shows it. The Handler is bound to the looper of the thread that constructs the
	 * activity.
	 */
	private Handler hd=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what==3){//显示等待界面
    			rlView.setVisibility(View.VISIBLE);
    		}
    		if(msg.what==4){//隐藏等待界面
    			rlView.setVisibility(View.GONE);
    		}
			if(msg.what==5){
				no_data_btn.setVisibility(View.GONE);
			}
			if(msg.what==6){
				no_data_btn.setVisibility(View.VISIBLE);
			}
    	}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simp_list);
		initControls();
	}
	private void initControls(){
		h_title=(TextView)findViewById(R.id.h_title);
		progressBar=(ProgressBar)findViewById(R.id.h_progress);
		useButton=staticObject.addRightButton(this, "使用", staticObject.getMoonTypeFace(), 16);
		homeImageView=staticObject.addLeftButton(this, "\uE918", staticObject.getMoonTypeFace(), 24);
		rlView=fkStatic.initFullWindowLoading(this,"加载中");
		h_title.setText("喜钱");
		homeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponUseByWmIdActivity.this.finish();
			}
		});
		// The page URL carries the current time so each request differs, and it is started for a
		// result so that returning triggers onActivityResult and a reload.
		no_data_btn=(Button)findViewById(R.id.btn_no_data);
		no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(CouponUseByWmIdActivity.this, WebViewActivity.class);
				it.putExtra("url","http://www.coupon-service.example/?m=wm&c=coupon&a=aclist&ttt="+String.valueOf(System.currentTimeMillis()));
				startActivityForResult(it, 0);
			}
		});
		no_data_btn.setTypeface(staticObject.getMoonTypeFace());
		no_data_btn.setText("\uE6DC 没有喜钱，点击抢喜钱");
		lv=(XListView)findViewById(R.id.listView);
		// Only pull-to-refresh is active; it reloads the list, and onLoadMore does nothing.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter=new StoreTikAdapter(this);
		lv.setAdapter(adapter);
		lv.setAdapter(adapter);
		lv.setBackgroundColor(Color.argb(255, 241, 241, 241));
		lv.setDividerHeight(0);
		lv.setSelected(false);
		useButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// i numbers only the checked coupons, so parameters are ct_number[0],
				// ct_number[1], and so on, whatever their row positions. Example: rows 0 and 2
				// checked with tik_value 5 and 10 give total_money 15 and two parameters. Entries
				// holding false are skipped, since unticking stores false rather than removing the
				// key. Parameter order follows the HashMap's key iteration.
				int i=0;
				boolean isempty=true;
				int total_money=0;
				Set<Integer> keys= adapter.selectlist.keySet();
				AjaxParams aps=new AjaxParams();
				for(int key:keys){
					if(adapter.selectlist.get(key)) {
						try {
							total_money+= adapter.data.getJSONObject(key).getInt("tik_value");
							aps.put("ct_number[" + String.valueOf(i++) + "]", adapter.data.getJSONObject(key).getString("ct_number"));
							isempty=false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// If nothing is checked, a toast is shown and no request is sent.
				if(isempty){
					fkStatic.ToastMessage(CouponUseByWmIdActivity.this,"未选择任何优惠券");
				}else{
					AlertDialog.Builder builder=new AlertDialog.Builder(CouponUseByWmIdActivity.this);
					builder.setTitle("送送提示");
					builder.setMessage("你确定要使用"+String.valueOf(total_money)+"元喜钱吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							useSomeTik(aps);
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();
				}
			}
		});
		// The overlay stays up until the store record returns. The list is loaded only then
		// because the success dialog in useSomeTik reads storedata's title.
		showRl(true);
		staticObject.getStoreForid(this.getIntent().getStringExtra("sjid"), new staticObject.GetStoreCallBack() {
			@Override
			public void onEnd(JSONObject result) {
				storedata=result;
				loadData();
				showRl(false);
			}
		});

	}
	private void useSomeTik(AjaxParams ps){
		staticObject.fh.configCharset("utf-8");
		// The response body is taken as the redeemed amount and placed straight into the message.
		staticObject.fh.post("http://www.coupon-service.example/?m=wm&c=coupon&a=ajaxUseTik&sjid="+encodeParam(this.getIntent().getStringExtra("sjid")), ps, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				Log.v("------------",s);
				AlertDialog.Builder builder=new AlertDialog.Builder(CouponUseByWmIdActivity.this);
				builder.setTitle("送送提示");
				try {
					// If the store record has no title, the message is left unset and the dialog
					// still shows.
					builder.setMessage("您在"+storedata.getString("title")+"使用了"+s+"元现金券，别忘了跟掌柜的出示使用成功的界面哟！");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				// Reloading clears selectlist, so redeemed coupons are no longer ticked.
				loadData();
				builder.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				AlertDialog.Builder builder=new AlertDialog.Builder(CouponUseByWmIdActivity.this);
				builder.setTitle("送送提示");
				builder.setMessage("网络错误，优惠券使用失败");
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						loadData();
					}
				});
				builder.show();
			}
		});
	}
	private Button no_data_btn;
	/**
	 * Returns null for null input, and concatenation then writes the text "null" into the URL.
	 * UTF-8 is always supported, so the checked exception is rethrown as unchecked.
	 */
	private static String encodeParam(String value){
		if(value==null) return null;
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	private void loadData(){
		showRl(true);
		staticObject.fh.configCharset("utf-8");
		// onlydata=true asks for the coupon list as a JSON array body.
		staticObject.fh.get("http://www.coupon-service.example/?m=wm&c=coupon&a=useTik&sjid=" + encodeParam(this.getIntent().getStringExtra("sjid")) + "&onlydata=true", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				lv.stopRefresh();
				try {
					// Selections are cleared before the new array replaces the old one, so
					// position keys never point at rows of a different list. A parse failure sets
					// data to null, which makes getCount return 0.
					adapter.selectlist.clear();
					adapter.data=new JSONArray(s);
				} catch (JSONException e) {
					adapter.data=null;
				}
				// Messages are handled in order. A null array shows the button; otherwise the next
				// line sends 5 or 6 by length, so an empty array ends with the button visible.
				hd.sendEmptyMessage(adapter.data!=null?5:6);
				if(adapter.data!=null) hd.sendEmptyMessage((adapter.data.length() > 0) ? 5 : 6);
				adapter.notifyDataSetChanged();
				showRl(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				lv.stopRefresh();
				adapter.notifyDataSetChanged();
				showRl(false);
			}
		});
	}
	private void showRl(boolean b){
		hd.sendEmptyMessage(b?3:4);
	}

	/**
	 * Any return from a started activity reloads the coupon list, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadData();
	}

	/**
	 * Rows come from data by index; selectlist survives view recycling because it is keyed by
	 * position, not by view.
	 */
	class StoreTikAdapter extends BaseAdapter{
		private Context ctx;
		private LayoutInflater inflater;
		public JSONArray data;
		public HashMap<Integer,Boolean> selectlist=new HashMap<Integer, Boolean>();
		public StoreTikAdapter(Context ctx){
			this.ctx=ctx;
			inflater=(LayoutInflater)ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
			data=new JSONArray();
		}
		@Override
		public int getCount() {
			return data==null?0:this.data.length();
		}

		@Override
		public Object getItem(int i) {
			JSONObject object=null;
			try {
				object=data.getJSONObject(i);
			} catch (JSONException e) {
			}
			return object;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if(view==null) view=inflater.inflate(R.layout.coupon_store_tik_item,null);
			final ViewHolder v=new ViewHolder(view);
			try {
				JSONObject item=data.getJSONObject(i);
				// gq is read as a count of seconds, and its absolute value is split into days,
				// hours and minutes. Example: 90061 gives 1 day, remainder 3661 gives 1 hour,
				// remainder 61 gives 1 minute, shown as 1天1小时1分.
				double temp= Math.abs(Double.valueOf(item.getString("gq")));
				double temp_day=Math.floor(temp / 86400);
				double temp_hour=Math.floor((temp-temp_day*24*3600)/3600);
				double temp_min=Math.floor((temp-temp_day*24*3600-temp_hour*3600)/60);
				String date=String.format("%.0f天%.0f小时%.0f分", temp_day, temp_hour, temp_min);
				date+=" 后过期";
				v.uc_date.setText(date);
				v.uc_tiktitle.setText(item.getString("tik_title"));
				v.uc_actitle.setText(item.getString("ac_title"));
				boolean ischeck=selectlist.containsKey(i)?selectlist.get(i):false;
				// The new listener is installed before setChecked, so restoring this row's state
				// on a recycled view is recorded under this row's position rather than the
				// previous row's.
				v.uc_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						if(selectlist.containsKey(i)) selectlist.remove(i);
						// Unticking stores false instead of deleting the key; the use button skips
						// such entries.
						selectlist.put(i, b);
						notifyDataSetChanged();
					}
				});
				v.uc_check.setChecked(ischeck);
			}catch (Exception e){
				e.printStackTrace();
			}
			return view;
		}
	}
	/**
	 * Looks up the four views of one coupon row inside the given item view.
	 */
	class ViewHolder{
		public TextView uc_actitle;
		public TextView uc_tiktitle;
		public TextView uc_date;
		public CheckBox uc_check;
		public ViewHolder(View v){
			this.uc_actitle=(TextView)v.findViewById(R.id.uc_actitle);
			this.uc_tiktitle=(TextView)v.findViewById(R.id.uc_tiktitle);
			this.uc_date=(TextView)v.findViewById(R.id.uc_date);
			this.uc_check=(CheckBox)v.findViewById(R.id.uc_check);
		}
	}
}
