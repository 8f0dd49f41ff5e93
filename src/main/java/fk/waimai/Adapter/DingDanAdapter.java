/*
 * Shows a paged list of the logged-in user's orders, with five filter buttons and checkboxes for
 * picking rows to delete. A filter click records the filter in isToday, redraws the button labels
 * and calls reload. reload clears the shared list and calls loadMore, which fetches the page
 * numbered by page and appends the parsed rows. messageHandler toggles the progress bar and the
 * list's pull-to-load state around each request. getView reads the static data list and the
 * selectlist ids, and checkbox clicks change selectlist and show or hide the host activity's
 * delete control.
 */
package fk.waimai.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.fkStatic;
import fk.waimai.DDFoodListActivity;
import fk.waimai.DingDanListActivity;
import fk.waimai.R;
import fk.waimai.staticObject;
import fk.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class DingDanAdapter extends BaseAdapter {
	private Context _context;
	private LayoutInflater inflater;
	/**
	 * Static, so every adapter instance shares one list, and each constructor call replaces it
	 * with a new empty list.
	 */
	public static ArrayList<DataItem> data;
    /**
     * Zero-based page index sent as ddpg; reload sets it back to 0 and a non-empty response adds
     * one.
     */
    public int page = 0;
    /**
     * Filter index 0 to 4, matching the buttons button0 to button4 in that order, sent to the
     * server as istoday.
     */
    public int isToday = 0;
    public ProgressBar loading;
    public XListView lv;

    /**
     * Ids of the checked orders; reload empties it, and the checkbox handler in getView adds or
     * removes ids.
     */
    public ArrayList<String> selectlist;
    
    private Button dingdan_all;
    private Button dingdan_today;
    private Button dingdan_2;
    private Button dingdan_3;
    private Button dingdan_4;
    //load控制
    private final int LOAD_START = 0x0001;
    private final int LOAD_END = 0x0002;

    /**
     * Requires the context to be an Activity whose layout holds h_progress and button0 to button4,
     * because every lookup casts the context. It selects filter 1 but starts no request, so rows
     * appear only after reload or loadMore is called.
     */
    public DingDanAdapter(Context context,XListView _lv) {
    	_context = context;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	data = new ArrayList<DataItem>();
    	lv = _lv;
    	loading = (ProgressBar)((Activity)_context).findViewById(R.id.h_progress);
    	selectlist = new ArrayList<String>();
    	dingdan_all = (Button)((Activity)_context).findViewById(R.id.button0);
    	dingdan_today = (Button)((Activity)_context).findViewById(R.id.button1);
    	dingdan_2 = (Button)((Activity)_context).findViewById(R.id.button2);
    	dingdan_3 = (Button)((Activity)_context).findViewById(R.id.button3);
    	dingdan_4 = (Button)((Activity)_context).findViewById(R.id.button4);
		
    	setSelectBt(1);
		dingdan_all.setOnClickListener(histodayOnClickListener(0));
		dingdan_today.setOnClickListener(histodayOnClickListener(1));
		dingdan_2.setOnClickListener(histodayOnClickListener(2));
		dingdan_3.setOnClickListener(histodayOnClickListener(3));
		dingdan_4.setOnClickListener(histodayOnClickListener(4));
    }

    /**
     * Runs on the thread that created the adapter, so loadMore's network callback can change the
     * progress bar and list through it. LOAD_START hides pull-to-load while a request runs, and
     * LOAD_END stops the list's refresh and load-more animations.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case LOAD_START:
                    loading.setVisibility(View.VISIBLE);
                    lv.setPullLoadEnable(false);
                    break;
                case LOAD_END:
                    loading.setVisibility(View.GONE);
                    lv.setPullLoadEnable(true);
                    lv.stopLoadMore();
                    lv.stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Clears the rows and redraws before the request goes out, so rows from the old filter are
     * never shown under the new one. The request is asynchronous, so selectlist is cleared before
     * its rows arrive.
     */
    public void reload(){
    	page = 0;
        lv.setPullLoadEnable(true);
        data.clear();
        notifyDataSetChanged();
    	loadMore();
    	selectlist.clear();
    }
    /**
     * When logged out it only empties the list and sends no request, so LOAD_START is never sent
     * and the spinner stays as it was.
     */
    public void loadMore()
    {
        if(!staticObject.isLogin){
        	data.clear();
        	notifyDataSetChanged();
        	return;
        }
        messageHandler.sendEmptyMessage(LOAD_START);
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	notifyDataSetChanged();
            	super.handleMessage(msg);
            }
        };
    	
        staticObject.fh.configCharset("utf-8");
        // The query carries the current page and filter, so both must be set before this call;
        // reload and the filter buttons do that.
        String url = fkStatic.buildServerJsonString(
                "wm",
                "send",
                "hydd",
                "ddpg="+String.valueOf(page)+"&istoday="+String.valueOf(isToday)+"&isiphone=1&charset=utf8"
        );
        staticObject.fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.v("dingdangload", t);
                try {
                    t = t.trim();
                    JSONArray ja = new JSONArray(t);
                    // At most 20 rows are kept from each response. A 21st row only signals that
                    // another page exists.
                    for (int i=0; i<ja.length(); i++)
                    {
                    	if (i<20){
                    		DingDanAdapter.data.add(new DataItem(ja.getJSONObject(i)));
                    	}
                    }
                    // For example, 21 rows add 20 and leave pull-to-load on, while 15 rows add all
                    // 15 and turn it off.
                    if (ja.length() < 21){
                    	lv.setPullLoadEnable(false);
                    }
                    
                    // An empty response keeps page where it was, so the next call asks for the
                    // same page again.
                    if (ja.length() > 0){
                        page = page + 1;
                    }else{
                    	lv.setPullLoadEnable(false);
                    }
                }catch (Exception e){
                	// If the reply does not parse, no rows are added and page is unchanged, so
                	// pulling again repeats the same request.
                	lv.setPullLoadEnable(true);
                }
                notifyDataSetChanged();
                messageHandler.sendEmptyMessage(LOAD_END);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                messageHandler.sendEmptyMessage(LOAD_END);
                Log.v("dingdangload", "error");
            }
        });
    }
	/**
	 * One order row. Every field is a string as the server sent it, including numbers and flags
	 * such as sjqr, isouttime and canedit.
	 */
	public class DataItem{
		public String id,sjid,hyid,sendtf,sendtt,sendadd,sendtxt,sendphone;
		public String sendtjt,yhqr,sjqr,payit,readed,wm_phone,tnum,tprice,title,isouttime,canedit;  
		
		public DataItem(JSONObject itemJSONObject){
			// A missing key reads as an empty string, so the row can still be drawn.
			try{
				if (itemJSONObject != null){
					id = itemJSONObject.optString("id");
					sjid = itemJSONObject.optString("sjid");
					hyid = itemJSONObject.optString("hyid");
					sendtf = itemJSONObject.optString("sendtf");
					sendtt = itemJSONObject.optString("sendtt");
					sendadd = itemJSONObject.optString("sendadd");
					sendtxt = itemJSONObject.optString("sendtxt");
					sendphone = itemJSONObject.optString("sendphone");
					sendtjt = itemJSONObject.optString("sendtjt");
					yhqr = itemJSONObject.optString("yhqr");
					sjqr = itemJSONObject.optString("sjqr");
					payit = itemJSONObject.optString("payit");
					readed = itemJSONObject.optString("readed");
					wm_phone = itemJSONObject.optString("wm_phone");
					tnum = itemJSONObject.optString("tnum");
					tprice = itemJSONObject.optString("tprice");
					title = itemJSONObject.optString("title");
					isouttime = itemJSONObject.optString("isouttime");
					canedit = itemJSONObject.optString("canedit");
				}
			}catch(Exception e){
				Log.v("dingdanerror","error:"+e.getMessage());
			}
		}
	}
	/**
	 * Reads the static list, so it counts rows added by any instance.
	 */
	public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The row position is the id, because rows have no numeric key here.
     */
    public long getItemId(int position) {
        return position;
    }
    /**
     * Posts the label update as a message instead of running it at once, so the buttons change on
     * a later pass of the main loop. Each button gets its label with an empty-box icon in front,
     * and the button at index which gets a checked-box icon instead.
     */
    private void setSelectBt(final int which){
    	this.isToday = which;

    	new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Button[] bts = new Button[]{dingdan_all,dingdan_today,dingdan_2,dingdan_3,dingdan_4};
				String[] strs = new String[]{"全部","当天","未处理","已确认","已取消"};
				
				for (int i = 0; i < 5; i++){
					bts[i].setTypeface(staticObject.getIconTypeFace());
					bts[i].setText(staticObject.getIcoString(staticObject.FAIcon.FAIconCheckEmpty)+ strs[i]);
					if (which == i){
						bts[i].setText(staticObject.getIcoString(staticObject.FAIcon.FAIconCheck)+ strs[i]);
					}
				}
				super.handleMessage(msg);
			}
		}.sendEmptyMessage(0);
    }
    /**
     * Each button gets its own listener holding its index, so button j sets filter j and reloads
     * from page 0.
     */
    private View.OnClickListener histodayOnClickListener(final int j){
    	
	    return new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                isToday = j;
	                setSelectBt(j);
	                reload();
	            }
	        };
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.dingdanlist_item, null);
        }
        final DataItem d = data.get(position);
        // A new holder is built on every call, so findViewById runs again even when convertView is
        // reused.
        final ViewHolder vh = new ViewHolder(view);
        vh.d_title.setText(d.title);

        // sendtjt is in seconds, and appending "000" turns it into milliseconds. For example,
        // "1000" becomes 1000000 ms, and then 28800000 ms (eight hours) is subtracted before
        // formatting in the device's time zone. A value that is not a number throws
        // NumberFormatException, which is not caught here.
        final long datel = Long.parseLong(d.sendtjt+"000") - 28800000L;
        SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
        String dateTime = df.format(datel);

        String description = d.tnum + "份外卖共"+ d.tprice + "元  " + dateTime;
        vh.d_desc.setText(description);
        vh.d_idview.setText(d.id);

        // Text from sjqr: "0" means waiting, "1" means confirmed, and any other value means
        // cancelled. An isouttime of "1" overrides all three with the expired text.
        String status = "";
        if (d.sjqr.equals("0"))status = "等确认";
        else if (d.sjqr.equals("1"))status = "已确认";
        else status = "已取消";
        if (d.isouttime.equals("1")) status = "已失效";
        
        // The colour follows sjqr alone, so an expired order keeps the colour of its sjqr value.
        int tcolor;
        if (d.sjqr.equals("0"))tcolor = R.color.black;
        else if (d.sjqr.equals("1"))tcolor = R.color.green;
        else tcolor = R.color.red;
        vh.d_status.setText(status);
        // The status text and colour are still set, but the view is hidden.
        vh.d_status.setVisibility(View.GONE);
        
        Resources resource = _context.getResources();
        ColorStateList csl = resource.getColorStateList(tcolor);
        vh.d_status.setTextColor(csl);

        // Odd positions get list_item_bg1 and even ones list_item_bg, so neighbouring rows
        // alternate.
        view.setBackgroundResource(position % 2 == 1 ? R.drawable.list_item_bg1 : R.drawable.list_item_bg);
        // A reused view may still be checked from an earlier row, so the box is cleared before
        // selectlist is checked.
        vh.d_check.setChecked(false);
        vh.d_check.setVisibility(d.canedit.equals("1")? View.VISIBLE: View.GONE);
        for (int i=0; i<selectlist.size(); i++){
        	if (d.id.equals(selectlist.get(i))){
        		Log.v("---------",d.id+"---select");
        		vh.d_check.setChecked(true);
        	}
        }
        // Uses the box's state after the click: checked adds the id, unchecked removes its first
        // match.
        vh.d_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	boolean b = vh.d_check.isChecked();
            	if (b){
            		selectlist.add(d.id);
            	}else{
            		selectlist.remove(d.id);
            	}
            	String logStr = "";
            	for (int i=0; i<selectlist.size(); i++){
            		logStr = logStr + selectlist.get(i) + "|";
            	}
            	Log.v("---select---",logStr);
            	((DingDanListActivity) _context).h_delete.setVisibility(selectlist.size() > 0 ? View.VISIBLE : View.GONE);           	
            	notifyDataSetChanged();
            }
        });
        
        // Passes the row's position, not its order id, under the key ddid, and waits for a result
        // using DDFoodListActivity's request code.
        vh.view_dd_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(_context, DDFoodListActivity.class);
                it.putExtra("ddid", position);
                ((Activity)_context).startActivityForResult(it, DDFoodListActivity.HIS_DDFL_REQUEST);
            }
        });

        return view;
    }
    
    /**
     * Fields of one order row view, looked up from dingdanlist_item.
     */
    class ViewHolder{
        TextView d_idview,d_title,d_desc,d_status;
        CheckBox d_check;
        View view_dd_item;
        
        public ViewHolder(View view){
            this.d_idview = (TextView)view.findViewById(R.id.ddlist_bh);
            this.d_title = (TextView)view.findViewById(R.id.ddlist_title);
            this.d_status = (TextView)view.findViewById(R.id.ddlist_status);
            this.d_desc = (TextView)view.findViewById(R.id.ddlist_description);
            this.d_check = (CheckBox)view.findViewById(R.id.ddlist_checkBox);
            this.view_dd_item = view.findViewById(R.id.view_dd_item);
        }
    }
}
