/*
 * Runs the app's home screen. onCreate builds it in a fixed order: two ad lists fetched over HTTP
 * fill an auto-scrolling pager and a vertical strip, the main and title-bar buttons are wired, a
 * two-page intro is shown once per app version, an update check runs, and a location lookup
 * starts. The location result is stored in static fields of staticObject, and the takeout button
 * needs those fields before it opens the store list. A handler shows any pending push-notification
 * text held in Utils on each resume or new intent, then clears it. A downloaded update APK is
 * offered for install only after its package name and signatures match the installed app.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.squareup.picasso.Picasso;

import fk.android.AutoScrollViewPager;
import fk.android.BaseActivity;
import fk.android.DensityUtil;
import fk.android.NowPosition;
import fk.push.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields are assigned by the init methods that onCreate calls, so they are null until
 * onCreate has run.
 */
public class StartMainActivity extends BaseActivity {
    private Button newVersionBtn;
    private View btn_waimai;
    private View btn_dz;
    private View btn_more;
    private View intro_box;

    /**
     * Created and started once in onCreate; its results arrive through nowPositionCallBack.
     */
    private NowPosition nowPosition;//当前位置
    private TextView m_usernameBtn;//用户信息
    private TextView m_about;
    private TextView m_addrBtn;//地址

    private FinalBitmap fb;

    /**
     * Holds the two intro pages inflated in initIntroView; GuidePageAdapter serves them by
     * position.
     */
    private ArrayList<View> pageViews;//使用向导页

    private ViewPager viewPager;//向导viewPager
    /**
     * Assigned in initScrollAds during onCreate, which must happen before onResume or onPause
     * touch it.
     */
    private AutoScrollViewPager focusPage;//自动滚动的viewPager
    /**
     * Filled from the ad response; FocusPageAdapter reads it directly, so it must exist before the
     * adapter is attached.
     */
    private ArrayList<View> focusViews;
    private LinearLayout scrollContent;

