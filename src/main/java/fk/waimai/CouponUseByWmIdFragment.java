/*
 * Shows the coupons a user can spend at one store, lets the user tick several of them, and sends
 * the chosen ones to the server as one use request. loadData fills StoreTikAdapter with the
 * server's "tiks" array, and each checkbox records its row position in the adapter's selectlist
 * map. resetMsgBox and the use button both add up "tik_value" over the ticked entries of that map.
 * msgBoxHandler shows that total in a bar and shows or hides the bar, while listStateHandler
 * handles the loading overlay, pull-to-load and the empty-list view. After a successful use,
 * useSomeTik tells the store over a WebSocket, shows the result and reloads the list, which also
 * clears the selection.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fk.android.IcoTextView;
import fk.android.NoDataViewHolder;
import fk.android.fkStatic;
import fk.xlistview.XListView;

import java.net.URI;
import java.util.HashMap;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.java_websocket.drafts.Draft_17;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter's data and selectlist are the only record of what is listed and ticked, and every
 * step below reads or resets them through the adapter field.
 */
public class CouponUseByWmIdFragment extends Fragment {

    private View rootView;
    private View rlView;
    private XListView lv;
    private StoreTikAdapter adapter;
    private JSONObject storedata;
    private String contentid;
    private NoDataViewHolder no_data;
    private Button tik_use_btn;
    private TextView tik_msg;
    private IcoTextView tik_clean_btn;
    private View tik_use_box;
    /** Where the store notice goes after a use; a run or test may point it elsewhere. */
    public static String storeNoticeUri = "ws://203.0.113.10:8000";

