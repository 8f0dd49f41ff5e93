/*
 * Shows a searchable list of stores and narrows it on the device without fetching again. The
 * adapter holds the last server reply in remoteData. reFilterDataByRemoteData rebuilds the
 * adapter's visible items from that reply using the search box and three filter buttons. The
 * category and minimum-order buttons keep the chosen array index as a string tag, and the
 * favourites button's tag is "a" for favourites only or "b" for no favourite filter. An optional
 * "sjids" extra further limits the list to the listed store ids, and returning from the position
 * screen reloads only when the key from buildServerStr has changed.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.MarqueeText;
import fk.android.fkStatic;
import fk.waimai.Adapter.StoreListDataAdapter;
import fk.xlistview.XListView;

import org.json.JSONArray;

import java.util.regex.Pattern;

public class StoreListActivity extends BaseActivity {
    private XListView storeListView;
    private StoreListDataAdapter storeAdapter;

    private TextView h_title;
    private View h_back;
    private TextView h_classBtn;

    /**
     * Request code for the position screen; onActivityResult does not check it.
     */
    private final int AC_SETTING = 2;

    /**
     * Key of the location and search settings last loaded, compared in onActivityResult to decide
     * whether a reload is needed.
     */
    private String serverString = "";

    private EditText msdz_q_txt;
    private Button msdz_q_clean;

    public Button btn_class;
    private Button btn_payup, btn_fav;
    private MarqueeText msdz_app_doctxts;

    private TextView filterStoreView;

    /**
     * Positions are the category indexes stored in btn_class's tag; index 0 disables the category
     * filter, and every other label is matched as a substring of an item's wmclass.
     */
    public String[] array_wmlx = new String[]{"全部分类", "中餐", "风味小吃", "西式日韩", "饮品甜点", "其他"};
    /**
     * Positions line up with payupint in reFilterDataByRemoteData, so index 3 means a minimum
     * order of exactly 30.
     */
    private String[] array_qsjg = new String[]{"起送不限", "10元", "20元", "30元", "50元"};
    private String[] array_qsfs = new String[]{"不限", "1份", "2份", "3份", "5份"};

    /**
     * Store ids to show, separated by any non-digit characters; empty means no id filter.
     */
    private String sjids;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_list_ac);

        sjids = getIntent().getStringExtra("sjids");

        // Defaulting to an empty string keeps the split and trim calls in reFilterDataByRemoteData
        // working when the extra is missing.
        if (sjids == null) {
            sjids = "";
        }

        Log.v("----sjids----", sjids);

        h_title = (TextView) findViewById(R.id.h_title);
        h_title.setTypeface(staticObject.getMoonTypeFace());

        btn_class = (Button) findViewById(R.id.bt_class);
        btn_payup = (Button) findViewById(R.id.bt_payup);
        btn_fav = (Button) findViewById(R.id.bt_fav);


        btn_class.setTypeface(staticObject.getMoonTypeFace());
        btn_payup.setTypeface(staticObject.getMoonTypeFace());
        btn_fav.setTypeface(staticObject.getMoonTypeFace());

        storeListView = (XListView) findViewById(R.id.storeListView);
        //启用上拉加载功能
        storeListView.setPullLoadEnable(true);

        storeAdapter = new StoreListDataAdapter(this, storeListView);

        //设置适配器
        storeListView.setAdapter(storeAdapter);

        //生成一个关键字反向识别串
        serverString = buildServerStr();


        h_title.setText("商家列表");
        // Keeps the part of the address after the first "市"; when that character is absent indexOf
        // gives -1, so the whole address is shown. This replaces the text set just above.
        h_title.setText(staticObject.gpsAddrStr.substring(staticObject.gpsAddrStr.indexOf("市") + 1) + " " + "\ue915");

        h_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拉起修改位置页面
                Intent it = new Intent();
                it.setClass(StoreListActivity.this, UserPositionActivity.class);
                StoreListActivity.this.startActivityForResult(it, AC_SETTING);
            }
        });

        //刷新餐馆数据
        storeAdapter.StoreListLoadData();

        // --------------------------- 左上角按钮 -------------

        h_back = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);

        h_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fkStatic.finishActivity(StoreListActivity.this);
            }
        });

        // --------------------------- end 左上角按钮 -------------
        msdz_q_txt = (EditText) findViewById(R.id.msdz_q_txt);
        msdz_q_txt.setTypeface(staticObject.getMoonTypeFace());
        msdz_q_clean = (Button) findViewById(R.id.msdz_q_clean);
        msdz_q_clean.setTypeface(staticObject.getMoonTypeFace());
        msdz_q_clean.setText("\ue6fa");
        //对键盘输入的字符监听，动态过滤列表
        msdz_q_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable data) {
                // The clear button is hidden while the box holds only whitespace; every edit,
                // including setText("") from the clear button or a refresh, reruns the filter.
                msdz_q_clean.setVisibility(msdz_q_txt.getText().toString().trim().equals("") ? View.GONE : View.VISIBLE);
                reFilterDataByRemoteData();

            }
        });

        // Any touch on the list drops focus from the search box and hides the keyboard; returning
        // false lets the list still scroll and take clicks.
        storeListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                msdz_q_txt.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(msdz_q_txt.getWindowToken(), 0);
                return false;
            }
        });


        msdz_q_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Triggers afterTextChanged, which hides this button and refilters with an empty
                // keyword.
                msdz_q_txt.setText("");
            }
        });

        storeListView.setXListViewListener(new XListView.IXListViewListener() {
            // Clearing the search box runs the filter once against the old data before the page
            // and items are reset and a fresh load starts. The buttons are reset through a queued
            // message, so reSetFilter runs after this callback returns, and it does not itself
            // refilter.
            @Override
            public void onRefresh() {
                //执行下拉刷新时，清空filter提示语句
                msdz_q_txt.setText("");
                //初始化页计数
                storeAdapter.page = 0;
                //清空店
                storeAdapter.items.clear();
                //重新填数据
                storeAdapter.StoreListLoadData();

                // 通过消息重设过滤器
                new Handler() {
                    @Override
                    public void handleMessage(Message m) {
                        super.handleMessage(m);
                        reSetFilter();
                    }
                }.sendEmptyMessage(0);


            }

            // Only the page counter changes here; no request is made, the list is redrawn and both
            // the load-more and refresh indicators are stopped.
            @Override
            public void onLoadMore() {
                //加载下一页
                storeAdapter.page++;
                storeAdapter.notifyDataSetChanged();
                storeListView.stopLoadMore();
                storeListView.stopRefresh();
            }
        });

        // Tag "0" selects index 0 of each option array, which turns that filter off; the category
        // button gets its click listener in bindWmclassClickListener, not in this method.
        btn_class.setTag("0");
        btn_payup.setTag("0");

        btn_payup.setOnClickListener(new ShowAlertViewOnClickListener("起送价格", array_qsjg, btn_payup, "\ue91a"));

        //收藏事件,如果未登录弹登陆框

        btn_fav.setTag("b");

        // While logged in, each tap flips the tag between "b" (all stores) and "a" (favourites
        // only), shows the matching icon, then refilters; when logged out only the login window
        // appears.
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!staticObject.isLogin) {
                    staticObject.showLoginWindows(StoreListActivity.this);
                } else {
                    //更换按钮文字
                    btn_fav.setText(btn_fav.getTag().toString().equals("a") ? "\ue6d2 我的收藏" : "\ue6d1 我的收藏");

                    //调用保存参数
                    btn_fav.setTag(btn_fav.getTag().toString().equals("a") ? "b" : "a");
                    //过滤列表
                    reFilterDataByRemoteData();
                }
            }
        });
    }

    /**
     * Attaches the category picker to the array_wmlx held at call time, so the dialog lists
     * whatever labels that field has then.
     */
    public void bindWmclassClickListener() {
        Log.v("---bind----", array_wmlx.toString());
        btn_class = (Button) findViewById(R.id.bt_class);

        btn_class.setOnClickListener(new ShowAlertViewOnClickListener("商家分类", array_wmlx, btn_class, "\ue68c"));

    }

    /**
     * Restores all three filter buttons to their off state in both tag and label; it does not
     * refilter, so the list changes only on the next filter run.
     */
    public void reSetFilter() {

        btn_class.setTag("0");
        btn_payup.setTag("0");
        btn_class.setText("\ue68c 全部分类");
        btn_payup.setText("\ue91a 起送不限");
        btn_fav.setText("\ue6d2 我的收藏");

        btn_fav.setTag("b");
    }

    /**
     * Joins the GPS string, the three setting indexes, the trimmed keyword and the favourite flag
     * into one key. With ss_wmlx 1, ss_qsjg 0, ss_qsfs 2, keyword " pho " and ss_isfav 1, the part
     * after the GPS string is "1-1|2-0|3-2pho1". A change in any of these fields gives a different
     * key.
     */
    public String buildServerStr() {

        return staticObject.gpsNumberStr + String.format("1-%s|2-%s|3-%s", staticObject.ss_wmlx, staticObject.ss_qsjg, staticObject.ss_qsfs) + staticObject.ss_keyword.trim() + String.valueOf(staticObject.ss_isfav);
    }

    //从位置页面返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode and resultCode are ignored; the reload depends only on whether this key
        // differs from the one last stored.
        String key = buildServerStr();
        //重新定位了？
        if (!key.equals(serverString)) {
            // Stored before reloading so a later return with the same settings does nothing.
            serverString = key;
            //改变标题
            mh.sendEmptyMessage(1);
            storeAdapter.StoreListreLoad();
        }


    }

    /**
     * Message 1 rebuilds the title from the current gpsAddrStr the same way onCreate does; other
     * message codes are ignored.
     */
    private Handler mh = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    h_title.setText(staticObject.gpsAddrStr.substring(staticObject.gpsAddrStr.indexOf("市") + 1) + " " + "\ue915");
                    break;
            }
        }
    };

    //对返回的商家列表进行按模糊查询框、类型、价格、是否收藏筛选,不刷新而改变显示列表的属性值
    public void reFilterDataByRemoteData() {
        //获取搜索框关键词
        String kwd = msdz_q_txt.getText().toString().trim();
        //获取分类类型
        int fdclass = Integer.valueOf(btn_class.getTag().toString().trim());

        // Minimum-order amounts by index, matching the labels in array_qsjg.
        int[] payupint = new int[]{0, 10, 20, 30, 50};

        int payup = Integer.valueOf(btn_payup.getTag().toString().trim());

        String fav = (String) btn_fav.getTag();

        // Splitting on non-digits turns "12,34" into ["12","34"].
        String[] sjids_arr = sjids.split("\\D");
        try {

            // Filters the last server reply; the visible items and page are reset first, so the
            // result replaces what was shown.
            JSONArray items = storeAdapter.remoteData.getJSONArray("item");
            //清空根数据所展示的数据
            storeAdapter.items.clear();

            storeAdapter.page = 0;

            // An item is kept only if all five tests pass. The category label sits inside (.*) as
            // a regular expression, so with index 2 the item's wmclass must contain 风味小吃. The
            // keyword is quoted and may appear in title or wm_add, and an empty keyword matches
            // everything. The minimum order must equal the chosen amount exactly, and tag "a"
            // keeps only items whose fav is 1.
            for (int i = 0; i < items.length(); i++) {

                //筛选条件:类型+模糊查询+价格
                //类型
                boolean isOk_classid = (items.getJSONObject(i).getString("wmclass").matches("(.*)" + array_wmlx[fdclass] + "(.*)") || fdclass == 0); // 0 不限 1 中餐 2风味小吃 3西式日韩 4饮品甜点 5 其他
                //模糊
                boolean isOk_kwd = (items.getJSONObject(i).getString("title").matches("(.*)" + Pattern.quote(kwd) + "(.*)") || items.getJSONObject(i).getString("wm_add").matches("(.*)" + Pattern.quote(kwd) + "(.*)"));
                //价格
                boolean isOk_payup = (items.getJSONObject(i).getInt("payup") == payupint[payup] || payup == 0);

                //收藏
                boolean isOk_fav = ((fav.equals("a") && items.getJSONObject(i).getInt("fav") == 1) || fav.equals("b"));
                //指定商家
                String sjid = items.getJSONObject(i).getString("contentid");
                // The id test applies only when sjids has non-blank text; contentid "34" passes
                // for sjids "12,34".
                boolean isOk_fdobj = (!(sjids.trim().equals(""))) ? findObjInStrArray(sjids_arr, sjid) : true;

                if (isOk_classid && isOk_kwd && isOk_payup && isOk_fav && isOk_fdobj) {
                    storeAdapter.items.add(items.getJSONObject(i));
                }


            }
        } catch (Exception ex) {
            // A JSON error such as a missing key stops the loop, and items already added stay in
            // the list.
            ex.printStackTrace();
        } finally {
            // Runs even after an exception. The adapter's handler gets 5 when something matched or
            // no ids were given, and 4 when an id-limited filter found nothing.
            if (storeAdapter.items.size() > 0 || sjids.equals("")) {
                storeAdapter.mh.sendEmptyMessage(5);
            } else {
                storeAdapter.mh.sendEmptyMessage(4);
            }
            storeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns true when any entry equals obj after trimming both; it scans every entry rather than
     * stopping at the first match.
     */
    boolean findObjInStrArray(String[] strs, String obj) {

        boolean r = false;

        for (int i = 0; i < strs.length; i++) {
            r = (obj.trim().equals(strs[i].trim())) ? true : r;
        }

        return r;
    }

    /**
     * Opens a single-choice dialog for one filter button. Picking a row writes the icon plus label
     * into the button, stores the row index as its tag for reFilterDataByRemoteData, and
     * refilters.
     */
    class ShowAlertViewOnClickListener implements View.OnClickListener {
        private final String _title;
        private final String[] _items;
        private final TextView _fillTextView;
        private String icostr;

        public ShowAlertViewOnClickListener(String title, String[] items, Button fillTextView, String ico) {
            this._title = title;
            this._items = items;
            this._fillTextView = fillTextView;
            this.icostr = ico;
        }

        @Override
        public void onClick(View v) {
            // A new Message and Handler are made for each tap; the row click sets what to the row
            // index and sends it, and the handler reads that same message.
            final Message msgMessage = new Message();

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    _fillTextView.setText(icostr + " " + _items[msgMessage.what]);
                    //记录上次选中的项是什么
                    _fillTextView.setTag(String.valueOf(msgMessage.what));
                    //调用过滤器
                    reFilterDataByRemoteData();
                }
            };


            // The negative button only closes the dialog and leaves the filter unchanged.
            new AlertDialog.Builder(StoreListActivity.this).setTitle(_title).setItems(_items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    msgMessage.what = which;
                    handler.sendMessage(msgMessage);

                }
            }).setNegativeButton("确定", null).show();
        }
    }
}
