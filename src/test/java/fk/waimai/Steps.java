package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.Host;

/** What the tests do as a user would, through the app's own code. */
class Steps {
    static final String USER = "13800000001", PASSWORD = "secret1";

    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    static void logIn(String user, String password) {
        staticObject.login(user, password, true, null, RuntimeEnvironment.getApplication());
        assertTrue(Host.idleUntil(() -> staticObject.isLogin, 10000));
    }

    /** Registers phone with the code the server "sent" to it, and waits for the login. */
    static void register(String phone, String password) throws Exception {
        staticObject.isLogin = false;
        assertEquals("success_ok", get("https://www.waimai.example/?m=wm&c=coupon&a=ajaxSendRegCode&phone=" + phone));
        staticObject.reg(phone, password, null, RuntimeEnvironment.getApplication(), stub.StubServer.start().sentCode("reg:" + phone));
        assertTrue(Host.idleUntil(() -> staticObject.isLogin, 10000));
    }

    /** A newly registered user, logged in; returns the phone. */
    static String newUser() throws Exception {
        String phone = newPhone();
        register(phone, "abcdef");
        return phone;
    }

    /** GETs url with the app's client and returns the reply. */
    static String get(String url) {
        final String[] got = new String[1];
        staticObject.fh.get(url, new net.tsz.afinal.http.AjaxCallBack<String>() {
            public void onSuccess(String t) {
                got[0] = t;
            }
        });
        assertTrue(Host.idleUntil(() -> got[0] != null, 10000));
        return got[0].trim();
    }

    /** Verifies phone for the logged-in user with the code the server "sent". */
    static void verifyPhone(String phone) throws Exception {
        assertEquals("99", get("http://www.takeout.example/?m=wm&c=coupon&a=ajaxsendCode&phone=" + phone));
        assertEquals("1", get("http://www.takeout.example/?m=wm&c=coupon&a=ajaxcheckCode&code="
                + stub.StubServer.start().sentCode("bind:" + phone)));
    }

    /** A new user with a verified phone and the coupon of the shake campaign (5 yuan, stores 5, 7 and booking 11). */
    static String userWithCoupon() throws Exception {
        String phone = newUser();
        verifyPhone(phone);
        staticObject.fh.configCharset("gbk");
        assertTrue(get("http://www.coupon-host.example/?m=wm&c=coupon&a=ajaxgetatik&acid=1&txt=摇一摇&hdid=" + phone)
                .contains("tik_value"));
        return phone;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for a message dialog whose text contains part, and returns the dialog. */
    static AlertDialog dialog(String part) {
        final AlertDialog[] d = new AlertDialog[1];
        Host.idleUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
                && String.valueOf(shadowOf(d[0]).getMessage()).contains(part), 10000);
        assertTrue("no dialog with " + part + ", latest: "
                + (d[0] == null ? null : shadowOf(d[0]).getMessage()), d[0] != null
                && String.valueOf(shadowOf(d[0]).getMessage()).contains(part));
        return d[0];
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        Host.idleUntil(() -> false, 0);
    }

    /** Clicks the button labelled text in the app's own dialog (FKDialog) now showing. */
    static void fkButton(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) d.findViewById(R.id.fk_dg_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
                Host.idleUntil(() -> false, 0);
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** The text of the app's own dialog (FKDialog) shown last. */
    static String fkText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fk_dg_msg)).getText().toString();
    }

    /** The adapter behind a list with header and footer rows. */
    static android.widget.ListAdapter rows(ListView lv) {
        android.widget.ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The label of the loading popup shown last (BaseActivity's fkldView). */
    static String loadingLabel() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? "" : ((TextView) p.getContentView().findViewById(R.id.ld_txt)).getText().toString();
    }

    /** Pulls the list down from its top and lets go, as a finger does to refresh it. */
    static void pull(fk.xlistview.XListView lv) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++)
            lv.onTouchEvent(android.view.MotionEvent.obtain(t, t, actions[i], 0, i == 0 ? 0 : 600, 0));
    }

    /** Whether a full-window loading overlay (fkStatic.initFullWindowLoading) shows in v, e.g. a screen's decor view. */
    static boolean overlayShown(android.view.View v) {
        if (v.getId() == R.id.ld_txt && v.isShown())
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (overlayShown(((ViewGroup) v).getChildAt(i)))
                    return true;
        return false;
    }

    /** Waits for the 网络错误 toast, then checks that no loading overlay is left on the screen. */
    static void saidNetworkError(Activity a) {
        assertTrue(Host.idleUntil(() -> "网络错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!overlayShown(a.getWindow().getDecorView()));
    }

    static Class<?> next(Activity a) throws Exception {
        Intent it = shadowOf(a).getNextStartedActivity();
        return it == null ? null : Class.forName(it.getComponent().getClassName());
    }
}
