/*
 * Shows one coupon campaign, chosen by the id in the "sjid" extra, and lets the signed-in user try
 * to claim a prize from it. onCreate fetches the campaign JSON into acdata, and start picks a
 * layout by its ac_type: shake or tap, free text, a choice list, a quiz, or a web page. Each claim
 * path goes through checkCanDoIt, which checks login and a certified phone before getAtik sends
 * the answer string with the campaign id and device id. A TikendCallBack passed down that chain
 * re-enables the pressed button kept in clickView when the attempt ends. showRl toggles a
 * full-window loading overlay through the hd handler.
 */
package fk.waimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取喜金活动界面
 *
 */
public class CouponHDDetialActivity extends BaseActivity {
    /**
     * Message code that asks the handler to start a shake claim; both the accelerometer listener
     * and the type-1 button post it.
     */
    private final static int SENSOR_SHAKE = 10;
    private static final String TAG = "TestSensorActivity";
    private TextView h_title;
    private SensorManager sensorManager;
    private ProgressBar progressBar;
    private FinalBitmap fb;
    private TextView homeImageView;
    /**
     * Campaign JSON from onCreate. It stays null when the response fails to parse, and every
     * showType method reads its keys.
     */
    private JSONObject acdata = null;
    /**
     * Campaign id copied from acdata's "id" by showType1 to showType4 and sent by getAtik; it
     * stays 0 until one of them runs.
     */
    private int acid = 0;
    private View reloadImageView;
    /**
     * Banner view that opens ac_banner_link when tapped. Only showType2, showType3 and showType4
     * set it, so types 1 and 5 have no banner link.
     */
    private View link;
    private Vibrator vibrator;
    /**
     * Turns strong accelerometer readings into SENSOR_SHAKE messages. It is only registered once
     * showType1 has set sensorManager.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            final float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            int mediumValue = 19;
            // A reading beyond 19 either way on any one axis counts as a shake. For example x =
            // -20 passes because the absolute value is compared, while 15 on every axis does not.
            if (Math.abs(x) > mediumValue || Math.abs(y) > mediumValue || Math.abs(z) > mediumValue) {
                // Vibrates for 200 ms as feedback, then hands the claim to the handler on the main
                // thread instead of starting network work inside the sensor callback.
                vibrator.vibrate(200);
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // The caller must supply the "sjid" extra; its trimmed value selects the campaign fetched
        // below.
        String sjid = getIntent().getStringExtra("sjid").trim();

        // The shared HTTP client's charset is set before each request: utf-8 here, while getAtik
        // switches it to gbk for its own call.
        staticObject.fh.configCharset("utf-8");
        staticObject.fh.get("http://www.coupon-host.example/?m=wm&c=coupon&a=ajaxgethd&id=" + sjid, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Without campaign data there is nothing to show, so the dialog's button closes
                // the activity.
                fkStatic.showDialogMsg("网络错误", CouponHDDetialActivity.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                try {
                    // If parsing throws, acdata keeps its null value and the else branch below
                    // shows the "not found or ended" toast.
                    acdata = new JSONObject(o);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                if (acdata != null) {
               
                    // start must run before the link check, because showType2 to showType4 are
                    // what assign link.
                    start();
                    if (link != null) {
                        link.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent it =new Intent();
                        				it.setClass(CouponHDDetialActivity.this, WebViewActivity.class);
                        				try {
											it.putExtra("url", acdata.getString("ac_banner_link"));
											startActivity(it);
										} catch (JSONException e) {
											e.printStackTrace();
										}
                                    }
                                });
                    }
                } else {
                    fkStatic.ToastMessage(CouponHDDetialActivity.this, "活动不存在或已结束!");
                }

            }
        });

    }

    /**
     * Dispatches on ac_type: "0" to showType1, "1" to showType2, "2" to showType3, "3" to
     * showType4 and "5" to showType5. Any other value, such as "4", sets no layout, and any
     * exception from the JSON lookup or a layout builder is caught and ignored.
     */
    public void start() {
        try {
            if (acdata.getString("ac_type").equals("0"))
                showType1();

            if (acdata.getString("ac_type").equals("1"))
                showType2();

            if (acdata.getString("ac_type").equals("2"))
                showType3();
            if (acdata.getString("ac_type").equals("3"))
                showType4();
            if (acdata.getString("ac_type").equals("5"))
                showType5();
             
        } catch (Exception e) {
        	 
        }

    }

