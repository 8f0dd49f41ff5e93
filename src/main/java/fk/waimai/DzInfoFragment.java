/*
 * Fills a store detail page from the JSON object that the hosting DzShowActivity downloaded. It
 * writes the text fields and builds two grids of four-column thumbnails, one for the store_foods
 * array and one for the store_pictures array. onCreateView must set rootView and data before
 * setInfo runs, because both helpers read those fields. Each thumbnail that has data gets a
 * matching enlarged view, an image with a caption overlay, kept in a list. Tapping a thumbnail
 * calls showBigImagePop with that list and the thumbnail's index, which pages through the list in
 * a full-screen PopupWindow via ImagesPageAdapter.
 */
package fk.waimai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fk.android.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes its data from the activity instead of fragment arguments, so it must be hosted by a
 * DzShowActivity whose contentData is already parsed; DzShowActivity creates its pager only after
 * that.
 */
public class DzInfoFragment extends Fragment {

    /**
     * Shared by every helper here and set once in onCreateView.
     */
    private JSONObject data;
    private View rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.msdz_content, container, false);
        data = ((DzShowActivity) getActivity()).contentData;
        setInfo();
        return rootView;
    }

    /**
     * Writes the trimmed string at key into the TextView with that id. A missing key throws
     * JSONException, which is caught and printed, so the view keeps its layout text. Unchecked
     * exceptions, such as from a null data, go up to setInfo's catch.
     */
    void setTextViewData(int id, String key) {
        try {
            TextView tv = (TextView) rootView.findViewById(id);
            tv.setText(data.getString(key).trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole page in one pass inside a single try. Any exception, such as a thumbnail
     * entry without "url" or "alt", stops the remaining steps: grid rows already added stay, and
     * later fields such as the opening hours stay unset.
     */
    void setInfo() {
        try {

            FinalBitmap.create(getActivity());
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // dp10 is 10 dp converted to pixels and is the unit for every gap and for the caption
            // height below.
            int dp10 = DensityUtil.dip2px(getActivity(), 10);

            setTextViewData(R.id.dzinfo_title, "title");
            setTextViewData(R.id.textView3, "store_addr");
            setTextViewData(R.id.textView10, "content");

            //计算插入的新图片的显示宽度
            LinearLayout.LayoutParams imglps = new LinearLayout.LayoutParams(
                    (width - dp10 * 4) / 4,
                    (width - dp10 * 4) / 4,
                    1.0f);
            //计算插入的行宽度
            LinearLayout.LayoutParams rowlps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            //显示大图的relativelayout
            RelativeLayout.LayoutParams bigimglps = new RelativeLayout.LayoutParams((int) (width * 0.75), (int) (width * 0.75));
            //显示标题
            RelativeLayout.LayoutParams bigtitlelps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, dp10 * 4);
            // Pushes the caption down so its 4*dp10 height sits at the bottom of the 0.75*width
            // square image; at width 1080 and dp10 30 the image is 810 px and the caption starts
            // at 690.
            bigtitlelps.setMargins(0, (int) (width * 0.75) - dp10 * 4, 0, 0);

            // Thumbnails start as (width - 4*dp10)/4 squares with a dp10 left and top margin, plus
            // a dp10 right margin on each row; at width 1080 and dp10 30 that is 240 px per cell,
            // and weight 1 lets the four cells share the width the row leaves.
            imglps.setMargins(dp10, dp10, 0, 0);
            rowlps.setMargins(0, 0, dp10, 0);

            // Enlarged views in the same order as their JSON entries, so a thumbnail's JSON index
            // is also its page index in the popup; both lists are filled completely before any
            // click can reach them.
            final ArrayList<View> foodViews = new ArrayList<View>();
            final ArrayList<View> picViews = new ArrayList<View>();

            // optJSONArray gives null when the key is absent or not an array, and then the whole
            // food grid is skipped.
            JSONArray ts = data.optJSONArray("store_foods");
            LinearLayout ll_tsc = (LinearLayout) rootView.findViewById(R.id.box_tsc_box);
            if (ts != null) {

                // Rounds up so a partial last row is still built; 6 entries give ceil(1.5) = 2
                // rows.
                int row_count = (int) Math.ceil((double) ts.length() / 4);

                // i counts every cell across all rows, so it is the JSON index of the current
                // cell, while j only counts rows.
                for (int i = 0, j = 0; j < row_count; j++) {
                    LinearLayout ll = new LinearLayout(getActivity());
                    ll_tsc.addView(ll, rowlps);
                    // Every row gets four ImageViews so the columns line up; cells past the last
                    // entry stay blank with no image or listener, e.g. the last two cells of row
                    // two for 6 entries.
                    for (int k = 0; k < 4; k++, i++) {
                        ImageView imgv = new ImageView(getActivity());
                        imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ll.addView(imgv, imglps);
                        if (i <= ts.length() - 1) {

                            // The thumbnail loads now; the same url is stored on the large view,
                            // which is loaded only when its popup page is created.
                            Picasso.with(getActivity()).load(Uri.parse(ts.getJSONObject(i).getString("url"))).into(imgv);

                            ImageView imgv2 = new ImageView(getActivity());
                            imgv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The fixed ids R.id.imageView and R.id.textView are how
                            // ImagesPageAdapter finds these children again, and the tag carries
                            // the url it loads.
                            imgv2.setId(R.id.imageView);
                            imgv2.setTag(ts.getJSONObject(i).getString("url"));

                            RelativeLayout bigbox = new RelativeLayout(getActivity());
                            bigbox.addView(imgv2, bigimglps);

                            TextView bigtitle = new TextView(getActivity());
                            bigtitle.setText(ts.getJSONObject(i).getString("alt"));
                            bigtitle.setGravity(Gravity.CENTER);
                            bigtitle.setBackgroundColor(Color.argb(100, 0, 0, 0));
                            bigtitle.setTextColor(Color.argb(255, 255, 255, 255));
                            bigtitle.setTextSize(16);
                            bigtitle.setId(R.id.textView);
                            bigbox.addView(bigtitle, bigtitlelps);
                            foodViews.add(bigbox);
                            // Copied to a final local because the listener needs this cell's index
                            // at click time while i keeps changing.
                            final int imageindex = i;
                            imgv.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (foodViews.size() > 0) {
                                        showBigImagePop(foodViews, imageindex);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            // Same grid construction for store_pictures into a second container, with a darker
            // caption background (alpha 180 instead of 100).
            JSONArray hjs = data.optJSONArray("store_pictures");
            ll_tsc = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
            if (hjs != null) {

                int row_count = (int) Math.ceil((double) hjs.length() / 4);

                for (int i = 0, j = 0; j < row_count; j++) {
                    LinearLayout ll = new LinearLayout(getActivity());
                    ll_tsc.addView(ll, rowlps);
                    for (int k = 0; k < 4; k++, i++) {
                        ImageView imgv = new ImageView(getActivity());
                        imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ll.addView(imgv, imglps);
                        if (i <= hjs.length() - 1) {

                            Picasso.with(getActivity()).load(Uri.parse(hjs.getJSONObject(i).getString("url"))).into(imgv);

                            ImageView imgv2 = new ImageView(getActivity());
                            imgv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imgv2.setId(R.id.imageView);
                            imgv2.setTag(hjs.getJSONObject(i).getString("url"));

                            RelativeLayout bigbox = new RelativeLayout(getActivity());
                            bigbox.addView(imgv2, bigimglps);

                            TextView bigtitle = new TextView(getActivity());
                            bigtitle.setText(hjs.getJSONObject(i).getString("alt"));
                            bigtitle.setGravity(Gravity.CENTER);
                            bigtitle.setBackgroundColor(Color.argb(180, 0, 0, 0));
                            bigtitle.setTextColor(Color.argb(255, 255, 255, 255));
                            bigtitle.setTextSize(16);
                            bigtitle.setId(R.id.textView);
                            bigbox.addView(bigtitle, bigtitlelps);

                            final int imageindex = i;
                            imgv.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (picViews.size() > 0) {
                                        showBigImagePop(picViews, imageindex);
                                    }

                                }
                            });
                            // Added in the same pass as its thumbnail, so picViews positions match
                            // JSON indexes just as in the food grid.
                            picViews.add(bigbox);

                        }
                    }
                }
            }


            TextView d_class = (TextView) rootView.findViewById(R.id.textView18);
            TextView d_timespan = (TextView) rootView.findViewById(R.id.textView16);
            TextView d_keyword = (TextView) rootView.findViewById(R.id.textView14);

            // Newlines and commas become spaces so the category list reads as one line.
            d_class.setText(data.getString("store_foodclass").replace("\n", " ").replace(",", " ").trim());
            // Rewrites the opening hours: each "to" becomes "-", each "and" a space, and ".0"
            // becomes ".00", so "9.0to21.0" shows as "9.00-21.00".
            d_timespan.setText(data.getString("store_yysj").replace("to", "-").replace("and", " ").replace(".0", ".00").trim());
            d_keyword.setText(data.getString("keywords").replace(",", " ").trim());

            // 人均
            TextView d_perpay = (TextView) rootView.findViewById(R.id.textView5);
            // Each of these getString calls throws if its key is missing, which ends setInfo at
            // that point.
            d_perpay.setText(data.getString("store_perpay").trim());

            // 评论
            TextView d_comments = (TextView) rootView.findViewById(R.id.textView7);
            d_comments.setText(data.getString("total").trim());

            // 热度
            TextView d_hits = (TextView) rootView.findViewById(R.id.textView9);
            d_hits.setText(data.getString("views").trim());


        } catch (Exception e) {
            // Only logged; the page keeps whatever was filled in before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Held in a field so the touch listener and the close button can reach it; replaced on every
     * showBigImagePop call.
     */
    PopupWindow popup;

    /**
     * Shows list in a ViewPager inside a full-screen popup, starting at index; the views are moved
     * out of any earlier parent into the pager.
     */
    void showBigImagePop(final List<View> list, int index) {

        LinearLayout iv = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.images_pop_view, null);
        // FILL_PARENT in both directions makes the popup cover the screen; the pager's parent is
        // then sized and centered inside it.
        popup = new PopupWindow(iv, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        popup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch outside the popup closes it and clears the field; every other event is
                // passed on by returning false.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    popup = null;
                    return true;
                }
                return false;
            }
        });

        ColorDrawable cd2 = new ColorDrawable(Color.argb(0, 0, 0, 0));
        popup.setBackgroundDrawable(cd2);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(R.style.Animation_ZoomLight);
        popup.setContentView(iv);

        ViewPager pv = (ViewPager) iv.findViewById(R.id.pop_bigImages);

        // The adapter reads list directly, so the page count is list.size().
        ImagesPageAdapter adp = new ImagesPageAdapter(list);
        pv.setAdapter(adp);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // The pager and its parent are each made a 0.75*width square, the same size as the
        // enlarged images built in setInfo.
        RelativeLayout.LayoutParams vplps = new RelativeLayout.LayoutParams(
                (int) (width * 0.75),
                (int) (width * 0.75)
        );

        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                (int) (width * 0.75),
                (int) (width * 0.75)
        );
        pl.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The cast requires the pager's direct parent in images_pop_view to be a RelativeLayout.
        final RelativeLayout tt = (RelativeLayout) pv.getParent();

        tt.setLayoutParams(pl);
        // These padding values are raw pixels, not dp.
        tt.setPadding(6, 6, 6, 6);
        tt.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses without clearing the popup field, unlike the outside-touch path.
                popup.dismiss();
            }
        });

        pv.setLayoutParams(vplps);

        pv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based: page 0 of a 5-item list shows "1/5".
                TextView tv = (TextView) tt.findViewById(R.id.pop_pagec);
                tv.setText(String.format("%d/%d", position + 1, list.size()));

            }
        });

        // The counter is also set here directly because setCurrentItem to the item already shown,
        // such as index 0, does not fire onPageSelected.
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        ((TextView) tt.findViewById(R.id.pop_pagec)).setText(String.format("%d/%d", index + 1, list.size()));
        pv.setCurrentItem(index, true);
    }

    /**
     * Pages are the prebuilt views themselves, so isViewFromObject is an identity check and no
     * page is rebuilt from data.
     */
    class ImagesPageAdapter extends PagerAdapter {

        List<View> views;

        public ImagesPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view from the pager; the image and caption are looked up by id so the
         * page view keeps its children and can be added again by instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewGroup vp = (ViewGroup) container;
            ImageView iv = (ImageView) views.get(position).findViewById(R.id.imageView);
            vp.removeView(iv);
            TextView title = (TextView) views.get(position).findViewById(R.id.textView);
            vp.removeView(title);
            vp.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // The large image is loaded each time a page is instantiated, from the url stored in
            // its tag.
            ImageView iv = (ImageView) views.get(position).findViewById(R.id.imageView);
            Picasso.with(getActivity()).load(iv.getTag().toString()).into(iv);

            // A view can have only one parent, so it is detached first, e.g. when the same list
            // was already shown in an earlier popup's pager.
            if (views.get(position).getParent() != null) {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
            }

            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        /**
         * Save and restore do nothing, so the pager keeps no adapter state across recreation.
         */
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

}
