/*
 * The host's part of a run or test (the device and the process, which Robolectric stands in for):
 * it starts the server stand-ins (pointing the store notice at the local one), grants the app's permissions, gives the device an id of its own, mounted storage and, when
 * asked, a location fix, and starts the app's shared state as a new process would.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import fk.android.SendSMSObj;
import fk.push.Utils;
import fk.waimai.CouponUseByWmIdFragment;
import fk.waimai.staticObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class Host {
    /** Kunshan's town hall, the first place in the data. */
    public static final double LAT = 31.393476, LNG = 120.989003;

    public static Application prepare(boolean locationFix) throws Exception {
        StubServer server = StubServer.start();
        server.failing = server.slow = null;
        server.failStatus = 503;
        StoreNoticeServer.begin();
        CouponUseByWmIdFragment.storeNoticeUri = "ws://127.0.0.1:" + StoreNoticeServer.PORT;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(String.format("86%013d", (long) (Math.random() * 1e13)));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fix(locationFix);
        staticObject.isLogin = false;
        staticObject.userjson = null;
        staticObject.login_usernameString = "";
        staticObject.gpsAddrStr = "";
        staticObject.gpsNumberStr = "";
        staticObject.citystr = "";
        staticObject.ss_wmlx = staticObject.ss_qsjg = staticObject.ss_qsfs = staticObject.ss_isfav = 0;
        staticObject.ss_keyword = "";
        staticObject.smsRegLastSend = new SendSMSObj();
        staticObject.smsRestLastSend = new SendSMSObj();
        staticObject.smsYZLastSend = new SendSMSObj();
        Utils.title = Utils.description = Utils.customContentString = Utils.logStringCache = "";
        return app;
    }

    /** Gives the device a GPS fix at LAT, LNG, or takes it away. */
    public static void fix(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = null;
        if (on) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LNG);
            fix.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Lets the work a test started finish while the test still runs: the main thread runs until
     * the server has been quiet for a while and the countdowns have stopped, so nothing lands in
     * the next test.
     */
    public static void settle() throws Exception {
        final StubServer server = StubServer.start();
        idleUntil(() -> server.quiet(300), 10000);
        // The SMS countdowns tick for two minutes (on timer threads or handler messages); their
        // time is made up, so they stop themselves at their next tick instead of ticking into the
        // next test.
        staticObject.smsRegLastSend.lastsendDate = 0;
        staticObject.smsRestLastSend.lastsendDate = 0;
        staticObject.smsYZLastSend.lastsendDate = 0;
        idleUntil(() -> false, 500);
    }

    /** Runs the main thread, its clock going with the real one, until done says so, for at most ms milliseconds. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
