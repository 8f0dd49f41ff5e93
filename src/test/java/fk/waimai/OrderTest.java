/*
 * Drives the order form, order placement and the order centre through Robolectric against the
 * server prepared by Host. Each test starts from Host.prepare, a fixed GPS fix and a fresh account
 * from Steps.newUser. form() fills the cart from store "5" and then opens DingDanFormActivity with
 * a store JSON extra. send() picks a time slot, presses send and lets queued work run. placeOrder
 * chains form, typing and send, and waits for a new success dialog; the order centre test builds
 * on two orders placed this way.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fk.waimai.Adapter.DingDanAdapter;
import fk.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;

/** The order form, then the order centre with an order's dishes. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends Settled {
    /**
     * The number of the account made in setUp, typed into the form's phone field and expected back
     * in the saved address row.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        // The fix is set before any activity reads it, as a longitude|latitude string; the history
        // test saves rows near the same point.
        staticObject.gpsNumberStr = "120.989003|31.393476";
        phone = Steps.newUser();
    }

    /** The form for store id with count of its first dish in the cart. */
    private static DingDanFormActivity form(String store, int count) throws Exception {
        // The cart is always filled from store "5"'s shop whatever store is passed; the store
        // argument only reaches the form through its intent extra.
        storeFoodListActivity shop = FoodCartTest.open("5");
        XListView lv = (XListView) shop.findViewById(R.id.storeFoodsListView);
        for (int i = 0; i < count; i++)
            FoodCartTest.add(shop, lv, 0);
        // setup() runs create, start and resume, so the form has read the cart and the store JSON
        // before it is returned.
        return Robolectric.buildActivity(DingDanFormActivity.class, new Intent().putExtra("store", store)).setup().get();
    }

    private static void send(DingDanFormActivity f, int slot) {
        ((Spinner) f.findViewById(R.id.store_foodlist_form_selectTime)).setSelection(slot);
        f.findViewById(R.id.store_foodlist_form_send).performClick();
        // A condition that never holds with no wait, called only so that posted work runs and the
        // check dialog is up before the caller reads it.
        Host.idleUntil(() -> false, 0);
    }

    @Test
    public void theFormsChecksThenTheOrderIsPlacedAndItsAddressKept() throws Exception {
        // One dish costs 15 (two make 30.0 in the order list), which is below the 20 minimum, so
        // with slot 0 the form lists three faults and with slot 1 the time fault goes and the
        // minimum appears.
        DingDanFormActivity f = form(FoodCartTest.store("5"), 1);
        send(f, 0);
        assertEquals("(^.^)小主;\n\n电话不能为空、地址不能为空、请选择送餐时间", Steps.fkText());
        send(f, 1);
        assertEquals("(^.^)小主;\n\n20元起送、电话不能为空、地址不能为空", Steps.fkText());
        // The remark button opens a list dialog; picking item 1 appends that phrase to the remark
        // field, with a leading space.
        f.findViewById(R.id.v2_bz_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(" 不要辣", ((EditText) f.findViewById(R.id.v2_bz_text)).getText().toString());
        // A second form with two dishes, 2 × 15 = 30, clears the minimum, so with phone, address
        // and slot 1 the order goes through.
        f = form(FoodCartTest.store("5"), 2);
        Steps.type(f, R.id.store_foodlist_form_phone, phone);
        Steps.type(f, R.id.store_foodlist_form_addr, "前进西路1号301室");
        send(f, 1);
        final DingDanFormActivity placed = f;
        // Placement answers asynchronously, so the test waits up to 10 s for the success text.
        assertTrue(Host.idleUntil(() -> Steps.fkText().contains("恭喜您下单成功"), 10000));
        Steps.fkButton("知道了");
        // Acknowledging the success dialog finishes the form.
        assertTrue(placed.isFinishing());
        int userid = staticObject.userjson.getInt("userid");
        // A placed order keeps its address and phone in the local FinalDb table, keyed by the
        // user's id; the first row must be the one just used.
        List<DbUserPosition> kept = FinalDb.create(f).findAllByWhere(DbUserPosition.class, "userid=" + userid);
        assertEquals("前进西路1号301室", kept.get(0).getAddress());
        assertEquals(phone, kept.get(0).getPhone());
        // A store that names no minimum count takes the order too.
        JSONObject noMinimum = new JSONObject(FoodCartTest.store("5"));
        // Dropping the "buyup" key leaves the store with no minimum.
        noMinimum.remove("buyup");
        placeOrder(phone, noMinimum.toString());
        // The order-history query with page 0 must now hold two orders: the one placed above and
        // the one for the store without a minimum.
        assertEquals(2, new org.json.JSONArray(Steps.get(fk.android.fkStatic.buildServerJsonString("wm", "send", "hydd", "ddpg=0"))).length());
    }

    @Test
    public void aClosedStoreSendsNothing() throws Exception {
        JSONObject closed = new JSONObject(FoodCartTest.store("5"));
        // The opening window starts two hours from now and lasts one minute, so the current time
        // falls outside it.
        long soon = System.currentTimeMillis() + 2 * 3600 * 1000;
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        closed.put("wm_time", hm.format(new Date(soon)) + "-" + hm.format(new Date(soon + 60000)));
        DingDanFormActivity f = form(closed.toString(), 2);
        Spinner slots = (Spinner) f.findViewById(R.id.store_foodlist_form_selectTime);
        // Outside the window the slot spinner holds a single closed entry instead of times.
        assertEquals(1, slots.getCount());
        assertEquals("已打烊了", slots.getItemAtPosition(0));
        Steps.type(f, R.id.store_foodlist_form_phone, phone);
        Steps.type(f, R.id.store_foodlist_form_addr, "前进西路1号");
        send(f, 0);
        // Phone and address are filled, so the closed message is the only fault reported.
        assertEquals("(^.^)小主;\n\n打烊了 稍后再试", Steps.fkText());
    }

    @Test
    public void historyAddressFillsThePickedRowAndLocateFillsTheFix() throws Exception {
        // Two saved rows with different addresses and phones for this user; the picker's answer
        // names the second row by its database id.
        int userid = staticObject.userjson.getInt("userid");
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
        DbUserPosition[] rows = new DbUserPosition[2];
        for (int i = 0; i < 2; i++) {
            rows[i] = new DbUserPosition();
            rows[i].setUserid(userid);
            rows[i].setAddress("地址" + i);
            rows[i].setPhone("1390000000" + i);
            rows[i].setLat("31.39");
            rows[i].setLng("120.98");
            db.save(rows[i]);
        }
        DingDanFormActivity f = form(FoodCartTest.store("5"), 1);
        f.findViewById(R.id.f_getMoreAdd).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(HistoryAddressActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The result is delivered by hand with HistoryAddressActivity's result code and a
        // "selectid" extra, which is how the form learns which row to copy.
        shadowOf(f).receiveResult(asked.intent, HistoryAddressActivity.HIS_ADDR_RESULT,
                new Intent().putExtra("selectid", rows[1].getId()));
        Host.idleUntil(() -> false, 0);
        assertEquals("地址1", ((EditText) f.findViewById(R.id.store_foodlist_form_addr)).getText().toString());
        assertEquals("13900000001", ((EditText) f.findViewById(R.id.store_foodlist_form_phone)).getText().toString());
        // The locate button turns the current fix into an address asynchronously; the test waits
        // until the field holds it.
        f.findViewById(R.id.f_getNowPoi).performClick();
        final EditText addr = (EditText) f.findViewById(R.id.store_foodlist_form_addr);
        assertTrue(Host.idleUntil(() -> addr.getText().toString().equals("昆山市玉山镇前进西路1号"), 10000));
    }

    /**
     * Places an order at store "5" with the account's phone.
     */
    private static void placeOrder(String phone) throws Exception {
        placeOrder(phone, FoodCartTest.store("5"));
    }

    private static void placeOrder(String phone, String store) throws Exception {
        DingDanFormActivity f = form(store, 2);
        Steps.type(f, R.id.store_foodlist_form_phone, phone);
        Steps.type(f, R.id.store_foodlist_form_addr, "前进西路1号");
        // The latest dialog before sending is kept so that a success dialog left from an earlier
        // order can't satisfy the wait; both the new dialog and its text are required.
        final android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        send(f, 1);
        assertTrue(Host.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && Steps.fkText().contains("恭喜您下单成功"), 10000));
    }

    @Test
    public void theOrderCentreListsFiltersShowsDishesAndDeletes() throws Exception {
        // Two orders give the centre two rows to list, filter and delete.
        placeOrder(phone);
        placeOrder(phone);
        final DingDanListActivity list = Robolectric.buildActivity(DingDanListActivity.class).setup().get();
        final XListView lv = (XListView) list.findViewById(R.id.ddv_list);
        // The centre loads asynchronously; Steps.rows counts orders only, while the list's own
        // adapter puts its header at position 0, so position 1 is the first order.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 2, 10000));
        View row = lv.getAdapter().getView(1, null, lv);
        // Two dishes at 15 each give the description prefix of 2 items for 30.0.
        assertTrue(((TextView) row.findViewById(R.id.ddlist_description)).getText().toString().startsWith("2份外卖共30.0元"));
        // A row that lacks some of its keys is still drawn.
        fk.waimai.Adapter.DingDanAdapter orders = (fk.waimai.Adapter.DingDanAdapter) Steps.rows(lv);
        // The adapter's data list is static; a row with only id and title is added to show that
        // missing keys still draw, and removed at once so later counts stay at 2.
        fk.waimai.Adapter.DingDanAdapter.data.add(orders.new DataItem(new JSONObject().put("id", "9").put("title", "缺项")));
        TextView title = (TextView) orders.getView(2, null, lv).findViewById(R.id.ddlist_title);
        assertEquals("缺项", title.getText().toString());
        fk.waimai.Adapter.DingDanAdapter.data.remove(2);
        // The button3 filter matches neither order and the button2 filter shows both again.
        list.findViewById(R.id.button3).performClick();
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 0, 10000));
        list.findViewById(R.id.button2).performClick();
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 2, 10000));

        // Clicking an order starts DDFoodListActivity for a result; the captured intent is used to
        // build that activity directly.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.view_dd_item).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        DDFoodListActivity detail = Robolectric.buildActivity(DDFoodListActivity.class, opened.intent).setup().get();
        final XListView lines = (XListView) detail.findViewById(R.id.listView);
        // The detail's rows load asynchronously; the wait is for a count of 1 + 4.
        assertTrue(Host.idleUntil(() -> Steps.rows(lines).getCount() == 1 + 4, 10000));
        TextView state = (TextView) detail.findViewById(R.id.moreInfo).findViewById(R.id.textView);
        // The state line is shown and ends with the awaiting-confirmation state of a fresh order.
        assertTrue(state.isShown() && state.getText().toString().endsWith(" 状态:等确认"));
        assertEquals("牛肉面", ((TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.textView)).getText().toString());
        ((LinearLayout) detail.findViewById(R.id.h_right)).getChildAt(((LinearLayout) detail.findViewById(R.id.h_right)).getChildCount() - 1).performClick();
        // The last button in the detail's header deletes the order and finishes the detail.
        assertTrue(Host.idleUntil(detail::isFinishing, 10000));
        // Robolectric does not pass results between separately built activities, so the detail's
        // result code and intent are handed to the list by hand, after which it shows one order.
        shadowOf(list).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 1, 10000));

        ((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.ddlist_checkBox)).performClick();
        ((LinearLayout) list.findViewById(R.id.h_right)).getChildAt(0).performClick();
        // Ticking the remaining order and pressing the first header button deletes it and empties
        // the list.
        assertTrue(Host.idleUntil(() -> Steps.rows(lv).getCount() == 0, 10000));
    }
}
