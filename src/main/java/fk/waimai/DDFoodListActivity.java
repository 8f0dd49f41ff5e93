/*
 * Shows the food items of one order, taken from the shared DingDanAdapter.data list at the
 * position passed as the "ddid" intent extra, with a status footer. loadMore fetches the order's
 * items as JSON and wraps them in the inner Adapter, which appends four summary rows (total, date,
 * address, phone) read from the same order record. Title-bar buttons let the user delete the
 * order, which sets HIS_DDFL_RESULT and closes the screen, or call one of the merchant's phone
 * numbers. A footer button sends a cancel request. Changes are flagged in the activity's own
 * intent as the "changer" boolean extra.
 */
package fk.waimai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.waimai.Adapter.DingDanAdapter;
import fk.xlistview.XListView;

import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDFoodListActivity extends BaseActivity{

	/**
	 * Request and result codes for this screen; only the delete path sets HIS_DDFL_RESULT as the
	 * result.
	 */
	public static int HIS_DDFL_REQUEST = 60;
	public static int HIS_DDFL_RESULT = 61;
	private Adapter adapter;
	private TextView home;
	private XListView listView;
	private DingDanAdapter.DataItem ddinfo;
	public ProgressBar progressBar;
	public TextView h_title;
	private TextView phone;
	/**
	 * Becomes true after a successful cancel or delete and is copied into the intent's "changer"
	 * extra.
	 */
	private boolean changed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simp_list);
		h_title = (TextView) findViewById(R.id.h_title);
		progressBar = (ProgressBar) findViewById(R.id.h_progress);
		home = staticObject.addLeftButton(this, "\ue918",
				staticObject.getMoonTypeFace(), 24);
		home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 finish();
			}});
		phone=staticObject.addRightButton(this, staticObject.getIcoString(staticObject.FAIcon.FAIconPhoneSign));
		listView=(XListView)findViewById(R.id.listView);
		// The extra is a position in DingDanAdapter.data, not a server id; the server id is
		// ddinfo.id. A missing extra falls back to position 0.
		final int ddindex = getIntent().getIntExtra("ddid", 0);
		ddinfo=DingDanAdapter.data.get(ddindex);
		h_title.setText(ddinfo.title);
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
        View viewlayout = layoutInflater.inflate(R.layout.ddview_foot, null);
        LinearLayout ly=(LinearLayout)findViewById(R.id.moreInfo);
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        viewlayout.setLayoutParams(lp);
        ly.addView(viewlayout);
        String status="";
        // An sjqr of "0" or "1" maps to its own label and any other value to a third label;
        // isouttime "1" then overrides whichever was chosen.
        if(ddinfo.sjqr.equals("0"))
        	status="等确认";
        else if(ddinfo.sjqr.equals("1"))
        	status="已确认";
        else
        	status="已取消";
        if(ddinfo.isouttime.equals("1")){
         	status="已失效";
        }
        TextView tv=(TextView)viewlayout.findViewById(R.id.textView);
        final Button bt=(Button)viewlayout.findViewById(R.id.msdz_item_button);
        Button button = (Button) viewlayout.findViewById(R.id.button2);
        tv.setTypeface(staticObject.getIconTypeFace());
        tv.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconCertificate)+" 状态:"+status);
        // The cancel button starts hidden.
        bt.setVisibility(View.GONE);
        bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The cancel request identifies the order by its server id, not by its list
				// position.
				String url=fkStatic.buildServerJsonString("wm", "send", "qxdd", "ddid="+ddinfo.id+"&charset=utf8&iphone=1");
				staticObject.fh.get(url, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						String[] alertStr={"订单已取消","商家已确认该订单不能取消","你目前不能操作该订单！"};
						// An empty body is treated as 0. The parsed code indexes alertStr, so
						// codes 0 to 2 each pick one message. Only code 0 marks the order with
						// yhqr "0" and sets the changed flag.
						int msg=Integer.parseInt(t.trim().equals("")?"0":t.trim());
						if(msg==0){
							ddinfo.yhqr="0";
							changed = true;
							Intent it = getIntent();
							it.putExtra("changer",changed);
						}
						bt.setVisibility(View.GONE);
						fkStatic.showDialogMsg(alertStr[Integer.parseInt(t.trim().equals("")?"0":t.trim())], DDFoodListActivity.this);	
					}
				});
			}});
        
        //垃圾桶删除订单 
      View button2=staticObject.addRightButton(this, staticObject.getIcoString(staticObject.FAIcon.FAIconTrash));
      // The trash button is visible only when the order's canedit field is "1".
      button2.setVisibility(ddinfo.canedit.equals("1")?View.VISIBLE:View.GONE);
        button2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				AjaxParams aps=new AjaxParams();
				// The server id is posted as the first element of a deleteid array parameter.
				aps.put("deleteid[0]", ddinfo.id);
				String url=fkStatic.buildServerJsonString("wm", "send", "deleteDd", "");
			    staticObject.fh.post(url, aps,new AjaxCallBack<String>(){					
					@Override
					public void onSuccess(String o) {
						super.onSuccess(o);
						Log.v("----deleteDdCallBackMsg-----", o);
						changed = true;
						Intent it = getIntent();
						it.putExtra("changer",changed);
						// The result carries the intent that now holds "changer"=true. On failure
						// only a toast is shown and the screen stays open.
						setResult(HIS_DDFL_RESULT,getIntent());
						finish();
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						fkStatic.ToastMessage(DDFoodListActivity.this, "网络错误");
					}						
			    });
			}
        });
        
		phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Separators are turned into spaces, and the string is split on any run of
				// characters other than digits and hyphens. For example, "123-4567、890" gives
				// "123-4567" and "890".
				final String[] wmps = ddinfo.wm_phone.replace("、"," ").replace(","," ").replace("  "," ").trim().split("[^0-9\\-]+");
				final FKDialog.Builder mybuilder = new FKDialog.Builder(DDFoodListActivity.this, "您可以拨打商家电话催单", FKDialog.DialogType.DIALOG_XIAOZHU);
				for(int k=0;k<wmps.length;k++){
					// A final copy of k lets each listener dial its own number.
					final int justk=k;
					if(!wmps[k].trim().equals("")) mybuilder.addButton("拨打 "+wmps[k], new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+wmps[justk].trim()));
							startActivity(intent);
							mybuilder.dialog.dismiss();
						}
					}, 0);
				}
				// The dismiss-only button is added after all the dial buttons, so it is listed
				// last.
				mybuilder.addButton("取 消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mybuilder.dialog.dismiss();
					}
				}, 0);
				mybuilder.show();
			}});
		// The initial load. Pull-to-load-more is disabled because one response carries all of the
		// order's items.
		loadMore(ddinfo.id);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				loadMore(ddinfo.id);
				// The stop calls run as soon as the asynchronous request has been sent, not when
				// its response arrives.
				listView.stopRefresh();
			    listView.stopLoadMore();
			}
			@Override
			public void onLoadMore() {
			}});
	}
	public void loadMore(String ddid){
		// The request is sent only when the id parses to a positive number.
		if(Integer.parseInt(ddid)>0){
			staticObject.fh.configCharset("utf-8");
			String ddviewurl = fkStatic.buildServerJsonString("wm","send","hyddxs", "ddpg="+ddid+"&charset=utf8");
			staticObject.fh.get(ddviewurl, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONArray jarray = new JSONObject(t).getJSONArray("item");
						if (jarray != null) {
							// Each successful response builds a new Adapter and replaces the
							// previous one.
							adapter=new Adapter(DDFoodListActivity.this, listView,
									jarray);
							listView.setAdapter(adapter);
						}
					} catch (Exception e) {
						Log.v("-----dingdang-----", e.toString());
					}
					
				}});
		}
	}
	
	class Adapter extends BaseAdapter{
		private FinalBitmap fb;
		private Context context;
		private XListView lv;  
		private LayoutInflater inflater;  
		private JSONArray datas; 

	    public Adapter(Context context, XListView lv,
				JSONArray datas) {
			this.context = context;  
		    fb = FinalBitmap.create(context);  
		    fb.configLoadingImage(R.drawable.fk_imgloadbg);
		    
			this.lv = lv;  
			this.inflater = (LayoutInflater) context  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			this.datas = datas; 
		}

		@Override
		public int getCount() {
			// The four extra rows appear only when there are items. With 3 items the count is 7:
			// rows 0 to 2 are items, 3 is the total, 4 the date, 5 the address and 6 the phone.
			return datas.length()>0?datas.length()+4:0;
		}

		@Override
		public Object getItem(int i) {
			Object o=null;
			try {
				// For a summary row, i is past the end of datas, so get throws JSONException and
				// null is returned.
				o = datas.get(i);
			} catch (JSONException e) {
			}
			return o;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			if(view==null){
				view = inflater.inflate(R.layout.simp_list_item, null);
				vh = new ViewHolder(view);
				view.setTag(vh);
			}else{
				vh = (ViewHolder)view.getTag();
			}
			vh.title.setTypeface(staticObject.getIconTypeFace());
			if(i<datas.length()){
				try {
					JSONObject item = datas.getJSONObject(i);
					vh.title.setText(item.getString("title"));
					// These views are made visible again because a recycled view may have been
					// used for a summary row, which hides them.
					vh.title.setVisibility(View.VISIBLE);
					vh.thumb.setVisibility(View.VISIBLE);
					// The quantity string is followed by wm_num × tr_price as a double. For
					// example, 2 and 12.5 give 25.0.
					String desc = item.getString("wm_num")+"份"+String.valueOf(item.getInt("wm_num")*item.getDouble("tr_price"))+"元";
					vh.description.setText(desc);
					vh.description.setVisibility(View.VISIBLE);	
					vh.button.setVisibility(View.GONE);
					fb.display(vh.thumb, item.getString("thumb"));				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				// Summary rows show only the title line, so the views a recycled item row left
				// visible are hidden here.
				vh.description.setVisibility(View.GONE);
				vh.thumb.setVisibility(View.GONE);
				vh.button.setVisibility(View.GONE);
				if(i==datas.length()){
					String description=staticObject.getIcoString(staticObject.FAIcon.FAIconBarChart)+" 合计:"+ddinfo.tnum+"份外卖共"+ddinfo.tprice+"元";
					vh.title.setText(description);
				}
				if(i==datas.length()+1){
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					// seconds timestamp to milliseconds, shifted back by 8 hours
					String dateTime=df.format(Long.parseLong(ddinfo.sendtjt+"000")-8*60*60*1000);
					vh.title.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconTime)+" 日期"+dateTime);
				}
				if(i==datas.length()+2){
					vh.title.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHome)+" 地址:"+ddinfo.sendadd);
				}
				if(i==datas.length()+3){
					vh.title.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconPhone)+" 电话:"+ddinfo.sendphone);
				}
			}
			return view;
		}
	}
	
	/**
	 * Caches one row's child views and is stored as the row's tag, so getView looks them up only
	 * when it inflates a new row.
	 */
	class ViewHolder {  
	    TextView title;  
	    TextView description;  
	    View contentView;  
	    ImageView thumb;
	    Button button;
	    

		public ViewHolder(View view) {  
		    title = (TextView) view.findViewById(R.id.textView);  
		    description = (TextView) view.findViewById(R.id.textView2);
		    button = (Button) view.findViewById(R.id.msdz_item_button);	
		    contentView = view.findViewById(R.id.contentView);
		    thumb=(ImageView)view.findViewById(R.id.imageView);
		    title.setTypeface(staticObject.getIconTypeFace());
		    description.setTypeface(staticObject.getIconTypeFace());
	    } 
	    
	}
}
