/*
 * Exercises a store's dish list and its cart in storeFoodListActivity. setUp fetches store 5
 * through staticObject.getStoreForid, opens the activity with that JSON as the itemdata extra, and
 * waits for dishes. Each test then taps dish rows, the cart page and header buttons, checking
 * totals, dialogs, popups and started intents. The cart's contents are read through the static
 * storeFoodListActivity.adapter.byFoods, so the tests assert on that shared state directly. store,
 * open and add are static and package-visible so other tests can reuse them.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import fk.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

/** A store's dishes and the cart. */
@RunWith(RobolectricTestRunner.class)
public class FoodCartTest extends Settled {
    /**
     * Opened by setUp for store 5. aPageThatFailedComesWithTheNextLoad builds its own activity
     * instead.
     */
    private storeFoodListActivity shop;
    private XListView dishes;

    /**
     * Idles the looper until the callback has written the store JSON, failing the test after 10 s.
     * The one-element array carries the value out of the anonymous callback, and toString turns it
     * into the itemdata string.
     */
    static String store(String id) {
        final String[] store = new String[1];
        staticObject.getStoreForid(id, new staticObject.GetStoreCallBack() {
            public void onEnd(JSONObject jb) {
                store[0] = jb.toString();
            }
        });
        assertTrue(Host.idleUntil(() -> store[0] != null, 10000));
        return store[0];
    }

