/*
 * Checks the home screen, StartMainActivity, after Host.prepare. Each test builds the screen and
 * then follows one job through to a started activity, a dialog, a popup or a changed static in
 * staticObject. The next helper turns the next started intent into a Class so assertions compare
 * classes directly. Host.fix switches whether a location fix is available, and the update and push
 * tests reach the application through the app field.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import fk.push.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;

/** The home screen's jobs, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Settled {
    /**
     * The Application returned by Host.prepare. It supplies the api_key meta-data and the
     * application-wide started activities and popup windows.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare(true);
    }

    private StartMainActivity home() {
        return Robolectric.buildActivity(StartMainActivity.class).setup().get();
    }

    /**
     * Returns null when nothing was started, so a test can tell "no navigation" apart from a wrong
     * target.
     */
    private static Class<?> next(StartMainActivity a) throws Exception {
        Intent it = shadowOf(a).getNextStartedActivity();
        return it == null ? null : Class.forName(it.getComponent().getClassName());
    }

    @Test
    public void adsArriveAndATapIsRouted() throws Exception {
        StartMainActivity home = home();
        final ViewGroup carousel = (ViewGroup) home.findViewById(R.id.scrollAds);
        final ViewGroup list = (ViewGroup) home.findViewById(R.id.scrollContent);
        // Both the ad carousel and the content list fill with two children. Tapping the first
        // content entry opens MSDZAcivity.
        assertTrue(Host.idleUntil(() -> carousel.getChildCount() == 2 && list.getChildCount() == 2, 10000));
        list.getChildAt(0).performClick();
        assertEquals(MSDZAcivity.class, next(home));
    }

    @Test
    public void headerOpensAboutUserCentreAndPosition() throws Exception {
        StartMainActivity home = home();
        ((LinearLayout) home.findViewById(R.id.h_left)).getChildAt(0).performClick();
        // The first child of h_left opens the about screen, the first child of h_right the user
        // centre, and the title the position screen.
        assertEquals(AboutActivity.class, next(home));
        ((LinearLayout) home.findViewById(R.id.h_right)).getChildAt(0).performClick();
        assertEquals(UserCenterActivity.class, next(home));
        home.findViewById(R.id.h_title).performClick();
        assertEquals(UserPositionActivity.class, next(home));
    }

    @Test
    public void guideShowsOncePerVersion() throws Exception {
        // Two home screens are built in a row: the first shows the intro box and the second hides
        // it, so the shown state outlives a single activity.
        assertEquals(View.VISIBLE, home().findViewById(R.id.intro_view_box).getVisibility());
        assertEquals(View.GONE, home().findViewById(R.id.intro_view_box).getVisibility());
    }

    @Test
    public void silentLoginCheckThenPushStarts() throws Exception {
        // isLogin is set true before launch. The login check clearing it, together with
        // PushManager holding the api_key meta-data, shows both that the check ran and that push
        // was started.
        staticObject.isLogin = true;
        home();
        assertTrue(Host.idleUntil(() -> !staticObject.isLogin, 10000));
        // Reads PushManager's static apiKey field by reflection, so get(null) needs no instance.
        java.lang.reflect.Field key = PushManager.class.getDeclaredField("apiKey");
        key.setAccessible(true);
        assertEquals(fk.push.Utils.getMetaValue(app, "api_key"), key.get(null));
    }

    @Test
    public void locationFixOpensTheStoreList() throws Exception {
        StartMainActivity home = home();
        // The wait ends once the fix fills gpsAddrStr. The stored address and the
        // longitude|latitude pair must then match the fix, and the title shows the address.
        assertTrue(Host.idleUntil(() -> !staticObject.gpsAddrStr.isEmpty(), 10000));
        assertEquals("昆山市玉山镇前进西路1号", staticObject.gpsAddrStr);
        assertEquals("120.989003|31.393476", staticObject.gpsNumberStr);
        assertEquals("昆山市玉山镇前进西路1号", ((TextView) home.findViewById(R.id.h_title)).getText().toString());
        home.findViewById(R.id.btn_waimai).performClick();
        assertEquals(StoreListActivity.class, next(home));
    }

    @Test
    public void withoutAFixTheTakeoutButtonAsksForTheAddress() throws Exception {
        // With no fix, the takeout button shows a dialog asking for an address, and its negative
        // button opens UserPositionActivity. Switching the fix back on later still fills
        // gpsAddrStr.
        Host.fix(false);
        StartMainActivity home = home();
        home.findViewById(R.id.btn_waimai).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未获取到地址，请手动标注地址", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> false, 0);
        assertEquals(UserPositionActivity.class, next(home));
        Host.fix(true);
        assertTrue(Host.idleUntil(() -> !staticObject.gpsAddrStr.isEmpty(), 10000));
    }

    @Test
    public void newerVersionDownloadsAndTheForeignPackageIsRefused() throws Exception {
        StartMainActivity home = home();
        final Button update = (Button) home.findViewById(R.id.newVersion);
        // The update button appears once a newer version is reported. While the download runs the
        // button cannot be clicked. Afterwards the package fails its check: the file is gone, a
        // label reports the failure, and the button offers to download again.
        assertTrue(Host.idleUntil(() -> update.getVisibility() == View.VISIBLE, 10000));
        update.performClick();
        assertFalse(update.isClickable());
        assertTrue(Host.idleUntil(() -> update.isClickable(), 10000));
        assertEquals("点击下载更新", update.getText().toString());
        assertFalse(new java.io.File("/mnt/sdcard/sswm151.apk").exists());
        assertEquals("安装包校验失败！请重新下载", Steps.loadingLabel());
        // The message hides itself after two seconds.
        assertTrue(Host.idleUntil(() -> !shadowOf(app).getLatestPopupWindow().isShowing(), 3000));
    }

    @Test
    public void pushedMessageIsShownWithItsLink() throws Exception {
        // The controller is kept so the notification's intent can be delivered with newIntent to
        // this running activity.
        ActivityController<StartMainActivity> c = Robolectric.buildActivity(StartMainActivity.class).setup();
        Intent click = new Intent(PushConstants.ACTION_NOTIFICATION_CLICK)
                .putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, "送送")
                .putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, "新店开张")
                .putExtra(PushConstants.EXTRA_EXTRA, "{\"showweb\":\"http://www.shop.example/news.html\"}");
        // Handling the notification click starts StartMainActivity on the application. The showweb
        // value inside the extra JSON is the link the dialog later opens.
        new fk.push.PushMessageReceiver().onReceive(app, click);
        Intent brought = shadowOf(app).getNextStartedActivity();
        assertEquals(StartMainActivity.class.getName(), brought.getComponent().getClassName());
        c.newIntent(brought);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新店开张", shadowOf(dialog).getMessage().toString());
        // After the dialog shows the notification content, Utils.description is expected to be the
        // empty string.
        assertEquals("", Utils.description);
        // The dialog's negative button opens WebViewActivity with the showweb address as its url
        // extra.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> false, 0);
        Intent web = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/news.html", web.getStringExtra("url"));
    }
}
