/*
 * Exercises the web view page, content comments, About, Help, question detail, the review page,
 * the picture viewer and the share dialog. Web pages are driven by calling the shadowed
 * WebViewClient and WebChromeClient callbacks directly, and every page the app opens is read back
 * from its shadow activity's started intents. Server behaviour is changed through
 * StubServer.start(): its "failing" path and its "version" value, each put back before the test
 * ends. Comment tests sign in first with Steps.newUser because posting needs an account.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fk.waimai.Adapter.FKSNSDialog;
import fk.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

/** The web view, content comments, about, help and the dialogs nothing else opens. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends Settled {
    /**
     * An article URL whose catid and id parameters the comment button reads back as the numbers
     * 284 and 3.
     */
    static final String ARTICLE = "http://www.shop.example/?m=content&c=index&a=show&catid=284&id=3";

    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
    }

    private static WebViewActivity web(String url) {
        // Opens the web page for the url extra, fully created and resumed.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void thePageLoadsWithTheDeviceTokenAndTheMenuWorks() throws Exception {
        WebViewActivity page = web(ARTICLE);
        WebView view = (WebView) page.findViewById(R.id.qd_webView1);
        String loaded = shadowOf(view).getLastLoadedUrl();
        String device = ((android.telephony.TelephonyManager) page.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
        // For the site's pages the device id is appended as drivertoken, followed by
        // requesttimes=tmsck; startsWith allows more to follow.
        assertTrue(loaded, loaded.startsWith(ARTICLE + "&drivertoken=" + device + "&requesttimes=tmsck"));
        // Starting a page is what records its catid and id for the comment button, as the later
        // contentid call shows.
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded, null);
        // The page title reported by the chrome client replaces the header title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "昆山美食节开幕");
        assertEquals("昆山美食节开幕", ((TextView) page.findViewById(R.id.h_title)).getText().toString());
        ((LinearLayout) page.findViewById(R.id.h_right)).getChildAt(0).performClick();
        // Lets the menu toggle posted by the header button run before its visibility is read.
        Host.idleUntil(() -> false, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.menubox).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.v5).getVisibility());
        page.findViewById(R.id.v5).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(ContentCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(284, comments.getIntExtra("catid", 0));
        assertEquals(3, comments.getIntExtra("contentid", 0));
        // The v3 entry shares through a chooser intent.
        page.findViewById(R.id.v3).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The v4 entry hides the menu again.
        page.findViewById(R.id.v4).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.menubox).getVisibility());
        // A page named by contentid alone.
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded.replace("&id=3", "&contentid=3"), null);
        // After the page starts under a contentid parameter, the comment button still gets 3.
        page.findViewById(R.id.v5).performClick();
        assertEquals(3, shadowOf(page).getNextStartedActivity().getIntExtra("contentid", 0));
    }

    @Test
    public void theDeviceTokenGoesToTheSitesPagesOnly() throws Exception {
        // A page off the site gets no token and loads exactly as given.
        String other = "http://m.weibo.cn/u/1000000000";
        WebView view = (WebView) web(other).findViewById(R.id.qd_webView1);
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        // A page that is not http starts without being loaded again.
        shadowOf(view).getWebViewClient().onPageStarted(view, "about:blank", null);
        // The last loaded URL is unchanged, so a non-http start triggers no reload.
        assertEquals(other, shadowOf(view).getLastLoadedUrl());
        // A device that has no id, or withholds it.
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId(null);
        // With no device id the token is empty rather than a text such as "null".
        view = (WebView) web(ARTICLE).findViewById(R.id.qd_webView1);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(ARTICLE + "&drivertoken=&requesttimes=tmsck"));
    }

    @Test
    public void linksAreRoutedAndAlertsGoToTheAppsDialogs() throws Exception {
        WebViewActivity page = web("http://www.shop.example/statichtml/appindexmore.html");
        WebView view = (WebView) page.findViewById(R.id.qd_webView1);
        // shouldOverrideUrlLoading returns true when a link is routed to a native page: a list
        // link with catid 281 opens MSDZAcivity and a member login link opens LoginActivity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://www.takeout.example/?m=content&a=lists&catid=281&isapp=yes"));
        assertEquals(MSDZAcivity.class, Steps.next(page));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://www.takeout.example/index.php?m=member&c=index&a=login"));
        assertEquals(LoginActivity.class, Steps.next(page));
        // A JsResult with an empty receiver, since only the dialog it leads to is checked.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
            }
        });
        // A page alert is shown as the app's own dialog with the same text.
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", "请先填写地址", result);
        Steps.dialog("请先填写地址");
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", "恭喜您获得5元喜钱", result);
        // For the reward alert the negative button opens the login page.
        Steps.press(Steps.dialog("恭喜您获得5元喜钱"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class, Steps.next(page));
    }

    @Test
    public void contentCommentsFromTheWebPage() throws Exception {
        // contentid 3 and catid 284 are the same article as ARTICLE; its title arrives from the
        // server.
        ContentCommentListActivity c = Robolectric.buildActivity(ContentCommentListActivity.class,
                new Intent().putExtra("contentid", 3).putExtra("catid", 284)).setup().get();
        final XListView lv = (XListView) c.findViewById(R.id.conent_comment_list);
        final TextView title = (TextView) c.findViewById(R.id.h_title);
        assertTrue(Host.idleUntil(() -> title.getText().toString().equals("昆山美食节开幕"), 10000));
        // With no comments yet the list stays hidden.
        assertEquals(View.GONE, lv.getVisibility());
        Steps.newUser();
        // A post that fails takes the overlay away and says so.
        stub.StubServer.start().failing = "comment/index/post";
        Steps.type(c, R.id.cm_f_content, "没发出去");
        c.findViewById(R.id.cm_f_submit).performClick();
        // The failed post must take away the overlay and report a network error.
        Steps.saidNetworkError(c);
        // failing is cleared before the next post, otherwise it would fail too.
        stub.StubServer.start().failing = null;
        // nanoTime makes the text unique, so the row found is this post and not one left by
        // another run.
        String words = "我也去" + System.nanoTime();
        Steps.type(c, R.id.cm_f_content, words);
        c.findViewById(R.id.cm_f_submit).performClick();
        // The posted comment appears as the only row, at adapter position 1 after the header.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));
        assertEquals(words, ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cm_text)).getText().toString());
    }

    @Test
    public void commentsComeTenAPage() throws Exception {
        // Eleven comments are posted to content 4 one at a time, each waited for, so they reach
        // the server in order 0 to 10.
        Steps.newUser();
        for (int i = 0; i < 11; i++) {
            net.tsz.afinal.http.AjaxParams aps = new net.tsz.afinal.http.AjaxParams();
            aps.put("content", "第" + i + "条");
            final boolean[] done = new boolean[1];
            staticObject.fh.post("http://www.takeout.example/index.php?m=comment&c=index&charset=utf8&a=post&commentid=content_284-4-1",
                    aps, new net.tsz.afinal.http.AjaxCallBack<String>() {
                        public void onSuccess(String t) {
                            done[0] = true;
                        }
                    });
            assertTrue(Host.idleUntil(() -> done[0], 10000));
        }
        ContentCommentListActivity c = Robolectric.buildActivity(ContentCommentListActivity.class,
                new Intent().putExtra("contentid", 4).putExtra("catid", 284)).setup().get();
        final XListView lv = (XListView) c.findViewById(R.id.conent_comment_list);
        // The first page holds ten comments.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 10, 10000));
        // The last adapter item is the list's footer; clicking it loads the next page, which holds
        // the eleventh.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 11, 10000));
        // Position 11 is the last row after the header and holds the first comment posted, so
        // comments are listed newest first.
        assertEquals("第0条", ((TextView) lv.getAdapter().getView(11, null, lv).findViewById(R.id.cm_text)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesSharesAndOpensHelp() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version name from the app's package info, shown with a "V " prefix.
        assertEquals("V 1.5.1", ((TextView) about.findViewById(R.id.about_versionname)).getText().toString());
        about.findViewById(R.id.check_update).performClick();
        // The server reports a version newer than 1.5.1, so the update dialog appears and its
        // button opens the package download URL.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FKDialog
                && Steps.fkText().contains("有新版本更新"), 10000));
        Steps.fkButton("马上更新");
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("https://app.shop.example/waimaibak.apk?"));
        stub.StubServer server = stub.StubServer.start();
        // The server's version is kept and put back in finally so that later tests still see an
        // update.
        String newest = server.data.getString("version");
        try {
            // 1.4.10 against 1.5.1: the second parts give 4 < 5, so the app says it is already the
            // newest.
            server.data.put("version", "1.4.10");
            about.findViewById(R.id.check_update).performClick();
            assertTrue(Host.idleUntil(() -> Steps.fkText().contains("当前已经是最新版本了"), 10000));
            // A reply that is not a version ends in the network error toast.
            server.data.put("version", "<html>busy</html>");
            about.findViewById(R.id.check_update).performClick();
            assertTrue(Host.idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            server.data.put("version", newest);
        }
        // The share dialog's "other ways" button opens a system chooser.
        about.findViewById(R.id.share_sns).performClick();
        Steps.fkButton("其他方式");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.about_help_btn).performClick();
        assertEquals(HelpActivity.class, Steps.next(about));
        // The profile button opens a web page whose url extra is a fixed profile address.
        about.findViewById(R.id.btn_weibo).performClick();
        assertEquals("http://m.weibo.cn/u/1000000000", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void helpListsEveryQuestionAndOpensItsAnswer() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        final ListView list = (ListView) help.findViewById(R.id.question_list);
        // The question list loads asynchronously and holds three entries.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 3, 10000));
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("3.怎样修改收货地址？", ((TextView) last.findViewById(R.id.question_title)).getText().toString());
        // Position 2 is the third question; its id is passed as the string "3".
        shadowOf(list).performItemClick(2);
        Intent answer = shadowOf(help).getNextStartedActivity();
        assertEquals("3", answer.getStringExtra("id"));
        QuestionDetailActivity q = Robolectric.buildActivity(QuestionDetailActivity.class, answer).setup().get();
        // The answer page loads the questionshow URL built by buildServerJsonString with id=3.
        assertEquals(fk.android.fkStatic.buildServerJsonString("wm", "send", "questionshow", "id=3"),
                shadowOf((WebView) q.findViewById(R.id.qd_webView1)).getLastLoadedUrl());
    }

    @Test
    public void theReviewPageThePictureViewerAndTheShareDialog() throws Exception {
        CommentDetailActivity reviews = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("id", "5")).setup().get();
        // The review page's URL carries the id from its extra inside the reviewsid value.
        assertTrue(shadowOf((WebView) reviews.findViewById(R.id.qd_webView1)).getLastLoadedUrl()
                .contains("reviewsid=content_261-5-1"));
        ImagesView images = Robolectric.buildActivity(ImagesView.class).setup().get();
        // With no extras the picture viewer's gallery has no children.
        assertEquals(0, ((ViewGroup) images.findViewById(R.id.img_v_gallery)).getChildCount());
        FKSNSDialog.Builder share = new FKSNSDialog.Builder(images, "送送的外卖很快");
        share.show();
        // show() writes the message into the builder's text view and shows its dialog.
        assertEquals("送送的外卖很快", share.msg.getText().toString());
        assertTrue(share.dialog.isShowing());
    }
}