    /**
     * Message 11 carries the total as a decimal string in obj. The bar is visible only when that
     * number is above zero, so sending "0" hides it.
     */
    Handler msgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                tik_msg.setText("你选择了" + msg.obj.toString() + "元喜钱");
                tik_use_box.setVisibility(
                        Integer.parseInt(msg.obj.toString())> 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    // 3/4: show/hide the loading overlay, 5/6: enable/disable pull-to-load
    private Handler listStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its code, first updates the empty-list view: it shows when
            // data is null or has no rows.
            if (adapter.data != null) {
                if (adapter.data.length() > 0) {
                    no_data.no_data.setVisibility(View.GONE);
                } else {
                    no_data.no_data.setVisibility(View.VISIBLE);
                }
            } else {
                no_data.no_data.setVisibility(View.VISIBLE);
            }
            if (msg.what == 3) rlView.setVisibility(View.VISIBLE);
            if (msg.what == 4) rlView.setVisibility(View.GONE);
            if (msg.what == 5) lv.setPullLoadEnable(true);
            if (msg.what == 6) lv.setPullLoadEnable(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a DzShowActivity, because the cast reads its contentData as
        // this store's record.
        rootView = inflater.inflate(R.layout.simp_list_fragment, container, false);
        storedata = ((DzShowActivity) getActivity()).contentData;
        // Without a "contentid" extra the id becomes "0", and that string goes into every request
        // URL and the store notice.
        contentid = String.valueOf(getActivity().getIntent().getIntExtra("contentid", 0));
        initControls();
        return rootView;
    }

    public void initControls() {
        // The overlay returned here is the view that messages 3 and 4 show and hide.
        rlView = fkStatic.initFullWindowLoading(getActivity(), "加载中");
        no_data = new NoDataViewHolder(rootView);
        try {
            no_data.no_data_btn = (Button) rootView.findViewById(R.id.no_data_button);
            no_data.no_data_btn.setText("抢喜钱");
            no_data.no_data_info.setText("未发现有可使用的喜钱");
            no_data.no_data_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it =new Intent();
                    it.setClass(getActivity(), WebViewActivity.class);
                    it.putExtra("url","http://www.shop.example/?m=wm&c=coupon&a=aclist&ttt="+String.valueOf(System.currentTimeMillis()));
                    startActivityForResult(it, 0);
                }
            });
            // A store whose "xqsj" is 0 gets no button. Otherwise a missing login swaps the button
            // to open the login screen, and a logged-in user gets pull-to-load. If storedata lacks
            // "xqsj", the catch skips this setup but the list is still built below.
            if (storedata.getInt("xqsj") == 0) {
                no_data.no_data_btn.setVisibility(View.GONE);
                no_data.no_data_info.setText("当前商家暂不支持喜钱活动\n小助手正在努力覆盖中");
            } else if (staticObject.userjson == null) {
                no_data.no_data_btn.setVisibility(View.VISIBLE);
                no_data.no_data_info.setText("发现您未登录，请登录后再使用\n如果你已经登陆请下拉刷新此页");
                no_data.no_data_btn.setText("登录我的账号");
                no_data.no_data_btn.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setClass(CouponUseByWmIdFragment.this.getActivity(), LoginActivity.class);
                        CouponUseByWmIdFragment.this.startActivityForResult(it, LoginActivity.LOGIN_INTENT_REQUEST_CODE);               }
                });
            } else {
                // This message is queued on the main looper and handled after initControls
                // returns, so the adapter it reads has been created by then.
                listStateHandler.sendEmptyMessage(5);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        lv = (XListView) rootView.findViewById(R.id.listView);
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

        adapter = new StoreTikAdapter(getActivity());
        lv.setAdapter(adapter);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(Color.argb(255, 241, 241, 241));
        lv.setDividerHeight(0);
        lv.setSelected(false);

        tik_clean_btn = (IcoTextView) rootView.findViewById(R.id.tik_clean_btn);
        tik_msg = (TextView) rootView.findViewById(R.id.tik_msg_btn);
        tik_use_btn = (Button) rootView.findViewById(R.id.tik_use_btn);
        tik_use_box = rootView.findViewById(R.id.tik_msg_box);

        tik_use_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isempty = true;
                int total_money = 0;
                Set<Integer> keys = adapter.selectlist.keySet();
                AjaxParams aps = new AjaxParams();
                int i = 0;
                // Request keys use the running counter i, not the row position, so they stay
                // dense. For example, if rows 2 and 5 are ticked, the keys become ct_number[0] and
                // ct_number[1].
                for (int key : keys) {
                    // The map also keeps unticked rows as false, so only entries whose value is
                    // true are counted.
                    if (adapter.selectlist.get(key)) {
                        try {
                            total_money += adapter.data.getJSONObject(key).getInt("tik_value");
                            aps.put("ct_number["+String.valueOf(i++)+"]",
                                    adapter.data.getJSONObject(key).getString("ct_number"));
                            isempty = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                aps.put("modelid","37");
                aps.put("catid","281");
                // When nothing is ticked, the toast shows and the method returns before any dialog
                // appears.
                if (isempty) {
                    fkStatic.ToastMessage(getActivity(), "未选择任何优惠券"); return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("小助手提示");
                builder.setMessage("你确定要使用" + String.valueOf(total_money) + "元喜钱吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The params were built before the dialog opened, so changing the
                        // selection while the dialog is showing does not change what is sent.
                        useSomeTik(aps);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
        loadData();

        tik_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the map and redrawing unticks every row, and the "0" message hides the
                // total bar.
                adapter.selectlist.clear();
                adapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.obj = "0"; msg.what = 11;
                msgBoxHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Repeats the use button's sum without building params. Each checkbox change calls it so the
     * bar always matches the current selection.
     */
    void resetMsgBox(){
        int total_money = 0;
        Set<Integer> keys = adapter.selectlist.keySet();
        for (int key : keys) {
            if (adapter.selectlist.get(key)) {
                try {
                    total_money += adapter.data.getJSONObject(key).getInt("tik_value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Message msg = new Message();
        msg.obj = String.valueOf(total_money); msg.what = 11;
        msgBoxHandler.sendMessage(msg);
    }

    /**
     * The POST body holds the dense ct_number entries plus the two fixed fields. The success
     * callback uses the response body itself as the amount shown to the user and sent to the
     * store.
     */
    private void useSomeTik(AjaxParams aps){
        staticObject.fh.configCharset("utf-8");
        staticObject.fh.post("http://www.shop.example/?m=wm&c=coupon&a=ajaxUseTik&sjid=" + contentid,
                aps,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(final String o) {
                        Log.v("------------", o);
                        // The store is told on a thread of its own, since connecting waits on the
                        // network, and the connection is closed once the notice is sent.
                        new Thread() {
                            public void run() {
                            try {
                                MessageClient messageClient = new MessageClient(new URI(storeNoticeUri) ,
                                        new Draft_17());
                                // The notice is sent only if the blocking connect succeeds and the
                                // socket is still open, but close runs either way. Any exception,
                                // including a missing username, just ends the thread.
                                if (messageClient.connectBlocking() && !messageClient.isClosed()){
                                    JSONObject jb = new JSONObject();
                                    jb.put("type", "sendToStore");
                                    jb.put("id", contentid);
                                    JSONObject text = new JSONObject();
                                    text.put("type", "tikuse");
                                    // The nested object's "text" combines the logged-in user's
                                    // name with the amount the server returned.
                                    text.put("text", String.format("%s用户在你们家使用了%s元喜钱", staticObject.userjson.getString("username"), o));
                                    jb.put("text", text);
                                    Log.v("--senddata---", jb.toString());
                                    messageClient.send(jb.toString());
                                }
                                messageClient.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                        }.start();
                        // The screen may have been left while the request ran.
                        if (getActivity() == null)
                            return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("小助手提示");
                        try {
                            builder.setMessage("您在" + storedata.getString("title") + "使用了" + o + "元现金券，别忘了跟掌柜的出示使用成功的界面哟！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // The reload starts before the dialog is shown. It clears selectlist and
                        // the total bar so that used coupons cannot be ticked again.
                        loadData();
                        builder.show();

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (getActivity() == null)
                            return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("小助手提示");
                        builder.setMessage("网络错误，优惠券使用失败");
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // After a failure, the list reloads only when the user taps the
                                // dialog's button.
                                loadData();
                            }
                        });
                        builder.show();
                    }
                });
    }
	
	/**
	 * showRl(true) queues message 3 for the overlay, and both callbacks end with showRl(false), so
	 * the overlay is hidden whether the request succeeds or fails.
	 */
	private void loadData() {
        showRl(true);
        staticObject.fh.configCharset("utf-8");
        staticObject.fh.get("http://www.shop.example/?m=wm&c=coupon&a=useTikForDz&sjid=" +
                contentid + "&onlydata=true",
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                        Message msg = new Message();
                        // A new list makes old row positions meaningless, so the total is reset to
                        // zero here and the map is cleared below.
                        msg.obj = "0"; msg.what = 11;
                        msgBoxHandler.sendMessage(msg);
                        Log.v("---dztikok---", o);
                        lv.stopRefresh();
                        try {
                            JSONObject tempObj = new JSONObject(o.trim());
                            adapter.selectlist.clear();
                            adapter.data = tempObj.getJSONArray("tiks");
                            // The handler processes messages in order, so the last one sent wins.
                            // For example, 8 rows send 5 then 6, which turns pull-to-load off; 12
                            // rows send 5 and 5, which leaves it on.
                            listStateHandler.sendEmptyMessage(adapter.data != null ? 5 : 6);
                            if (adapter.data != null) {
                                listStateHandler.sendEmptyMessage(adapter.data.length() <= 10 ? 6 : 5);
                            }

                        } catch (Exception e) {
                            // Unreadable JSON or a missing "tiks" array leaves data null. getCount
                            // then returns 0 and the empty view is shown.
                            adapter.data = null;
                            listStateHandler.sendEmptyMessage(6);
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        showRl(false);
                    }
					
					@Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
		                super.onFailure(t, errorNo, strMsg);
		                // On failure the previous data and selection are kept, and only the
		                // refresh spinner and the overlay are cleared.
		                lv.stopRefresh();
	                    adapter.notifyDataSetChanged();
						showRl(false);

		                Log.v("------dztikerror------", strMsg);
		            }
                });
	}
	
	private void showRl(boolean show) {
		listStateHandler.sendEmptyMessage(show?3:4);
	}

    /**
     * Rows are identified by position in data, and selectlist maps each position to its checkbox
     * state.
     */
    class StoreTikAdapter extends BaseAdapter {
        public JSONArray data;
        private Context ctx;
        private LayoutInflater inflater;

        public HashMap<Integer, Boolean> selectlist = new HashMap<Integer, Boolean>();

        public StoreTikAdapter(Context _context) {
            ctx = _context;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Starting with an empty array lets getCount and the handler run safely before the
            // first load.
            data = new JSONArray();
        }

        @Override
        public int getCount() {
            return (data == null) ? 0 : data.length();
        }

        @Override
        public Object getItem(int i) {
            // A position with no JSON object returns null instead of throwing.
            JSONObject object = null;
            try {
                object = data.getJSONObject(i);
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
            if (view == null) view = inflater.inflate(R.layout.coupon_store_tik_item, null);
            // The holder is rebuilt and its children looked up again on every call, including for
            // recycled views.
            ViewHolder holder = new ViewHolder(view);
            try {
                JSONObject item = data.getJSONObject(i);
                // "gq" is taken as a number of seconds, sign removed, and split into days, hours
                // and minutes. For example, -90061 becomes 90061, which gives 1 day, leaving 3661,
                // which gives 1 hour, leaving 61, which gives 1 minute.
                double temp = Math.abs(Double.valueOf(item.getString("gq")));
                double day = Math.floor(temp / 86400);
                double hour = Math.floor((temp - day * 24 * 3600) / 3600);
                double min = Math.floor((temp - day * 24 * 3600 - hour * 3600) / 60);
                String dateStr = String.format("%.0f天%.0f小时%.0f分 后过期", day, hour, min);
                holder.uc_date.setText(dateStr);
                holder.uc_tiktitle.setText(item.getString("tik_title"));
                holder.uc_actitle.setText(item.getString("ac_title"));
                boolean checked = false;
                if (selectlist.containsKey(i))
                    checked = selectlist.get(i);
                // The listener is attached before setChecked. When a recycled box's state is
                // restored, it fires for position i with the stored value, so the map keeps that
                // value and the total is recomputed.
                holder.uc_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The old entry is replaced rather than deleted, so an unticked row stays
                        // in the map as false.
                        if (selectlist.containsKey(i)) selectlist.remove(i);
                        selectlist.put(i, b);
                        resetMsgBox();
                        notifyDataSetChanged();
                    }
                });
                holder.uc_check.setChecked(checked);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Holds one row's title, subtitle, expiry text and checkbox, looked up from the row's layout.
     */
    class ViewHolder {
        public TextView uc_actitle;
        public TextView uc_tiktitle;
        public TextView uc_date;
        public CheckBox uc_check;

        public ViewHolder(View itemView){
            uc_actitle = (TextView) itemView.findViewById(R.id.uc_actitle);
            uc_tiktitle = (TextView) itemView.findViewById(R.id.uc_tiktitle);
            uc_date = (TextView) itemView.findViewById(R.id.uc_date);
            uc_check = (CheckBox) itemView.findViewById(R.id.uc_check);
        }
    }
}