    /**
     * Fails the test unless at least one dish row appears within 10 s.
     */
    static storeFoodListActivity open(String id) {
        final storeFoodListActivity a = Robolectric.buildActivity(storeFoodListActivity.class,
                new Intent().putExtra("itemdata", store(id))).setup().get();
        final XListView lv = (XListView) a.findViewById(R.id.storeFoodsListView);
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() > 0, 10000));
        return a;
    }

    /** Taps the price button of row i, then waits for the fly-in to end. */
    static void add(storeFoodListActivity a, XListView lv, int i) {
        // The total's text before the click is the signal: the wait ends when that text changes.
        // Because the result of idleUntil is ignored, a click that leaves the total unchanged just
        // costs 3 s and does not fail here.
        final TextView total = (TextView) a.findViewById(R.id.totalprice);
        String before = total.getText().toString();
        // As in the other helpers, adapter position i + 1 is dish row i.
        lv.getAdapter().getView(i + 1, null, lv).findViewById(R.id.store_foodlist_addToList).performClick();
        Host.idleUntil(() -> !total.getText().toString().equals(before), 3000);
    }

    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        staticObject.gpsNumberStr = "120.989003|31.393476";
        shop = open("5");
        dishes = (XListView) shop.findViewById(R.id.storeFoodsListView);
    }

    private String text(int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    @Test
    public void dishesAndTheClassFilter() throws Exception {
        // Store 5 lists six dishes. Item 1 of the class dialog is 面食, and choosing it narrows the
        // list to three.
        assertEquals(6, Steps.rows(dishes).getCount());
        shop.findViewById(R.id.foodlist_foot_wmclass).performClick();
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("面食", classes.getListView().getAdapter().getItem(1));
        shadowOf(classes).clickOnItem(1);
        assertTrue(Host.idleUntil(() -> Steps.rows(dishes).getCount() == 3, 10000));
    }

    @Test
    public void aPageThatFailedComesWithTheNextLoad() throws Exception {
        // With the dish path failing, the first page loads nothing. Host.settle lets that failed
        // load finish before failing is cleared. Clicking the last adapter position then loads
        // again and must bring all six dishes.
        stub.StubServer.start().failing = "wm/send/wmfoods";
        storeFoodListActivity a = Robolectric.buildActivity(storeFoodListActivity.class,
                new Intent().putExtra("itemdata", store("5"))).setup().get();
        Host.settle();
        stub.StubServer.start().failing = null;
        final XListView lv = (XListView) a.findViewById(R.id.storeFoodsListView);
        assertEquals(0, Steps.rows(lv).getCount());
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 6, 10000));
    }

    @Test
    public void addADishSoldOutIsRefusedAndTheBigPicture() throws Exception {
        // Two taps on the first dish give 2 portions for 30.0, so that dish costs 15.0 each.
        add(shop, dishes, 0);
        add(shop, dishes, 0);
        assertEquals("2份 ￥ 30.0", text(R.id.totalprice));
        // Adapter position 6 is the sixth dish, which is sold out. The refusal leaves byFoods with
        // one entry, the first dish with its count of 2, which shows that entries are kept per
        // dish, not per portion.
        dishes.getAdapter().getView(6, null, dishes).findViewById(R.id.store_foodlist_addToList).performClick();
        assertEquals("(^.^)亲;\n\n亲，对不起，该菜品已售完！", Steps.fkText());
        assertEquals(1, storeFoodListActivity.adapter.byFoods.size());
        // Tapping the second dish's thumbnail opens a popup showing that dish's name.
        dishes.getAdapter().getView(2, null, dishes).findViewById(R.id.store_foodlist_foodName_thumb).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("雪菜肉丝面", ((TextView) popup.getContentView().findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void theCartPageMoreLessRemoveClearAndTheShortfall() throws Exception {
        // One portion of the second dish leaves the pay button showing 8 still missing, so paying
        // is not yet allowed.
        add(shop, dishes, 1);
        assertTrue(text(R.id.pay_button).endsWith("还差 ￥8 "));
        // Tapping the total flips viewFlipper1 to child 1, the cart page holding the buylist list.
        shop.findViewById(R.id.totalprice).performClick();
        assertEquals(1, ((ViewFlipper) shop.findViewById(R.id.viewFlipper1)).getDisplayedChild());
        ListView cart = (ListView) shop.findViewById(R.id.buylist);
        View row = cart.getAdapter().getView(0, null, cart);
        // Button01 raises the row to 2 portions. The shortfall is gone and the button reads 去买单,
        // so paying opens DingDanFormActivity.
        row.findViewById(R.id.store_foodlist_v2_item_Button01).performClick();
        // Only the idling matters here; the condition never holds and the result is ignored.
        Host.idleUntil(() -> false, 0);
        assertEquals("合计:2份", text(R.id.store_foodlist_totalNum));
        assertTrue(text(R.id.pay_button).endsWith("去买单"));
        shop.findViewById(R.id.pay_button).performClick();
        assertEquals(DingDanFormActivity.class, Steps.next(shop));
        // button1 lowers the count back to 1, and paying is then refused without any activity
        // starting.
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.store_foodlist_v2_item_button1).performClick();
        Host.idleUntil(() -> false, 0);
        assertEquals("合计:1份", text(R.id.store_foodlist_totalNum));
        shop.findViewById(R.id.pay_button).performClick();
        assertNull(Steps.next(shop));
        // imageButton1 removes the row entirely, which empties byFoods.
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.store_foodlist_v2_item_imageButton1).performClick();
        Host.idleUntil(() -> false, 0);
        assertEquals(0, storeFoodListActivity.adapter.byFoods.size());
        ((View) shop.findViewById(R.id.h_left)).performClick();
        // After going back with h_left, one dish is added again so that the footer's clear button
        // has something to remove.
        add(shop, dishes, 0);
        shop.findViewById(R.id.foodlist_foot_clear).performClick();
        Host.idleUntil(() -> false, 0);
        assertEquals(0, storeFoodListActivity.adapter.byFoods.size());
    }

    @Test
    public void couponFavouriteShareAndCall() throws Exception {
        // The coupon button opens CouponUseByWmIdActivity with this store's id as sjid.
        shop.findViewById(R.id.tik_button).performClick();
        Intent coupon = shadowOf(shop).getNextStartedActivity();
        assertEquals(CouponUseByWmIdActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("5", coupon.getStringExtra("sjid"));
        // A new user is set up before the favourite button is pressed; success shows the 已添加收藏
        // toast.
        Steps.newUser();
        shop.findViewById(R.id.car_addFav).performClick();
        assertTrue(Host.idleUntil(() -> "已添加收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        add(shop, dishes, 0);
        shop.findViewById(R.id.totalprice).performClick();
        Host.idleUntil(() -> false, 0);
        // v_saidan starts an intent that wraps the share intent in EXTRA_INTENT. Its text lists
        // the dish in the cart.
        shop.findViewById(R.id.v_saidan).performClick();
        Intent share = shadowOf(shop).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("牛肉面"));
        // The phone button shows a dialog whose call button opens the store's number as a tel:
        // URI.
        shop.findViewById(R.id.phone_button).performClick();
        Steps.fkButton("拨打 13900000001");
        assertEquals("tel:13900000001", shadowOf(shop).getNextStartedActivity().getDataString());
    }
}
