/*
 * Shows the comment list for one content item, loads it page by page from a JSON endpoint, and
 * lets the user like a comment, reply to one or post a new one. onCreate copies the content id,
 * category id and title from the intent into a DataUrl, builds the views, then calls loadMore,
 * which the pull-to-refresh and load-more callbacks also call. Network callbacks change the
 * adapter's list and the shared data object, then post message codes to hd, which makes the view
 * changes: title, list redraw, load-more switch, reply box and loading overlay. repid carries a
 * tapped reply's comment id to the next submit.
 */
package fk.waimai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.waimai.Adapter.ContentCommentAdapter;
import fk.xlistview.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentCommentListActivity extends BaseActivity {
    private XListView listView;
    private TextView h_title;
    private ImageView reloadImageView;
    private TextView homeImageView;
    private TextView addNewCommentBtn;
    private ContentCommentAdapter adapter;

    private EditText cm_f_content;
    private TextView cm_f_reptxt;

    private TextView cm_m_nocm;

    private Button cm_f_cleanrep;
    private Button cm_f_submit;
    private LinearLayout cm_f_repbox;

    /**
     * Query state shared by loadMore, refresh and submit; its page field decides whether the next
     * load replaces or extends the list.
     */
    private DataUrl dataUrl;

    /**
     * Last parsed list response; hd reads its title when redrawing, so it must be set before
     * M_RELOAD_LIST is sent.
     */
    private JSONObject data;
    private ProgressBar progressBar;

    /**
     * Full-window loading view, toggled only by the M_SHOW_LOADING and M_HIDE_LOADING branches of
     * hd.
     */
    private View rlView;

    /**
     * Id of the comment being replied to; 0 means a top-level comment, and submit adds it to the
     * URL only when it is above 0.
     */
    private int repid = 0;

    /**
     * Each code selects its own branch in hd, so one message triggers exactly one view change.
     */
    private static final int M_RELOAD_LIST = 240, M_DISABLE_LOADMORE = 241, M_ENABLE_LOADMORE = 242, M_OPEN_REPBOX = 243, M_CLOSE_REPBOX = 244, M_SHOW_LOADING = 245, M_HIDE_LOADING = 246;

    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The title comes from the response's title field, but a title extra in the intent
            // overrides it; if the response has no title the exception is logged and the spinners
            // are still stopped and the list redrawn below.
            if (msg.what == M_RELOAD_LIST) {
                try {
                    h_title.setText(data.getString("title"));
                    if (getIntent() != null && getIntent().hasExtra("title")) {
                        h_title.setText(getIntent().getStringExtra("title"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.stopLoadMore();
                listView.stopRefresh();
                adapter.notifyDataSetChanged();
            }

            if (msg.what == M_DISABLE_LOADMORE) {
                listView.setPullLoadEnable(false);
            }
            if (msg.what == M_ENABLE_LOADMORE) {
                listView.setPullLoadEnable(true);
            }
            // Clearing repid together with hiding the box makes the next submit a top-level
            // comment.
            if (msg.what == M_CLOSE_REPBOX) {
                repid = 0;
                findViewById(R.id.cm_f_rep_box).setVisibility(View.GONE);
            }
            if (msg.what == M_OPEN_REPBOX) {
                findViewById(R.id.cm_f_rep_box).setVisibility(View.VISIBLE);
                TextView txt = (TextView) findViewById(R.id.cm_f_reptxt);
                // msg.obj is the quoted-reply text built in onReplyClick.
                txt.setText(msg.obj.toString());
            }
            if (msg.what == M_SHOW_LOADING) {
                rlView.setVisibility(View.VISIBLE);
            }
            if (msg.what == M_HIDE_LOADING) {
                rlView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * page is the 1-based page of the next fetch; hot is sent as a query flag and reSet returns it
     * to 0; catid and contentid together name the comment thread.
     */
    class DataUrl {
        public int page = 1;
        public int hot = 0;
        public int catid = 284;
        public int contentid = 0;
        public String title = "";
        public static final int CM_NEW = 0;
        public static final int CM_HOT = 1;

        /**
         * Returning to page 1 makes the next loadMore empty the adapter before fetching.
         */
        public void reSet() {
            page = 1;
            hot = 0;
        }

        public String toUrlString() {
            String temp = "http://www.takeout.example/index.php?m=comment&c=index&a=init&json=1&";
            // With catid 284, contentid 7, hot 0 and page 2 this appends
            // commentid=content_284-7-1&hot=0&page=2.
            temp += "commentid=content_" + String.valueOf(catid) + "-" + String.valueOf(contentid) + "-1";
            temp += "&hot=" + String.valueOf(hot) + "&page=" + String.valueOf(page);
            return temp;
        }

        /**
         * Uses the same commentid as the list URL, so a posted comment lands in the thread being
         * shown; a reply id is appended by the submit handler.
         */
        public String toCommentSubmitUrl() {
            String temp = "http://www.takeout.example/index.php?m=comment&c=index&charset=utf8&a=post";
            temp += "&commentid=content_" + String.valueOf(catid) + "-" + String.valueOf(contentid) + "-1";
            return temp;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_comment);
        dataUrl = new DataUrl();
        // Missing extras fall back to contentid 7 and catid 284; title stays null when no title
        // extra is given.
        dataUrl.contentid = getIntent().getIntExtra("contentid", 7);
        dataUrl.catid = getIntent().getIntExtra("catid", 284);
        dataUrl.title = getIntent().getStringExtra("title");
        initViewControls();
        initEvents();
        initFuns();
        // The overlay is shown before the first fetch and hidden by either callback of loadMore.
        hd.sendEmptyMessage(M_SHOW_LOADING);
        loadMore();
    }

    /**
     * 初始化视图控件及属性
     * */
    public void initViewControls() {
        h_title = (TextView) findViewById(R.id.h_title);
        h_title.setText("评论");
        progressBar = (ProgressBar) findViewById(R.id.h_progress);
        reloadImageView = (ImageView) findViewById(R.id.h_refresh);

        homeImageView = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
        // The returned view is what the loading messages show and hide.
        rlView = fkStatic.initFullWindowLoading(this, "...");
        addNewCommentBtn = staticObject.addRightButton(this, "\ue8c3", staticObject.getMoonTypeFace(), 24);
        listView = (XListView) findViewById(R.id.conent_comment_list);
        adapter = new ContentCommentAdapter(this);
        listView.setAdapter(adapter);

        cm_f_cleanrep = (Button) findViewById(R.id.cm_f_clean_rep);
        cm_f_reptxt = (TextView) findViewById(R.id.cm_f_reptxt);

        cm_f_content = (EditText) findViewById(R.id.cm_f_content);
        cm_f_submit = (Button) findViewById(R.id.cm_f_submit);
        cm_f_repbox = (LinearLayout) findViewById(R.id.cm_f_rep_box);

        cm_f_submit.setTypeface(staticObject.getMoonTypeFace());
        cm_f_submit.setText("\ue7fe");
        cm_f_cleanrep.setTypeface(staticObject.getMoonTypeFace());
        cm_f_cleanrep.setText("\ue7d4");

        cm_m_nocm = (TextView) findViewById(R.id.content_comment_nocm);
        cm_m_nocm.setTypeface(staticObject.getMoonTypeFace());
        cm_m_nocm.setText("\ue6e8 没有评论");

    }

    /**
     * 初始化视图控件各事件
     * */
    public void initEvents() {
        // Refresh resets to page 1 so the list is rebuilt, while load more fetches whatever page
        // dataUrl currently holds.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                hd.sendEmptyMessage(M_SHOW_LOADING);
                dataUrl.reSet();
                loadMore();
            }

            @Override
            public void onLoadMore() {
                hd.sendEmptyMessage(M_SHOW_LOADING);
                loadMore();
            }
        });
        adapter.setEventCallBack(new ContentCommentAdapter.EventCallBack() {

            @Override
            public void onDigClick(final int position) {
                super.onDigClick(position);
                try {
                    // The like request needs the item's commentid and id; if either is missing the
                    // exception is logged and nothing is sent.
                    final JSONObject item = adapter.data.get(position);
                    String url = "http://www.takeout.example/index.php?m=comment&c=index&a=support&format=jsonp&" + "commentid=" + item.getString("commentid") + "&id=" + item.getString("id")
                            + "&callback=";
                    Log.v("------digurl-----", url);
                    staticObject.fh.get(url, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            try {
                                // strip the JSONP wrapper before parsing
                                JSONObject digData = new JSONObject(response.replace('(', ' ').replace(')', ' ').trim());
                                if (digData.getInt("status") == 1) {
                                    // The count is raised locally instead of refetching the page,
                                    // e.g. support 4 becomes 5 and the list is redrawn.
                                    int nowSupport = adapter.data.get(position).getInt("support");
                                    adapter.data.get(position).remove("support");
                                    adapter.data.get(position).put("support", nowSupport + 1);
                                    hd.sendEmptyMessage(M_RELOAD_LIST);
                                    fkStatic.ToastMessage(ContentCommentListActivity.this, "+1");
                                } else {
                                    fkStatic.showDialogMsg(digData.getString("msg"), ContentCommentListActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fkStatic.showDialogMsg("点赞失败", ContentCommentListActivity.this);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReplyClick(int position) {
                super.onReplyClick(position);
                Message msg = new Message();
                msg.what = M_OPEN_REPBOX;
                String temp_content = null;
                try {
                    temp_content = adapter.data.get(position).getJSONObject("content").getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String temp_username = null;
                try {
                    // If id is missing, getInt throws before the assignment, so repid keeps its
                    // previous value.
                    repid = adapter.data.get(position).getInt("id");
                    temp_username = adapter.data.get(position).getString("username");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                msg.obj = "回复：" + temp_username + "说" + temp_content;
                // handleMessage is called directly rather than queued, so the reply box opens
                // before this method returns.
                hd.handleMessage(msg);
            }
        });

        addNewCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new-comment button only closes the reply box, which turns the next submit
                // into a top-level comment.
                hd.sendEmptyMessage(M_CLOSE_REPBOX);
            }
        });

        cm_f_cleanrep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hd.sendEmptyMessage(M_CLOSE_REPBOX);
            }
        });

        cm_f_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank text is ignored without a message; a logged-out user gets the login window
                // and nothing is posted.
                if (!cm_f_content.getText().toString().trim().equals("")) {
                    if (!staticObject.isLogin) {
                        staticObject.showLoginWindows(ContentCommentListActivity.this);
                    } else {
                        hd.sendEmptyMessage(M_SHOW_LOADING);
                        String url = dataUrl.toCommentSubmitUrl();
                        // The reply id is added only while the reply box is visible and repid is
                        // set, so a closed box always posts a top-level comment.
                        if (cm_f_repbox.getVisibility() == View.VISIBLE && repid > 0) {
                            url += "&id=" + String.valueOf(repid);
                        }

                        staticObject.fh.configCharset("utf-8");
                        AjaxParams aps = new AjaxParams();

                        aps.put("title", dataUrl.title);
                        // The url parameter is the content page built from the same catid and
                        // contentid as the thread.
                        aps.put("url", "http://www.takeout.example/index.php?m=content&c=index&a=show&catid=" + String.valueOf(dataUrl.catid) + "&id="
                                + String.valueOf(dataUrl.contentid));
                        aps.put("direction", "0");
                        aps.put("content", cm_f_content.getText().toString().trim());

                        if (!cm_f_content.getText().toString().trim().equals("")) {
                            staticObject.fh.post(url, aps, new AjaxCallBack<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    super.onSuccess(result);
                                    // After a successful post the list is rebuilt from page 1 so
                                    // the new comment appears; the overlay stays up until loadMore
                                    // hides it.
                                    dataUrl.reSet();
                                    cm_f_content.setText("");
                                    hd.sendEmptyMessage(M_CLOSE_REPBOX);
                                    loadMore();
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    // On failure only the overlay is hidden; the typed text is
                                    // kept so the user can retry.
                                    hd.sendEmptyMessage(M_HIDE_LOADING);
                                    fkStatic.ToastMessage(ContentCommentListActivity.this, "网络错误");
                                }
                            });
                        }

                    }
                }

            }
        });
        homeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fkStatic.finishActivity(ContentCommentListActivity.this);
            }
        });

    }

    /**
     * 初始化业务函数
     * */
    public void initFuns() {

    }

    /**
     * Fetches dataUrl.page and appends its items to the adapter's list; page 1 starts from a fresh
     * empty list, so refreshes and post-submit reloads replace the list instead of extending it.
     */
    public void loadMore() {
        if (dataUrl.page == 1) {
            adapter.data = new ArrayList<JSONObject>();
            adapter.notifyDataSetChanged();
        }
        staticObject.fh.configCharset("utf-8");
        Log.v("------commentdataurlis-----", dataUrl.toUrlString());
        staticObject.fh.get(dataUrl.toUrlString(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    data = new JSONObject(response);
                    if (data.has("data")) {
                        hd.sendEmptyMessage(M_ENABLE_LOADMORE);
                        JSONArray temp = data.getJSONArray("data");
                        for (int i = 0; i < temp.length(); i++) {
                            adapter.data.add(temp.getJSONObject(i));
                        }
                        // A page of fewer than 10 items is taken as the last one: 10 items keep
                        // load more on, 7 turn it off; page still advances by one either way.
                        if (temp.length() < 10) {
                            hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                        }
                        dataUrl.page = dataUrl.page + 1;
                    } else {
                        hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                    }
                    hd.sendEmptyMessage(M_RELOAD_LIST);
                } catch (JSONException e) {
                    hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                    e.printStackTrace();
                }
                // The list is hidden whenever it holds no items, including after a parse error on
                // page 1.
                listView.setVisibility(adapter.data.isEmpty() ? View.GONE : View.VISIBLE);
                hd.sendEmptyMessage(M_HIDE_LOADING);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure leaves page unchanged, so the next load more asks for the same page
                // again.
                hd.sendEmptyMessage(M_HIDE_LOADING);
            }
        });
    }
}
