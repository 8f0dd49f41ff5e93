/*
 * Shows a paged, searchable list of seat-booking venues for one area. onCreate wires the views and
 * listeners, starts turning the city into an area id, then makes the first loadMore call, which
 * creates the shared DataUrl query state (page, class, keyword, area). Refresh, load-more, search
 * edits, the class popup, the city picker and the area lookup each change that state and call
 * loadMore, which fetches one page into MSDZAdapter's list. Network callbacks post messages to the
 * handler hd, which updates the empty-data view, the load-more footer and the list.
 */
package fk.waimai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import fk.android.BaseActivity;
import fk.android.MarqueeText;
import fk.android.NoDataViewHolder;
import fk.android.NowPosition;
import fk.android.fkStatic;
import fk.waimai.Adapter.MSDZAdapter;
import fk.xlistview.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDZAcivity extends BaseActivity {


    private MarqueeText msdz_app_doctxts;
    private ProgressBar pbbar;
    private TextView h_classBtn;
    private TextView head_title;
    private EditText msdz_q_txt;
    private Button msdz_q_clean;

    /**
     * Category names from the class-list request. They are fetched on the first tap of the class
     * button and reused after that; popup row k+1 shows entry k.
     */
    private JSONArray foodClassData;

    private View h_home;

    /**
     * Message codes for hd; they only need to differ from each other.
     */
    private static final int M_RELOAD_LIST = 240;
    private static final int M_DISABLE_LOADMORE = 241;
    private static final int M_ENABLE_LOADMORE = 242;

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so list changes
     * happen there. Every message first syncs the empty-data view, and an empty list also turns
     * paging off. A later M_ENABLE_LOADMORE can turn paging back on until the next message. For an
     * empty reply "[]", loadMore posts ENABLE, DISABLE, RELOAD, and paging ends up off.
     */
    public Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            if (adapter.data.size() > 0) {
                no_data.no_data.setVisibility(View.GONE);
            } else {
                no_data.no_data.setVisibility(View.VISIBLE);
                list.setPullLoadEnable(false);
            }

            if (msg.what == M_RELOAD_LIST) {
                list.stopLoadMore();
                list.stopRefresh();

                adapter.notifyDataSetChanged();
            }
            if(msg.what==M_DISABLE_LOADMORE) //disable
                list.setPullLoadEnable(false);
            if (msg.what==M_ENABLE_LOADMORE) //enable
                list.setPullLoadEnable(true);
        }
    };

    private View head_loading;

    private NoDataViewHolder no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msdz_list);

        initControllers();
        initBtnEvent();
        initFuncs();

        adapter = new MSDZAdapter(this);
        list.setAdapter(adapter);
        loadMore();
    }

    private XListView list;

    private void initControllers() {
        this.head_title = (TextView) findViewById(R.id.h_title);
        this.head_title.setText("餐厅订座");

        this.h_classBtn = (TextView) findViewById(R.id.msdz_fd_classbtn);
        this.h_classBtn.setTypeface(staticObject.getMoonTypeFace());
        this.h_classBtn.setText("全部分类 \uE915");

        this.h_home = staticObject.addLeftButton(this, "\uE918", staticObject.getMoonTypeFace(), 24);

        this.pbbar = (ProgressBar) findViewById(R.id.h_progress);

        this.msdz_q_txt = (EditText) findViewById(R.id.msdz_q_txt);
        this.msdz_q_txt.setTypeface(staticObject.getMoonTypeFace());

        this.msdz_q_clean = (Button) findViewById(R.id.msdz_q_clean);
        this.msdz_q_clean.setTypeface(staticObject.getMoonTypeFace());
        this.msdz_q_clean.setText("\uE6FA");

        this.msdz_app_doctxts = (MarqueeText) findViewById(R.id.msdz_app_doctxts);


        this.list = (XListView) findViewById(R.id.msdz_listView);
        // Refresh stays on; load-more is switched on and off by hd after each reply.
        this.list.setPullRefreshEnable(true);

        //no data init
        no_data = new NoDataViewHolder(this);
        no_data.no_data_info.setText("该区域没有检索到符合要求的商家信息\n送送正在努力覆盖中..\n你可以更改区域或更改检索信息");
        no_data.no_data_ico.setText("\uE6C2");

        no_data.no_data_btn.setText("更改地区");
        // Opens the city picker with the same request code as showCitySelect, so the choice is
        // handled in onActivityResult.
        no_data.no_data_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                it.setClass(MSDZAcivity.this, CitySelectActivity.class);
                startActivityForResult(it,CitySelectActivity.FK_REQUEST);
            }
        });
    }

    /**
     * Query state for loadMore. It stays null until the first call, which builds it and applies
     * the dzclass intent extra.
     */
    private DataUrl dataurl;

    private void initBtnEvent() {

        h_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fkStatic.finishActivity(MSDZAcivity.this);
            }
        });

        //at the top
        msdz_app_doctxts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //go to the info
                Intent it = new Intent();
                // Opens the help page in WebViewActivity through its "url" extra; the guide button
                // below does the same.
                it.setClass(MSDZAcivity.this, WebViewActivity.class);
                it.putExtra("url", "http://www.app-help.example/?m=wm&c=appdata&a=appdoc");
                MSDZAcivity.this.startActivity(it);
            }
        });

        //guide button
        (MSDZAcivity.this.findViewById(R.id.msdz_item_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //go to the info
                Intent it = new Intent();
                it.setClass(MSDZAcivity.this, WebViewActivity.class);
                it.putExtra("url", "http://www.app-help.example/?m=wm&c=appdata&a=appdoc");
                MSDZAcivity.this.startActivity(it);
            }
        });

        // Refresh restarts at page 0 and so swaps in a new list. Load-more bumps the page, and
        // loadMore's onFailure steps it back if the request fails.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                dataurl.pg=0;
                loadMore();
            }

            @Override
            public void onLoadMore() {
                dataurl.pg++;
                loadMore();
            }
        });

        msdz_q_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clean button's setText(""). Each edit restarts
                // at page 0 with the trimmed keyword, so typing "ab" sends two requests; the reply
                // to the first finds its list swapped out and is dropped.
                msdz_q_clean.setVisibility(msdz_q_txt.getText().toString().trim().equals("") ? View.GONE : View.VISIBLE);
                dataurl.pg=0;
                dataurl.kwd = msdz_q_txt.getText().toString().trim();
                loadMore();
            }
        });

        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list drops focus and hides the keyboard; returning false lets the
                // list still scroll and take clicks.
                msdz_q_txt.clearFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(msdz_q_txt.getWindowToken(), 0);
                return false;
            }
        });

        msdz_q_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msdz_q_txt.setText("");
            }
        });


        // The listener set further down replaces this one and opens the city picker.
        this.head_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        h_classBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class list is fetched once and later taps reuse foodClassData. If the reply
                // is not a JSON array, no popup is shown and foodClassData stays null, so the next
                // tap fetches again.
                if (foodClassData != null) {
                    //init list data
                    showPopForFoodClassBtn();
                } else {
                    staticObject.fh.configCharset("utf-8");
                    String url = fkStatic.buildServerJsonString("wm", "appdata", "getDzClass", "");

                    staticObject.fh.get(url, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                foodClassData = new JSONArray(t);
                                showPopForFoodClassBtn();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        head_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCitySelect();
            }
        });
    }

    /**
     * Opens the city picker; the result is read in onActivityResult.
     */
    void showCitySelect() {
        Intent it=new Intent();
        it.setClass(MSDZAcivity.this, CitySelectActivity.class);
        startActivityForResult(it,CitySelectActivity.FK_REQUEST);
    }

    private MSDZAdapter adapter;

    private void initFuncs() {
        checkCity();
        setAppDocText();
    }

    /**
     * With no city stored yet, a position lookup runs first, and its success callback reads
     * staticObject.citystr again. On error nothing happens and the default area stays in use.
     */
    private void checkCity() {
        if ("".equals(staticObject.citystr)) {
            new NowPosition(this, new NowPosition.NowPositionCallBack() {
                @Override
                public void onSuccess(BDLocation location, String msg) {
                    setTitleTxt(staticObject.citystr);
                }

                @Override
                public void onError(String errMsg) {
                }
            }).startGet();
        } else {
            setTitleTxt(staticObject.citystr);
        }
    }

    /**
     * Shows the city in the title, then asks the server for its area id. On success, "linkageid"
     * replaces dataurl.areaid and the list reloads from page 0. A reply without that key, or a
     * failed request, shows a dialog asking the user to set the city by hand. The callback expects
     * dataurl to exist, which the first loadMore ensures.
     */
    public void setTitleTxt(String citystr) {
        this.head_title.setTypeface(staticObject.getMoonTypeFace());
        this.head_title.setText("餐厅订座(" + citystr + ") " + "\uE915");



        /*get city id*/
        staticObject.fh.configCharset("utf-8");
        String url = fkStatic.buildServerJsonString("wm", "appdata", "getAreaInfo", "areastr=" + citystr);
        staticObject.fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jb = new JSONObject(t);
                    dataurl.areaid = jb.getInt("linkageid");
                    dataurl.pg = 0;
                    loadMore();
                } catch (JSONException e) {
                    fkStatic.showDialogMsg("未能获取到城市,请手动设置", MSDZAcivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                fkStatic.showDialogMsg("未能获取到城市,请手动设置", MSDZAcivity.this);
            }
        });
    }

    /**
     * Fills the marquee from the "title" field of the top-message request; a bad reply leaves the
     * text unchanged.
     */
    public void setAppDocText() {

            staticObject.fh.configCharset("utf-8");
            String url = fkStatic.buildServerJsonString("wm", "appdata", "getAppTopMsg", "");

            staticObject.fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jb = new JSONObject(t);
                        msdz_app_doctxts.setText(jb.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

    }

    //load more
    public void loadMore() {
        // The first call builds the query. A dzclass extra of -1 preselects the class that popup
        // row 0 maps to; any other value keeps class 0.
        if (dataurl == null) {
            dataurl = new DataUrl();
            int chanData = getIntent().getIntExtra("dzclass", 0); //改变定座分类
            if (chanData==-1) {
                dataurl.ypclass = -1;
                h_classBtn.setText("喜钱商家 \uE915");
            }
        }
        // Page 0 (first load, refresh, new keyword, class or city) swaps in a new list. Later
        // pages append. A reply for a list that has since been swapped out is dropped.
        if (dataurl.pg == 0) {
            adapter.data = new ArrayList<MSDZAdapter.DataItem>();
        }
        // Captured so the callbacks can tell whether their list is still the adapter's; identity,
        // not content, is compared.
        final ArrayList<MSDZAdapter.DataItem> forList = adapter.data;


            /*get data*/
        staticObject.fh.configCharset("utf-8");
        staticObject.fh.get(dataurl.toString(),new AjaxCallBack<String>() { //使用了第三方HTTP请求库
            @Override
            public void onSuccess(String t) {
                if (forList != adapter.data) return;
                JSONArray jarray = null;
                try {
                    // An empty or "null" body adds nothing and leaves jarray null, which leads to
                    // M_DISABLE_LOADMORE.
                    if (!t.trim().equals("") && !t.trim().equals("null")) {
                        jarray = new JSONArray(t);

                        for (int i = 0; i < jarray.length(); i++) {
                            MSDZAdapter.DataItem d = new MSDZAdapter.DataItem(jarray.getJSONObject(i));
                            adapter.data.add(d);
                        }
                    }

                    // Messages are handled in order. With 7 rows loadMore posts ENABLE, DISABLE,
                    // RELOAD and paging ends off; with 10 rows only ENABLE and RELOAD are sent, so
                    // paging stays on.
                    hd.sendEmptyMessage(jarray != null ? M_ENABLE_LOADMORE : M_DISABLE_LOADMORE);
                    if (jarray != null && jarray.length() < 10) hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                    hd.sendEmptyMessage(M_RELOAD_LIST);

                } catch (JSONException e) {
                    // A parse error keeps any rows added before it and still stops the refresh and
                    // load-more spinners.
                    e.printStackTrace();
                    hd.sendEmptyMessage(M_RELOAD_LIST);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (forList != adapter.data) return;
                // The failed page is asked for again by the next load-more.
                if (dataurl.pg > 0) dataurl.pg--;
                hd.sendEmptyMessage(M_RELOAD_LIST);
            }
        });
    }

    /**
     * Replaced by each createPopView call; the row callback dismisses whichever popup is current.
     */
    private PopupWindow mPopupWindow;

    //创建弹出菜单
    void createPopView(List<String> data, final SelectRowCallBack callBack) {
        // Builds a full-screen focusable popup listing data. A tap on row i calls
        // callBack.selectRow(i), and a tap on the area around the list dismisses it. The caller
        // shows the popup.
        View popupView = getLayoutInflater().inflate(R.layout.pop_menu, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        ListView listView = (ListView) popupView.findViewById(R.id.pop_list);
        ((View) listView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        PopAdapter adapter = new PopAdapter(this, data, callBack);
        listView.setAdapter(adapter);

    }

    //定座 tab ..
    void showPopForFoodClassBtn() {
        // Row 0 is the fixed entry and rows 1..n are the fetched classes, so a row index is one
        // past its foodClassData index.
        List<String> rows = new ArrayList<String>();
        rows.add("喜钱商家");
        for (int i = 0; i < foodClassData.length(); i++) {
            try {
                rows.add(foodClassData.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        createPopView(rows, new SelectRowCallBack() {
            @Override
            public void selectRow(int index) {
                super.selectRow(index);
                mPopupWindow.dismiss();
                dataurl.pg = 0;
                // Row 0 gives ypclass -1, the value the dzclass extra also selects. Row 3 gives
                // ypclass 2 and the label foodClassData[2].
                dataurl.ypclass = index-1;
                try {
                    if (index > 0)
                        h_classBtn.setText(foodClassData.getString(index - 1) + " \uE915");
                    else h_classBtn.setText("喜钱商家 \uE915");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadMore();
            }
        });
        // Anchored directly below the search box.
        mPopupWindow.showAsDropDown(findViewById(R.id.msdz_search_box), 0, 0);
    }

    //切换方案
    class PopAdapter extends BaseAdapter {

        /**
         * The row texts; a row's position is its index in this list.
         */
        public List<String> data;
        private Context context;
        private SelectRowCallBack callBack;
        private LayoutInflater inflater;

        public PopAdapter(Context c, List<String> d, SelectRowCallBack cb) {
            data = d;
            context = c;
            callBack = cb;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.simp_list_item, null);
            }
            // Views are recycled, so the extra widgets are hidden and the click listener is
            // rebound on every call.
            view.findViewById(R.id.textView2).setVisibility(View.GONE);
            view.findViewById(R.id.msdz_item_button).setVisibility(View.GONE);
            TextView tt1 = (TextView) view.findViewById(R.id.textView);

            tt1.setText(data.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getTag();
                    callBack.selectRow(i);
                }
            });
            return view;
        }
    }

    /**
     * Callers override selectRow. The base version does nothing, so the super call in
     * showPopForFoodClassBtn has no effect.
     */
    abstract class SelectRowCallBack {
        public void selectRow(int i) {

        }
    }

    /**
     * Mutable query for the list request. loadMore reads it through toString on each call, so a
     * field change takes effect on the next request.
     */
    public class DataUrl {
        public int pg = 0;
        public int areaid = 204;
        public int ypclass = 0;
        public String kwd = "";

        public DataUrl() { //constructor
            reSet();
        }

        /**
         * Restores the page, class and area defaults but keeps kwd, so a search survives a city
         * change.
         */
        public void reSet() {
            pg = 0;
            areaid = 204;
            ypclass = 0;
        }

        @Override
        public String toString() {
            // The keyword is URL-encoded with the platform default charset, and the numbers go in
            // as decimal text. The built URL is logged on every call.
            String temp = fkStatic.buildServerJsonString("wm", "appdata", "getYPData", "pg=" + String.valueOf(pg) + "&ypclass=" + String.valueOf(ypclass) + "&kwd=" + URLEncoder.encode(kwd) + "&areaid=" + String.valueOf(areaid));
            Log.v("------url------", temp);
            return temp;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("----------", String.valueOf(resultCode));
        // Only the city picker's FK_RESULT is handled, whatever the requestCode, and data is read
        // without a null check. A missing "cityid" gives area 0.
        if (resultCode == CitySelectActivity.FK_RESULT) {
            // Resetting the class in dataurl and on the button keeps the two in step. With pg back
            // at 0, loadMore swaps in a new list for the chosen area.
            dataurl.reSet();
            h_classBtn.setText("全部分类 \uE915");
            dataurl.areaid = data.getIntExtra("cityid", 0);
            loadMore(); //重新加载数据
            this.head_title.setText("美食订座(" + data.getStringExtra("cityname") + ") " + "\uE915");
        }
    }
}
