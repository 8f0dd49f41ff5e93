/*
 * Runs one screen in two modes that share the same fields. Login mode needs a name and password
 * and calls staticObject.login. Register mode also shows the repeat-password and code boxes,
 * checks them, then calls staticObject.reg. Both go through one callback that returns the username
 * and closes the screen on success. The send-code button posts the phone number, and a handler
 * ticking every 200 ms shows the wait left from the shared last-send time, so a countdown already
 * running is picked up again when the screen reopens.
 */
package fk.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Log in, or register a phone number with the SMS code sent to it, through staticObject. On
 * success the caller gets LOGIN_INTENT_RESULT_CODE with the extras "username" and "loginok". The
 * send-code countdown comes from smsRegLastSend, as RestPwdActivity's does. The forgot-password
 * button opens RestPwdActivity.
 */
public class LoginActivity extends BaseActivity {
    /**
     * The user centre opens this screen with this request code, as the tests check.
     */
    public static final int LOGIN_INTENT_REQUEST_CODE = 70;
    /** Neither RESULT_OK nor RESULT_CANCELED: callers tell a login apart by this code alone. */
    public static final int LOGIN_INTENT_RESULT_CODE = 71;
    private EditText login_uname, login_pwd, login_pwd_re, yzmCode;
    private View rePwdBox, yzmBox;
    private Button login_go, login_reg, yzPhoneBtn;
    private TextView h_title;
    /**
     * Changed only through setRegMode, which keeps the boxes, title and button labels in step with
     * it.
     */
    private boolean regMode = false;
    /**
     * Seconds between two code requests; the countdown and sendCode's early refusal both compare
     * against it.
     */
    private int maxtimer = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk_login);
        h_title = (TextView) findViewById(R.id.h_title);
        h_title.setText("登录");
        // The header's left button closes the screen without setting a result, so callers see no
        // login.
        staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        login_uname = (EditText) findViewById(R.id.login_uname);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_pwd_re = (EditText) findViewById(R.id.login_pwd_re);
        rePwdBox = findViewById(R.id.rePwdBox);
        login_go = (Button) findViewById(R.id.login_go);
        login_reg = (Button) findViewById(R.id.login_reg);
        yzmBox = findViewById(R.id.yzmBox);
        yzmCode = (EditText) findViewById(R.id.yzmCode);
        yzPhoneBtn = (Button) findViewById(R.id.yzPhoneBtn);
        yzPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        login_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRegMode(!regMode);
            }
        });
        findViewById(R.id.lg_wjmm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RestPwdActivity.class));
            }
        });
        // Starts in login mode, and the first tick at once restores a countdown still running from
        // an earlier send.
        setRegMode(false);
        timerHandler.sendEmptyMessage(3);
    }

    // Every 200 ms while the last code is under two minutes old, the send button shows the time left.
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Whole seconds since the last send, truncated. Sent 30500 ms ago gives 30, shown as
            // 90 seconds left. A negative value falls to the else branch.
            long pastTime = (System.currentTimeMillis() - staticObject.smsRegLastSend.lastsendDate) / 1000;
            if (pastTime >= 0 && pastTime <= maxtimer) {
                yzPhoneBtn.setText("验证 (" + (maxtimer - pastTime) + "秒)");
                yzPhoneBtn.setBackgroundResource(R.drawable.fk_gray_btn);
                // Reschedules itself only inside the window, so the ticks stop once the wait is
                // over.
                sendEmptyMessageDelayed(3, 200);
            } else {
                yzPhoneBtn.setText("发送验证码");
                yzPhoneBtn.setBackgroundResource(R.drawable.bp_orange_button);
            }
        }
    };

    private void sendCode() {
        final String phone = login_uname.getText().toString().trim();
        // Uses the same two-minute window as the countdown: within it, a tap shows a hint instead
        // of asking for another code.
        if ((System.currentTimeMillis() - staticObject.smsRegLastSend.lastsendDate) / 1000 < maxtimer) {
            fkStatic.showDialogMsg("若两分钟内未收到验证码，请本机致电0123456789", "知道了", this);
        } else if (!staticObject.isMobileNO(phone)) {
            fkStatic.showDialogMsg("请输入正确的手机号码", this);
        } else {
            // The button stays disabled and the popup shown until either callback runs, so a
            // second tap cannot send a second request.
            yzPhoneBtn.setEnabled(false);
            fkldView.showRl(yzPhoneBtn, "发送中");
            AjaxParams aps = new AjaxParams();
            aps.put("phone", phone);
            staticObject.fh.post("https://www.waimai.example/?m=wm&c=coupon&a=ajaxSendRegCode", aps, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // The server answers with a plain status word; trimming removes surrounding
                    // whitespace before the comparisons.
                    String rspcode = result.trim();
                    if (rspcode.equals("success_ok")) {
                        staticObject.smsRegLastSend.phone = phone;
                        // Backdated one second, so the first tick shows 119 s instead of 120.
                        staticObject.smsRegLastSend.lastsendDate = System.currentTimeMillis() - 1000;
                        // Dropping the pending tick first keeps two tick chains from running at
                        // once after the restart.
                        timerHandler.removeMessages(3);
                        timerHandler.sendEmptyMessage(3);
                        fkStatic.showDialogMsg("验证码已发送，若长时间未收到短信，请检查是否被手机拦截", "知道了", LoginActivity.this);
                    } else {
                        // Each known status word maps to its message, and any other reply shows
                        // the generic error.
                        fkStatic.showDialogMsg(rspcode.equals("cannot_error") ? "当天验证次数过多" : rspcode.equals("phone_error") ? "错误的电话号码"
                                : rspcode.equals("user_error") ? "该手机号已注册" : "未知错误", LoginActivity.this);
                    }
                    // Success and refusal both restore the button and hide the popup.
                    yzPhoneBtn.setEnabled(true);
                    fkldView.showRl(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    fkStatic.showDialogMsg("网络错误", LoginActivity.this);
                    yzPhoneBtn.setEnabled(true);
                    fkldView.showRl(null);
                }
            });
        }
    }

    private void setRegMode(boolean reg) {
        regMode = reg;
        rePwdBox.setVisibility(reg ? View.VISIBLE : View.GONE);
        yzmBox.setVisibility(reg ? View.VISIBLE : View.GONE);
        if (reg && staticObject.smsRegLastSend.phone != null)
            login_uname.setText(staticObject.smsRegLastSend.phone);
        h_title.setText(reg ? "注册" : "登录");
        login_go.setText(reg ? "注 册" : "登 录");
        login_reg.setText(reg ? "已有账号，登录" : "没有账号，注册");
    }

    private void submit() {
        String uname = login_uname.getText().toString().trim();
        // The password is not trimmed, so spaces count toward its length and the match check.
        String pwd = login_pwd.getText().toString();
        String code = yzmCode.getText().toString().trim();
        // loginerror does nothing, so a failed attempt leaves the screen open; the tests see the
        // failure as a toast.
        loginCallBack cb = new loginCallBack() {
            @Override
            public void loginsuccess(String username) {
                Intent it = new Intent();
                it.putExtra("username", username);
                it.putExtra("loginok", true);
                // The custom code plus the loginok extra is what callers check; a back press
                // leaves RESULT_CANCELED.
                setResult(LOGIN_INTENT_RESULT_CODE, it);
                finish();
            }

            @Override
            public void loginerror() {
            }
        };
        // Login only needs two non-empty fields. Register checks the phone format, then a length
        // of at least 6, then the match, then a non-empty code, and stops with a dialog at the
        // first failure.
        if (!regMode) {
            if (uname.equals("") || pwd.equals("")) {
                fkStatic.showDialogMsg("请输入账号和密码", this);
            } else {
                staticObject.login(uname, pwd, true, cb, this);
            }
        } else if (!staticObject.isMobileNO(uname)) {
            fkStatic.showDialogMsg("请输入正确的手机号码", this);
        } else if (pwd.length() < 6) {
            fkStatic.showDialogMsg("密码不能少于6个字符", this);
        } else if (!pwd.equals(login_pwd_re.getText().toString())) {
            fkStatic.showDialogMsg("两次输入得密码不同", this);
        } else if (code.equals("")) {
            fkStatic.showDialogMsg("请输入验证码", this);
        } else {
            staticObject.reg(uname, pwd, cb, this, code);
        }
    }

    /** A random string of len letters and digits. */
    public static String genRandomNum(int len) {
        // There are 36 characters, each drawn by a new java.util.Random, so len 4 gives four of
        // them and len 0 gives an empty string.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
            sb.append(chars.charAt(r.nextInt(chars.length())));
        return sb.toString();
    }
}
