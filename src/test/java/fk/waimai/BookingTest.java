/*
 * Drives the store booking screens under Robolectric against a stub server: MSDZAcivity lists a
 * city's stores and filters them by class and keyword, and DzShowActivity shows one store's
 * details, pictures, comments, share and call actions. Loads finish asynchronously, so every check
 * polls with Host.idleUntil for up to ten seconds instead of asserting right after a click. Some
 * tests change the stub server's shared "dzstores" data and put the old value back in a finally
 * block, because later tests read the same data. Failure paths are driven by naming an endpoint in
 * the server's failing field.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import fk.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

/** The booking list, a booking store's page with its details, comments and sharing. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends Settled {
    @Before
    public void setUp() throws Exception {
        // Runs before each test so every test starts from the state Host.prepare(true) sets up.
        Host.prepare(true);
    }

    /** Opens the list with the city located, as home does, and waits until the city's stores have come. */
    private static MSDZAcivity open(Intent it, final int rows) throws Exception {
        // The static city has to be set before the activity is built, so the list starts with a
        // located city just as it would when coming from home.
        staticObject.citystr = "昆山市";
        final MSDZAcivity a = Robolectric.buildActivity(MSDZAcivity.class, it).setup().get();
        final XListView lv = (XListView) a.findViewById(R.id.msdz_listView);
        // Pending work is settled before polling, and the assertion message carries the current
        // row count so a timeout shows how many rows did arrive.
        Host.settle();
        assertTrue("rows " + Steps.rows(lv).getCount(), Host.idleUntil(() -> Steps.rows(lv).getCount() == rows, 10000));
        return a;
    }

    private static String title(MSDZAcivity a, int i) {
        XListView lv = (XListView) a.findViewById(R.id.msdz_listView);
        // Position 0 of the list's own adapter is the XListView header, so store i is built from
        // position i+1, for example the first store from position 1.
        return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(R.id.msdz_item_title)).getText().toString();
    }

    @Test
    public void theListByCityClassKeywordAndTopMessage() throws Exception {
        // Opening hours as whole hours, with spaces.
        stub.StubServer.start().data.getJSONArray("dzstores").getJSONObject(1).put("store_yysj", "11 to 23");
        MSDZAcivity a;
        try {
            // Kunshan has two stores in the stub data, so opening waits for exactly two rows while
            // the changed hours of the second store are in place.
            a = open(new Intent(), 2);
        } finally {
            // The original hours go back even if opening fails, since the server data is shared
            // with the other tests.
            stub.StubServer.start().data.getJSONArray("dzstores").getJSONObject(1).put("store_yysj", "11.0to23.30");
        }
        // The header title names the located city in parentheses once the city's data has loaded.
        assertTrue(Host.idleUntil(() -> ((TextView) a.findViewById(R.id.h_title)).getText().toString().startsWith("餐厅订座(昆山市)"), 10000));
        assertEquals("订座满百送饮料，详见指南", ((TextView) a.findViewById(R.id.msdz_app_doctxts)).getText().toString());
        a.findViewById(R.id.msdz_fd_classbtn).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_list);
        // The class popup offers five entries, and the last one, picked next, holds only the
        // hotpot store.
        assertEquals(5, classes.getAdapter().getCount());
        classes.getAdapter().getView(4, null, classes).performClick();
        final XListView lv = (XListView) a.findViewById(R.id.msdz_listView);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));
        assertEquals("鹿城火锅", title(a, 0));
        // Entry 1 brings both stores back, so the keyword checks that follow start from two rows.
        classes.getAdapter().getView(1, null, classes).performClick();
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 2, 10000));
        Steps.type(a, R.id.msdz_q_txt, "前进");
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1 && title(a, 0).equals("玉山大酒店"), 10000));
        // The space-separated words leave no matching store, which is the empty case for the
        // keyword search.
        Steps.type(a, R.id.msdz_q_txt, "鹿城 火锅");
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 0, 10000));
        // With no rows shown, the msdz_item_button found in the activity belongs to the top
        // message, and clicking it starts a page with the help URL in its "url" extra.
        a.findViewById(R.id.msdz_item_button).performClick();
        assertEquals("http://www.app-help.example/?m=wm&c=appdata&a=appdoc", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theLocatedCitysStoresAndThePickedCitysStores() throws Exception {
        // The last known GPS fix is placed in Suzhou before the activity is built, so locating
        // finds that city and its single store.
        Location suzhou = new Location(LocationManager.GPS_PROVIDER);
        suzhou.setLatitude(31.3107);
        suzhou.setLongitude(120.625);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, suzhou);
        final MSDZAcivity a = Robolectric.buildActivity(MSDZAcivity.class).setup().get();
        final XListView lv = (XListView) a.findViewById(R.id.msdz_listView);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1 && title(a, 0).equals("姑苏西餐厅"), 10000));
        // Clicking the title starts the city picker for a result instead of switching the city
        // directly.
        a.findViewById(R.id.h_title).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The result the picker would send back, with its result code, city id and name, makes the
        // list reload Kunshan's two stores.
        shadowOf(a).receiveResult(pick.intent, CitySelectActivity.FK_RESULT,
                new Intent().putExtra("cityid", 204).putExtra("cityname", "昆山市"));
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 2, 10000));
        // A refresh that fails ends the pull.
        Host.settle();
        // The failing endpoint is set only after settling, so the earlier loads are not hit by the
        // failure.
        stub.StubServer.start().failing = "wm/appdata/getYPData";
        Steps.pull(lv);
        final TextView hint = (TextView) lv.findViewById(R.id.xlistview_header_hint_textview);
        // The header shows the loading label as soon as the pull starts, and it goes back to the
        // pull-to-refresh label once the failed refresh ends.
        assertEquals("正在加载...", hint.getText().toString());
        assertTrue(Host.idleUntil(() -> hint.getText().toString().equals("下拉刷新"), 10000));
    }

    @Test
    public void couponStoresOnlyARowOpensTheStoreItsPhoneTheCallDialog() throws Exception {
        // dzclass -1 limits the list to coupon stores, of which the stub data has one.
        MSDZAcivity a = open(new Intent().putExtra("dzclass", -1), 1);
        assertEquals("玉山大酒店", title(a, 0));
        XListView lv = (XListView) a.findViewById(R.id.msdz_listView);
        View row = lv.getAdapter().getView(1, null, lv);
        row.performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(DzShowActivity.class.getName(), show.getComponent().getClassName());
        // A row's click opens the store page and passes the store's id, 11, as contentid.
        assertEquals(11, show.getIntExtra("contentid", 0));
        // The row's own button offers a choice of two numbers, and item 0 dials the first one
        // through a tel: URI.
        row.findViewById(R.id.msdz_item_button).performClick();
        AlertDialog calls = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, calls.getListView().getAdapter().getCount());
        shadowOf(calls).clickOnItem(0);
        assertEquals("tel:051257100001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    private static DzShowActivity store(int id) {
        // The catid and title extras go along with the store id as the list would send them, and
        // the store is ready once its content is loaded and the first tab's fragment has a view.
        final DzShowActivity a = Robolectric.buildActivity(DzShowActivity.class, new Intent().putExtra("contentid", id)
                .putExtra("catid", 281).putExtra("title", "玉山大酒店")).setup().get();
        assertTrue(Host.idleUntil(() -> a.contentData != null && a.fragment0.getView() != null, 10000));
        return a;
    }

    @Test
    public void aStoresDetailsPicturesViewsShareAndCall() throws Exception {
        // The view count is read before opening, because opening the page makes the server count
        // one more view.
        int views = stub.StubServer.start().data.getJSONArray("dzstores").getJSONObject(0).getInt("views");
        DzShowActivity a = store(11);
        View info = a.fragment0.getView();
        assertEquals("玉山大酒店", ((TextView) info.findViewById(R.id.dzinfo_title)).getText().toString());
        assertEquals("80", ((TextView) info.findViewById(R.id.textView5)).getText().toString());
        assertEquals("10.30-14.00 17.00-21.30", ((TextView) info.findViewById(R.id.textView16)).getText().toString());
        ViewGroup foods = (ViewGroup) info.findViewById(R.id.box_tsc_box);
        ((ViewGroup) foods.getChildAt(0)).getChildAt(1).performClick();
        PopupWindow pictures = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("2/2", ((TextView) pictures.getContentView().findViewById(R.id.pop_pagec)).getText().toString());
        // Polls the server's count until it has grown by exactly one; a JSON error while polling
        // counts as not yet.
        assertTrue(Host.idleUntil(() -> {
            try {
                return stub.StubServer.start().data.getJSONArray("dzstores").getJSONObject(0).getInt("views") == views + 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // A resolver is registered for a plain-text send to the share target's package, so the
        // share action finds an app to send to.
        Intent wechat = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.tencent.mm";
        ri.activityInfo.name = "com.tencent.mm.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(wechat, ri);
        ((ViewGroup) a.findViewById(R.id.h_right)).getChildAt(0).performClick();
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Share option v2 sends to that package with scene 1 and text ending in the store's detail
        // link with id 11.
        share.findViewById(R.id.v2).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(1, sent.getIntExtra("scene", -1));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("msdzDetial&id=11"));
        // The call tab offers the store's numbers, and item 1 dials the second one.
        a.findViewById(R.id.tab_box4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("tel:13900000011", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void commentsListLikeReplyAndPost() throws Exception {
        DzShowActivity a = store(11);
        // Opening the comments tab and running the looper for 300 ms lets the comments fragment
        // build its view.
        a.findViewById(R.id.tab_box2).performClick();
        Host.idleUntil(() -> false, 300);
        final View page = a.fragment1.getView();
        final XListView lv = (XListView) page.findViewById(R.id.conent_comment_list);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() >= 1, 10000));
        // With the header at position 0, position before is the last comment, the one the like and
        // reply steps act on.
        int before = Steps.rows(lv).getCount();
        View last = lv.getAdapter().getView(before, null, lv);
        assertEquals("菜很地道", ((TextView) last.findViewById(R.id.cm_text)).getText().toString());
        Steps.type(a, R.id.cm_f_content, "再来一次");
        // Posting while logged out sends the user to the login screen, and newUser then logs a
        // user in for the rest of the test.
        page.findViewById(R.id.cm_f_submit).performClick();
        assertEquals(LoginActivity.class, Steps.next(a));
        Steps.newUser();
        last.findViewById(R.id.cm_dig).performClick();
        assertTrue(Host.idleUntil(() -> "+1".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The row is built again from the adapter, and a second like on the same comment is
        // refused with a dialog.
        lv.getAdapter().getView(before, null, lv).findViewById(R.id.cm_dig).performClick();
        Steps.dialog("您已经支持过了");
        lv.getAdapter().getView(before, null, lv).findViewById(R.id.cm_repbtn).performClick();
        Host.idleUntil(() -> false, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cm_f_rep_box).getVisibility());
        // The reply box is open and the earlier typed text is still there, so this submit posts
        // that text as a reply, which then shows first with one child in its reply box.
        page.findViewById(R.id.cm_f_submit).performClick();
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == before + 1, 10000));
        View mine = lv.getAdapter().getView(1, null, lv);
        assertEquals("再来一次", ((TextView) mine.findViewById(R.id.cm_text)).getText().toString());
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.cm_rpbox)).getChildCount());
        // A post that fails takes the overlay away and says so.
        Host.settle();
        // The failing endpoint is set after settling so the successful post before it is
        // unaffected; a failed post removes the overlay and reports a network error.
        stub.StubServer.start().failing = "comment/index/post";
        Steps.type(a, R.id.cm_f_content, "第三次");
        page.findViewById(R.id.cm_f_submit).performClick();
        Steps.saidNetworkError(a);
        // A reload that fails ends the pull.
        stub.StubServer.start().failing = "comment/index/init";
        // A reload that fails has to reset the header label and also leave no overlay on the
        // window.
        Steps.pull(lv);
        final TextView hint = (TextView) lv.findViewById(R.id.xlistview_header_hint_textview);
        assertTrue(Host.idleUntil(() -> hint.getText().toString().equals("下拉刷新") && !Steps.overlayShown(a.getWindow().getDecorView()), 10000));
    }

    @Test
    public void aStoreThatCannotBeReadSaysSoOneWithoutAPhoneOpens() throws Exception {
        // No store 99 exists in the stub data, so the page reports a network error, and confirming
        // that dialog finishes the activity.
        DzShowActivity gone = Robolectric.buildActivity(DzShowActivity.class, new Intent().putExtra("contentid", 99)).setup().get();
        Steps.press(Steps.dialog("网络错误"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(gone.isFinishing());
        JSONObject hotpot = stub.StubServer.start().data.getJSONArray("dzstores").getJSONObject(1);
        // Store 12's phone is removed to show that the page still opens without it, and the phone
        // is put back in finally for the other tests.
        Object phone = hotpot.remove("store_phone");
        try {
            DzShowActivity a = Robolectric.buildActivity(DzShowActivity.class, new Intent().putExtra("contentid", 12)
                    .putExtra("title", "鹿城火锅")).setup().get();
            // The comments tab gets its listener only once setup has finished, which shows that
            // setup did not stop at the missing phone.
            assertTrue(Host.idleUntil(() -> a.findViewById(R.id.tab_box2).hasOnClickListeners(), 10000));
            assertEquals("鹿城火锅", ((TextView) a.findViewById(R.id.h_title)).getText().toString());
        } finally {
            hotpot.put("store_phone", phone);
        }
    }
}
