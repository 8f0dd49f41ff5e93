/*
 * Tests the map position screen, the address history and the city picker. setUp fixes a current
 * address and a longitude|latitude pair. open then waits until the map screen has looked up the
 * address of the map centre, so each map test starts at that fix. Moving the centre through
 * MapView's controller starts a new lookup, whose result the tests read from up_textView1.
 * StubServer.failing makes one path fail, and Host.fix switches the device fix off and on. History
 * rows are saved straight through FinalDb with userid 1, and the screens then read them back.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import fk.xlistview.XListView;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

/** The delivery address on the map, the address history and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends Settled {
    @Before
    public void setUp() throws Exception {
        Host.prepare(true);
        staticObject.gpsAddrStr = "昆山市玉山镇前进西路1号";
        staticObject.gpsNumberStr = "120.989003|31.393476";
    }

    /**
     * True only when the address label shows exactly text.
     */
    private static boolean shows(UserPositionActivity a, String text) {
        return ((TextView) a.findViewById(R.id.up_textView1)).getText().toString().equals(text);
    }

    /** Opens the map screen and waits until the centre's address has come back. */
    private static UserPositionActivity open() {
        // Both conditions are required: the progress bar must be gone and the text set, so the
        // lookup has finished rather than merely started.
        final UserPositionActivity up = Robolectric.buildActivity(UserPositionActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> up.findViewById(R.id.up_progressBar1).getVisibility() == View.GONE
                && shows(up, "玉山镇前进西路1号"), 10000));
        return up;
    }

    /**
     * lat and lng are stored as strings. The returned entity's id is read after save, as selectid
     * and as the base for the next row's id.
     */
    private static DbUserPosition save(String address, double lat, double lng) {
        DbUserPosition p = new DbUserPosition();
        p.setUserid(1);
        p.setAddress(address);
        p.setPhone("13800000001");
        p.setLat(String.valueOf(lat));
        p.setLng(String.valueOf(lng));
        FinalDb.create(RuntimeEnvironment.getApplication()).save(p);
        return p;
    }

    @Test
    public void theMapStartsAtTheFixAndAMovedCentreIsLookedUp() throws Exception {
        final UserPositionActivity up = open();
        MapView map = (MapView) up.findViewById(R.id.bmapsView);
        // The centre comes from gpsNumberStr, longitude first: 120.989003|31.393476 gives
        // latitudeE6 31393476 and longitudeE6 120989003.
        assertEquals(31393476, map.getMapCenter().getLatitudeE6());
        assertEquals(120989003, map.getMapCenter().getLongitudeE6());
        map.getController().setCenter(new GeoPoint(31391020, 120961730));
        assertTrue(Host.idleUntil(() -> shows(up, "玉山镇马鞍山路3号"), 10000));
        // A lookup that fails shows the address that stays chosen.
        stub.StubServer.start().failing = "/geocoder";
        // With the geocoder path failing, moving the centre only shows a toast. The label keeps
        // the last address that was found, and the progress bar is hidden again.
        map.getController().setCenter(new GeoPoint(31404140, 120957520));
        assertTrue(Host.idleUntil(() -> "获取地址失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(shows(up, "玉山镇马鞍山路3号"));
        assertEquals(View.GONE, up.findViewById(R.id.up_progressBar1).getVisibility());
    }

    @Test
    public void locateWithoutAFixTimesOutAndCanBeTriedAgain() throws Exception {
        final UserPositionActivity up = open();
        // The fix is switched off only after open, so only the locate button's request is left
        // without a fix.
        Host.fix(false);
        up.findViewById(R.id.up_imageView2).performClick();
        // After 100 ms the progress bar shows that locating is running. The locate button
        // reappears only when the attempt gives up, within 15 s, together with the timeout toast
        // and a hidden bar.
        Host.idleUntil(() -> false, 100);
        assertEquals(View.VISIBLE, up.findViewById(R.id.up_progressBar1).getVisibility());
        assertTrue(Host.idleUntil(() -> up.findViewById(R.id.up_imageView2).getVisibility() == View.VISIBLE, 15000));
        assertEquals("定位超时! 请手动标注", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, up.findViewById(R.id.up_progressBar1).getVisibility());
    }

    @Test
    public void locateMovesTheMapToTheDevicesFix() throws Exception {
        final UserPositionActivity up = open();
        MapView map = (MapView) up.findViewById(R.id.bmapsView);
        // The map is first moved away from the fix so that pressing locate shows up as a return to
        // latitudeE6 31393476.
        map.getController().setCenter(new GeoPoint(31404140, 120957520));
        assertTrue(Host.idleUntil(() -> shows(up, "玉山镇站前路8号"), 10000));
        up.findViewById(R.id.up_imageView2).performClick();
        assertTrue(Host.idleUntil(() -> shows(up, "玉山镇前进西路1号"), 10000));
        assertEquals(31393476, map.getMapCenter().getLatitudeE6());
    }

    @Test
    public void typingListsSuggestionsAndSearchMovesTheMap() throws Exception {
        final UserPositionActivity up = open();
        final ListView list = (ListView) up.findViewById(R.id.user_position_searchlist);
        EditText q = (EditText) up.findViewById(R.id.user_position_q);
        ((LinearLayout) up.findViewById(R.id.h_right)).getChildAt(0).performClick();
        // After h_right's first child is clicked, typing 火车 must produce exactly one suggestion.
        q.setText("火车");
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        assertEquals("昆山火车站", list.getAdapter().getItem(0));
        // A later search that finds nothing leaves the list, and its rows still work.
        q.setText("无此地名");
        assertTrue(Host.idleUntil(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The earlier suggestion row, still in the list after the empty search, fills the query
        // when clicked.
        shadowOf(list).performItemClick(0);
        Host.idleUntil(() -> false, 500);
        assertEquals("昆山火车站", q.getText().toString());
        shadowOf(up).setCurrentFocus(q);
        // After the search runs, the centre is compared to within 10 E6 units rather than exactly,
        // and the label then shows the searched name.
        up.findViewById(R.id.up_se_button1).performClick();
        final MapView map = (MapView) up.findViewById(R.id.bmapsView);
        assertTrue(Host.idleUntil(() -> Math.abs(map.getMapCenter().getLatitudeE6() - 31404140) < 10, 10000));
        assertTrue(shows(up, "昆山火车站"));
    }

    @Test
    public void aPickedHistoryAddressMovesTheMapAndConfirmingStoresIt() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        // The park row is saved under userid 1 before the screen opens, so the history screen can
        // return its id.
        DbUserPosition park = save("亭林公园东门", 31.39102, 120.96173);
        final UserPositionActivity up = open();
        up.findViewById(R.id.msdz_item_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(up).getNextStartedActivityForResult();
        assertEquals(HistoryAddressActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The result is delivered as if HistoryAddressActivity had returned the park's id. The map
        // then moves to latitude 31.39102, which is latitudeE6 31391020.
        shadowOf(up).receiveResult(asked.intent, HistoryAddressActivity.HIS_ADDR_RESULT,
                new android.content.Intent().putExtra("selectid", park.getId()));
        final MapView map = (MapView) up.findViewById(R.id.bmapsView);
        assertTrue(Host.idleUntil(() -> Math.abs(map.getMapCenter().getLatitudeE6() - 31391020) < 10, 10000));
        assertTrue(shows(up, "亭林公园东门"));
        ((LinearLayout) up.findViewById(R.id.h_right)).getChildAt(1).performClick();
        // Confirming with h_right's second child copies the address and a longitude|latitude pair
        // into staticObject and finishes the screen. For the park that pair is 120.96173|31.39102.
        assertEquals("亭林公园东门", staticObject.gpsAddrStr);
        assertEquals("120.96173|31.39102", staticObject.gpsNumberStr);
        assertTrue(up.isFinishing());
        // Rows are sorted newest first by id, so rows.get(0) is the row that confirming added,
        // with an id one above the park's.
        List<DbUserPosition> rows = FinalDb.create(up).findAllByWhere(DbUserPosition.class, "userid=1", "id desc");
        assertEquals("亭林公园东门", rows.get(0).getAddress());
        assertEquals(park.getId() + 1, rows.get(0).getId());
    }

    @Test
    public void historyListsNewestFirstDeletesAndReturnsThePickedRow() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        // The three rows are saved in order, and the list shows them newest first from adapter
        // position 1.
        save("一号", 31.1, 120.1);
        DbUserPosition second = save("二号", 31.2, 120.2);
        save("三号", 31.3, 120.3);
        HistoryAddressActivity h = Robolectric.buildActivity(HistoryAddressActivity.class).setup().get();
        XListView list = (XListView) h.findViewById(R.id.listView);
        assertEquals("三号", ((DbUserPosition) list.getAdapter().getItem(1)).getAddress());
        View newest = list.getAdapter().getView(1, null, list);
        // The delete button on the newest row removes it, and 二号 and 一号 move up to positions 1 and
        // 2.
        newest.findViewById(R.id.msdz_item_button).performClick();
        assertEquals("二号", ((DbUserPosition) list.getAdapter().getItem(1)).getAddress());
        assertEquals("一号", ((DbUserPosition) list.getAdapter().getItem(2)).getAddress());
        // Tapping a row's content sets HIS_ADDR_RESULT and returns that row's id as selectid.
        list.getAdapter().getView(1, null, list).findViewById(R.id.contentView).performClick();
        assertEquals(HistoryAddressActivity.HIS_ADDR_RESULT, shadowOf(h).getResultCode());
        assertEquals(second.getId(), shadowOf(h).getResultIntent().getIntExtra("selectid", 0));
    }

    /**
     * Adapter position i + 1 is data row i, and the text comes from its textView child.
     */
    private static String row(XListView list, int i) {
        return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void cityPickerGoesDownAndBackAndReturnsTheCity() throws Exception {
        // A first reply that is not the list leaves the picker empty.
        stub.StubServer server = stub.StubServer.start();
        // failStatus 200 makes the failing reply arrive with a success status. The picker built
        // then shows 2 adapter positions, where a good load gives 4.
        server.failing = "wm/appdata/getArea";
        server.failStatus = 200;
        final CitySelectActivity broken = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        Host.settle();
        assertEquals(2, ((XListView) broken.findViewById(R.id.listView)).getAdapter().getCount());
        server.failing = null;
        // With failing cleared, a new picker loads the provinces. Each row shows a name followed
        // by a count in brackets.
        final CitySelectActivity c = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        final XListView list = (XListView) c.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 4, 10000));
        assertEquals("江苏省(3)", row(list, 0));
        // Tapping a province lists its cities. The first child of h_left goes back up to the
        // provinces, and tapping the province again returns to the same cities.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(Host.idleUntil(() -> row(list, 0).equals("昆山市(2)"), 10000));
        LinearLayout left = (LinearLayout) c.findViewById(R.id.h_left);
        left.getChildAt(0).performClick();
        assertTrue(Host.idleUntil(() -> row(list, 0).equals("江苏省(3)"), 10000));
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(Host.idleUntil(() -> row(list, 0).equals("昆山市(2)"), 10000));
        // Tapping 昆山市 selects it, and 500 ms of idling follows. The first child of h_right then
        // returns FK_RESULT with cityid 204 and the city's name.
        list.getAdapter().getView(1, null, list).performClick();
        Host.idleUntil(() -> false, 500);
        ((LinearLayout) c.findViewById(R.id.h_right)).getChildAt(0).performClick();
        assertEquals(CitySelectActivity.FK_RESULT, shadowOf(c).getResultCode());
        assertEquals(204, shadowOf(c).getResultIntent().getIntExtra("cityid", 0));
        assertEquals("昆山市", shadowOf(c).getResultIntent().getStringExtra("cityname"));
    }
}