    /**
     * Builds the shake layout. Tapping the button posts the same SENSOR_SHAKE message a shake
     * does, and registering the listener here is what gives sensorManager a value for onResume,
     * onPause and the handler.
     */
    public void showType1() {
        setContentView(R.layout.ac_type_1);
        ImageView st1_btn = (ImageView) findViewById(R.id.st1_btn);
        st1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button stays disabled until the handler's onend re-enables clickView, so a
                // second tap cannot start a parallel claim.
                view.setEnabled(false);
              
                clickView = view;
                handler.sendEmptyMessage(SENSOR_SHAKE);
            }
        });
        initMainCtrs();
        try {
            h_title.setText(acdata.getString("ac_title"));
            TextView hd1_description = (TextView) findViewById(R.id.hd1_description);
            hd1_description.setText(Html.fromHtml(acdata.getString("ac_type_txt")));
            acid = acdata.getInt("id");
            fb = FinalBitmap.create(this);
            ImageView st1_banner = (ImageView) findViewById(R.id.st1_banner);
            String bannerurl = acdata.getString("ac_banner");
            if (bannerurl.indexOf("ttp") > 0) {
                fb.display(st1_banner, bannerurl, 640, 800);
                st1_banner.setVisibility(View.VISIBLE);
            } else {
                st1_banner.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);


    }

    /**
     * Free-text campaign: the trimmed text of st2_txt is the answer sent to the server.
     */
    public void showType2() {
        setContentView(R.layout.ac_type_2);
        initMainCtrs();
        ImageView st2_banner = (ImageView) findViewById(R.id.st2_banner);
        TextView st2_desc = (TextView) findViewById(R.id.st2_desc);
        final EditText st2_txt = (EditText) findViewById(R.id.st2_txt);
        Button st2_btn = (Button) findViewById(R.id.st2_btn);
        try {
            h_title.setText(acdata.getString("ac_title"));
            st2_desc.setText(Html.fromHtml(acdata.getString("ac_type_txt")));
            acid = acdata.getInt("id");
            fb = FinalBitmap.create(this);
            String bannerurl = acdata.getString("ac_banner");
            if (bannerurl.indexOf("ttp") > 0) {
                fb.display(st2_banner, bannerurl, 1180, 534);
                st2_banner.setVisibility(View.VISIBLE);
            } else {
                st2_banner.setVisibility(View.GONE);
            }
            link = st2_banner;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        st2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
               
                clickView = view;
                // An empty answer makes checkCanDoIt show a prompt and call onend at once, so the
                // button comes back enabled right away.
                String txt = st2_txt.getText().toString().trim();

                checkCanDoIt(txt, new TikendCallBack() {
                    @Override
                    public void onend() {
                        super.onend();
                        clickView.setEnabled(true);
                 
                    }
                });

            }
        });


    }

    /**
     * Choice campaign built from ac_type_txt. The first line is the question and each later line
     * is one option.
     */
    public void showType3() {
        setContentView(R.layout.ac_type_3);
        initMainCtrs();
        ImageView st3_banner = (ImageView) findViewById(R.id.st3_banner);
        Button st3_btn = (Button) findViewById(R.id.st3_btn);
        TextView st3_desc = (TextView) findViewById(R.id.st3_desc);
        final RadioGroup st3_box = (RadioGroup) findViewById(R.id.st3_selectBox);
        try {
            h_title.setText(acdata.getString("ac_title"));
            String ac_type_txt = acdata.getString("ac_type_txt").trim();
            // The question line's trailing "#" is stripped for display but switches the options to
            // checkboxes, allowing several picks; without it they are radio buttons in one
            // RadioGroup.
            String[] temps = ac_type_txt.split("\n");
            st3_desc.setText(temps[0].replace("#", ""));
            final boolean ismucheck = temps[0].trim().endsWith("#");
            for (int i = 1; i < temps.length; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 10);
                if (ismucheck) {
                    CheckBox cb = new CheckBox(this);
                    cb.setLayoutParams(lp);
                    cb.setTextSize(18);
                    cb.setText(temps[i]);
                    cb.setTextColor(Color.argb(255, 33, 33, 33));
                    st3_box.addView(cb);
                } else {
                    RadioButton rb = new RadioButton(this);
                    rb.setLayoutParams(lp);
                    rb.setTextSize(18);
                    rb.setTextColor(Color.argb(255, 33, 33, 33));
                    rb.setText(temps[i]);
                    st3_box.addView(rb);
                }
            }
            acid = acdata.getInt("id");
            fb = FinalBitmap.create(this);
            String bannerurl = acdata.getString("ac_banner");
            if (bannerurl.indexOf("ttp") > 0) {
                fb.display(st3_banner, bannerurl, 1180, 534);
                st3_banner.setVisibility(View.VISIBLE);
            } else {
                st3_banner.setVisibility(View.GONE);
            }
            link = st3_banner;

            st3_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Builds one character per option in display order, "1" if checked. For
                    // example three options with only the second checked give "010".
                    String temp = "";
                    for (int i = 0; i < st3_box.getChildCount(); i++) {
                        if (ismucheck) {
                            temp += ((CheckBox) st3_box.getChildAt(i)).isChecked() ? "1" : "0";
                        } else {
                            temp += ((RadioButton) st3_box.getChildAt(i)).isChecked() ? "1" : "0";
                        }

                    }
                    // When nothing is checked, a dialog asks for a choice and the button stays
                    // enabled; no request is sent.
                    if (temp.indexOf("1") < 0) {
                        fkStatic.showDialogMsg("你至少得选中一项吧！ ：）", CouponHDDetialActivity.this);
                    } else {
                        view.setEnabled(false);
                      
                        clickView = view;

                        checkCanDoIt(temp, new TikendCallBack() {
                            @Override
                            public void onend() {
                                super.onend();
                                clickView.setEnabled(true);
                              
                            }
                        });
                    }


                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Quiz campaign with several questions. Each question line holds the question text, then "%",
     * then the expected answer pattern, and the lines after it are that question's options.
     */
    public void showType4() {
        setContentView(R.layout.ac_type_4);
        initMainCtrs();
        ImageView st4_banner = (ImageView) findViewById(R.id.st4_banner);
        Button st4_btn = (Button) findViewById(R.id.st4_btn);
        TextView st4_desc = (TextView) findViewById(R.id.st4_desc);
        final LinearLayout st4_box = (LinearLayout) findViewById(R.id.st4_selectBox);
        try {
            st4_desc.setText(acdata.getString("ac_description"));
            h_title.setText(acdata.getString("ac_title"));
            String ac_type_txt = acdata.getString("ac_type_txt").trim();
            String[] temps = ac_type_txt.split("\n");
            // Running question number shown before each question, starting at 1.
            int q_s = 1;
            // Placeholder group: option lines that come before the first question line are added
            // to this group, which is never attached to st4_box.
            RadioGroup rg = new RadioGroup(this);
            boolean ismu = false;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < temps.length; i++) {

                // A "%" after the first character starts a new question. The question adds a
                // TextView and then a RadioGroup to st4_box, so groups sit at odd child indexes.
                if (temps[i].indexOf("%") > 0) {//新一个题目
                    TextView tx = new TextView(this);
                    tx.setTextSize(18);
                    tx.setTextColor(Color.argb(255, 33, 33, 33));
                    tx.setText(q_s + "、" + temps[i].split("%")[0].replace("#", ""));
                    st4_box.addView(tx, lp);

                    rg = new RadioGroup(this);
                    // The text after "%" is stored on the group as its expected answer, such as
                    // "01" for a question whose second option is the right one.
                    rg.setTag(temps[i].split("%")[1].trim());
                    st4_box.addView(rg, lp);
                    q_s++;
                    // A "#" after the first character makes this question's options checkboxes.
                    // Checkboxes are not mutually exclusive inside a RadioGroup, so several can be
                    // picked.
                    ismu = temps[i].indexOf("#") > 0;
                } else {
                    if (ismu) {
                        CheckBox cb = new CheckBox(this);
                        cb.setLayoutParams(lp);
                        cb.setTextSize(18);
                        cb.setText(temps[i]);
                       
                        cb.setTextColor(Color.argb(255, 77, 77, 77));
                        rg.addView(cb);
                    } else {
                        RadioButton rb = new RadioButton(this);
                        rb.setLayoutParams(lp);
                        rb.setTextSize(18);
                        rb.setTextColor(Color.argb(255, 77, 77, 77));
                        rb.setText(temps[i]);
                        rg.addView(rb);
                    }
                }
            }
            acid = acdata.getInt("id");
            fb = FinalBitmap.create(this);
            String bannerurl = acdata.getString("ac_banner");
            if (bannerurl.indexOf("ttp") > 0) {
                fb.display(st4_banner, bannerurl, 1180, 534);
                st4_banner.setVisibility(View.VISIBLE);
            } else {
                st4_banner.setVisibility(View.GONE);
            }
            link = st4_banner;
            st4_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String temp = "";
                    boolean cantik = true;
                    // Steps through the odd indexes only, which are the RadioGroups; the even
                    // indexes are the question TextViews.
                    for (int i = 1; i < st4_box.getChildCount(); i = i + 2) {
                        RadioGroup rg = (RadioGroup) st4_box.getChildAt(i);
                        String temp2 = "";
                        String as = rg.getTag().toString().trim();
                        for (int j = 0; j < rg.getChildCount(); j++) {

                            // Exact class comparison picks the right cast for each option, because
                            // a question's options are all radio buttons or all checkboxes.
                            if (rg.getChildAt(j).getClass() == RadioButton.class)
                                temp2 += ((RadioButton) rg.getChildAt(j)).isChecked() ? "1" : "0";
                            if (rg.getChildAt(j).getClass() == CheckBox.class)
                                temp2 += ((CheckBox) rg.getChildAt(j)).isChecked() ? "1" : "0";
                        }
                        // A question counts as correct only when at least one option is checked
                        // and its bit string equals the group's tag. For example tag "01" with the
                        // second option checked passes, while an unanswered "00" fails even when
                        // the tag is "00".
                        if (!(temp2.indexOf("1") >= 0 && temp2.equals(as))) {
                            cantik = false;
                        }
                        // The submitted answer is every question's bits joined in order. For
                        // example "01" and "100" become "01100".
                        temp += temp2;
                    }
                    if (!cantik) {

                        fkStatic.showDialogMsg("答案错误！", CouponHDDetialActivity.this);
                    } else {

                        clickView = view;
                        view.setEnabled(false);
                      


                        checkCanDoIt(temp, new TikendCallBack() {
                            @Override
                            public void onend() {
                                super.onend();
                                clickView.setEnabled(true);
                              
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Web campaign: the claim flow runs inside a page loaded by the campaign id rather than
     * through checkCanDoIt.
     */
    public void showType5() {
        setContentView(R.layout.ac_type_5);
        initMainCtrs();

        WebView webView = (WebView) findViewById(R.id.qd_webView1);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // The page title replaces the header text, since this layout never sets it from
                // ac_title.
                h_title.setText(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JavaScript alerts appear as the app's own dialog. Cancelling the JsResult and
                // returning true tells the WebView the alert was handled so the script can
                // continue.
                fkStatic.showDialogMsg(message,CouponHDDetialActivity.this);
                result.cancel();
                return true;
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes long presses, which blocks the WebView's default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        try {
            // Loads the campaign page for this id. A missing "id" only logs the exception and
            // leaves the view empty.
            webView.loadUrl("http://www.coupon-host.example/?m=wm&c=coupon&a=showhd&id=" + String.valueOf(acdata.getInt("id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run right after setContentView, because findViewById looks into the layout just set. It
     * also adds the left header button, which closes the activity, and creates the loading overlay
     * that showRl toggles.
     */
    public void initMainCtrs() {
        h_title = (TextView) findViewById(R.id.h_title);
        progressBar = (ProgressBar) findViewById(R.id.h_progress);
        homeImageView = staticObject.addLeftButton(CouponHDDetialActivity.this, "\ue918", staticObject.getMoonTypeFace(), 24);
        rlView = fkStatic.initFullWindowLoading(this, "加载中");
        homeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs claim requests on the main thread. Pausing the sensor for the whole request keeps a
     * later shake from starting a second claim before this one ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    // Readings of the same shake queued behind this one start no claim of their own.
                    removeMessages(SENSOR_SHAKE);
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(sensorEventListener);
                    }
                    // A fixed non-empty text is sent as the answer, so shake claims always pass
                    // checkCanDoIt's empty-text check.
                    checkCanDoIt("摇一摇", new TikendCallBack() {
                        @Override
                        public void onend() {
                            super.onend();
                            // Listening resumes only after the attempt has ended through onend.
                            if (sensorManager != null) {
                                sensorManager.registerListener(sensorEventListener,
                                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                        SensorManager.SENSOR_DELAY_NORMAL);
                            }
                            if (clickView != null) {
                                clickView.setEnabled(true);
                            }
                        }
                    });
                    Log.i(TAG, "检测到摇晃，执行操作！");
                    break;
                // Message 5 only stops listening to the sensor.
                case 5:
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(sensorEventListener);
                    }
                    break;
            }
        }
    };
    /**
     * The button whose claim is in progress. onend callbacks and onResume re-enable it; for shakes
     * it is the type-1 button, or null when no tap has happened yet.
     */
    View clickView;

    /**
     * Re-registers the sensor only for the shake layout. Re-enabling clickView here also restores
     * buttons whose claim left for another screen without calling onend, such as the phone or
     * login screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (clickView != null) {
            clickView.setEnabled(true);
        }
    }

    /**
     * Stops sensor delivery while the activity is not in front, so shakes in the background start
     * no claims.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Claim gate. Empty text ends at once with a prompt. Otherwise the user must be logged in and
     * have a certified phone before getAtik runs. Every branch calls callBack.onend except the one
     * that opens the phone screen.
     */
    public void checkCanDoIt(final String txt, final TikendCallBack callBack) {
        if (txt.equals("")) {

            fkStatic.showDialogMsg("总得说点什么吧", CouponHDDetialActivity.this);
            callBack.onend();
        } else {
            showRl(true);
            final Activity activity = CouponHDDetialActivity.this;
            UIHelper.checkLogin(new loginCallBack() {
                @Override
                public void loginsuccess(String username) {
                    staticObject.getCertPhone(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String o) {
                            super.onSuccess(o);

                            Log.v(TAG, o);
                            // An empty reply means no certified phone, so the phone screen opens
                            // instead of a claim. onend is not called here, and onResume
                            // re-enables the button on return.
                            if (o.trim().equals("")) {
                                Intent it = new Intent();
                                it.setClass(activity, CouponPhoneActivity.class);
                                startActivity(it);
                            } else {
                                getAtik(txt, callBack);

                            }

                            // Runs right after getAtik has started its request; getAtik's own
                            // dialogs are what report the result.
                            showRl(false);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            fkStatic.ToastMessage(activity, "网络错误");
                            callBack.onend();
                            showRl(false);
                        }
                    });
                }

                @Override
                public void loginerror() {
                    // The login window opens and the attempt ends, so the user can log in and then
                    // try again.
                    staticObject.showLoginWindows(activity);
                    callBack.onend();
                    showRl(false);
                }
            }, this);
        }
    }

    /**
     * 返回通知
     */
    class TikendCallBack {
        /**
         * Called when a claim attempt ends. This base version does nothing; callers override it to
         * re-enable their button and, for shakes, to resume the sensor.
         */
        public void onend() {
        }
    }

    /**
     * 获取奖品
     *
     * @param txt
     * @param callBack
     */
    public void getAtik(final String txt, final TikendCallBack callBack) {
        // Sends the claim and turns the reply into one dialog. The body is either a short error
        // code or a JSON prize record.
        showRl(true);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // The device id goes with the request as hdid, and the server's code "11" reports a device
        // already tied to another account.
        String DEVICE_ID = staticObject.deviceId(tm);
        // The claim request uses gbk for the reply text, unlike the utf-8 campaign fetch.
        staticObject.fh.configCharset("gbk");
        staticObject.fh.get("http://www.coupon-host.example/?m=wm&c=coupon&a=ajaxgetatik&acid=" + String.valueOf(acid) + "&txt=" + URLEncoder.encode(txt) + "&hdid=" + DEVICE_ID, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {

                // Known codes "1" to "6" and "11" map to fixed messages. Any other body, such as
                // "7" or JSON, leaves errorTip empty and goes to the JSON branch.
                String code = o.trim();
                String errorTip = "";
                if (code.equals("1")) {
                    errorTip = "啊哦，没有抢到喜钱哦！";
                }

                if (code.equals("2")) {
                    errorTip = "亲，您填的这是什么吖，送送君无法识别啦！";
                }

                if (code.equals("3")) {
                    errorTip = "您已经抢到过喜钱啦，剩下的留给别的小伙伴们吧！";
                }
                if (code.equals("4")) {
                    errorTip = "“喜钱”现金券正在投放中，敬请期待哦";
                }
                if (code.equals("5"))
                    errorTip = "啊哦，您来晚了哦，活动已经结束啦";

                if (code.equals("6"))
                    errorTip = "啊哦，今儿的奖池已经空啦，明天再来吧！";

                if (code.equals("11"))
                    errorTip = "该设备已绑定其他账号，如需解绑，请致电10000000000";

                // Both dialog listeners end the attempt, but only the second also hides the
                // overlay.
                if (!errorTip.equals(""))
                    fkStatic.showDialogMsg(errorTip, CouponHDDetialActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            callBack.onend();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showRl(false);
                            callBack.onend();
                        }
                    });
                else {
                    try {
                        // A body that is neither a known code nor valid JSON goes to the catch
                        // branch and shows the "nothing" dialog.
                        JSONObject jb = new JSONObject(o.trim());
                        String tipinfo = "";
                        // A positive tik_value means a prize, named by tik_title. A value of 0 or
                        // below shows the thank-you message instead.
                        if (jb.getInt("tik_value") > 0) {
                            tipinfo = "恭喜您获得" + jb.getString("tik_title");
                        } else {
                            tipinfo = "谢谢支持，没有抽到任何东西！";
                        }


                        showTikSuccess(tipinfo, callBack);


                    } catch (JSONException e) {
                        fkStatic.showDialogMsg("什么也没有", CouponHDDetialActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showRl(false);
                                callBack.onend();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showRl(false);
                                callBack.onend();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network failure, both buttons of the dialog hide the overlay and end the
                // attempt, so the user can retry.
                fkStatic.showDialogMsg("什么也没有 ，可能网络错误", CouponHDDetialActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showRl(false);
                        callBack.onend();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showRl(false);
                        callBack.onend();
                    }
                });
            }
        });
    }


    /**
     * Prize dialog. Confirming closes the activity and ends the attempt, while the second button
     * opens the user's coupon list, or the login screen if the user is not logged in.
     */
    void showTikSuccess(String tipinfo, final TikendCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CouponHDDetialActivity.this);
        builder.setTitle("送送提示");
        builder.setMessage(tipinfo);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // onend runs after finish is requested, so the button re-enable still happens
                // while the activity winds down.
                finish();
                callBack.onend();
            }
        });
        builder.setNegativeButton("我的喜钱", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The list is started for a result so that onActivityResult hides the overlay on
                // return. This branch does not call onend, and onResume re-enables the button
                // instead.
                if (staticObject.isLogin) {
                    Intent it = new Intent();
                    it.setClass(CouponHDDetialActivity.this, CouponTikListActivity.class);
                    startActivityForResult(it, 2);
                } else {
                    Intent it = new Intent();
                    it.setClass(CouponHDDetialActivity.this, LoginActivity.class);
                    startActivity(it);
                }
            }
        });
        builder.show();
    }


    /**
     * Full-window loading view created by initMainCtrs. hd must not receive a show or hide message
     * before then.
     */
    private View rlView;
    /**
     * Applies overlay visibility on the thread that built the activity: 3 shows it and 4 hides it.
     * Queued messages apply in the order showRl was called.
     */
    private Handler hd = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 3) {
                rlView.setVisibility(View.VISIBLE);
            }
            if (msg.what == 4) {
                rlView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posts the change instead of setting visibility directly, so calls from network callbacks
     * reach the view through the main thread's queue.
     */
    private void showRl(boolean show) {
        hd.sendEmptyMessage(show ? 3 : 4);
    }

    /**
     * Any returning screen, whatever its request or result code, hides the loading overlay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         
        showRl(false);
    }

}
