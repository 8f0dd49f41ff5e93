/*
 * Member-center screen: it shows whether a user is logged in and lets them log out, open orders,
 * favourites and coupons, scan a code, change nickname, password and face photo, toggle image
 * display, clear cached data and pick a notification sound. Login state lives in the shared
 * staticObject fields isLogin and userjson, and checkLoginAndChangerViews redraws the account
 * views from them after a login, a logout or a session-expired reply. Screens that need a login
 * start LoginActivity for a result, and onActivityResult re-checks login when
 * LOGIN_INTENT_RESULT_CODE comes back. The face photo goes from pickFacePhoto (crop into faceFile,
 * request 11) to onActivityResult, which uploads it; the ringtone goes from showSettingRing
 * (request 27) to onActivityResult, which stores it under notification_sounds.
 */
package fk.waimai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zijunlin.Zxing.Demo.CaptureActivity;

import fk.android.BaseActivity;
import fk.android.DataCleanManager;
import fk.android.fkStatic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class UserCenterActivity extends BaseActivity {
    private TextView sys_ring_v;
    /**
     * Request code for the ringtone picker, matched in onActivityResult; it must stay distinct
     * from the other request codes started here (11, 10 and 2), or one result would be handled as
     * another.
     */
    private final static int RINGTONE_PICKED = 27;
    /**
     * Last URI returned by the ringtone picker; its string form is what gets persisted under the
     * notification_sounds preference key.
     */
    private Uri notifiSounds = null;
    private View sys_ring_view;
    private View h_back;
    private TextView h_title;
    private TextView sys_uname;
    private View sys_wdsc;
    private View sys_login;
    private View sys_nickNameBox;
    private ImageView sys_userface;
    private Button sys_nickname_btn;
    private Button sys_cg_pwd_btn;

    private View sys_cache;
    private View sys_q_coder;
    private View sys_coupon;
    private View sys_dingdan;

    // 是否显示图片
    private ImageView sys_showpic;
    // 启用通知
    private ImageView sys_usePush;

    // 缓存头像控件
    private Bitmap photo;
    /**
     * Crop target shared between pickFacePhoto, which creates it before launching the picker, and
     * onActivityResult, which uploads it only when it is still non-null and exists on disk.
     */
    private File faceFile;

    /**
     * Full-window overlay labelled "loading", shown while login is being checked and while
     * nickname, password or face requests run, then hidden by their callbacks.
     */
    private View rlview;
    /**
     * Second full-window overlay labelled "processing"; loginOut also uses its visibility as a
     * busy flag, so a logout cannot start while it is shown.
     */
    private View loadingview;

    /**
     * The layout must be set before initCtrls, because every view lookup in initCtrls reads from
     * it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_usercenter);
        initCtrls();
    }

    /**
     * Closes this screen through the shared fkStatic helper instead of calling finish directly.
     */
    private void back() {
        fkStatic.finishActivity(this);
    }

    /**
     * Redraws the account area from staticObject.isLogin and staticObject.userjson. It ignores the
     * message content, so both checkLogin outcomes can post the same empty message and the shared
     * state decides what is shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler checkLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Logged in: fill name, nickname and face, and show the nickname, face and
            // change-password controls; otherwise hide them and show the "not logged in" label.
            if (staticObject.isLogin) {
                try {
                    sys_uname.setText(staticObject.userjson
                            .getString("username"));
                    sys_nickNameBox.setVisibility(View.VISIBLE);
                    sys_userface.setVisibility(View.VISIBLE);
                    sys_cg_pwd_btn.setVisibility(View.VISIBLE);

                    // The current time is appended as a query parameter, for example userface +
                    // "?t=12345", so each refresh asks for a different URL and a newly uploaded
                    // face is fetched again.
                    FinalBitmap fb = FinalBitmap.create(UserCenterActivity.this);
                    fb.display(
                            sys_userface,
                            staticObject.userjson.getString("userface")
                                    + "?t="
                                    + String.valueOf(System.currentTimeMillis()));
                    sys_nickname_btn.setText(staticObject.userjson
                            .getString("nickname"));
                    Log.v("------testnickname----", staticObject.userjson
                            .getString("nickname"));

                } catch (Exception e) {
                    // Any exception here, such as a missing key or a null userjson, skips the rest
                    // of the try block; the overlay is still hidden below because that call sits
                    // outside it.
                    e.printStackTrace();
                }
            } else {
                sys_nickNameBox.setVisibility(View.GONE);
                sys_userface.setVisibility(View.GONE);
                sys_cg_pwd_btn.setVisibility(View.GONE);
                sys_uname.setText("未登录");
            }
            // Runs on both branches, ending the overlay that checkLoginAndChangerViews showed.
            rlview.setVisibility(View.GONE);

        }
    };

    // 检查当前状态
    private void checkLoginAndChangerViews() {
        // Shows the overlay first; checkLoginHandler hides it once the login check reports back
        // either way.
        rlview.setVisibility(View.VISIBLE);
        // Success and error both forward to the same handler, which reads the shared login flag
        // rather than the callback result.
        UIHelper.checkLogin(new loginCallBack() {
            @Override
            public void loginsuccess(String name) {
                checkLoginHandler.sendEmptyMessage(0);
            }

            @Override
            public void loginerror() {
                checkLoginHandler.sendEmptyMessage(0);
            }
        }, this);
    }

    /**
     * Changes the overlay through a Handler created without a Looper, which binds to the calling
     * thread's looper, so the change runs as a later message on that thread instead of
     * immediately.
     */
    private void showLoadingV(final boolean showload) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadingview.setVisibility((showload ? View.VISIBLE : View.GONE));
            }
        };
        handler.sendEmptyMessage(0);
    }

    private void loginOut() {
        // Skips the request when the processing overlay is already visible, so repeated taps send
        // at most one logout at a time.
        if (loadingview.getVisibility() != View.VISIBLE) {
            showLoadingV(true);
            String url = fkStatic.buildServerJsonString("member", "index",
                    "logout", "siteid=1");
            staticObject.fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // On a successful reply the local session is dropped: login flag, user JSON
                    // and stored cookies are cleared, then cookies are synced for the site so the
                    // cleared state takes effect there too.
                    staticObject.isLogin = false;
                    staticObject.userjson = null;
                    staticObject.cookieStore.clear();
                    staticObject.synCookies(UserCenterActivity.this,
                            "http://www.shop.example");
                    // Re-reads login state so the account views switch to the logged-out layout.
                    checkLoginAndChangerViews();
                    showLoadingV(false);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On failure only the overlay is hidden; isLogin, userjson and the cookies
                    // keep their values.
                    showLoadingV(false);
                }
            });

        }

    }

    /**
     * Looks up all views, wires every row's click handler and loads saved preferences into the
     * toggles and ringtone label. It runs once from onCreate, and all handlers below rely on the
     * fields it assigns.
     */
    private void initCtrls() {
        // row2
        sys_cache = this.findViewById(R.id.sys_View2);
        sys_login = this.findViewById(R.id.sys_View1);
        // 下拉图片 是否显示图片
        sys_showpic = (ImageView) findViewById(R.id.sys_btn_sp);
        sys_usePush = (ImageView) findViewById(R.id.sys_btn_ts);
        sys_uname = (TextView) this.findViewById(R.id.sys_uname_v);
        sys_dingdan = this.findViewById(R.id.sys_View5);
        sys_ring_view = this.findViewById(R.id.sys_View6);
        sys_ring_v = (TextView) this.findViewById(R.id.sys_push_ring_v);
        sys_wdsc = this.findViewById(R.id.sys_View8);
        sys_nickNameBox = findViewById(R.id.sys_nickname_box);
        sys_userface = (ImageView) this.findViewById(R.id.sys_userface);
        sys_cg_pwd_btn = (Button) this.findViewById(R.id.sys_changerpwd_btn);
        sys_nickname_btn = (Button) this.findViewById(R.id.sys_nick_sendBtn);

        // The two overlays are created separately with different labels; rlview covers login
        // checks and profile edits, loadingview covers logout.
        rlview = fkStatic.initFullWindowLoading(this, "加载中");
        h_title = (TextView) findViewById(R.id.h_title);
        // Adds the header's left button using a glyph string drawn in the typeface from
        // getMoonTypeFace at size 24; its click closes the screen.
        h_back = staticObject.addLeftButton(UserCenterActivity.this, "\ue918",
                staticObject.getMoonTypeFace(), 24);
        loadingview = fkStatic.initFullWindowLoading(this, "处理中");
        h_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        h_title.setText("会员中心");
        // Called before the rows are wired, so the account area is refreshed as soon as the screen
        // opens.
        checkLoginAndChangerViews();
        sys_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, the row asks for confirmation and then logs out; when logged
                // out, it opens LoginActivity, whose result is handled in onActivityResult.
                if (staticObject.isLogin) {
                    AlertDialog.Builder loginOutAlert = new AlertDialog.Builder(
                            UserCenterActivity.this);
                    loginOutAlert.setTitle("送送提示");
                    loginOutAlert.setMessage("你确定要注销账号吗？");
                    loginOutAlert.setNegativeButton("取消", null);
                    loginOutAlert.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    loginOut();
                                }
                            }).show();

                } else {
                    Intent it = new Intent();
                    it.setClass(UserCenterActivity.this, LoginActivity.class);
                    startActivityForResult(it,
                            LoginActivity.LOGIN_INTENT_REQUEST_CODE);
                }
            }
        });
        // 收藏
        sys_wdsc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!staticObject.isLogin) {
                    Intent it = new Intent();
                    it.setClass(UserCenterActivity.this, LoginActivity.class);
                    startActivityForResult(it,
                            LoginActivity.LOGIN_INTENT_REQUEST_CODE);
                } else {
                    // Favourites reuse the store list by setting the shared search filters first:
                    // favourites-only on, keyword empty and the other three filters reset to 0.
                    staticObject.ss_isfav = 1;
                    staticObject.ss_keyword = "";
                    staticObject.ss_wmlx = 0;
                    staticObject.ss_qsfs = 0;
                    staticObject.ss_qsjg = 0;
                    // Both the GPS address string and number must be non-empty; if either is empty
                    // the user is told to set an address and the list is not opened.
                    if (staticObject.gpsAddrStr.equals("")
                            || staticObject.gpsNumberStr.equals("")) {
                        fkStatic.showDialogMsg("请先设置地址",
                                UserCenterActivity.this);
                    } else {
                        Intent it = new Intent();
                        it.setClass(UserCenterActivity.this,
                                StoreListActivity.class);
                        startActivityForResult(it, 10);
                    }
                }

            }
        });

        // 是否显示图片
        final SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The saved show_pic flag defaults to true, so a fresh install shows the open icon.
        sys_showpic.setImageResource(mPreferences.getBoolean("show_pic", true) == true ? R.drawable.butn_open
                : R.drawable.butn_close);
        sys_showpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean showPic;
                SharedPreferences.Editor editorPic = mPreferences.edit();
                // Reads the stored value (default true), flips it and commits synchronously, so
                // the next read already sees the new value.
                showPic = !mPreferences.getBoolean("show_pic", true);
                editorPic.remove("show_pic");
                editorPic.putBoolean("show_pic", showPic);
                editorPic.commit();
                // The icon update is posted as a message so it runs after this click returns,
                // using the value captured in showPic.
                Handler hand = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        sys_showpic.setImageResource(showPic == true ? R.drawable.butn_open
                                : R.drawable.butn_close);

                    }
                };
                hand.sendEmptyMessage(0);
            }
        });

        // 清除缓存
        sys_cache.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears application data through DataCleanManager with a null second argument,
                // then shows a toast saying the cache was cleared.
                DataCleanManager.cleanApplicationData(UserCenterActivity.this,
                        null);
                fkStatic.ToastMessage(UserCenterActivity.this, "已清除缓存");
            }
        });
        // 我的订单
        sys_dingdan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (staticObject.isLogin) {
                    Intent it = new Intent();
                    it.setClass(UserCenterActivity.this,
                            DingDanListActivity.class);
                    // Orders and coupons both require a login; without one the row opens
                    // LoginActivity instead.
                    startActivityForResult(it, 2);
                } else {
                    Intent it = new Intent();
                    it.setClass(UserCenterActivity.this, LoginActivity.class);
                    startActivityForResult(it,
                            LoginActivity.LOGIN_INTENT_REQUEST_CODE);
                }

            }
        });
        // 设定铃声
        sys_ring_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingRing();
            }
        });

        // The label shows the stored ringtone's title, falling back to the default-sound text when
        // nothing is stored or the stored URI no longer resolves to a Ringtone.
        String notificationsound = PreferenceManager
                .getDefaultSharedPreferences(this).getString(
                        "notification_sounds", null);

        if (notificationsound == null) {
            sys_ring_v.setText("默认声音");
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this,
                    Uri.parse(notificationsound));
            String title = ringtone == null ? "默认声音" : ringtone.getTitle(this);
            sys_ring_v.setText(title);

        }

        // 扫扫
        sys_q_coder = this.findViewById(R.id.sys_q_coder);
        // Opens the code scanner with startActivity, so no result comes back to this screen.
        sys_q_coder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(UserCenterActivity.this, CaptureActivity.class);
                startActivity(it);

            }
        });

        sys_coupon = this.findViewById(R.id.sys_coupon);
        sys_coupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (staticObject.isLogin) {
                    Intent it = new Intent();
                    it.setClass(UserCenterActivity.this,
                            CouponTikListActivity.class);
                    startActivityForResult(it, 2);
                } else {
                    Intent it = new Intent();
                    it.setClass(UserCenterActivity.this, LoginActivity.class);
                    startActivityForResult(it,
                            LoginActivity.LOGIN_INTENT_REQUEST_CODE);
                }
            }
        });
        // 修改昵称
        sys_nickname_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View btn) {
                // Disabled while its dialog is open so a second tap cannot open another one; every
                // way out of the dialog re-enables it.
                btn.setEnabled(false);
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        UserCenterActivity.this);
                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) factory.inflate(
                        R.layout.sys_changer_nickname, null);
                dialog.setView(layout);
                final EditText editUname = (EditText) layout
                        .findViewById(R.id.editText_nickname);
                // Pre-fills the dialog with the nickname currently shown on the button.
                editUname.setText(sys_nickname_btn.getText());
                dialog.setTitle("更改昵称");
                // The positive slot carries the cancel label and only re-enables the button; the
                // negative slot carries the submit label and runs validation.
                dialog.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                sys_nickname_btn.setEnabled(true);
                            }
                        });
                dialog.setNegativeButton("提交",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                // The trimmed nickname must be 2 to 20 characters long; for
                                // example "a" (1) is rejected here and "ab" (2) passes on to the
                                // pattern check.
                                if (editUname.getText().toString().trim()
                                        .length() < 2
                                        || editUname.getText().toString()
                                                .trim().length() > 20) {
                                    fkStatic.showDialogMsg("昵称应大于4个且少于20个字符",
                                            UserCenterActivity.this);
                                    btn.setEnabled(true);

                                } else {
                                    // The pattern accepts two or more characters, each an ASCII
                                    // letter, digit, underscore or a CJK ideograph in the u4e00 to
                                    // u9fa5 range; a space or hyphen anywhere fails it.
                                    if (!editUname
                                            .getText()
                                            .toString()
                                            .trim()
                                            .matches(
                                                    "^[a-zA-Z0-9_\\u4e00-\\u9fa5][a-zA-Z0-9_\\u4e00-\\u9fa5]+$")) {
                                        fkStatic.showDialogMsg("昵称不符合规范",
                                                UserCenterActivity.this);
                                        btn.setEnabled(true);
                                    } else {
                                        // Compares the trimmed input with the button's current
                                        // text; on equality no request is sent and only the button
                                        // is re-enabled.
                                        if (editUname
                                                .getText()
                                                .toString()
                                                .trim()
                                                .equals(sys_nickname_btn
                                                        .getText())) {
                                            // 修改前后一样
                                            btn.setEnabled(true);
                                        } else {
                                            // UTF-8 is configured on the shared client before
                                            // posting, since the nickname may contain CJK
                                            // characters.
                                            staticObject.fh.configCharset(
                                                    "utf-8");
                                            AjaxParams aps = new AjaxParams();
                                            aps.put("nickname",
                                                    editUname.getText()
                                                            .toString().trim());
                                            // The overlay stays up until one of the two callbacks
                                            // hides it.
                                            rlview.setVisibility(View.VISIBLE);
                                            staticObject.fh
                                                    .post(
                                                            "http://www.shop.example/index.php?m=member&c=indexjson&a=ajax_changerNickName",
                                                            aps,
                                                            new AjaxCallBack<String>() {

                                                                @Override
                                                                public void onSuccess(
                                                                        String o) {
                                                                    Log.v("---nicknamechanger---",
                                                                            o);

                                                                    super.onSuccess(o);

                                                                    // A blank reply leaves the old nickname on the
                                                                    // button; any other reply, trimmed, becomes the
                                                                    // displayed nickname.
                                                                    if (!o
                                                                            .trim()
                                                                            .equals(""))
                                                                        sys_nickname_btn
                                                                                .setText(o
                                                                                        .trim());
                                                                    rlview
                                                                            .setVisibility(View.GONE);
                                                                    btn.setEnabled(true);
                                                                }

                                                                @Override
                                                                public void onFailure(
                                                                        Throwable t,
                                                                        int errorNo,
                                                                        String strMsg) {
                                                                    super
                                                                            .onFailure(
                                                                                    t,
                                                                                    errorNo,
                                                                                    strMsg);
                                                                    rlview
                                                                            .setVisibility(View.GONE);
                                                                    // On failure the nickname is not changed; the
                                                                    // overlay is hidden and the button re-enabled so the
                                                                    // user can retry.
                                                                    btn.setEnabled(true);

                                                                }

                                                            });
                                        }
                                    }

                                }

                            }
                        });
                // Dismissing the dialog with back or an outside tap fires no button, so this
                // listener re-enables the button in that case.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        sys_nickname_btn.setEnabled(true);
                    }
                });
                dialog.show();
            }
        });

        // 改密码
        sys_cg_pwd_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the nickname dialog: disabled while open and re-enabled on
                // cancel, validation failure or request completion.
                sys_cg_pwd_btn.setEnabled(false);
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        UserCenterActivity.this);
                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) factory.inflate(
                        R.layout.sys_cg_pwd_form, null);
                dialog.setView(layout);
                final EditText pwd = (EditText) layout.findViewById(R.id.pwd);
                final EditText pwdre = (EditText) layout
                        .findViewById(R.id.pwd_re);
                dialog.setTitle("更改密码");
                dialog.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                sys_cg_pwd_btn.setEnabled(true);
                            }
                        });
                dialog.setNegativeButton("提交",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {

                                String pwd1 = pwd.getText().toString().trim();
                                String pwd2 = pwdre.getText().toString().trim();

                                // Accepts trimmed passwords of 6 to 20 characters; for example
                                // "12345" (5) is rejected and "123456" (6) passes on to the match
                                // check.
                                if (pwd1.length() > 20 || pwd1.length() < 6) {
                                    fkStatic.showDialogMsg("密码应为5到20个字符",
                                            UserCenterActivity.this);
                                    sys_cg_pwd_btn.setEnabled(true);
                                } else

                                if (!pwd1.equals(pwd2)) {
                                    // Both fields are trimmed before comparing, so inputs that
                                    // differ only in outer spaces count as equal.
                                    fkStatic.showDialogMsg("两次输入的密码不同",
                                            UserCenterActivity.this);
                                    sys_cg_pwd_btn.setEnabled(true);
                                } else {
                                    staticObject.fh.configCharset("utf-8");
                                    AjaxParams aps = new AjaxParams();
                                    // Sends only the new password, under the form key
                                    // info[newpassword], together with a dosubmit flag.
                                    aps.put("info[newpassword]", pwd1);
                                    aps.put("dosubmit", "yes");
                                    rlview.setVisibility(View.VISIBLE);
                                    staticObject.fh
                                            .post(
                                                    "https://www.shop.example/index.php?m=member&c=indexjson&a=ajax_editPwd",
                                                    aps,
                                                    new AjaxCallBack<String>() {

                                                        @Override
                                                        public void onSuccess(
                                                                String o) {
                                                            super.onSuccess(o);
                                                            Log
                                                                    .v("---nicknamechanger---",
                                                                            o);
                                                            // The reply is checked by substring: "success" found
                                                            // past index 0 means the change worked; otherwise
                                                            // "_login" found past index 0 triggers a fresh login
                                                            // check; any other reply shows the failure message.
                                                            if (o
                                                                    .indexOf("success") > 0) {
                                                                fkStatic
                                                                        .showDialogMsg(
                                                                                "修改密码成功",
                                                                                UserCenterActivity.this);
                                                            } else {
                                                                if (o
                                                                        .indexOf("_login") > 0) {
                                                                    checkLoginAndChangerViews();
                                                                } else {
                                                                    fkStatic
                                                                            .showDialogMsg(
                                                                                    "修改密码失败",
                                                                                    UserCenterActivity.this);

                                                                }

                                                            }
                                                            rlview
                                                                    .setVisibility(View.GONE);
                                                            sys_cg_pwd_btn
                                                                    .setEnabled(true);
                                                        }

                                                        @Override
                                                        public void onFailure(
                                                                Throwable t,
                                                                int errorNo,
                                                                String strMsg) {
                                                            super.onFailure(t,
                                                                    errorNo,
                                                                    strMsg);
                                                            // A transport failure shows a network-error dialog,
                                                            // then clears the overlay and re-enables the button
                                                            // like the success path does.
                                                            fkStatic
                                                                    .showDialogMsg(
                                                                            "网络错误",
                                                                            UserCenterActivity.this);
                                                            rlview
                                                                    .setVisibility(View.GONE);
                                                            sys_cg_pwd_btn
                                                                    .setEnabled(true);

                                                        }

                                                    });
                                }

                            }
                        });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        sys_cg_pwd_btn.setEnabled(true);
                    }
                });
                dialog.show();
            }
        });
        // Tapping the face photo starts the pick-and-crop flow; the upload happens later in
        // onActivityResult.
        sys_userface.setOnClickListener(pickFacePhoto);

    }

    // 选择铃声
    public void showSettingRing() {
        // Opens the system ringtone picker restricted to notification sounds, with the default
        // entry shown and the silent entry hidden.
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);// 设置是否显示系统默认铃声
        // 获取系统默认铃声Uri
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION);// 设置铃声类别为通知
        // 设置是否显示“静默”选项
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        String notifi_sound = sharedPreferences.getString(
                "notification_sounds", null);
        // When a sound was saved before, it is passed as the existing URI so the picker opens with
        // it already selected.
        if (notifi_sound != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri
                    .parse(notifi_sound));
        }
        // The chosen sound comes back through onActivityResult under RINGTONE_PICKED.
        startActivityForResult(intent, RINGTONE_PICKED);
    }

    /**
     * Handles three independent results in order: face upload for request 11, login return by
     * result code alone, and the ringtone pick. Each is checked separately, so more than one
     * branch could run for a single result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.v("loreq---------", String.valueOf(requestCode));
        Log.v("lores---------", String.valueOf(resultCode));

        // 更改头像
        if (requestCode == 11 && resultCode == RESULT_OK && faceFile != null && faceFile.exists()) {
            // Face upload: reached only with request 11, RESULT_OK and a crop file that still
            // exists.
            AjaxParams aps = new AjaxParams();
            aps.put("dosubmit", "submit");
            // Files of 100 bytes or less are not attached, and the request is then posted with
            // only the dosubmit field.
            if (faceFile.length() > 100) {
                Bitmap temp;
                BitmapFactory.Options option = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and height, so the 300x300 crop becomes
                // about 150x150 before upload.
                option.inSampleSize = 2;
                temp = BitmapFactory.decodeFile(faceFile.getPath(), option);
                // The decoded bitmap is re-encoded as JPEG and attached as file.jpg with
                // image/jpeg content type.
                aps
                        .put("file", Bitmap2IS(temp), "file.jpg",
                                "image/jpeg");
            }
            staticObject.fh.configCharset("utf-8");
            staticObject.fh
                    .post(
                            "http://www.shop.example/?m=wm&c=appdata&a=setUserFace&charset=utf8",
                            aps, new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String o) {
                                    super.onSuccess(o);
                                    Log.v("-----------", o);
                                    try {
                                        FinalBitmap fb = FinalBitmap
                                                .create(UserCenterActivity.this);
                                        // On success the face is reloaded from the userface URL in
                                        // userjson, with a timestamp parameter so a fresh request
                                        // is made instead of reusing the earlier URL.
                                        fb
                                                .display(
                                                        sys_userface,
                                                        staticObject.userjson.getString("userface")
                                                                + "?t="
                                                                + String
                                                                        .valueOf(System
                                                                                .currentTimeMillis()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo,
                                        String strMsg) {
                                    super
                                            .onFailure(t, errorNo,
                                                    strMsg);
                                    // A failed upload shows a network hint; the displayed face is
                                    // left unchanged.
                                    fkStatic.showDialogMsg("头像上传失败,请检查网络",
                                            UserCenterActivity.this);
                                }

                            });
        }

        // Matched by result code only, whatever request started LoginActivity; the username extra
        // is logged and the account views are refreshed.
        if (resultCode == LoginActivity.LOGIN_INTENT_RESULT_CODE) {
            String username = data.getStringExtra("username");
            Log.v("lores---------", username);
            data.getBooleanExtra("loginok", false);
            checkLoginAndChangerViews();
        }
        // Ringtone pick: a null picked URI leaves the saved preference and label unchanged.
        if (requestCode == RINGTONE_PICKED
                && resultCode == RESULT_OK
                && RingtoneManager.EXTRA_RINGTONE_PICKED_URI != null) {
            // 设置声音
            notifiSounds = data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (notifiSounds != null) {
                // Stored as a string under notification_sounds, the same key that initCtrls and
                // showSettingRing read back.
                editor.putString("notification_sounds", notifiSounds
                        .toString());
                editor.commit();

                Ringtone ringtone;

                // The title is read here and shown through a posted message, so the label updates
                // after this callback returns.
                ringtone = RingtoneManager.getRingtone(this, notifiSounds);
                final String ringtitle = ringtone.getTitle(this);
                notifiSounds.toString();
                Handler hand = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        sys_ring_v.setText(ringtitle);
                    }
                };
                hand.sendEmptyMessage(0);
                // Push is started again after the sound changes, passing this activity.
                staticObject.StartPush(this);

            }

        }

    }

    /**
     * Prepares an empty crop file on external storage and asks an image picker to crop a 1:1,
     * 300x300 JPEG into it under request 11. When external storage is not mounted the tap does
     * nothing.
     */
    private OnClickListener pickFacePhoto = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 缓存logo
            String saveDir = Environment.getExternalStorageDirectory()
                    .getPath() + "/waimai/pictemp/";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // mkdirs on the file's own path creates the temp folder plus a directory named
                // like the file; delete then removes that leaf, or an earlier photo file, leaving
                // only the parent folders.
                faceFile = new File(saveDir, "commentPhototemp.jpg");
                faceFile.mkdirs();
                faceFile.delete();
                // createNewFile runs on an empty path after the delete; if it throws, a toast is
                // shown and the picker is not opened.
                if (!faceFile.exists()) {
                    try {
                        faceFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(UserCenterActivity.this, "照片创建失败!",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The crop extras ask for a square crop scaled to 300x300, with face detection
                // off.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");// 进行修剪
                // aspectX aspectY 是宽高的比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // outputX,outputY 是剪裁图片的宽高
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                intent.putExtra("scale", true);
                // With return-data false the cropped image is not returned in the result Intent;
                // it is written to faceFile through EXTRA_OUTPUT, which is why onActivityResult
                // reads the file.
                intent.putExtra("return-data", false);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(faceFile));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                        .toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                // Request code 11 is the value onActivityResult checks before uploading the face.
                startActivityForResult(intent, 11);
            }

        }
    };

    /**
     * Compresses the bitmap to JPEG at quality 100 into memory and returns a stream over those
     * bytes, so the whole encoded image is held in memory during the upload.
     */
    private InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
