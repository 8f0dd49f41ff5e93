/*
 * Shows one store's details from a JSON object passed in the launching Intent under "itemdata",
 * and lets the user order by phone, toggle a favorite, share, browse comments and post a comment.
 * onCreate builds the header and footer first, parses the JSON into the shared store field, then
 * getStoreView fills the detail views, wires the favorite button and sets up the comment adapter
 * and list. showComments and the header's left button swap the comment frame with the central
 * detail view, and flip the footer ViewSwitcher between its two children. Posting a comment chains
 * an optional cropped photo held in fileComment, a score dialog and an HTTP post. handlerFav
 * applies the server's favorite answer to both the store JSON and the button.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.waimai.Adapter.CommentAdapter;
import fk.xlistview.XListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreView extends BaseActivity {
    private Button store_detail_footbar_share;
    private Button store_detail_footbar_commentlist;
    private Button store_detail_footbar_favorite;
    private EditText store_detail_foot_editer;
    private Button store_detail_foot_pubcomment;
    private ViewSwitcher store_detail_foot_viewswitcher;
    private TextView news_detail_home;
    private TextView newComments;
    private Button commentPhotoBtn;
    private Button store_phone;
    private TextView comments_count;
    private View commnet_fram;
    private CommentAdapter commentAdapter;
    private XListView commListView;
    private View loadingView;
    private TextView h_title;

    /**
     * Target file for the cropped comment photo. It is set when a photo is picked and reset to
     * null after a successful post; sendCommentForm attaches it only when it holds more than 100
     * bytes.
     */
    private File fileComment;
    /**
     * The comment count starts at "0", so the count badge stays hidden unless getStoreView reads
     * another value from the store JSON.
     */
    private String commentNumberString = "0", storeidString;
    /**
     * Parsed "itemdata" extra shared by every listener. It stays null if parsing fails, and
     * getStoreView then skips all detail setup.
     */
    private JSONObject store;

    /**
     * Filled by getStoreView: shareTitle and shareContentid feed the comment post and the comment
     * adapter, and shareUrl is the image URL shown in s_thumb.
     */
    private String shareUrl, shareTitle, shareContentid;
    private Bitmap photo;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_view);
        // Header and footer are set up before getStoreView, so the favorite text chosen from the
        // store's "fav" value replaces the footer's default empty-heart label.
        initHeadView();
        initFooterView();
        Intent it = getIntent();
        try {
            this.store = new JSONObject(it.getStringExtra("itemdata"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getStoreView(store);


        // Checked after getStoreView because commentNumberString only changes there. For example,
        // "12" shows a badge reading 12, and "0" hides the badge.
        if (!commentNumberString.equals("0")) {
            comments_count.setVisibility(View.VISIBLE);
            comments_count.setText(commentNumberString);
        } else {
            comments_count.setVisibility(View.GONE);
        }
        // Full-window "uploading" overlay, created once and kept hidden until a score is picked in
        // the comment dialog.
        loadingView = fkStatic.initFullWindowLoading(this, "上传中");
        loadingView.setVisibility(View.GONE);
        // h_title is only used inside click handlers, which run after onCreate has finished, so
        // assigning it last is enough.
        h_title = (TextView) findViewById(R.id.h_title);
    }

    /**
     * Looks up the footer widgets, gives the comment, favorite, share and phone buttons icon-font
     * labels, and attaches their click listeners.
     */
    public void initFooterView() {
        store_detail_foot_viewswitcher = (ViewSwitcher) findViewById(R.id.store_detail_foot_viewswitcher);
        store_detail_footbar_commentlist = (Button) findViewById(R.id.msdz_item_button);
        store_detail_footbar_favorite = (Button) findViewById(R.id.button2);
        store_detail_footbar_share = (Button) findViewById(R.id.button3);
        store_detail_foot_editer = (EditText) findViewById(R.id.store_detail_foot_editer);
        store_detail_foot_pubcomment = (Button) findViewById(R.id.store_detail_foot_pubcomment);
        commentPhotoBtn = (Button) findViewById(R.id.store_comment_photo_btn);
        comments_count = (TextView) findViewById(R.id.comments_count);
        store_detail_footbar_commentlist.setTypeface(staticObject.getIconTypeFace());
        store_detail_footbar_favorite.setTypeface(staticObject.getIconTypeFace());
        store_detail_footbar_share.setTypeface(staticObject.getIconTypeFace());
        store_detail_footbar_commentlist.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconComments) + "评论");
        store_detail_footbar_favorite.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeartEmpty) + "收藏");
        store_detail_footbar_share.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconShare) + "分享");
        // The comment, share and publish listeners come from the factory methods below, and the
        // photo button uses the shared getCommentPhoto field.
        this.store_detail_footbar_commentlist.setOnClickListener(showComments());
        this.store_detail_foot_pubcomment.setOnClickListener(sendCommentForm());
        this.store_detail_footbar_share.setOnClickListener(shareToSNS());
        this.commentPhotoBtn.setOnClickListener(getCommentPhoto);

        this.store_phone = (Button) findViewById(R.id.store_view_phone);
        store_phone.setTypeface(staticObject.getIconTypeFace());
        store_phone.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconPhone) + "订餐");
        store_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Normalises "wm_phone" into separate numbers. For example, "123、456,789"
                    // becomes "123 456 789" and then ["123","456","789"]. Any run of characters
                    // other than digits and hyphens acts as a separator.
                    final String[] wmps = store.getString("wm_phone").trim().replace("、", " ").replace(",", " ").replace("  ", " ").trim().split("[^0-9\\-]+");

                    final FKDialog.Builder mybuilder = new FKDialog.Builder(StoreView.this, "您可以拨打电话进行订餐!", FKDialog.DialogType.DIALOG_XIAOZHU);
                    for (int k = 0; k < wmps.length; k++) {
                        // Each dial button needs its own copy of the loop index, because the
                        // anonymous listener can only capture a final local.
                        final int justk = k;
                        // A value starting with a non-digit makes split produce an empty first
                        // element, and this skips it so no blank dial button is added.
                        if (wmps[k].trim().equals("")) continue;
                        mybuilder.addButton("拨打 " + wmps[k], new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, then the dialog is closed.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + wmps[justk].trim()));
                                StoreView.this.startActivity(intent);
                                mybuilder.dialog.dismiss();
                            }
                        }, 0);
                    }
                    mybuilder.addButton("取 消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mybuilder.dialog.dismiss();
                        }
                    }, 0);
                    mybuilder.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds the icon-font back button on the left of the header.
     */
    public void initHeadView() {

        news_detail_home = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
        commnet_fram = findViewById(R.id.commnet_fram);
        news_detail_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back first leaves the comment view and restores the store details and the
                // footer's first child. It closes the activity only when the details are already
                // showing.
                if (commnet_fram.getVisibility() == View.VISIBLE) {
                    commnet_fram.setVisibility(View.GONE);
                    findViewById(R.id.sv_center).setVisibility(View.VISIBLE);
                    h_title.setText("商家详情");
                    store_detail_foot_viewswitcher.setDisplayedChild(0);
                } else {
                    StoreView.this.finish();
                }

            }

        });
    }

    /**
     * Fills the detail screen from one store JSON object, wires the favorite toggle, and creates
     * the comment list with its pull-to-refresh and load-more callbacks.
     */
    public void getStoreView(JSONObject mstore) {
        try {
            if (mstore != null) {
                store_detail_footbar_favorite = (Button) findViewById(R.id.button2);
                // A "fav" value of "1" means the store is already a favorite, and the button shows
                // a filled heart. Any other value shows an empty heart.
                if (mstore.getString("fav").equals("1")) {
                    store_detail_footbar_favorite.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeart) + "收藏");
                } else {
                    store_detail_footbar_favorite.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeartEmpty) + "收藏");
                }

                // The store id is copied into a final local so the click listener can send it with
                // the addfav request.
                final String sjid = mstore.getString("contentid");
                store_detail_footbar_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in gets the login window instead of a request.
                        if (!staticObject.isLogin) {
                            staticObject.showLoginWindows(StoreView.this);
                        } else {

                            staticObject.fh.configCharset("utf-8");
                            String urlString = fkStatic.buildServerJsonString("wm", "sadmin", "addfav", "sjid=" + sjid);

                            // The server replies "no" when the favorite is removed and "yes" when
                            // it is added. Any other reply is only logged. The result goes through
                            // handlerFav, so the button is updated on the thread that owns that
                            // handler.
                            staticObject.fh.get(urlString, new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String t) {
                                    Log.v("-----fav------", t);
                                    if (t.trim().equals("no")) {
                                        handlerFav.sendEmptyMessage(0);
                                    }
                                    if (t.trim().equals("yes")) {
                                        handlerFav.sendEmptyMessage(1);

                                    }
                                }
                            });
                        }

                    }
                });

                ImageView iv = (ImageView) findViewById(R.id.s_thumb);
                FinalBitmap fb = FinalBitmap.create(this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                fb.configLoadingImage(R.drawable.fk_imgloadbg);

                // The "thumb_120_80_" part is removed from the thumb URL, and the resulting URL is
                // the one loaded into the image view.
                shareUrl = mstore.getString("thumb").replace("thumb_120_80_", "");
                fb.display(iv, shareUrl);


                Log.v("----------storeimg------", shareUrl);


                shareTitle = mstore.getString("title");
                shareContentid = mstore.getString("contentid");
                commentNumberString = mstore.getString("comments");
                ((TextView) this.findViewById(R.id.h_title)).setText("商家详情");
                ((TextView) this.findViewById(R.id.s_title)).setText(mstore.getString("title"));
                // An "isopen" value of "1" shows the open label, and any other value shows the
                // closed label.
                String status = mstore.getString("isopen").equals("1") ? "营业中" : "打烊了";
                String wm_add = mstore.getString("wm_add");
                String qstj = mstore.getString("qstj");
                String contentid = mstore.getString("contentid");
                String wm_time = mstore.getString("wm_time");// 送餐时间
                String wm_bytime = mstore.getString("wm_bytimes");
                String description = mstore.getString("description");
                this.storeidString = contentid;
                ((TextView) this.findViewById(R.id.s_description)).setText(description);
                TextView s_timespan = ((TextView) this.findViewById(R.id.s_timespan));
                TextView s_qstj = ((TextView) this.findViewById(R.id.s_qstj));
                TextView s_saddr = ((TextView) this.findViewById(R.id.s_addr));
                TextView s_dgcs = ((TextView) this.findViewById(R.id.s_dgcs));
                TextView s_isopen = ((TextView) this.findViewById(R.id.s_isopen));
                s_timespan.setTypeface(staticObject.getIconTypeFace());
                s_qstj.setTypeface(staticObject.getIconTypeFace());
                s_saddr.setTypeface(staticObject.getIconTypeFace());
                s_dgcs.setTypeface(staticObject.getIconTypeFace());
                s_isopen.setTypeface(staticObject.getIconTypeFace());

                s_timespan.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconTime) + " 送餐时间：" + wm_time);
                s_qstj.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconArrowUp) + " 起送条件：" + qstj);
                s_saddr.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconMapMarker) + " 商家地址：" + wm_add);
                s_dgcs.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconBarChart) + " 已售出：" + wm_bytime + "单");
                s_isopen.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconRss) + " 状态：" + status);
                // The adapter is keyed by the store's contentid. loadMore is called before the
                // adapter is attached, so the first page of comments starts loading right away.
                commentAdapter = new CommentAdapter(this, shareContentid);
                commentAdapter.loadMore();
                commListView = (XListView) findViewById(R.id.comment_list);
                commListView.setAdapter(commentAdapter);
                commListView.setPullLoadEnable(true);
                // Pulling down reloads the comments from the start, and pulling up at the bottom
                // fetches the next page.
                commListView.setXListViewListener(new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        commentAdapter.reload();
                    }

                    @Override
                    public void onLoadMore() {
                        commentAdapter.loadMore();
                    }
                });
                newComments = (TextView) findViewById(R.id.s_newComment);
                newComments.setOnClickListener(this.showComments());
            }
        } catch (Exception e) {
            Log.v("------storeviewerr--------", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 11 is the crop request sent by getCommentPhoto. The cropped image
            // written to fileComment is shown as the photo button's background.
            case 11:// picked comment photo
                if (fileComment != null && fileComment.exists()) {
                    commentPhotoBtn.setBackgroundDrawable(BitmapDrawable.createFromPath(fileComment.getPath()));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the favorite answer: what 0 records "fav" = "0" and shows the empty heart, and what
     * 1 records "fav" = "1" and shows the filled heart. The store JSON is updated so its "fav"
     * value matches the button.
     */
    private Handler handlerFav = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case (0):
                    try {
                        store.remove("fav");
                        store.put("fav", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fkStatic.ToastMessage(StoreView.this, "已取消收藏");
                    store_detail_footbar_favorite.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeartEmpty) + "收藏");
                    break;
                case (1):
                    try {
                        store.remove("fav");
                        store.put("fav", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fkStatic.ToastMessage(StoreView.this, "已添加收藏");
                    store_detail_footbar_favorite.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeart) + "收藏");
                    break;
            }
        }

    };


    /**
     * Encodes the bitmap as a quality-100 JPEG in memory and returns a stream over those bytes,
     * for use as a multipart upload part.
     */
    private InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private View.OnClickListener getCommentPhoto = new View.OnClickListener() {
        public void onClick(View v) {
            // The click does nothing unless external storage is mounted.
            String saveDir = Environment.getExternalStorageDirectory().getPath() + "/waimai/pictemp/";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileComment = new File(saveDir, "commentPhototemp.jpg");
                // mkdirs creates every directory on the path, including one named after the file.
                // delete then removes that last entry, or an earlier photo, so createNewFile
                // starts with an empty file.
                fileComment.mkdirs();
                fileComment.delete();
                if (!fileComment.exists()) {
                    try {
                        fileComment.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(StoreView.this, "照片创建失败!", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The extras ask the picker to crop to a 1:1, 300x300 image and write it to
                // fileComment instead of returning bitmap data. The result comes back in
                // onActivityResult with code 11.
                Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("output", Uri.fromFile(fileComment));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                startActivityForResult(intent, 11);
            }
        }
    };

    /**
     * Switches the footer to its second child.
     */
    public View.OnClickListener showCommentForm() {
        return new View.OnClickListener() {
            public void onClick(View v) {

                store_detail_foot_viewswitcher.setDisplayedChild(1);
            }

        };
    }

    public View.OnClickListener sendCommentForm() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (!staticObject.isLogin) {
                    staticObject.showLoginWindows(StoreView.this);
                } else {
                    // Only an exactly empty text is rejected. Text made only of spaces is sent.
                    if (store_detail_foot_editer.getText().toString().equals("")) {
                        fkStatic.showDialogMsg("评论内容不能为空", StoreView.this);

                    } else {
                        staticObject.fh.configCharset("utf-8");
                        final AjaxParams aps = new AjaxParams();
                        aps.put("title", URLEncoder.encode(shareTitle));
                        aps.put("url", URLEncoder.encode("http://www.shop-site.example"));


                        // The placeholder file is created empty, so a length above 100 bytes means
                        // a cropped photo was actually written.
                        if (fileComment != null && fileComment.length() > 100) {
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // An inSampleSize of 2 halves each dimension while decoding, so a
                            // 300x300 crop is uploaded as 150x150.
                            option.inSampleSize = 2;
                            Bitmap temp = BitmapFactory.decodeFile(fileComment.getPath(), option);
                            aps.put("file", Bitmap2IS(temp), "file.jpg", "image/jpeg");
                        }
                        // The reviews id is built from fixed parts plus the store's contentid.
                        String reviewsidString = URLEncoder.encode("content_" + "261" + "-" + shareContentid + "-" + "1");
                        aps.put("content", store_detail_foot_editer.getText().toString());
                        aps.put("startype", "5");
                        aps.put("starnum", "3");

                        final String url = fkStatic.buildServerJsonString("reviews", "index", "post", "charset=utf8&reviewsid=" + reviewsidString);
                        AlertDialog.Builder scorebuilder = new AlertDialog.Builder(StoreView.this);
                        scorebuilder.setPositiveButton("取消", null);
                        scorebuilder.setTitle("给" + shareTitle + "评分");
                        final String[] items = {"0分", "1分", "2分", "3分", "4分", "5分"};
                        // The items are listed in order, so the tapped index equals the score. For
                        // example, tapping "4分" gives which = 4, and "4" is sent as star4, star5
                        // and star6.
                        scorebuilder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The overlay stays visible until the post either succeeds or
                                // fails.
                                loadingView.setVisibility(View.VISIBLE);

                                String scoreString = String.valueOf(which);
                                aps.put("star4", scoreString);
                                aps.put("star5", scoreString);
                                aps.put("star6", scoreString);

                                staticObject.fh.post(url, aps, new AjaxCallBack<String>() {
                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                        Log.i("CommnetpostData", t);
                                        loadingView.setVisibility(View.GONE);
                                        // Clearing fileComment and resetting the button image
                                        // means the next comment carries no photo unless a new one
                                        // is picked.
                                        fileComment = null;
                                        commentPhotoBtn.setBackgroundResource(R.drawable.fk_imgloadbg);
                                        // The list is reloaded from the start so the new comment
                                        // appears.
                                        commentAdapter.reload();
                                        fkStatic.ToastMessage(StoreView.this, "评论发布成功");

                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        loadingView.setVisibility(View.GONE);
                                        fkStatic.ToastMessage(StoreView.this, "网络错误");
                                    }
                                });


                            }
                        });
                        scorebuilder.show();

                        // The footer returns to its first child right after the score dialog
                        // opens, before a score is chosen.
                        store_detail_foot_viewswitcher.setDisplayedChild(0);
                    }
                }
            }
        };
    }

    public View.OnClickListener shareToSNS() {
        return new View.OnClickListener() {
            public void onClick(View v) {

                showSnsAlert();

            }
        };
    }

    public void showSnsAlert() {
        // If either key is missing, the text stays partial or empty, but the share chooser still
        // opens.
        String s_tempText = "";
        try {
            s_tempText += "在送送 发现 " + store.getString("title") + "很不错 推荐下 :)\n";
            s_tempText += "http://www.shop-site.example/?m=wm&c=appdata&a=showstore&contentid=" + store.getString("contentid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "送送");
        intent.putExtra(Intent.EXTRA_TEXT, s_tempText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser lets the user pick the target app for the plain-text message.
        startActivity(Intent.createChooser(intent, "分享 送送－外卖网"));
    }


    public View.OnClickListener showComments() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is posted as a message to a new Handler, so it runs on a later pass
                // of the message loop instead of inside the click.
                new Handler() {
                    public void handleMessage(Message msg) {
                        // If the comment frame is hidden, it is shown and the details are hidden.
                        // Otherwise the detail view is restored. The footer child and the title
                        // change to match.
                        if (commnet_fram.getVisibility() == View.GONE) {
                            commnet_fram.setVisibility(View.VISIBLE);
                            findViewById(R.id.sv_center).setVisibility(View.GONE);
                            store_detail_foot_viewswitcher.setDisplayedChild(1);
                            h_title.setText("评价详情");
                        } else {
                            commnet_fram.setVisibility(View.GONE);
                            findViewById(R.id.sv_center).setVisibility(View.VISIBLE);
                            store_detail_foot_viewswitcher.setDisplayedChild(0);
                            h_title.setText("商家详情");
                        }
                    }
                }.sendEmptyMessage(0);
            }
        };

    }

    /**
     * Closes this screen.
     */
    public View.OnClickListener showFoods() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }


    /**
     * Returns the footer to its first child.
     */
    public View.OnClickListener cancelComment() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                store_detail_foot_viewswitcher.setDisplayedChild(0);
            }

        };

    }
}
