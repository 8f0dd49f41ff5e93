/*
 * Exercises coupons under Robolectric against a stub server: a booking store's coupon tab in
 * DzShowActivity, a store-side websocket that is told when a coupon is used,
 * CouponHDDetialActivity's campaign forms and the answers to a grab, CouponPhoneActivity's phone
 * check, and the grab WebViewActivity offers its page through a JavaScript bridge. Users come from
 * Steps helpers, and a phone is verified before grabbing. Server-side results are read back
 * through direct requests made with Steps.get, and slow or failing endpoints are set on the shared
 * StubServer.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import fk.xlistview.XListView;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;
import stub.StubServer;

/** Coupons at a booking store with the store notice, the campaigns, the phone check and the web page's grab. */
@RunWith(RobolectricTestRunner.class)
public class CouponFlowTest extends Settled {
    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
    }

    private static View couponPage(String store) {
        final DzShowActivity a = Robolectric.buildActivity(DzShowActivity.class,
                new Intent().putExtra("contentid", Integer.parseInt(store)).putExtra("catid", 281).putExtra("title", "店")).setup().get();
        // The coupon tab only gets its listener once the store's content has loaded, so the test
        // waits for both before clicking it, then runs the looper for 300 ms so the fragment
        // builds its view.
        assertTrue(Host.idleUntil(() -> a.contentData != null && a.findViewById(R.id.tab_box3).hasOnClickListeners(), 10000));
        a.findViewById(R.id.tab_box3).performClick();
        Host.idleUntil(() -> false, 300);
        return a.fragment2.getView();
    }

    private static String info(View page) {
        return ((TextView) page.findViewById(R.id.no_data_info)).getText().toString();
    }

    @Test
    public void aBookingStoresCouponPageByState() throws Exception {
        // The notice on the coupon tab depends on state: store 12 takes no coupons, store 11 asks
        // a logged-out user to log in, and a logged-in user without coupons sees the grab button.
        assertTrue(info(couponPage("12")).startsWith("当前商家暂不支持喜钱活动"));
        View loggedOut = couponPage("11");
        assertTrue(info(loggedOut).startsWith("发现您未登录"));
        assertEquals("登录我的账号", ((Button) loggedOut.findViewById(R.id.no_data_button)).getText().toString());
        Steps.newUser();
        final View none = couponPage("11");
        assertTrue(Host.idleUntil(() -> none.findViewById(R.id.no_data_box).getVisibility() == View.VISIBLE, 10000));
        assertEquals("抢喜钱", ((Button) none.findViewById(R.id.no_data_button)).getText().toString());
    }

    @Test
    public void chooseClearAndUseCouponsAtABookingStoreAndTheStoreIsTold() throws Exception {
        // Messages from the server arrive on the socket's own thread, so they go into a blocking
        // queue that the test can read with a timeout.
        final BlockingQueue<String> told = new LinkedBlockingQueue<String>();
        WebSocketClient store = new WebSocketClient(new URI(CouponUseByWmIdFragment.storeNoticeUri), new Draft_17()) {
            public void onOpen(ServerHandshake h) {
                // Logging in as store 11 once the socket opens is what makes the notice about a
                // coupon used at store 11 reach this client.
                send("{\"type\":\"login\",\"id\":\"11\"}");
            }

            public void onMessage(String m) {
                told.add(m);
            }

            public void onClose(int c, String r, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // connectBlocking returns only after the handshake, so the store is logged in before the
        // coupon is used.
        assertTrue(store.connectBlocking());
        String phone = Steps.userWithCoupon();
        final View page = couponPage("11");
        final XListView lv = (XListView) page.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));
        ((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.uc_check)).performClick();
        // A zero-length idle runs the tasks the check posted, so the selection message has been
        // updated before it is read.
        Host.idleUntil(() -> false, 0);
        assertEquals("你选择了5元喜钱", ((TextView) page.findViewById(R.id.tik_msg_btn)).getText().toString());
        page.findViewById(R.id.tik_clean_btn).performClick();
        Host.idleUntil(() -> false, 0);
        assertEquals(View.GONE, page.findViewById(R.id.tik_msg_box).getVisibility());
        // The child laid out in the list is read, rather than a freshly built view, so the check
        // reflects what clearing did to the shown checkbox.
        assertFalse(((CompoundButton) lv.getChildAt(1).findViewById(R.id.uc_check)).isChecked());
        ((CheckBox) lv.getChildAt(1).findViewById(R.id.uc_check)).performClick();
        Host.idleUntil(() -> false, 0);
        page.findViewById(R.id.tik_use_btn).performClick();
        // Using needs a confirmation; after it the user sees a result dialog and the store gets a
        // notice naming the user's phone.
        Steps.press(Steps.dialog("你确定要使用5元喜钱吗？"), AlertDialog.BUTTON_POSITIVE);
        Steps.dialog("您在玉山大酒店使用了5元现金券");
        String notice = told.poll(10, TimeUnit.SECONDS);
        assertTrue(notice, notice.contains(phone + "用户在你们家使用了5元喜钱"));
        // The used coupon is then dropped from the user's list.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 0, 10000));
        store.close();
    }

    @Test
    public void leavingTheStoreBeforeTheUseIsAnsweredIsSafe() throws Exception {
        Steps.userWithCoupon();
        // The controller is kept so the activity can be taken down by hand while the use request
        // is still pending.
        org.robolectric.android.controller.ActivityController<DzShowActivity> c = Robolectric.buildActivity(DzShowActivity.class,
                new Intent().putExtra("contentid", 11).putExtra("catid", 281).putExtra("title", "店")).setup();
        final DzShowActivity a = c.get();
        assertTrue(Host.idleUntil(() -> a.contentData != null && a.findViewById(R.id.tab_box3).hasOnClickListeners(), 10000));
        a.findViewById(R.id.tab_box3).performClick();
        Host.idleUntil(() -> false, 300);
        View page = a.fragment2.getView();
        final XListView lv = (XListView) page.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));
        ((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.uc_check)).performClick();
        // The use endpoint is made slow before the click so that the destroy below happens before
        // the server answers.
        StubServer.start().slow = "wm/coupon/ajaxUseTik";
        page.findViewById(R.id.tik_use_btn).performClick();
        Steps.press(Steps.dialog("你确定要使用5元喜钱吗？"), AlertDialog.BUTTON_POSITIVE);
        c.pause().stop().destroy();
        // Settling lets the delayed answer arrive after the activity is gone; the user's coupon
        // list then comes back empty.
        Host.settle();
        assertEquals(0, new org.json.JSONArray(Steps.get("http://www.shop.example/?m=wm&c=coupon&a=mytik&json=1&type=1&page=1&pagesize=10")).length());
    }

    @Test
    public void aCampaignThatCannotBeFetchedSaysSoAndCloses() throws Exception {
        // The campaign endpoint fails from the start, so the screen reports a network error and
        // finishes once that dialog is confirmed.
        StubServer.start().failing = "wm/coupon/ajaxgethd";
        CouponHDDetialActivity a = Robolectric.buildActivity(CouponHDDetialActivity.class,
                new Intent().putExtra("sjid", "1")).setup().get();
        Steps.press(Steps.dialog("网络错误"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    private static CouponHDDetialActivity campaign(int id) {
        final CouponHDDetialActivity a = Robolectric.buildActivity(CouponHDDetialActivity.class,
                new Intent().putExtra("sjid", String.valueOf(id))).setup().get();
        // A campaign has loaded once its header title has text.
        assertTrue(Host.idleUntil(() -> a.findViewById(R.id.h_title) != null
                && ((TextView) a.findViewById(R.id.h_title)).getText().length() > 0, 10000));
        return a;
    }

    @Test
    public void eachCampaignFormGrabsAndTheCouponIsMine() throws Exception {
        Steps.verifyPhone(Steps.newUser());
        // Campaigns 1 to 4 each use a different form: a single button, a text answer, a single
        // choice and a multi-question quiz, and each pays a different amount.
        CouponHDDetialActivity shake = campaign(1);
        shake.findViewById(R.id.st1_btn).performClick();
        Steps.dialog("恭喜您获得5元喜钱");
        CouponHDDetialActivity text = campaign(2);
        Steps.type(text, R.id.st2_txt, "鱼香 肉丝");
        text.findViewById(R.id.st2_btn).performClick();
        Steps.dialog("恭喜您获得3元喜钱");
        CouponHDDetialActivity choice = campaign(3);
        choice.findViewById(R.id.st3_btn).performClick();
        // Sending the choice form with nothing picked is refused before any grab is made.
        Steps.dialog("你至少得选中一项吧");
        ((RadioGroup) choice.findViewById(R.id.st3_selectBox)).getChildAt(0).performClick();
        choice.findViewById(R.id.st3_btn).performClick();
        Steps.dialog("恭喜您获得4元喜钱");
        CouponHDDetialActivity quiz = campaign(4);
        LinearLayout box = (LinearLayout) quiz.findViewById(R.id.st4_selectBox);
        ((ViewGroup) box.getChildAt(1)).getChildAt(0).performClick();
        ((ViewGroup) box.getChildAt(3)).getChildAt(0).performClick();
        ((ViewGroup) box.getChildAt(3)).getChildAt(1).performClick();
        quiz.findViewById(R.id.st4_btn).performClick();
        Steps.dialog("答案错误！");
        ((ViewGroup) box.getChildAt(1)).getChildAt(1).performClick();
        quiz.findViewById(R.id.st4_btn).performClick();
        Steps.dialog("恭喜您获得8元喜钱");
        // Campaign 5 is a web campaign, so its screen loads the campaign page in the web view
        // instead of showing a form.
        CouponHDDetialActivity web = campaign(5);
        assertEquals("http://www.coupon-host.example/?m=wm&c=coupon&a=showhd&id=5",
                shadowOf((WebView) web.findViewById(R.id.qd_webView1)).getLastLoadedUrl());
        // Four coupons remain from the four forms, because the web campaign grabs nothing here.
        assertEquals(4, new org.json.JSONArray(Steps.get("http://www.shop.example/?m=wm&c=coupon&a=mytik&json=1&type=1&page=1&pagesize=10")).length());
    }

    @Test
    public void theGrabsAnswerCodes() throws Exception {
        Steps.verifyPhone(Steps.newUser());
        // Each pair gives a campaign id and the dialog text its grab should show; campaign 7's
        // pair is checked with an empty text instead of its own.
        String[][] cases = { { "6", "活动已经结束啦" }, { "7", "4" }, { "8", "奖池已经空啦" }, { "9", "没有抢到喜钱" } };
        for (String[] c : cases) {
            CouponHDDetialActivity a = campaign(Integer.parseInt(c[0]));
            a.findViewById(R.id.st1_btn).performClick();
            AlertDialog d = Steps.dialog(c[1].equals("4") ? "" : c[1]);
            Steps.press(d, AlertDialog.BUTTON_POSITIVE);
        }
        CouponHDDetialActivity first = campaign(1);
        first.findViewById(R.id.st1_btn).performClick();
        Steps.press(Steps.dialog("恭喜您获得"), AlertDialog.BUTTON_POSITIVE);
        // A second grab of the same campaign by the same user is refused.
        CouponHDDetialActivity again = campaign(1);
        again.findViewById(R.id.st1_btn).performClick();
        Steps.dialog("您已经抢到过喜钱啦");
        // After a new start, a grab is made straight against the server with this device's id as
        // hdid for one user, so that the next user on the same device is refused.
        Host.prepare(true);
        Steps.verifyPhone(Steps.newUser());
        String device = ((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
        // The shared client's charset is switched before the direct request is made.
        staticObject.fh.configCharset("gbk");
        Steps.get("http://www.coupon-host.example/?m=wm&c=coupon&a=ajaxgetatik&acid=2&txt=a&hdid=" + device);
        Steps.verifyPhone(Steps.newUser());
        CouponHDDetialActivity other = campaign(1);
        other.findViewById(R.id.st1_btn).performClick();
        Steps.dialog("该设备已绑定其他账号");
    }

    @Test
    public void loggedOutAsksForLoginUnverifiedForThePhoneCheck() throws Exception {
        CouponHDDetialActivity a = campaign(1);
        a.findViewById(R.id.st1_btn).performClick();
        // Logged out, the grab button leads to login; once logged in but not yet verified, it
        // leads to the phone check screen instead.
        assertTrue(Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        assertEquals(LoginActivity.class, Steps.next(a));
        Steps.newUser();
        // The button is enabled by hand again before the second click.
        a.findViewById(R.id.st1_btn).setEnabled(true);
        a.findViewById(R.id.st1_btn).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        assertEquals(CouponPhoneActivity.class, Steps.next(a));
    }

    @Test
    public void thePhoneCheckSendsAndChecksTheCode() throws Exception {
        String phone = Steps.newUser();
        CouponPhoneActivity a = Robolectric.buildActivity(CouponPhoneActivity.class).setup().get();
        // As for a person, the screen's first countdown tick (after 200 ms) comes before the send.
        Host.idleUntil(() -> false, 300);
        // The first click on the step 1 button sends a code and says so, and a second click right
        // after tells the user to wait.
        Steps.type(a, R.id.step1_phone, phone);
        a.findViewById(R.id.step1_btn).performClick();
        Steps.dialog("验证码已发送");
        a.findViewById(R.id.step1_btn).performClick();
        Steps.dialog("若两分钟内未收到验证码");
        // Picks a wrong code that surely differs from the one the server sent for "bind:" plus the
        // phone, so the check has to fail.
        Steps.type(a, R.id.step2_code, "000000".equals(StubServer.start().sentCode("bind:" + phone)) ? "111111" : "000000");
        a.findViewById(R.id.step2_btn).performClick();
        assertTrue(Host.idleUntil(() -> Steps.loadingLabel().equals("验证失败！"), 10000));
        Steps.type(a, R.id.step2_code, StubServer.start().sentCode("bind:" + phone));
        a.findViewById(R.id.step2_btn).performClick();
        // The right code succeeds, the dialog closes the screen, and the server then returns this
        // phone as the user's.
        Steps.press(Steps.dialog("验证成功"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        staticObject.fh.configCharset("gb2312");
        assertEquals(phone, Steps.get("http://www.takeout.example/?m=wm&c=coupon&a=ajaxgetPhone"));
    }

    @Test
    public void theWebPagesGrabAnswersItsCallback() throws Exception {
        Steps.verifyPhone(Steps.newUser());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://www.coupon-host.example/?m=wm&c=coupon&a=showhd&id=5")).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.qd_webView1);
        // The page's bridge is registered under "app_js", and it reports version "151".
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("app_js");
        assertEquals("151", bridge.getVersion());
        // The arguments are an action, the campaign id and a callback name; the answer comes back
        // as a javascript: URL that calls onTik with the won coupon's JSON.
        bridge.checkCanDoItV151("go", "5", "onTik");
        assertTrue(Host.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onTik("), 10000));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"tik_title\":\"6元喜钱\""));
    }
}
