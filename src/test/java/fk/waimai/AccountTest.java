/*
 * Drives the account screens end to end under Robolectric. Each test builds real activities,
 * clicks their views, and waits with Host.idleUntil for asynchronous replies. Outcomes are checked
 * on the screens and on staticObject's login flag, user JSON and cookie store. Steps supplies the
 * shared actions (typing, dialogs, logging in, registering, fresh phone numbers), and StubServer
 * reveals the SMS codes it sent. Host.prepare runs before each test and again mid-test before a
 * fresh login.
 */
package fk.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stub.Host;
import stub.StubServer;

/** Log in, register, reset the password, the session check, and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Settled {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare(true);
    }

    private UserCenterActivity userCentre() {
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Idles 300 ms on a never-true condition, just to let the screen's startup requests and
        // timers run.
        Host.idleUntil(() -> false, 300);
        return uc;
    }

    /**
     * asked is an out-parameter: the caller keeps the request so it can hand the login result back
     * to the user centre.
     */
    private LoginActivity loginScreenFrom(UserCenterActivity uc, ShadowActivity.IntentForResult[] asked) {
        // Logged out, this row opens login; logged in, the same row asks to log out, as the logout
        // test shows.
        uc.findViewById(R.id.sys_View1).performClick();
        asked[0] = shadowOf(uc).getNextStartedActivityForResult();
        assertEquals(LoginActivity.LOGIN_INTENT_REQUEST_CODE, asked[0].requestCode);
        return Robolectric.buildActivity(LoginActivity.class, asked[0].intent).setup().get();
    }

    @Test
    public void logInFromTheUserCentreAndTheResultGoesBack() throws Exception {
        UserCenterActivity uc = userCentre();
        assertEquals("未登录", ((TextView) uc.findViewById(R.id.sys_uname_v)).getText().toString());
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        LoginActivity login = loginScreenFrom(uc, asked);
        Steps.type(login, R.id.login_uname, Steps.USER);
        Steps.type(login, R.id.login_pwd, Steps.PASSWORD);
        login.findViewById(R.id.login_go).performClick();
        // Finishing is the success signal, since only the success callback finishes the screen.
        assertTrue(Host.idleUntil(login::isFinishing, 10000));
        assertEquals(LoginActivity.LOGIN_INTENT_RESULT_CODE, shadowOf(login).getResultCode());
        assertEquals(Steps.USER, shadowOf(login).getResultIntent().getStringExtra("username"));
        // The result is handed back by hand, because separate Robolectric activities do not pass
        // it to each other.
        shadowOf(uc).receiveResult(asked[0].intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        final TextView name = (TextView) uc.findViewById(R.id.sys_uname_v);
        // The name updates only after the user centre loads the profile, so the test waits instead
        // of asserting at once.
        assertTrue(Host.idleUntil(() -> name.getText().toString().equals(Steps.USER), 10000));
        assertEquals("小明", ((Button) uc.findViewById(R.id.sys_nick_sendBtn)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsShownAndRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Steps.type(login, R.id.login_uname, Steps.USER);
        Steps.type(login, R.id.login_pwd, "wrong-password");
        login.findViewById(R.id.login_go).performClick();
        // A failed login leaves the screen open and only a toast reports it.
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));
        assertFalse(staticObject.isLogin);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewPhoneRegistersWithTheSmsCodeATakenOneIsRefused() throws Exception {
        String phone = Steps.newPhone();
        UserCenterActivity uc = userCentre();
        LoginActivity login = loginScreenFrom(uc, new ShadowActivity.IntentForResult[1]);
        // The code box is shown only in register mode.
        assertEquals(View.GONE, login.findViewById(R.id.yzmBox).getVisibility());
        login.findViewById(R.id.login_reg).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.yzmBox).getVisibility());
        Steps.type(login, R.id.login_uname, phone);
        Steps.type(login, R.id.login_pwd, "abcdef");
        // The passwords differ in the last letter, which hits the match check before the code
        // check.
        Steps.type(login, R.id.login_pwd_re, "abcdeg");
        login.findViewById(R.id.login_go).performClick();
        Steps.dialog("两次输入得密码不同");
        Steps.type(login, R.id.login_pwd_re, "abcdef");
        login.findViewById(R.id.login_go).performClick();
        Steps.dialog("请输入验证码");
        login.findViewById(R.id.yzPhoneBtn).performClick();
        Steps.dialog("验证码已发送");
        final Button send = (Button) login.findViewById(R.id.yzPhoneBtn);
        // The pattern matches 100 to 119 seconds left, so the countdown has started and ticked.
        assertTrue(Host.idleUntil(() -> send.getText().toString().matches("验证 \\(1[01]\\d秒\\)"), 5000));
        String code = StubServer.start().sentCode("reg:" + phone);
        // Types any code but the sent one: 000001 when the sent code happens to be 000000.
        Steps.type(login, R.id.yzmCode, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.login_go).performClick();
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("手机验证码错误"));
        Steps.type(login, R.id.yzmCode, code);
        login.findViewById(R.id.login_go).performClick();
        assertTrue(Host.idleUntil(login::isFinishing, 10000));
        assertEquals(phone, staticObject.userjson.getString("username"));

        // The second half registers the same phone again and expects the server to refuse the code
        // request.
        Host.prepare(true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_reg).performClick();
        Steps.type(again, R.id.login_uname, phone);
        // The first send was seconds ago, so sendCode reaches the server here only if Host.prepare
        // reset the shared last-send time.
        again.findViewById(R.id.yzPhoneBtn).performClick();
        Steps.dialog("该手机号已注册");
    }

    @Test
    public void registerWithAConnectedAccount() throws Exception {
        String name = "wx" + Steps.newPhone();
        // Registers through the overload that takes an openid and an account type; the name is
        // expected back as the nickname.
        staticObject.reg(name, "abcdef", "", "openid-1", "wx", null, app);
        assertTrue(Host.idleUntil(() -> staticObject.isLogin, 10000));
        assertEquals(name, staticObject.userjson.getString("nickname"));
    }

    @Test
    public void resetThePasswordBySmsCodeThenLogIn() throws Exception {
        String phone = Steps.newPhone();
        Steps.register(phone, "oldpass");
        Host.prepare(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lg_wjmm_btn).performClick();
        assertEquals(RestPwdActivity.class, Steps.next(login));
        RestPwdActivity reset = Robolectric.buildActivity(RestPwdActivity.class).setup().get();
        // As for a person, the screen's first countdown tick (after 200 ms) comes before the send.
        Host.idleUntil(() -> false, 300);
        Steps.type(reset, R.id.login_uname, phone);
        reset.findViewById(R.id.yzPhoneBtn).performClick();
        Steps.dialog("验证码已发送");
        final Button send = (Button) reset.findViewById(R.id.yzPhoneBtn);
        assertTrue(Host.idleUntil(() -> send.getText().toString().matches("验证 \\(1[01]\\d秒\\)"), 5000));
        String code = StubServer.start().sentCode("reset:" + phone);
        Steps.type(reset, R.id.login_pwd, "newpass");
        Steps.type(reset, R.id.login_pwd_re, "newpass");
        // The wrong code is picked the same way as in the registration test.
        Steps.type(reset, R.id.yzmCode, code.equals("000000") ? "000001" : "000000");
        reset.findViewById(R.id.rest_pwd_btn).performClick();
        Steps.dialog("重置密码失败");
        Steps.type(reset, R.id.yzmCode, code);
        reset.findViewById(R.id.rest_pwd_btn).performClick();
        // Pressing OK on the success dialog is what finishes the reset screen.
        Steps.press(Steps.dialog("重置密码成功"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());
        // Logging in with the new password proves the reset took effect on the server.
        Steps.logIn(phone, "newpass");
    }

    @Test
    public void theSessionCheckTellsLoggedInFromLoggedOutByTheCookie() throws Exception {
        final Boolean[] seen = new Boolean[1];
        loginCallBack cb = new loginCallBack() {
            public void loginsuccess(String name) {
                seen[0] = true;
            }

            public void loginerror() {
                seen[0] = false;
            }
        };
        // Just after setUp there is no session, so the first check must fail.
        UIHelper.checkLogin(cb, app);
        assertTrue(Host.idleUntil(() -> seen[0] != null, 10000));
        assertFalse(seen[0]);
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        // Only the flag is cleared and the cookie stays, so the second check must find the session
        // and set the flag back.
        staticObject.isLogin = false;
        seen[0] = null;
        UIHelper.checkLogin(cb, app);
        assertTrue(Host.idleUntil(() -> seen[0] != null, 10000));
        assertTrue(seen[0] && staticObject.isLogin);
        // Without the cookie the server sees no session, so the third check fails and clears the
        // flag.
        staticObject.cookieStore.clear();
        seen[0] = null;
        UIHelper.checkLogin(cb, app);
        assertTrue(Host.idleUntil(() -> seen[0] != null, 10000));
        assertFalse(seen[0] || staticObject.isLogin);
    }

    @Test
    public void logOutEndsTheSessionOnTheServerToo() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        // The session cookie is kept for later. The loop requires that its value never appeared in
        // the log.
        java.util.List<org.apache.http.cookie.Cookie> session = staticObject.cookieStore.getCookies();
        for (org.robolectric.shadows.ShadowLog.LogItem line : org.robolectric.shadows.ShadowLog.getLogs())
            assertFalse(line.msg, line.msg.contains(session.get(0).getValue()));
        UserCenterActivity uc = userCentre();
        uc.findViewById(R.id.sys_View1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要注销账号吗？", shadowOf(confirm).getMessage().toString());
        Steps.press(confirm, AlertDialog.BUTTON_POSITIVE);
        final TextView name = (TextView) uc.findViewById(R.id.sys_uname_v);
        assertTrue(Host.idleUntil(() -> name.getText().toString().equals("未登录"), 10000));
        assertFalse(staticObject.isLogin);
        // Restoring the old cookies shows whether logout ended the session on the server and not
        // only in the app.
        for (org.apache.http.cookie.Cookie c : session)
            staticObject.cookieStore.addCookie(c);
        final Boolean[] seen = new Boolean[1];
        UIHelper.checkLogin(new loginCallBack() {
            public void loginsuccess(String n) {
                seen[0] = true;
            }

            public void loginerror() {
                seen[0] = false;
            }
        }, app);
        assertTrue(Host.idleUntil(() -> seen[0] != null, 10000));
        assertFalse(seen[0]);
    }

    private AlertDialog openForm(UserCenterActivity uc, int button) {
        uc.findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void changeTheNicknameWithTheDialogsChecks() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        UserCenterActivity uc = userCentre();
        final Button nick = (Button) uc.findViewById(R.id.sys_nick_sendBtn);
        // Waits until the nickname has loaded, that is, non-empty and not the placeholder.
        assertTrue(Host.idleUntil(() -> nick.getText().length() > 0 && !nick.getText().toString().equals("昵称"), 10000));
        // Each case pairs an input with its message: one letter is too short, and a space and "!"
        // break the format.
        String[][] cases = { { "a", "昵称应大于4个且少于20个字符" }, { "a b!", "昵称不符合规范" } };
        for (String[] c : cases) {
            AlertDialog form = openForm(uc, R.id.sys_nick_sendBtn);
            ((TextView) shadowOf(form).getView().findViewById(R.id.editText_nickname)).setText(c[0]);
            // These forms submit on the negative button.
            Steps.press(form, AlertDialog.BUTTON_NEGATIVE);
            Steps.dialog(c[1]);
        }
        String newName = "阿明" + new java.util.Random().nextInt(1000);
        AlertDialog form = openForm(uc, R.id.sys_nick_sendBtn);
        ((TextView) shadowOf(form).getView().findViewById(R.id.editText_nickname)).setText(newName);
        Steps.press(form, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Host.idleUntil(() -> nick.getText().toString().equals(newName), 10000));
    }

    @Test
    public void changeThePasswordWithTheDialogsChecks() throws Exception {
        String phone = Steps.newPhone();
        Steps.register(phone, "firstpw");
        UserCenterActivity uc = userCentre();
        // Three characters fall below the 5-character minimum, then a mismatch fails, then a valid
        // pair is saved.
        String[][] cases = { { "abc", "abc", "密码应为5到20个字符" }, { "abcdef", "abcdeg", "两次输入的密码不同" },
                { "secondpw", "secondpw", "修改密码成功" } };
        for (String[] c : cases) {
            AlertDialog form = openForm(uc, R.id.sys_changerpwd_btn);
            ((TextView) shadowOf(form).getView().findViewById(R.id.pwd)).setText(c[0]);
            ((TextView) shadowOf(form).getView().findViewById(R.id.pwd_re)).setText(c[1]);
            Steps.press(form, AlertDialog.BUTTON_NEGATIVE);
            Steps.dialog(c[2]);
        }
        Host.prepare(true);
        // After a fresh prepare, only the new password should log in.
        Steps.logIn(phone, "secondpw");
    }

    @Test
    public void changeTheAvatarUploadsThePickedPicture() throws Exception {
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        UserCenterActivity uc = userCentre();
        uc.findViewById(R.id.sys_userface).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(uc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker intent names its output file, and the test writes a 300x300 JPEG there as the
        // picked picture.
        File out = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff2266aa);
        FileOutputStream fo = new FileOutputStream(out);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, fo);
        fo.close();
        String face = staticObject.userjson.getString("userface");
        // The avatar's bytes are read before the upload, so the wait can tell when they change.
        byte[] before = read(face);
        shadowOf(uc).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(Host.idleUntil(() -> !java.util.Arrays.equals(before, read(face)), 10000));
        // A JPEG starts with byte 0xff, so the served avatar is now a JPEG.
        assertEquals((byte) 0xff, read(face)[0]);
    }

    /**
     * Any failure reads as empty bytes, which keeps idleUntil polling instead of throwing.
     */
    private static byte[] read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void settingsPictureToggleRingtoneAndCache() throws Exception {
        UserCenterActivity uc = userCentre();
        uc.findViewById(R.id.sys_btn_sp).performClick();
        // show_pic defaults to true, so reading false means the click stored it as off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_pic", true));
        uc.findViewById(R.id.sys_View6).performClick();
        ShadowActivity.IntentForResult ring = shadowOf(uc).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ring.intent.getAction());
        Uri picked = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI;
        // Robolectric's media player only knows registered sources, so the picked URI is given a
        // 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, picked), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(uc).receiveResult(ring.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked.toString(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("notification_sounds", null));
        // A zero-length idle just runs pending main-thread work, such as the ring title update.
        Host.idleUntil(() -> false, 0);
        assertEquals(RingtoneManager.getRingtone(app, picked).getTitle(app),
                ((TextView) uc.findViewById(R.id.sys_push_ring_v)).getText().toString());
        // The clear-cache row must delete this file under the app's cache directory.
        File cached = new File(app.getCacheDir(), "img.tmp");
        assertTrue(cached.createNewFile());
        uc.findViewById(R.id.sys_View2).performClick();
        Host.idleUntil(() -> false, 0);
        assertFalse(cached.exists());
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenOrdersCouponsFavouritesAndTheScanner() throws Exception {
        UserCenterActivity uc = userCentre();
        // Logged out, the orders row opens the login screen instead of the orders.
        uc.findViewById(R.id.sys_View5).performClick();
        assertEquals(LoginActivity.class, Steps.next(uc));
        Steps.logIn(Steps.USER, Steps.PASSWORD);
        staticObject.gpsAddrStr = "昆山市玉山镇前进西路1号";
        staticObject.gpsNumberStr = "120.989003|31.393476";
        uc.findViewById(R.id.sys_View5).performClick();
        assertEquals(DingDanListActivity.class, Steps.next(uc));
        uc.findViewById(R.id.sys_coupon).performClick();
        assertEquals(CouponTikListActivity.class, Steps.next(uc));
        uc.findViewById(R.id.sys_View8).performClick();
        assertEquals(StoreListActivity.class, Steps.next(uc));
        // The favourites row opens the store list with ss_isfav set to 1.
        assertEquals(1, staticObject.ss_isfav);
        uc.findViewById(R.id.sys_q_coder).performClick();
        assertEquals(com.zijunlin.Zxing.Demo.CaptureActivity.class, Steps.next(uc));
    }
}
