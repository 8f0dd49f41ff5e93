/*
 * Drives the coupon screens under Robolectric with replies from StubServer. Each test logs in or
 * sets up a user through Steps, builds an activity, and uses Host.idleUntil to wait until the list
 * has loaded. It then clicks rows, header buttons and dialog buttons, and checks the started
 * intents, toasts and dialog texts. setUp puts a fixed address and coordinate pair into
 * staticObject before any activity is built, so every screen reads the same position. The helpers
 * row and filter skip the list's leading adapter position and open the title's filter dialog.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fk.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;
import stub.StubServer;

/** My coupons, the store lookup, and using coupons at a takeout store. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends Settled {
    /**
     * Runs before every test. The statics are assigned after Host.prepare(true) returns, so each
     * test starts from this address and this longitude|latitude pair.
     */
    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        staticObject.gpsAddrStr = "昆山市玉山镇前进西路1号";
        staticObject.gpsNumberStr = "120.989003|31.393476";
    }

    /**
     * Adapter position i + 1 skips position 0, which comes before the first data row in these
     * lists. For example, row(lv, 0, id) reads adapter position 1 and returns the text of the
     * child view with that id.
     */
    private static String row(XListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Clicking the title opens a choice dialog, and item which is picked from the latest
     * AlertDialog. After item 2 the tests expect used coupons, and after item 3 expired ones.
     */
    private static void filter(CouponTikListActivity a, int which) {
        a.findViewById(R.id.h_title).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void myCouponsByStateAndWhereAUsableOneLeads() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        CouponTikListActivity a = Robolectric.buildActivity(CouponTikListActivity.class).setup().get();
        final XListView lv = (XListView) a.findViewById(R.id.listView);
        // Three coupons load. The regex accepts 9 or 10 whole days followed by any hours and
        // minutes, so the check does not depend on the exact minute the test runs.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 3, 10000));
        assertTrue(row(lv, 0, R.id.tik_more).matches("(9|10)天\\d+小时\\d+分 后过期"));
        // The first coupon opens StoreListActivity limited to store 5 through the sjids extra.
        lv.getAdapter().getView(1, null, lv).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("5", list.getStringExtra("sjids"));
        // Adapter position 3 opens MSDZAcivity with dzclass -1 rather than a store list.
        lv.getAdapter().getView(3, null, lv).performClick();
        Intent booking = shadowOf(a).getNextStartedActivity();
        assertEquals(MSDZAcivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(-1, booking.getIntExtra("dzclass", 0));
        // The second coupon asks in a dialog first. Pressing its negative button still opens a
        // list, this time for stores 5 and 7.
        lv.getAdapter().getView(2, null, lv).performClick();
        Steps.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("5,7", shadowOf(a).getNextStartedActivity().getStringExtra("sjids"));

        // The last adapter position is clicked; FoodCartTest clicks the same position to load the
        // next page. idleUntil with a condition that never holds then idles for the full 500 ms
        // before the filter changes.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Host.idleUntil(() -> false, 500);
        filter(a, 2);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));
        assertTrue(row(lv, 0, R.id.tik_more).startsWith("使用商家：老街面馆\n日期："));
        // Tapping a used coupon only shows the used message; no started activity is checked.
        lv.getAdapter().getView(1, null, lv).performClick();
        Steps.dialog("喜钱已使用");
        filter(a, 3);
        // The title is polled instead of the count, because the expired filter replaces one row
        // with another single row, so the count stays at 1 and cannot signal the reload.
        assertTrue(Host.idleUntil(() -> row(lv, 0, R.id.tik_tiktitle).equals("8元喜钱"), 10000));
        assertEquals("已过期", row(lv, 0, R.id.tik_more));
        lv.getAdapter().getView(1, null, lv).performClick();
        Steps.dialog("喜钱已过期");
    }

    @Test
    public void lookUpAStoreByItsNumberOrScan() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        CouponTikListActivity a = Robolectric.buildActivity(CouponTikListActivity.class).setup().get();
        LinearLayout right = (LinearLayout) a.findViewById(R.id.h_right);
        // The first look-up while the server is down.
        String[] numbers = { "5", "99", "5" };
        // Each pass opens the look-up dialog from the header's first button and its neutral
        // button, then enters a number. Pass 0 runs while getWmData fails, and pass 1 enters 99;
        // both must toast the wrong-number text. Only the third pass, with 5, leads on.
        for (int i = 0; i < numbers.length; i++) {
            // failing is assigned on every pass, so only the first pass sees the failing path and
            // the later passes reach the server normally.
            StubServer.start().failing = i == 0 ? "wm/sadmin/getWmData" : null;
            // Cleared on each pass so the toast wait cannot match a toast left over from the
            // previous pass.
            ShadowToast.reset();
            right.getChildAt(0).performClick();
            Steps.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(ask).getView()).setText(numbers[i]);
            Steps.press(ask, AlertDialog.BUTTON_POSITIVE);
            if (i < 2)
                assertTrue(Host.idleUntil(() -> "错误的编号".equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent it returns from the queue, so polling again would lose it.
        final Intent[] got = new Intent[1];
        assertTrue(Host.idleUntil(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(CouponUseByWmIdActivity.class.getName(), got[0].getComponent().getClassName());
        assertEquals("5", got[0].getStringExtra("sjid"));
        // In the same dialog the positive button opens the barcode capture activity instead.
        right.getChildAt(0).performClick();
        Steps.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(com.zijunlin.Zxing.Demo.CaptureActivity.class, Steps.next(a));
    }

    @Test
    public void useCouponsAtATakeoutStoreThenNoneAreLeft() throws Exception {
        // The single row awaited below shows that this user has exactly one coupon usable at store
        // 5.
        Steps.userWithCoupon();
        CouponUseByWmIdActivity a = Robolectric.buildActivity(CouponUseByWmIdActivity.class,
                new Intent().putExtra("sjid", "5")).setup().get();
        final XListView lv = (XListView) a.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));
        ((LinearLayout) a.findViewById(R.id.h_right)).getChildAt(0).performClick();
        // Confirming with no box checked only toasts that nothing was chosen.
        assertEquals("未选择任何优惠券", ShadowToast.getTextOfLatestToast());
        ((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.uc_check)).performClick();
        ((LinearLayout) a.findViewById(R.id.h_right)).getChildAt(0).performClick();
        // After the row's check box is ticked, the confirm dialog names the 5 coupon. Accepting it
        // spends the coupon, and a second dialog names the store where it was used.
        Steps.press(Steps.dialog("你确定要使用5元喜钱吗？"), AlertDialog.BUTTON_POSITIVE);
        Steps.dialog("您在老街面馆使用了5元现金券");
        // The spent coupon leaves the list empty, and btn_no_data becomes visible in its place.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 0
                && a.findViewById(R.id.btn_no_data).getVisibility() == View.VISIBLE, 10000));
        a.findViewById(R.id.btn_no_data).performClick();
        // The no-data button starts a page whose url extra begins with the coupon-list address.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").startsWith("http://www.coupon-service.example/?m=wm&c=coupon&a=aclist"));
        // A new coupon list filtered to used coupons shows the one just spent, at the same store.
        CouponTikListActivity mine = Robolectric.buildActivity(CouponTikListActivity.class).setup().get();
        filter(mine, 2);
        final XListView used = (XListView) mine.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> Steps.rows(used).getCount() == 1, 10000));
        assertTrue(row(used, 0, R.id.tik_more).startsWith("使用商家：老街面馆"));
    }
}
