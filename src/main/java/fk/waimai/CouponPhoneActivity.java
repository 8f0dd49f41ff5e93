/*
 * Verifies a phone number by SMS code in two steps: step 1 asks the server to send a code to the
 * entered number, and step 2 sends the typed code back and closes the screen on success. The last
 * send's time and number are kept in staticObject.smsYZLastSend, outside this activity, so the
 * maxtimer-second resend lockout carries over if the screen is reopened. A Timer posts message 5
 * to hd every 200 ms; hd recomputes the seconds left, updates the send button and cancels the task
 * once the window has passed. onCreate starts this countdown at once.
 */
package fk.waimai;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

public class CouponPhoneActivity extends BaseActivity {

    private TextView h_title;
    private TextView homeImageView;
    private View reloadImageView;

    private EditText step1_phone;
    private Button step1_btn;

    private EditText step2_code;
    private Button step2_btn;

    private ProgressBar progressBar;
    
    private Timer timer;
    /**
     * hd's HD_SHOW_STEP2 branch replaces this with a fresh task each time, because a
     * java.util.TimerTask can be scheduled only once.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            hd.sendEmptyMessage(5);
        }
    };
    private final int HD_SHOW_STEP2 = 2;
    
    /**
     * Lockout length in seconds, used both to refuse resends and to compute the countdown shown on
     * the button.
     */
    private int maxtimer=120;

    public static int COUPON_PHONE_REQUEST_CODE = 57;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_phone);
        initControls();
        // A daemon timer, so its thread does not keep the process alive.
        timer = new Timer(true); 
        hd.sendEmptyMessage(HD_SHOW_STEP2);
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen.
        task.cancel();
        super.onDestroy();
    }

    private void initControls() {
        h_title = (TextView) findViewById(R.id.h_title);
        progressBar = (ProgressBar) findViewById(R.id.h_progress);
        homeImageView = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
        h_title.setText("验证手机号码");
        step1_phone = (EditText) findViewById(R.id.step1_phone);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only a null number is skipped; whatever non-null string the device reports is put into
        // the field.
        String phoneId = tm.getLine1Number();
        if (phoneId!=null){
            step1_phone.setText(phoneId);
        }
        step1_btn = (Button) findViewById(R.id.step1_btn);
        step2_code = (EditText) findViewById(R.id.step2_code);
        step2_btn = (Button) findViewById(R.id.step2_btn);

        step1_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Whole seconds since the recorded send; sent 30 s ago gives 30, which is below
                // 120, so a dialog is shown instead of sending again.
                long pastTime=(System.currentTimeMillis()-staticObject.smsYZLastSend.lastsendDate)/1000;
                if (pastTime<maxtimer){
                    fkStatic.showDialogMsg("若两分钟内未收到验证码，请本机致电1234567890", "知道了",CouponPhoneActivity.this);
                } else {
                    // Fewer than 6 characters after trimming is rejected without a request.
                    if (step1_phone.getText().toString().trim().length() < 6) {
                        fkStatic.ToastMessage(CouponPhoneActivity.this, "电话号码错误");
                    } else {
                        fkldView.showRl(v,"");
                        staticObject.fh.get("http://www.takeout.example/?m=wm&c=coupon&a=ajaxsendCode&phone=" + step1_phone.getText().toString().trim(),
                                new AjaxCallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Log.v("-------", response);
                                        fkldView.hideDelay(2000);
                                        fkldView.showProgress(false);
                                        String code = response.trim();
                                        // The server answers with a bare code in the body; only 99
                                        // counts as sent, and only that branch records the number
                                        // and time.
                                        if (code.equals("3") || code.equals("2")) {
                                            fkldView.setLbTxt("当天验证次数过多");
                                        } else if (code.equals("0")) {
                                            fkldView.setLbTxt("未登录账号");
                                        } else if (code.equals("9")) {
                                            fkldView.setLbTxt("该号码已绑定其他账号");
                                        } else if (code.equals("4")) {
                                            fkldView.setLbTxt("验证短信发送失败");
                                        } else if (code.equals("99")) {
                                            fkStatic.showDialogMsg("验证码已发送，若长时间未收到短信，请检查是否被手机拦截", "知道了", CouponPhoneActivity.this);
                                            fkldView.showRl(null);
                                            staticObject.smsYZLastSend.phone = step1_phone.getText().toString().trim();
                                            // Backdating by one second makes the first tick
                                            // compute 1 elapsed second, so the button starts at
                                            // 119 seconds.
                                            staticObject.smsYZLastSend.lastsendDate = System.currentTimeMillis()-1000;
                                            // Schedules a new ticking task so the countdown starts
                                            // for this send.
                                            hd.sendEmptyMessage(HD_SHOW_STEP2);
                                        } else {
                                            fkldView.setLbTxt("未知错误");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        fkldView.hideDelay(2000);
                                        fkldView.showProgress(false);
                                        fkldView.setLbTxt("网络错误");
                                    }
                                });
                    }
                }

            }
        });
        homeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponPhoneActivity.this.finish();
            }
        });


        step2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                fkldView.showRl(view, "");
                // The typed code is URL-encoded before it goes into the query string.
                staticObject.fh.get("http://www.takeout.example/?m=wm&c=coupon&a=ajaxcheckCode&code=" + URLEncoder.encode(step2_code.getText().toString()), new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Only a trimmed body of 1 counts as success; closing the success dialog
                        // finishes the activity.
                        if (response.trim().equals("1")) {
                            fkldView.showRl(null);
                            fkStatic.showDialogMsg("验证成功", CouponPhoneActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                   finish();
                                }
                            });
                        } else {
                            fkldView.showProgress(false);
                            fkldView.setLbTxt("验证失败！");
                            fkldView.hideDelay(2000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        fkldView.showProgress(false);
                        fkldView.setLbTxt("网络错误");
                        fkldView.hideDelay(2000);
                    }
                });
            }
        });

    }

    private Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each HD_SHOW_STEP2 builds a new task and schedules it with a 200 ms delay and a 200
            // ms period.
            if (msg.what == HD_SHOW_STEP2) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        hd.sendEmptyMessage(5);
                    }
                };
                timer.schedule(task, 200, 200);
            }

            // refresh the resend countdown on the send button
            if (msg.what == 5) {
                // Sent 45 s ago gives a gray button reading 75 seconds; past 120 s, or a negative
                // value from a clock set back, cancels the task and restores the orange send
                // button.
                long pastTime=(System.currentTimeMillis()-staticObject.smsYZLastSend.lastsendDate)/1000;
                // The field is refilled with the last sent number on every tick, so edits made
                // during the countdown are overwritten.
                if (staticObject.smsYZLastSend.phone!=null){
                    step1_phone.setText(staticObject.smsYZLastSend.phone);
                }
                if (pastTime<0 || pastTime>maxtimer){
                    task.cancel();
                    step1_btn.setText("发送验证码");
                    step1_btn.setBackgroundResource(R.drawable.bp_orange_button);
                } else {
                    step1_btn.setBackgroundResource(R.drawable.fk_gray_btn);
                    step1_btn.setText("验证 (" + String.valueOf(maxtimer-pastTime) + "秒)");
                }
            }
        }
    };
}
