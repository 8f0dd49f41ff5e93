/*
 * Shows one store's detail screen. onCreate downloads the store's JSON for the contentid extra,
 * stores it in contentData and phoneStr, then sends a message whose Handler calls initAllSet on
 * the thread that created the Handler. initAllSet builds the three-page ViewPager, the header
 * buttons and a four-box tab bar, sends a count request and wires sharing. The first three tab
 * boxes switch pages and recolor their icons, while the fourth offers the store's phone numbers to
 * call. A login result from another activity is forwarded to the coupon fragment so it can
 * refresh.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.IcoTextView;
import fk.android.fkStatic;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DzShowActivity extends FragmentActivity {

    private TextView homeImageView;
    public TextView rightButton;
    private ImageView reloadImageView;
    private View shareView;
    private ProgressBar progressBar;
    private TextView h_title;

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    public final String catid = "281";
    /**
     * Sent with the count request in initAllSet.
     */
    public final String modelid = "37";
    public final String useTikType = "useTikForDz";

    /**
     * Newline-separated phone numbers from store_phone; stays empty until the download succeeds.
     */
    public String phoneStr = "";
    /**
     * Read by DzInfoFragment when its view is created, which happens only after initAllSet sets up
     * the pager.
     */
    public JSONObject contentData;
    public int tabSeColor = Color.argb(255, 243, 68, 48);
    public int tabColor = Color.argb(255, 255, 255, 255);
    private int[] tabs, tab_boxs, tab_icos;
    /**
     * Created during field initialization, so initAllSet runs on the activity's thread whichever
     * thread sends the message.
     */
    Handler hdsetAll = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initAllSet();
        }
    };

    /**
     * Each page fragment is created once with the activity and returned as-is by
     * SectionsPagerAdapter.getItem.
     */
    Fragment fragment0 = new DzInfoFragment();
    DzCommentFragment fragment1 = new DzCommentFragment();
    CouponUseByWmIdFragment fragment2 = new CouponUseByWmIdFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dz_show_activity);

        staticObject.fh.configCharset("utf-8");
        // The contentid extra picks the store, defaulting to 7 here but to 0 in the count and
        // share URLs. A parse failure shows a dialog that finishes the activity; a network failure
        // only calls the base handler, and no pages are built.
        staticObject.fh.get("http://www.shop-portal.example/?m=wm&c=appdata&a=msdzShowData&id=" + String.valueOf(this.getIntent().getIntExtra("contentid", 7)), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    contentData = new JSONObject(content.trim());

                    phoneStr = contentData.optString("store_phone");
                    // Hands off to initAllSet through the Handler instead of calling it from this
                    // callback.
                    hdsetAll.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fkStatic.showDialogMsg("网络错误", DzShowActivity.this, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    void initAllSet() {
        // Must run after contentData is set, because the pager soon creates DzInfoFragment, which
        // reads it.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        homeImageView = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
        progressBar = (ProgressBar) this.findViewById(R.id.h_progress);
        reloadImageView = (ImageView) this.findViewById(R.id.h_refresh);
        homeImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fkStatic.finishActivity(DzShowActivity.this);
            }
        });

        h_title = (TextView) findViewById(R.id.h_title);
        h_title.setText(this.getIntent().getStringExtra("title"));

        tabs = new int[]{R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4};
        tab_boxs = new int[]{R.id.tab_box1, R.id.tab_box2, R.id.tab_box3, R.id.tab_box4};
        tab_icos = new int[]{R.id.tab_textView1, R.id.tab_textView2, R.id.tab_textView3, R.id.tab_textView4};

        ((IcoTextView) findViewById(tab_icos[0])).setTextColor(tabSeColor);

        // The first icon was colored as selected just above to match the pager's first page; every
        // box shares one listener that tells them apart by id.
        for (int i = 0; i < 4; i++) {
            findViewById(tab_boxs[i]).setOnClickListener(tabBarClickListener);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {

                for (int i = 0; i < 4; i++) {
                    ((TextView) findViewById(tabs[i])).setTextColor(tabColor);
                    ((IcoTextView) findViewById(tab_icos[i])).setTextColor(tabColor);
                }
                // Only pages 0 to 2 exist, and this check also keeps the fourth icon, the call
                // tab, from ever being highlighted here.
                if (position != 3) {
                    ((IcoTextView) findViewById(tab_icos[position])).setTextColor(tabSeColor);
                }

            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        staticObject.fh.configCharset("utf-8");
        // The response of this request is passed only to the base callbacks and not used further.
        String countUrl = "http://www.shop-portal.example/api.php?op=count&id=" + String.valueOf(this.getIntent().getIntExtra("contentid", 0)) + "&modelid=" + modelid + "";

        staticObject.fh.get(countUrl, new AjaxCallBack<Object>() {
            @Override
            public boolean isProgress() {
                return super.isProgress();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

        shareView = staticObject.addRightButton(this, "\ue921", staticObject.getMoonTypeFace(), 24);
        shareView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Shares the header title with a page URL built from the same contentid, falling
                // back to 0 if absent.
                ShareClass sc = new ShareClass(DzShowActivity.this, h_title.getText().toString(), "http://www.shop-portal.example/index.php?m=wm&c=wap&a=msdzDetial&id=" + String.valueOf(DzShowActivity.this.getIntent().getIntExtra("contentid", 0)));
                sc.show(h_title);
            }
        });

    }

    /**
     * index persists between clicks but is reset to 0 at the start of each one.
     */
    private View.OnClickListener tabBarClickListener = new View.OnClickListener() {

        int index = 0;

        public void onClick(View v) {

            index = 0;
            // The fourth box is a call button rather than a page, so it skips recoloring and page
            // switching.
            if (v.getId() != R.id.tab_box4) {
                for (int i = 0; i < 4; i++) {
                    ((TextView) findViewById(tabs[i])).setTextColor(tabColor);
                    ((IcoTextView) findViewById(tab_icos[i])).setTextColor(tabColor);
                    // The clicked box's position in tab_boxs is the page to show, and the pager is
                    // moved only if it is not there already.
                    if (tab_boxs[i] == v.getId()) {
                        index = i;
                        if (mViewPager.getCurrentItem() != i) {
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            }

            if(v.getId()!=R.id.tab_box4){
                ((IcoTextView) findViewById(tab_icos[index])).setTextColor(tabSeColor);
            }else{
                // One dialog item per line of phoneStr; an empty phoneStr still yields a single
                // empty item.
                final String[] phones= phoneStr.trim().split("\n");
                AlertDialog.Builder builder = new AlertDialog.Builder(DzShowActivity.this);
                builder.setItems(phones, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Strips ASCII and full-width hyphens so the tel: URI holds only the
                        // number, e.g. "010-1234" becomes "0101234"; ACTION_CALL then places the
                        // call directly.
                        String itemNumber = phones[i].trim().replace("-","").replace("－","");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemNumber));
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });
                builder.setTitle("拨打电话");
                builder.setNegativeButton("取消",null);
                builder.show();

            }

        }
    };

    /**
     * Pages always come from the three fragments created with the activity, not new instances.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 all map to fragment2.
            return position == 0 ? fragment0 : (position == 1 ? fragment1 : fragment2);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 leave ts null, so null is returned.
            String ts = null;
            switch (position) {
                case 0:
                    ts = "标签1";
                    break;
                case 1:
                    ts = "标签2";
                    break;
                case 2:
                    ts = "标签3";
                    break;
            }
            return ts;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("---------DzShowResult------", String.valueOf(requestCode) + "-----" + String.valueOf(resultCode));
        // Only a result carrying the login result code refreshes the coupon fragment's controls;
        // every other result is just logged.
        if (resultCode == LoginActivity.LOGIN_INTENT_RESULT_CODE && fragment2 != null) {
            fragment2.initControls();
        }
    }
}