    /**
     * Created on the main thread with the default looper, so the dialogs are built on the UI
     * thread. Only message 1 is handled, and nothing happens until initIntroView has assigned
     * viewPager.
     */
    Handler hld = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewPager != null) {
                if (msg.what == 1) {
                    // Acts only when a push description is pending. If custom content is also
                    // present, it must be JSON with a "showweb" key. Otherwise getString throws,
                    // no dialog appears and the Utils fields stay set, so the next resume tries
                    // again.
                    if (!TextUtils.isEmpty(Utils.description)) {
                        if (!TextUtils.isEmpty(Utils.customContentString)) {
                            try {
                                JSONObject tmpJSON = new JSONObject(Utils.customContentString);
                                final String url = tmpJSON.getString("showweb");
                                AlertDialog.Builder ab = new AlertDialog.Builder(StartMainActivity.this);
                                ab.setTitle("送送提示");
                                ab.setMessage(Utils.description);
                                ab.setPositiveButton("知道了", null);
                                ab.setNegativeButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The "view" button passes the pushed URL to routeRequest,
                                        // which opens it.
                                        staticObject.routeRequest(url, StartMainActivity.this, true);
                                    }
                                });
                                // The shared push fields are cleared before show so that a later
                                // resume or new intent does not show the same message again.
                                Utils.customContentString = "";
                                Utils.title = "";
                                Utils.description = "";
                                ab.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no custom content there is no link to open, so the dialog gets
                            // only a dismiss button.
                            AlertDialog.Builder ab = new AlertDialog.Builder(StartMainActivity.this);
                            ab.setTitle("送送提示");
                            ab.setMessage(Utils.description);
                            ab.setNegativeButton("知道了", null);
                            Utils.customContentString = "";
                            Utils.title = "";
                            Utils.description = "";
                            ab.show();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ad rotation while the screen is hidden; onResume starts it again.
        focusPage.stopAutoScroll();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts message 1, so push text that arrived while the app was away is shown
        // on return.
        updateDisplay();
        focusPage.startAutoScroll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this running instance also triggers the pending-push check.
        updateDisplay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Saves Utils.logStringCache through Utils.setLogText before the activity goes away.
        Utils.setLogText(this.getApplicationContext(), Utils.logStringCache);
        super.onDestroy();
    }

    /**
     * Only posts the message; the dialog logic runs on a later pass of the main loop, not inside
     * this call.
     */
    private void updateDisplay() {
        hld.sendEmptyMessage(1);
    }

    /**
     * Returns true only if the file parses as a package, carries signatures and has this app's
     * package name, and if its signature array equals the installed app's under Arrays.equals,
     * which compares element by element in order. An archive with a different package name returns
     * false before the installed info is read. NameNotFoundException also gives false.
     */
    private boolean isOwnPackageArchive(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    //添加自动滚动广告
    void initScrollAds() {
        // The list is created before the adapter is attached, so the pager starts with zero pages
        // and grows when the response arrives.
        focusViews = new ArrayList<View>();
        final FocusPageAdapter adapter = new FocusPageAdapter();
        focusPage = (AutoScrollViewPager) findViewById(R.id.scrollAds);
        focusPage.setAdapter(adapter);

        // Banner height is one third of the screen width in pixels; for example, a 1080 px wide
        // screen gives a 1080 by 360 banner.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;

        staticObject.fh.configCharset("utf8");
        // The response must be a JSON array of objects, each with "imageurl" and "linkurl". Any
        // exception stops the loop. Views already added stay in focusViews, but the adapter is not
        // notified and scrolling does not start.
        staticObject.fh.get("http://www.shop.example/?m=wm&c=appdata&a=ad&adid=37",
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {

                            // Trimmed so that whitespace around the body does not break JSON
                            // parsing.
                            JSONArray ads = new JSONArray(s.trim());
                            for (int i = 0; i < ads.length(); i++) {
                                final String imageUrl = ads.getJSONObject(i).getString("imageurl");
                                final String url = ads.getJSONObject(i).getString("linkurl");
                                ImageView view = new ImageView(StartMainActivity.this);
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                // These params size the pager itself, not the page; every page
                                // fills the pager.
                                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, width / 3);
                                focusPage.setLayoutParams(lps);

                                view.setPadding(0, 0, 0, 0);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same tap debounce as in initAds2 before routing to the
                                        // ad's link.
                                        staticObject.disableViewForSeconds(v);
                                        staticObject.routeRequest(url, StartMainActivity.this, true);
                                    }
                                });
                                lps.setMargins(0, 0, 0, 0);
                                // Picasso loads the image asynchronously into the view that is
                                // already queued as a page.
                                Picasso.with(StartMainActivity.this).load(Uri.parse(imageUrl)).into(view);
                                focusViews.add(view);
                            }
                            // The adapter is notified only after all pages are added, so the pager
                            // sees the final count. The rotation interval is 2000 ms.
                            adapter.notifyDataSetChanged();
                            //设定自动滚动的间隔时间
                            focusPage.setInterval(2000);
                            //调用开始自动滚动
                            focusPage.startAutoScroll();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        );
    }

    //广告二
    void initAds2() {

        // Each ad image is added directly to this layout and stacked vertically, instead of being
        // paged.
        scrollContent = (LinearLayout) findViewById(R.id.scrollContent);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int space10 = DensityUtil.dip2px(this, 10);
        // Width leaves room for the 10 dp left and right margins set below. For example, if
        // space10 is 30 px on a 1080 px screen, each image is 1020 by 340.
        final int width = dm.widthPixels - space10 * 2;

        staticObject.fh.configCharset("utf8");
        staticObject.fh.get("http://www.shop.example/?m=wm&c=appdata&a=ad&adid=36",
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                        try {
                            // Only JSONException is caught; a bad entry stops the loop, and images
                            // added before it stay on screen.
                            JSONArray ads = new JSONArray(o.trim());
                            for (int i = 0; i < ads.length(); i++) {
                                final String imageUrl = ads.getJSONObject(i).getString("imageurl");
                                final String url = ads.getJSONObject(i).getString("linkurl");
                                ImageView view = new ImageView(StartMainActivity.this);
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, width / 3);
                                //设置内部边距
                                view.setPadding(0, 0, 0, 0);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //防抖动
                                        staticObject.disableViewForSeconds(v);
                                        //路由请求
                                        staticObject.routeRequest(url, StartMainActivity.this, true);
                                    }
                                });
                                //设置外边距
                                lps.setMargins(space10, 0, space10, space10);
                                // The view is placed in the layout before loading so that Picasso
                                // fills it in place.
                                scrollContent.addView(view, lps);
                                Picasso.with(StartMainActivity.this).load(Uri.parse(imageUrl)).into(view);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    //检测版本号
    void checkVersion() {
        // Two independent steps follow: an asynchronous check that decides whether the button is
        // visible, and immediate setup of what the button does based on any file already on disk.
        newVersionBtn = (Button) findViewById(R.id.newVersion);
        // The response body goes to staticObject.isNewerVersion. A NumberFormatException hides the
        // button. Only success is handled, so on a network failure visibility stays as the layout
        // set it.
        staticObject.fh.get("https://app.shop.example/waimaibak.txt",
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                        try {
                            if (!staticObject.isNewerVersion(o))
                                newVersionBtn.setVisibility(View.GONE);
                            else {
                                newVersionBtn.setVisibility(View.VISIBLE);

                            }
                        } catch (NumberFormatException e) {
                            newVersionBtn.setVisibility(View.GONE);
                        }
                    }
                }
        );
        //下载
        final String downloadUrl = "https://app.shop.example/waimaibak.apk?" + String.valueOf(System.currentTimeMillis());
        // The save path includes the installed version from staticObject.getVersion(). The
        // download URL above appends the current time in milliseconds, so each request URL is
        // distinct.
        final String saveFile = "/mnt/sdcard/sswm" + staticObject.getVersion() + ".apk";
        final File f = new File(saveFile);
        // A file already on disk that passes the package check makes the button install directly
        // without downloading again.
        if (f.exists() && f.isFile() && isOwnPackageArchive(f)) {
            newVersionBtn.setText("下载完成点击安装");
            newVersionBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("OpenFile", f.getName());
                    // The file is checked again at tap time, not only at setup. A failed check
                    // deletes it and shows an error through fkldView for 2000 ms.
                    if (!isOwnPackageArchive(f)) {
                        f.delete();
                        fkldView.showRl(newVersionBtn, "安装包校验失败！请重新下载");
                        fkldView.showProgress(false);
                        fkldView.hideDelay(2000);
                        return;
                    }
                    Intent intent = new Intent();
                    // ACTION_VIEW with the APK MIME type hands the file to the system installer;
                    // NEW_TASK lets that run as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            });
        } else {
            // A file that failed the check is deleted so the next download writes a fresh copy.
            if (f.isFile()) {
                f.delete();
            }
            newVersionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled while downloading so a second tap cannot start
                    // another download; the success and failure paths enable it again.
                    v.setClickable(false);

                    staticObject.fh.download(downloadUrl, saveFile, new AjaxCallBack<File>() {
                        @Override
                        public int getRate() {

                            return 10;
                        }

                        @Override
                        public AjaxCallBack<File> progress(boolean progress, int rate) {

                            return super.progress(progress, rate);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // Progress as a two-decimal percentage; for example, current 512000 of
                            // count 2048000 shows 25.00.
                            final String percent = String.format("%.2f", (current * 1.0) / (count * 1.0) * 100);
                            newVersionBtn.setText("已完成" + percent + "%");
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            // The downloaded file must pass the package check. If it fails, the
                            // file is deleted and the button goes back to the download label and
                            // is enabled, still using the download listener.
                            if (!isOwnPackageArchive(file)) {
                                file.delete();
                                fkldView.showRl(newVersionBtn, "安装包校验失败！请重新下载");
                                fkldView.showProgress(false);
                                fkldView.hideDelay(2000);
                                newVersionBtn.setClickable(true);
                                newVersionBtn.setText("点击下载更新");
                                return;
                            }
                            newVersionBtn.setText("下载完成点击安装");
                            fkldView.showRl(newVersionBtn, "下载完成");
                            fkldView.showProgress(false);
                            fkldView.hideDelay(2000);
                            // This replaces the download listener, so the next tap installs the
                            // file instead of downloading again.
                            newVersionBtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Log.e("OpenFile", file.getName());
                                    if (!isOwnPackageArchive(file)) {
                                        file.delete();
                                        fkldView.showRl(newVersionBtn, "安装包校验失败！请重新下载");
                                        fkldView.showProgress(false);
                                        fkldView.hideDelay(2000);
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file),
                                            "application/vnd.android.package-archive");
                                    startActivity(intent);
                                }
                            });
                            newVersionBtn.setClickable(true);


                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // A failed download puts the button back in its download state so the
                            // user can retry.
                            fkldView.showRl(newVersionBtn, "网络错误！请检查网络重新下载");
                            fkldView.showProgress(false);
                            fkldView.hideDelay(2000);
                            newVersionBtn.setClickable(true);
                            newVersionBtn.setText("点击下载更新");
                        }

                    });

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because every init method below looks up its views.
        // initScrollAds must also run here, since onResume uses focusPage.
        setContentView(R.layout.main_baseui);
        //初始化FinalBitmap
        fb = FinalBitmap.create(this);
        initScrollAds();//添加自动滚动广告
        initAds2();//底部广告
        initMainBtns();//初始化按钮
        initControls();
        checkUser();//检测用户
        initIntroView();//启动向导
        checkVersion();//检测版本
        //启动位置服务
        nowPosition = new NowPosition(this, nowPositionCallBack);
        // Results come back through nowPositionCallBack, which calls onGpsOver.
        nowPosition.startGet();
    }

    /**
     * 初始化主按钮
     */
    void initMainBtns() {
        btn_waimai = findViewById(R.id.btn_waimai);
        btn_dz = findViewById(R.id.btn_dz);
        btn_more = findViewById(R.id.btn_more);

        //添加点击事件
        btn_waimai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                staticObject.disableViewForSeconds(v);
                // Opens the store list with class id 0, which requires a known location.
                showStoreListByWmClass(0);
            }
        });

        btn_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staticObject.disableViewForSeconds(v);
                // This button and the "more" button open fixed pages through
                // staticObject.routeRequest.
                staticObject.routeRequest("http://www.takeout.example/?m=content&a=lists&catid=281&isapp=yes", StartMainActivity.this, true);
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staticObject.disableViewForSeconds(v);
                staticObject.routeRequest("http://www.shop.example/statichtml/appindexmore.html", StartMainActivity.this, true);
            }
        });
    }

    void initIntroView() {
        //初始化导航layout
        LayoutInflater inflater = getLayoutInflater();
        // Page order matters: the skip button is looked up on the second page, index 1.
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.loading_view_item_1, null));
        pageViews.add(inflater.inflate(R.layout.loading_view_item_2, null));
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        viewPager.setAdapter(new GuidePageAdapter());

        intro_box = findViewById(R.id.intro_view_box);
        //浏览隐藏按钮，点击后跳过. 或者跳过后不展示
        View hide_intro_btn = pageViews.get(1).findViewById(R.id.into_hidden_btn);
        hide_intro_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the whole intro container, not just the pager.
                intro_box.setVisibility(View.GONE);
            }
        });

        // The flag key is the current version string, so the intro appears once per version. On
        // the first launch of a version the value is missing, so the intro stays visible and true
        // is stored; later launches read true and hide it.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String key = staticObject.getVersion();
        boolean vsshowintro = mPreferences.getBoolean(key, false);
        if (vsshowintro) {
            intro_box.setVisibility(View.GONE);
        } else {
            //删除旧值，遗弃旧值。更新key
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(key);

            editor.putBoolean(key, true);
            editor.commit(); // 提交
        }
    }

    //指南viewpager
    class GuidePageAdapter extends PagerAdapter {
        /**
         * Each page object is the prebuilt view itself: instantiateItem adds the view to the
         * container and returns it, and destroyItem removes it.
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so existing pages are kept when the data set
            // changes.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    //自动滚动viewpager
    class FocusPageAdapter extends PagerAdapter {
        /**
         * Uses the same pattern as GuidePageAdapter over focusViews; the count grows once the ad
         * response has filled the list.
         */
        @Override
        public int getCount() {
            return focusViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(focusViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(focusViews.get(position));
            return focusViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    private void initControls() {
        // The returned TextViews show an icon string in the icon typeface at size 24 and act as
        // the title-bar buttons.
        m_usernameBtn = staticObject.addRightButton(this,
                staticObject.getIcoString(staticObject.FAIcon.FAIconUser),
                staticObject.getIconTypeFace(),
                24);
        m_about = staticObject.addLeftButton(this,
                staticObject.getIcoString(staticObject.FAIcon.FAIconInfoSign),
                staticObject.getIconTypeFace(),
                24);

        m_usernameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserCenter();
            }
        });
        m_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbout();
            }
        });

        // The title view doubles as the address button. It shows the app name until
        // setm_addrBtnText replaces it with a located address.
        m_addrBtn = (TextView) findViewById(R.id.h_title);
        m_addrBtn.setText("送送");
        m_addrBtn.setPadding(6, 2, 6, 2);
        m_addrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPositionSetting();
            }
        });
    }

    /**
     * 位置设置界面
     */
    public void showPositionSetting() {
        // Request codes 3, 4, 5 and 9 tell apart the activities started from this screen.
        Intent it = new Intent();
        it.setClass(this, UserPositionActivity.class);
        startActivityForResult(it, 3);
    }

    /**
     * 显示用户信息界面
     */
    private void showUserCenter() {
        Intent it = new Intent();
        it.setClass(this, UserCenterActivity.class);
        startActivityForResult(it, 4);
    }

    private void showAbout() {
        Intent it = new Intent();
        it.setClass(this, AboutActivity.class);
        startActivityForResult(it, 5);
    }


    /**
     * On success the position is formatted as "longitude|latitude" with %f. For example, 120.5 and
     * 30.25 give "120.500000|30.250000". On error both strings are empty.
     */
    private NowPosition.NowPositionCallBack nowPositionCallBack = new NowPosition.NowPositionCallBack() {

        @Override
        public void onSuccess(final BDLocation location, final String address) {
            StartMainActivity.this.onGpsOver(String.format("%f|%f", location.getLongitude(), location.getLatitude()), address);
        }

        @Override
        public void onError(String errStr) {
            StartMainActivity.this.onGpsOver("", "");
        }
    };

    /**
     * These static fields are what showStoreListByWmClass checks before opening the store list.
     */
    public void onGpsOver(String poistr, String addrstr) {
        staticObject.gpsNumberStr = poistr;
        staticObject.gpsAddrStr = addrstr;
        setm_addrBtnText(addrstr);
    }

    public void setm_addrBtnText(String str) {
        // An empty address leaves the current title text; str must not be null.
        if (!str.equals(""))
            m_addrBtn.setText(str);
    }

    public void checkUser() {
        // Both callbacks are empty, so this screen ignores the login result.
        UIHelper.checkLogin(new loginCallBack() {

            @Override
            public void loginsuccess(String username) {
            }

            @Override
            public void loginerror() {
            }

        }, this);
    }

    public void showStoreListByWmClass(int classid) {
        // Requires both the coordinates and the address; after a location error both are empty, so
        // the dialog below is shown instead. The search filters are reset, and ss_wmlx then takes
        // classid, overwriting the 0.
        if (!staticObject.gpsAddrStr.equals("") && !staticObject.gpsNumberStr.equals("")) {
            staticObject.ss_keyword = "";
            staticObject.ss_wmlx = 0;
            staticObject.ss_qsfs = 0;
            staticObject.ss_qsjg = 0;
            staticObject.ss_isfav = 0;
            staticObject.ss_wmlx = classid;
            Intent it = new Intent();
            it.setClass(this, StoreListActivity.class);
            startActivityForResult(it, 9);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(StartMainActivity.this);
            builder.setTitle("未获取到地址，请手动标注地址");
            builder.setPositiveButton("取消", null);
            // "Mark address" opens position setting; the cancel button only dismisses.
            builder.setNegativeButton("标注地址", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showPositionSetting();
                }
            });
            builder.show();
        }
    }
}
