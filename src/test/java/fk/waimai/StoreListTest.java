/*
 * Opens StoreListActivity against the test server from a fixed place and checks paging, the class,
 * price, keyword and favourite filters, a coupon's limit to certain stores, a place changed while
 * a load is pending, and where each part of a row leads. open waits until the list has rows or
 * shows its empty notice. rows unwraps the XListView's header and footer adapter. choose picks one
 * item from the dialog a filter button opens. Each test builds its own activity; Host.prepare runs
 * first and Settled's settle after.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import fk.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;

/** The store list near the user: pages, filters, and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest extends Settled {
    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        staticObject.gpsAddrStr = "昆山市玉山镇前进西路1号";
        // gpsNumberStr holds the two coordinates joined by '|'; the stores asserted below are the
        // ones the server returns for this place.
        staticObject.gpsNumberStr = "120.989003|31.393476";
    }

    private static StoreListActivity open(Intent it) {
        final StoreListActivity a = Robolectric.buildActivity(StoreListActivity.class, it).setup().get();
        // Either outcome ends the wait: some rows, or the no_xiqian_sj notice for a query with no
        // store; neither within 10 seconds fails the test.
        assertTrue(Host.idleUntil(() -> rows(a).getCount() > 0
                || a.findViewById(R.id.no_xiqian_sj).getVisibility() == View.VISIBLE, 10000));
        return a;
    }

    private static ListAdapter rows(StoreListActivity a) {
        // Indexes on the unwrapped adapter count store rows only, so index 0 is the first store,
        // not the list header.
        return Steps.rows((XListView) a.findViewById(R.id.storeListView));
    }

    private static String title(StoreListActivity a, int i) throws Exception {
        // Each row item is the store's JSONObject from the server reply, and title is its
        // displayed name.
        return ((JSONObject) rows(a).getItem(i)).getString("title");
    }

    private static void choose(StoreListActivity a, int button, int item) {
        a.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        // The caller checks the rows right after this returns, so the click's effect must already
        // be in place.
        Host.idleUntil(() -> false, 0);
    }

    @Test
    public void nearStoresNearestFirstTenAPage() throws Exception {
        StoreListActivity a = open(new Intent());
        assertEquals(10, rows(a).getCount());
        assertEquals("老街面馆", title(a, 0));
        XListView lv = (XListView) a.findViewById(R.id.storeListView);
        // The first page holds ten stores, nearest first; the last view of the full adapter is the
        // load-more footer, and clicking it fetches the remaining two, making 12.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        assertEquals(12, rows(a).getCount());
    }

    @Test
    public void aNewPlaceWhileTheListLoadsReloadsForIt() throws Exception {
        // Replies for this path are held back, so the first request is still pending when the
        // place changes below.
        stub.StubServer.start().slow = "/sadmin/getWmData";
        StoreListActivity a = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        Host.idleUntil(() -> false, 200);
        // Clicking the title starts an activity for result; the new place is written to
        // staticObject before that result is delivered, as the place picker would leave it.
        a.findViewById(R.id.h_title).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        staticObject.gpsAddrStr = "苏州市观前街1号";
        staticObject.gpsNumberStr = "120.625|31.3107";
        shadowOf(a).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent());
        Host.settle();
        // No store is near the new place; the reply for the old place is dropped.
        assertEquals(0, rows(a).getCount());
    }

    @Test
    public void classPriceKeywordAndFavouriteFilters() throws Exception {
        // Store 7 becomes this new user's favourite through addfav, which must answer yes before
        // the list opens, so the favourite filter has one store to show.
        Steps.newUser();
        final String[] fav = new String[1];
        staticObject.fh.get(fk.android.fkStatic.buildServerJsonString("wm", "sadmin", "addfav", "sjid=7"),
                new net.tsz.afinal.http.AjaxCallBack<String>() {
                    public void onSuccess(String t) {
                        fav[0] = t;
                    }
                });
        assertTrue(Host.idleUntil(() -> "yes".equals(fav[0]), 10000));
        StoreListActivity a = open(new Intent());
        // Class item 4 leaves only 亭林甜品; item 0 then clears the class so the price filter is tried
        // alone.
        choose(a, R.id.bt_class, 4);
        assertEquals(1, rows(a).getCount());
        assertEquals("亭林甜品", title(a, 0));
        choose(a, R.id.bt_class, 0);
        choose(a, R.id.bt_payup, 2);
        assertEquals(1, rows(a).getCount());
        assertEquals("老街面馆", title(a, 0));
        choose(a, R.id.bt_payup, 1);
        // No button is pressed after typing: the list refilters as the keyword field changes, and
        // 站前路13 leaves only 便当4号.
        Steps.type(a, R.id.msdz_q_txt, "站前路13");
        assertEquals(1, rows(a).getCount());
        assertEquals("便当4号", title(a, 0));
        Steps.type(a, R.id.msdz_q_txt, "");
        // With the keyword cleared, the favourite button leaves only store 7, the one added above,
        // which is 亭林甜品.
        a.findViewById(R.id.bt_fav).performClick();
        assertEquals(1, rows(a).getCount());
        assertEquals("亭林甜品", title(a, 0));
    }

    @Test
    public void aCouponsStoresOnlyOrNoneOfThem() throws Exception {
        // The sjids extra limits the list to those store ids: 7 and 22 give two rows, while 99
        // matches none and shows the no_xiqian_sj notice.
        StoreListActivity a = open(new Intent().putExtra("sjids", "7,22"));
        assertEquals(2, rows(a).getCount());
        StoreListActivity none = open(new Intent().putExtra("sjids", "99"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_xiqian_sj).getVisibility());
    }

    @Test
    public void aRowOpensTheDishesItsPictureTheDetailsItsPhoneTheCallDialog() throws Exception {
        StoreListActivity a = open(new Intent());
        XListView lv = (XListView) a.findViewById(R.id.storeListView);
        // Position 1 of the full adapter is the first store after the header, 老街面馆, with contentid
        // 5; the row's JSON travels to the dish list as itemdata.
        View row = lv.getAdapter().getView(1, null, lv);
        row.performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(storeFoodListActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("5", new JSONObject(it.getStringExtra("itemdata")).getString("contentid"));
        // The same row view takes two more clicks: the thumbnail opens StoreView, and the phone
        // icon opens the app's dialog, whose 拨打 button starts an ACTION_CALL to the store's
        // number.
        row.findViewById(R.id.stitem_thumb).performClick();
        assertEquals(StoreView.class, Steps.next(a));
        row.findViewById(R.id.stitem_callphone).performClick();
        Steps.fkButton("拨打 13900000001");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }
}
