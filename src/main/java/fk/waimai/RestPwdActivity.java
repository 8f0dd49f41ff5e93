/*
 * Lets a user reset the password of a phone-number account. A send-code button asks the server to
 * text a verification code, and a reset button posts the phone, code and new password. The time of
 * the last code is kept in staticObject.smsRestLastSend, so the resend cooldown outlives this
 * screen. A Timer posts message 3 to timerHandler every 200 ms, and each tick recomputes the
 * seconds left from that timestamp. Message 0 schedules such a task: initControls sends it once at
 * start-up, and a successful code send sends it again.
 */
package fk.waimai;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RestPwdActivity  extends BaseActivity {
    private EditText login_uname,login_pwd,login_pwd_re,code;
    private Button login_btn,rest_pwd_btn;
    private Button yzPhoneBtn;
    private View h_back;
    private TextView h_title;
    private View loading;
    /**
     * Built as a daemon timer in initControls. Its tasks only post messages, and all view changes
     * happen in timerHandler on the thread that created the activity.
     */
    private Timer timer;
    /**
     * Countdown length in seconds, for the button and for sendCoderByView's resend window.
     */
    private int maxtimer = 120;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControls();
    }
    private void initControls() {
        setContentView(R.layout.reset_pwd_view);
        timer=new Timer(true);
        h_title=(TextView)findViewById(R.id.h_title);
        h_title.setText("重置密码");
        h_back=staticObject.addLeftButton(this,"\ue918",staticObject.getMoonTypeFace(),24);
        h_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        login_uname=(EditText)findViewById(R.id.login_uname);
        login_pwd=(EditText)findViewById(R.id.login_pwd);
        login_pwd_re =(EditText)findViewById(R.id.login_pwd_re);
        login_btn=(Button)findViewById(R.id.login_go);
        yzPhoneBtn=(Button)findViewById(R.id.yzPhoneBtn);
        rest_pwd_btn=(Button)findViewById(R.id.rest_pwd_btn);
        code=(EditText)findViewById(R.id.yzmCode);
        // The tag gates the send listener, which passes taps on only while the tag equals "no".
        yzPhoneBtn.setTag("no");
        yzPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( view.getTag().equals("no")){
                    sendCoderByView(view);

                }
            }
        });
        rest_pwd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restPwdSend(view);
            }
        });

        // Starts ticking at once so that a cooldown left over from an earlier visit resumes. If no
        // cooldown is running, the first tick resets the button and cancels the task.
        timerHandler.sendEmptyMessage(0);
    }
    /**
     * Checks input in a fixed order and shows only the first rule that fails: a valid mobile
     * number, a password of at least 6 characters, a matching repeat, and a code of at least 6
     * characters after trimming. The password is not trimmed, so spaces count toward its length.
     */
    void restPwdSend(View view){
        final String _uname=login_uname.getText().toString();
        final String _pwd=login_pwd.getText().toString();
        final String _repwd=login_pwd_re.getText().toString();
        final String _code=code.getText().toString().trim();
        if(!staticObject.isMobileNO(_uname)){
            fkStatic.showDialogMsg("请输入正确的手机号码",RestPwdActivity.this);
        }else if(_pwd.length()<6){
            fkStatic.showDialogMsg("密码不能少于6个字符",RestPwdActivity.this);
        }else if(!_repwd.equals(_pwd)){
            fkStatic.showDialogMsg("两次输入得密码不同",RestPwdActivity.this);
        }else if(_code.length()<6){
            fkStatic.showDialogMsg("请输入正确的验证码",RestPwdActivity.this);
        }else{
            // Passing the view shows fkldView's loading state; both callbacks call showRl(null) to
            // hide it again.
            fkldView.showRl(view);
            staticObject.fh.configCharset("utf-8");
            AjaxParams aps=new AjaxParams();
            aps.put("username",_uname);
            aps.put("code", _code);
            aps.put("pwd", _pwd);
            staticObject.fh.post("https://www.waimai.example/?m=wm&c=coupon&a=restPwdByPhone",aps,new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.v("-------",result);
                    // Only the trimmed body "success" counts as success, and any other reply shows
                    // the failure dialog. The screen closes only when the success dialog is
                    // confirmed.
                    if(result.trim().equals("success")){
                        fkStatic.showDialogMsg("重置密码成功",RestPwdActivity.this,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    }else{
                        fkStatic.showDialogMsg("重置密码失败",RestPwdActivity.this);
                    }
                    fkldView.showRl(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    fkStatic.showDialogMsg("网络错误",RestPwdActivity.this);
                    fkldView.showRl(null);
                }
            });
        }
    }
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            timerHandler.sendEmptyMessage(3);
        }
    };
    // 0 starts the countdown timer, 3 updates the send button every tick
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                // A fresh TimerTask is needed because java.util.Timer throws if asked to schedule
                // a task that was already scheduled or cancelled. The first tick comes after 200
                // ms, then one every 200 ms.
                task=new TimerTask() {
                    @Override
                    public void run() {
                        timerHandler.sendEmptyMessage(3);
                    }
                };
                timer.schedule(task,200,200);
            }
            if(msg.what==3){
                // Whole seconds since the last code was sent, truncated. For example, a code sent
                // 30.7 s ago gives 30, so with maxtimer 120 the button reads 90 seconds.
                long pastTime=(System.currentTimeMillis()-staticObject.smsRestLastSend.lastsendDate)/1000;
                // This runs on every tick, so while the task is live the phone field keeps showing
                // the number the last code went to.
                if(staticObject.smsRestLastSend.phone!=null)
                    login_uname.setText(staticObject.smsRestLastSend.phone);
                // A negative value, such as after the clock moved backwards, falls into the reset
                // branch just like an elapsed cooldown.
                if(pastTime>=0 && pastTime<=maxtimer){
                    yzPhoneBtn.setText("验证 ("+String.valueOf(maxtimer-pastTime)+"秒)");
                    yzPhoneBtn.setBackgroundResource(R.drawable.fk_gray_btn);
                }else{
                    // Cancelling stops further ticks until message 0 schedules a new task.
                    task.cancel();
                    yzPhoneBtn.setText("发送验证码");
                    yzPhoneBtn.setBackgroundResource(R.drawable.bp_orange_button);
                }
            }
        }
    };
    void sendCoderByView(final View view){
        long pastTime=(System.currentTimeMillis()-staticObject.smsRestLastSend.lastsendDate)/1000;
        // Inside the cooldown no request is made. The dialog only gives help, and the button
        // itself shows the seconds left.
        if(pastTime<maxtimer){
            fkStatic.showDialogMsg("若两分钟内未收到验证码，请本机致电0123456789","知道了",RestPwdActivity.this);
        }else {

            // The button is disabled while a request is out, and every path below enables it
            // again.
            view.setEnabled(false);
            if (staticObject.isMobileNO(login_uname.getText().toString())) {
                final String phoneNumber= login_uname.getText().toString().trim();
                AjaxParams aps= new AjaxParams();
                aps.put("phone", phoneNumber);
                fkldView.showRl(view);
                fkldView.setLbTxt("发送中");
                staticObject.fh.post("https://www.waimai.example/?m=wm&c=coupon&a=ajaxSendRestPwdCode",aps,new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.v("-------",result);
                        String rspcode=result.trim();
                        fkldView.showProgress(false);
                        fkldView.hideDelay(2000);
                        // The server replies with plain-text codes. Only "success_ok" starts a
                        // cooldown; any other reply shows a message in fkldView that hides after 2
                        // seconds.
                        if(rspcode.equals("cannot_error")){
                            fkldView.setLbTxt("当天验证次数过多");
                        }else if(rspcode.equals("phone_error")){
                            fkldView.setLbTxt("错误的电话号码");
                        }else if(rspcode.equals("user_error")){
                            fkldView.setLbTxt("用户不存在");
                        }else if(rspcode.equals("success_ok")){
                            staticObject.smsRestLastSend.phone=phoneNumber;
                            // The send time is backdated by one second, so the first tick 200 ms
                            // later computes (1200)/1000 = 1 and shows 119 seconds rather than
                            // 120.
                            staticObject.smsRestLastSend.lastsendDate=System.currentTimeMillis()-1000;
                            // Schedules a new tick task for the cooldown that starts now.
                            timerHandler.sendEmptyMessage(0);
                            yzPhoneBtn.setText("验证码已发送");
                            fkStatic.showDialogMsg("验证码已发送，若长时间未收到短信，请检查是否被手机拦截","知道了",RestPwdActivity.this);
                            fkldView.showRl(null);
                        }else{
                            fkldView.setLbTxt("未知错误");
                        }
                        view.setEnabled(true);
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        fkldView.showProgress(false);
                        fkldView.hideDelay(2000);
                        yzPhoneBtn.setText("网络错误");
                        view.setEnabled(true);
                    }
                });
            }else{
                view.setEnabled(true);
                fkStatic.showDialogMsg("请输入正确的手机号码",RestPwdActivity.this);
            }
        }
    }
}
