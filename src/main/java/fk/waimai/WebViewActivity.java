/*
 * Shows the page given in the intent's "url" extra inside a WebView, with a header, a slide-up
 * share menu and optional refresh, comment and phone buttons. Loads of http urls on the app's own
 * domain go through toDriverUrl, which adds the device token and a fresh request timestamp.
 * onPageStarted restarts any such load that lacks them, while shouldOverrideUrlLoading passes link
 * clicks to staticObject.routeRequest. Cookies are synced before each load or reload. The wbhd
 * handler disables the refresh and comment buttons when a page starts and enables them again when
 * it finishes.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends BaseActivity {
    private WebView q_webView;
    private TextView h_title;
    private ProgressBar progressBar;
    private View reloadImageView;
    private TextView homeImageView;
    private View menuBox;

    private View wb_refresh;
    private View wb_more;
    private View wb_phone;
    private View btns_view;
    private ProgressBar web_progressBar;

    /**
     * Filled by onPageStarted from a content page's query string and read by showComment.
     */
    private String catid;
    private String contentid;
    /** The app's own site: only its pages get the device token. */
    private static final String OWN_DOMAIN = ".example";


    /**
     * Default no-op callback run when the reward dialog's OK button is pressed; MyWebChromeClient
     * overrides onend to go back or close.
     */
    class TikendCallBack {
        public void onend() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewl);
        initControls();
    }

    private void initControls() {
        h_title = (TextView) findViewById(R.id.h_title);
        progressBar = (ProgressBar) findViewById(R.id.h_progress);
        reloadImageView = staticObject.addRightButton(this, "\ue921", staticObject.getMoonTypeFace(), 24);
        homeImageView = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
        menuBox = findViewById(R.id.menubox);

        wb_refresh = findViewById(R.id.v4);
        wb_more = findViewById(R.id.v5);
        wb_phone = findViewById(R.id.wb_phone);

        btns_view = findViewById(R.id.wb_btns_view);

        web_progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The "phone" extra is a String array kept as the view's tag; showPhoneBtn reads it back
        // from there.
        if (this.getIntent().getStringArrayExtra("phone") != null) {
            wb_phone.setTag(this.getIntent().getStringArrayExtra("phone"));
            showPhoneBtn();
        }

        wb_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuBox.setVisibility(View.GONE);
                // Cookies are synced for the current url before reload so the reloaded request
                // carries them.
                staticObject.synCookies(WebViewActivity.this,q_webView.getUrl());
                q_webView.reload();
            }
        });

        wb_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuBox.setVisibility(View.GONE);
                showComment();
            }
        });

        reloadImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        h_title.setText("详情");
        // The left header button acts as Back: it steps back through WebView history and only
        // closes the activity when there is none.
        homeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q_webView.canGoBack()) {
                    q_webView.goBack();
                } else {
                    finish();
                }
            }
        });
        reloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staticObject.disableViewForSeconds(v);
                // Toggles the menu: it sends 1 (show) when the menu is hidden and 0 (hide) when it
                // is visible, and menuHand turns that into showMenuView.
                menuHand.sendEmptyMessage((menuBox.getVisibility() != View.VISIBLE) ? 1 : 0);

            }
        });

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuHand.sendEmptyMessage(0);
                staticObject.disableViewForSeconds(v);
            }

        });

        findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuHand.sendEmptyMessage(0);
                String url = q_webView.getUrl();
                if (url.indexOf("?") == -1) {
                    url += "?sharewithAndroid=1";
                } else {
                    url += "&sharewithAndroid=1";
                }
                staticObject.shareTextToWx(h_title.getText().toString() + " \n " + url, 0);
            }
        });
        findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuHand.sendEmptyMessage(0);
                String url = q_webView.getUrl();
                if (url.indexOf("?") == -1) {
                    url += "?sharewithAndroid=1";
                } else {
                    url += "&sharewithAndroid=1";
                }
                staticObject.shareTextToWx(h_title.getText().toString() + " \n " + url, 1);
            }
        });
        findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuHand.sendEmptyMessage(0);
                String url = q_webView.getUrl();
                if (url.indexOf("?") == -1) {
                    url += "?sharewithAndroid=1";
                } else {
                    url += "&sharewithAndroid=1";
                }
                staticObject.ShareToOther(WebViewActivity.this, url, h_title.getText().toString());
            }
        });

        findViewById(R.id.fx_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuHand.sendEmptyMessage(0);
            }
        });
        // Must run after the listeners are set and before showPage, because q_webView is only
        // assigned inside initWebViewSettings. The listeners above touch it only when clicked.
        initWebViewSettings();
        showPage();
    }

    @Override
    public void finish() {
        try {
            // Calls the WebView's onPause reflectively before finishing. Any reflection failure is
            // printed and finishing goes ahead anyway.
            q_webView.getClass().getMethod("onPause").invoke(q_webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * A what of 1 enables the refresh and comment buttons and any other value disables them.
     * onPageStarted sends 0 and onPageFinished sends 1, so they can't be used while a page is
     * loading.
     */
    private Handler wbhd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wb_refresh.setEnabled(msg.what == 1);
            wb_more.setEnabled(msg.what == 1);
        }
    };

    private Handler menuHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showMenuView(msg.what > 0);
        }
    };

    /**
     * Slides the button panel over 200 ms, measured against its own height: in from below (y
     * offset 1 to 0) when showing, out (0 to 1) when hiding. When showing, the menu box is made
     * visible first so the slide-in can be seen. When hiding, the box is only set to GONE in the
     * slide-out's onAnimationEnd, after the panel has left.
     */
    private void showMenuView(boolean vi) {
        if (vi) menuBox.setVisibility(View.VISIBLE);
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation mytrin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation mytrout = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        mytrout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                menuBox.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mytrout.setDuration(200);
        mytrin.setDuration(200);
        as.addAnimation(vi ? mytrin : mytrout);
        btns_view.startAnimation(vi ? mytrin : mytrout);

    }

    private void initWebViewSettings() {
        q_webView = (WebView)findViewById(R.id.qd_webView1);
        resetSetting();
        q_webView.setWebViewClient(new MyWebViewClient());
        q_webView.setWebChromeClient(new MyWebChromeClient());
    }

    private void resetSetting() {
        WebSettings webSettings = q_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // App cache lives in a private "netCache" directory and is capped at 5 * 1024 * 1024 =
        // 5,242,880 bytes. Databases and geolocation data share the private "databases" directory.
        String appCachePath = getDir("netCache",MODE_PRIVATE).getAbsolutePath();

        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String h5_databases_cache = getDir("databases",MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(h5_databases_cache);

        // The page reaches this object as window.app_js. When it finishes a task, onend evaluates
        // the given callback text as script in the page, so "done()" loads "javascript:done();".
        JsInterface jf = new JsInterface(this, new JsInterface.TikendCallBack() {
            @Override
            public void onend(String callback) {
                super.onend(callback);
                q_webView.loadUrl("javascript:" + callback + ";");
                Log.v("--javascript---","javascript:" + callback + ";");
            }

        });

        q_webView.addJavascriptInterface(jf, "app_js");
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(h5_databases_cache);
        webSettings.setDomStorageEnabled(true);
        q_webView.requestFocus();
        q_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private class MyWebChromeClient extends WebChromeClient {

        /**
         * The page's title replaces the "详情" header text set in initControls.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("ANDROID_LAB", "TITLE=" + title);
            h_title.setText(title);
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // An alert whose text contains "恭喜您获得" opens the reward dialog, whose OK goes back or
            // closes the activity. Any other alert text goes through fkStatic.showDialogMsg. In
            // both cases the JsResult is cancelled and true is returned, so the WebView shows no
            // default alert of its own.
            if (message.indexOf("恭喜您获得") != -1) {
                showTikSuccess(message, new TikendCallBack() {
                    @Override
                    public void onend() {
                        super.onend();
                        if (q_webView.canGoBack()) {
                            q_webView.goBack();
                        } else {
                            finish();
                        }
                    }
                });
                result.cancel();
            } else {
                fkStatic.showDialogMsg(message, WebViewActivity.this);
                result.cancel();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            web_progressBar.setProgress(newProgress);
            // The thin progress bar is hidden at 100% and shown for any lower value.
            if(newProgress==100) {
                web_progressBar.setVisibility(View.GONE);
            } else {
                web_progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.v("--overrideurl--",toDriverUrl(url));
            // A true result from routeRequest means the WebView does not load the url itself. The
            // url passed in already has the token and timestamp added.
            return staticObject.routeRequest(toDriverUrl(url), WebViewActivity.this,false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            staticObject.synCookies(WebViewActivity.this, url);
            Uri.parse(url.trim().toLowerCase());
            // A page counts as a content page when both "a=show" and "m=content" appear after the
            // first character. Only then is the comments button shown and catid and contentid
            // captured. "id" is tried first and "contentid" is the fallback when it comes back
            // empty.
            if(url.indexOf("a=show")>0 && url.indexOf("m=content")>0){
                catid = staticObject.getUriQueryParameter(url,"catid");
                contentid = staticObject.getUriQueryParameter(url,"id");
                if(contentid.equals(""))
                    contentid = staticObject.getUriQueryParameter(url, "contentid");
                Log.v("----catid and contentid ", catid + " -  " + contentid);
                wb_more.setVisibility(View.VISIBLE);
            } else
            {wb_more.setVisibility(View.GONE);}

            wbhd.sendEmptyMessage(0);

            String driverUrl = toDriverUrl(url);
            // Lets the load continue when the url already has both the token and a timestamp, or
            // when toDriverUrl leaves it unchanged (another site). Otherwise the load is restarted
            // with the decorated url. The first test matters: toDriverUrl always renews an
            // existing timestamp, so its result would never equal the url and each page would
            // reload itself without end.
            if((url.indexOf("drivertoken=") != -1 && url.indexOf("requesttimes=") != -1) || driverUrl.equals(url)) {
                super.onPageStarted(view, driverUrl, favicon);
            } else {
                q_webView.loadUrl(driverUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.v("----urlis---- " , url);
            wbhd.sendEmptyMessage(1);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void showPage() {
        String url = this.getIntent().getStringExtra("url");
        // Cookies are synced for the decorated url, the same one that is then loaded.
        staticObject.synCookies(WebViewActivity.this,WebViewActivity.this.toDriverUrl(url));
        q_webView.loadUrl(toDriverUrl(url));
    }

    /**
     * Parses the legacy string SDK field and returns 0 if it isn't numeric.
     */
    public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Expects catid and contentid to hold numbers taken from a content page. The comment button
     * that leads here is only visible on such pages.
     */
    private void showComment() {
        Intent it = new Intent();
        it.setClass(this,ContentCommentListActivity.class);
        it.putExtra("contentid",Integer.parseInt(contentid));
        it.putExtra("catid",Integer.parseInt(catid));
        it.putExtra("title",h_title.getText());
        startActivity(it);
    }

    private void showTikSuccess( String tipinfo, final TikendCallBack callBack){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("送送提示");
        builder.setMessage(tipinfo);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callBack.onend();
            }
        });
        // The second button opens the coupon list with request code 2 when the user is logged in;
        // otherwise it starts the login screen without waiting for a result.
        builder.setNegativeButton("我的喜钱",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(staticObject.isLogin){
                    Intent it = new Intent();
                    it.setClass(WebViewActivity.this,CouponTikListActivity.class);
                    startActivityForResult(it, 2);
                } else {
                    Intent it = new Intent();
                    it.setClass(WebViewActivity.this, LoginActivity.class);
                    startActivity(it);
                }
            }
        });
        builder.show();
    }

    // Appends the device token and a request timestamp (wrapped in tmsck...tmscke) to http urls of the app's own site
    private String toDriverUrl(String url){
        String tempUrl = url;
        if(url.startsWith("http") && String.valueOf(Uri.parse(url).getHost()).endsWith(OWN_DOMAIN)) {
            if(tempUrl.indexOf("drivertoken=") == -1) {
                TelephonyManager tm = (TelephonyManager) WaiMaiApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String driverId = staticObject.deviceId(tm);
                // The token is joined with "&" only when a "?" appears after the first character;
                // otherwise a query is started with "?".
                if(tempUrl.indexOf("?")>0)
                    tempUrl += "&drivertoken=" + driverId;
                else
                    tempUrl += "?drivertoken=" + driverId;
            }

            // A new timestamp is always joined with "&", so by this point the token step must
            // already have opened a query. For a url on the own domain with path /p, the result
            // reads ".../p?drivertoken=D&requesttimes=tmsck1700tmscke".
            if(tempUrl.indexOf("requesttimes=") == -1) {
                tempUrl += "&requesttimes=tmsck" + String.valueOf(System.currentTimeMillis()) + "tmscke";
            } else {
                // Renews an existing timestamp. Because the closing marker "tmscke" itself
                // contains "tmsck", splitting "...requesttimes=tmsck1700tmscke&x=1" gives
                // ["...requesttimes=", "1700", "e&x=1"]. The second-to-last piece is therefore
                // always the old time, and it is swapped for the current millis before the pieces
                // are rejoined with the same marker.
                String[] temps = tempUrl.split("tmsck");
                temps[temps.length - 2] = String.valueOf(System.currentTimeMillis());
                tempUrl = fkStatic.join(temps,"tmsck");
            }
            return tempUrl;
        } else
            return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with fresh cookies after a login or coupon-phone screen returns, whatever its
        // result code.
        if (requestCode == LoginActivity.LOGIN_INTENT_REQUEST_CODE) {
            result = true;
        }
        else if (requestCode == CouponPhoneActivity.COUPON_PHONE_REQUEST_CODE) {
            result = true;
        }
        if (result) {
            //刷新一下页面
            staticObject.synCookies(this, q_webView.getUrl());
            q_webView.reload();
        }
    }

    public void showPhoneBtn() {
        // Relies on initControls having stored the intent's phone array as the button's tag before
        // this is called.
        final String[] phones = (String[])wb_phone.getTag();

        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                wb_phone.setVisibility(View.VISIBLE);
            }
        });

        wb_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setItems(phones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trims the chosen entry and removes ASCII and full-width hyphens before
                        // dialling, so " 010-1234 " becomes "0101234". ACTION_CALL places the call
                        // directly rather than opening the dialer.
                        String itemNumber = phones[which].trim().replace("-", "").replace("－", "");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemNumber));
                        startActivity(intent);
                        dialog.dismiss();
                    }

                });
                builder.setTitle("拨打电话");
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

}
