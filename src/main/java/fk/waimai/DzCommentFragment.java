/*
 * Shows the paged comment list for one content item, lets the user like a comment, reply to one,
 * or post a new one, and keeps the list in ContentCommentAdapter. UI changes go through the
 * Handler hd as message codes, one branch per code. DataUrl holds the paging state (page, hot) and
 * the item's catid, contentid and title, and builds both the list URL and the submit URL from
 * them. onCreateView fills DataUrl from the activity intent, wires the events, shows the loading
 * view and calls loadMore. Each loadMore call appends the next page or, when page is 1, starts
 * from an empty list. repid carries the id of the comment being replied to between a reply click
 * and the next submit.
 */
package fk.waimai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fk.android.fkStatic;
import fk.waimai.Adapter.ContentCommentAdapter;
import fk.xlistview.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DzCommentFragment extends Fragment {
    private FragmentActivity ac;
    private XListView listView;
    private ContentCommentAdapter adapter;
    private LinearLayout cm_f_repbox;
    /**
     * Message codes for hd. Each code is checked by its own if in handleMessage, so one message
     * triggers exactly one branch.
     */
    private static final int M_RELOAD_LIST = 240;
    private static final int M_DISABLE_LOADMORE = 241;
    private static final int M_ENABLE_LOADMORE = 242;
    private static final int M_OPEN_REPBOX = 243;
    private static final int M_CLOSE_REPBOX = 244;
    private static final int M_SHOW_LOADING = 245;
    private static final int M_HIDE_LOADING = 246;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs the fragment.
     */
    public Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            // Ends both pull gestures and redraws the list after the adapter data has changed.
            if (msg.what == M_RELOAD_LIST) {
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


            if (msg.what == M_CLOSE_REPBOX) {
                // Closing the reply box resets repid to 0, so a later submit is not sent as a
                // reply.
                repid = 0;
                getView().findViewById(R.id.cm_f_rep_box).setVisibility(View.GONE);
            }
            if (msg.what == M_OPEN_REPBOX) {
                // msg.obj must carry the reply prompt text.
                getView().findViewById(R.id.cm_f_rep_box).setVisibility(View.VISIBLE);
                TextView txt = (TextView) getView().findViewById(R.id.cm_f_reptxt);
                txt.setText(msg.obj.toString());
            }
            if (msg.what == M_SHOW_LOADING) {
                // rlView is the full-window loading view created in initViewControls.
                rlView.setVisibility(View.VISIBLE);
            }

            if (msg.what == M_HIDE_LOADING) {
                rlView.setVisibility(View.GONE);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_comment_fragment, container, false);
        initViewControls(v);
        dataUrl = new DataUrl();
        // contentid falls back to 7 when the intent has no extra. catid is fixed at 281 here and
        // replaces DataUrl's default of 284.
        dataUrl.contentid = getActivity().getIntent().getIntExtra("contentid", 7);
        dataUrl.catid = 281;
        dataUrl.title = getActivity().getIntent().getStringExtra("title");
        initEvents();
        initFuns();
        // The loading view is shown before the first request, and loadMore's callbacks hide it.
        hd.sendEmptyMessage(M_SHOW_LOADING);
        loadMore();
        return v;
    }

    public void initViewControls(View v) {
        ac = getActivity();
        rlView = fkStatic.initFullWindowLoading(ac, "...");
        listView = (XListView) v.findViewById(R.id.conent_comment_list);
        adapter = new ContentCommentAdapter(ac);
        listView.setAdapter(adapter);
        cm_f_cleanrep = (Button) v.findViewById(R.id.cm_f_clean_rep);
        cm_f_reptxt = (TextView) v.findViewById(R.id.cm_f_reptxt);
        cm_f_content = (EditText) v.findViewById(R.id.cm_f_content);
        cm_f_submit = (Button) v.findViewById(R.id.cm_f_submit);
        cm_f_repbox = (LinearLayout) v.findViewById(R.id.cm_f_rep_box);
        // The icon-font typeface must be set before the glyph text, or the glyph will not render
        // as an icon.
        cm_f_submit.setTypeface(staticObject.getMoonTypeFace());
        cm_f_submit.setText("\ue7fe");
        cm_f_cleanrep.setTypeface(staticObject.getMoonTypeFace());
        cm_f_cleanrep.setText("\ue7d4");
        cm_m_nocm = (TextView) v.findViewById(R.id.content_comment_nocm);
        cm_m_nocm.setTypeface(staticObject.getMoonTypeFace());
        cm_m_nocm.setText("\ue6e8 没有评论");
    }

    private Button cm_f_cleanrep;
    private TextView cm_f_reptxt;
    private EditText cm_f_content;
    private Button cm_f_submit;
    private TextView cm_m_nocm;
    /**
     * Id of the comment being replied to, where 0 means no reply.
     */
    private int repid = 0;


    private DataUrl dataUrl;

    public void initEvents() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh sets page back to 1 and hot to CM_NEW, so loadMore starts from an
                // emptied list.
                hd.sendEmptyMessage(M_SHOW_LOADING);
                dataUrl.reSet();
                loadMore();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the current page number, which loadMore advanced after the last
                // successful page.
                hd.sendEmptyMessage(M_SHOW_LOADING);
                loadMore();
            }
        });

        adapter.setEventCallBack(new ContentCommentAdapter.EventCallBack() {
            @Override
            public void onDigClick(final int position) {
                super.onDigClick(position);
                try {
                    JSONObject item = adapter.data.get(position);
                    // The like request uses the item's commentid and id. An empty callback
                    // parameter still gets a JSONP reply wrapped in parentheses.
                    String url = "http://www.news-portal.example/index.php?m=comment&c=index&a=support&format=jsonp&commentid=" + item.getString("commentid") + "&id=" + item.getString("id") + "&callback=";
                    Log.v("------digurl-----", url);
                    staticObject.fh.get(url, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String o) {
                            super.onSuccess(o);

                            try {
                                // Every '(' and ')' is turned into a space and the result trimmed.
                                // For example, ({"status":1}) becomes {"status":1}, which
                                // JSONObject can parse.
                                JSONObject digData = new JSONObject(o.replace('(', ' ').replace(')', ' ').trim());
                                if (digData.getInt("status") == 1) {
                                    // The like count is raised locally by one instead of
                                    // refetching the page, then the list is redrawn through hd.
                                    int nowSupport = adapter.data.get(position).getInt("support");
                                    adapter.data.get(position).remove("support");
                                    adapter.data.get(position).put("support", nowSupport + 1);
                                    hd.sendEmptyMessage(M_RELOAD_LIST);
                                    fkStatic.ToastMessage(ac, "+1");

                                } else {
                                    // Any status other than 1 shows the server's msg text in a
                                    // dialog.
                                    fkStatic.showDialogMsg(digData.getString("msg"), ac);
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                                fkStatic.showDialogMsg("点赞失败", ac);
                            }


                        }
                    });
                } catch (JSONException e) {
                    // Reached when the item lacks commentid or id. No request is sent then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReplyClick(int position) {
                super.onReplyClick(position);
                Message msg = new Message();
                msg.what = M_OPEN_REPBOX;

                // If either lookup fails, the value stays null and the prompt text shows the word
                // null in its place.
                String temp_content = null;
                try {
                    temp_content = adapter.data.get(position).getJSONObject("content").getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String temp_username = null;
                try {
                    // repid is set before the username lookup. If the item has no id, repid keeps
                    // its previous value.
                    repid = adapter.data.get(position).getInt("id");

                    temp_username = adapter.data.get(position).getString("username");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = "回复：" + temp_username + "说" + temp_content;
                // handleMessage is called directly, so the reply box opens right away on this
                // thread instead of being queued.
                hd.handleMessage(msg);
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

                // Empty or whitespace-only input is ignored without any message.
                if (cm_f_content.getText().toString().trim().equals("")) {

                    return;
                }
                // A user who is not logged in gets the login window and nothing is posted.
                if (!staticObject.isLogin) {
                    staticObject.showLoginWindows(ac);
                } else {
                    hd.sendEmptyMessage(M_SHOW_LOADING);
                    String url = dataUrl.toCommentSubmitUrl();
                    // The reply id is appended only when the reply box is visible and repid is
                    // positive. Otherwise the post is a top-level comment.
                    if (cm_f_repbox.getVisibility() == View.VISIBLE) {
                        if (repid > 0) {
                            url = url + "&id=" + String.valueOf(repid);
                        }
                    }
                    staticObject.fh.configCharset("utf-8");
                    AjaxParams aps = new AjaxParams();
                    aps.put("title", dataUrl.title);
                    // The url field points back to the content page, built from the same catid and
                    // contentid as the comment id.
                    aps.put("url", "http://www.news-portal.example/index.php?m=content&c=index&a=show&catid=" + String.valueOf(dataUrl.catid) + "&id=" + String.valueOf(dataUrl.contentid));
                    aps.put("direction", "0");
                    aps.put("content", cm_f_content.getText().toString().trim());
                    if (cm_f_content.getText().toString().trim().equals("")) {

                        return;
                    }
                    staticObject.fh.post(url, aps, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            // After a successful post, paging resets, the input is cleared and the
                            // reply box closes. The list is then reloaded from page 1, and
                            // loadMore hides the loading view.
                            dataUrl.reSet();
                            cm_f_content.setText("");
                            hd.sendEmptyMessage(M_CLOSE_REPBOX);
                            loadMore();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On failure the typed text is kept so the user can retry.
                            hd.sendEmptyMessage(M_HIDE_LOADING);
                            fkStatic.ToastMessage(ac, "网络错误");
                        }
                    });
                }

            }
        });

    }

    private View rlView;

    public void initFuns() {

    }

    /**
     * Holds the last parsed list response, written only in loadMore's success callback.
     */
    private JSONObject data;

    /**
     * Paging and request state for the comment list, with builders for the list and submit URLs.
     */
    class DataUrl {
        /**
         * One-based number of the next page to request.
         */
        public int page = 1;
        public static final int CM_NEW = 0;
        public static final int CM_HOT = 1;
        /**
         * Sort mode, CM_NEW or CM_HOT. reSet only ever sets CM_NEW.
         */
        public int hot = 0;
        public int catid = 284;
        public int contentid = 0;
        public String title = "";

        public DataUrl() {
        }

        public void reSet() {
            page = 1;
            hot = CM_NEW;
        }

        public String toUrlString() {
            String temp = "http://www.news-portal.example/index.php?m=comment&c=index&a=init&json=1&";
            // With catid 281, contentid 7, hot 0 and page 2, the query ends with
            // commentid=content_281-7-1&hot=0&page=2.
            return temp + "commentid=content_" + String.valueOf(catid) + "-"
                    + String.valueOf(contentid) + "-1&hot=" + String.valueOf(hot) + "&page=" + String.valueOf(page);
        }


        public String toCommentSubmitUrl() {
            // Uses the same commentid as the list URL, without the hot and page parameters.
            return "http://www.news-portal.example/index.php?m=comment&c=index&charset=utf8&a=post&commentid=content_" + String.valueOf(catid) + "-"
                    + String.valueOf(contentid) + "-1";
        }
    }

    public void loadMore() {
        // Page 1 means a fresh load, so the adapter gets a new empty list before the request. This
        // covers both refresh and post-submit reloads.
        if (dataUrl.page == 1) {
            adapter.data = new ArrayList<JSONObject>();
            adapter.notifyDataSetChanged();
        }
        staticObject.fh.configCharset("utf-8");
        Log.v("------commentdataurlis-----", dataUrl.toUrlString());
        staticObject.fh.get(dataUrl.toUrlString(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                try {
                    data = new JSONObject(o);
                    // A response without a data key is treated as the end of the list, and page is
                    // not advanced.
                    if (data.has("data")) {
                        hd.sendEmptyMessage(M_ENABLE_LOADMORE);
                        JSONArray temp = data.getJSONArray("data");
                        for (int i = 0; i < temp.length(); i++) {
                            adapter.data.add(temp.getJSONObject(i));
                        }
                        // page advances only after a page that had a data array, so a failed or
                        // empty request is retried with the same number.
                        dataUrl.page++;
                        // Ten items is taken as a full page. For example, 7 items on page 3 sets
                        // page to 4 and turns load-more off. Exactly 10 leaves it on, and the next
                        // call turns it off if no data key comes back.
                        if (temp.length() < 10) {
                            hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                        }
                    } else {
                        hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                    }
                    hd.sendEmptyMessage(M_RELOAD_LIST);
                } catch (JSONException e) {
                    // Unparseable JSON turns load-more off and still ends the pull gestures.
                    hd.sendEmptyMessage(M_DISABLE_LOADMORE);
                    hd.sendEmptyMessage(M_RELOAD_LIST);
                    e.printStackTrace();
                }
                // The list view is hidden whenever the adapter holds no comments, including after
                // a refresh that returned nothing.
                listView.setVisibility(adapter.data.isEmpty() ? View.GONE : View.VISIBLE);
                hd.sendEmptyMessage(M_HIDE_LOADING);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the pull gestures end and the loading view is hidden; page and
                // adapter data stay as they were.
                hd.sendEmptyMessage(M_RELOAD_LIST);
                hd.sendEmptyMessage(M_HIDE_LOADING);
            }


        });
    }


}
