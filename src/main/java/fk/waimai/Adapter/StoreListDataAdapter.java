/*
 * Loads a paged list of stores from the server and shows them as rows in an XListView with a
 * picture, title, description, badges and a star rating. StoreListLoadData builds the request URL
 * from the filters held in staticObject, sends it, appends each returned store to items, and then
 * posts LOAD_END to the handler mh, which refreshes the list. The progress bar's visibility
 * doubles as the busy flag: loads are skipped while it is visible, and LOAD_END hides it again.
 * StoreListreLoad resets page and items and starts over, and the load counter makes any older
 * reply be dropped.
 */
package fk.waimai.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fk.android.fkStatic;
import fk.waimai.R;
import fk.waimai.StoreListActivity;
import fk.waimai.StoreView;
import fk.waimai.staticObject;
import fk.waimai.storeFoodListActivity;
import fk.xlistview.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListDataAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Counts the loads issued so far; it is the page number sent with a request and also caps how
	 * many rows getCount shows.
	 */
	public int page = 0;
	public int pageSize = 10;
	private final int LOAD_START = 1, LOAD_END = 2;
	private Context context;
	private TextView no_xiqian_sj;
	private ProgressBar doing;
	/** The load whose reply is awaited; a reply for a load that a reload has replaced is dropped. */
	private int load;
	/**
	 * Holds the rows of every page loaded so far; only StoreListreLoad empties it.
	 */
	public List<JSONObject> items = new ArrayList<JSONObject>();
	private String favValue = "0";
	private String[] starstrs = new String[] { "", "",
			"", "", "", "" };
	private FinalBitmap fb;
	private boolean showPic=true;
	public XListView lv;
	public StoreListDataAdapter(Context _context, XListView _lv) {
		context = _context;
		doing = (ProgressBar) ((Activity) _context)
				.findViewById(R.id.h_progress);
		no_xiqian_sj = (TextView) ((Activity) _context)
				.findViewById(R.id.no_xiqian_sj);
		lv = _lv;
		// These bitmap-loader settings shape how FinalBitmap shows images: five loader threads, a
		// loading placeholder, and the same placeholder drawable on a failed load.
		fb = FinalBitmap.create(context);

		fb.configLoadingImage(R.drawable.fk_imgloadbg);
		fb.configBitmapLoadThreadSize(5);
		fb.configDiskCachePath("");
		fb.configDiskCacheSize(20480);
		fb.configDisplayer(new Displayer() {

			public void loadFailDisplay(View imageView, Bitmap bitmap) {
				((ImageView) imageView)
						.setImageResource(R.drawable.fk_imgloadbg);
			}

			@Override
			public void loadCompletedisplay(View imageView, Bitmap bitmap,
					BitmapDisplayConfig config) {
				((ImageView) imageView).setImageBitmap(bitmap);
			}
		});
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference is read once here, so a change to it only takes effect in a new adapter.
		showPic=settings.getBoolean("", true);
	}

	@Override
	public int getCount() {
		// Pull-to-load-more is switched on only when more rows exist than the current cap allows
		// and at least 10 rows are held.
		if ((page + 1) * pageSize >= items.size()) {
			lv.setPullLoadEnable(false);
		} else if(items.size()<10){
			lv.setPullLoadEnable(false);
		}else {
			lv.setPullLoadEnable(true);
		}
		// Example: with page 1 and 10 items, the cap is 20, so 10 rows show and pull-load is
		// turned off.
		return Math.min((page + 1) * pageSize, items.size());
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder vh = null;
		// Inflated rows keep their ItemViewHolder in the tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.storelist_item, null);
			vh = new ItemViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ItemViewHolder) convertView.getTag();
		}
		final JSONObject item = items.get(position);
		// Listeners are set again on every bind because a recycled row now shows a different
		// store.
		vh.stitem_callphone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				staticObject.callPhoneWithStore(item,
						(Activity) context);
			}
		});
		vh.thumb.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent storeViewIntent = new Intent();
				storeViewIntent.setClass(context, StoreView.class);
				storeViewIntent.putExtra("itemdata", item.toString());
				((Activity) context)
						.startActivityForResult(storeViewIntent, 2);
			}
		});
		// If a field is missing, the JSONException stops the bind there, and the widgets after
		// that field keep whatever the recycled row last showed.
		try {
			 if(showPic){
			 Picasso.with(context).load(Uri.parse(
			 item.getString("thumb"))).into(vh.thumb);
			 if(vh.thumb.getVisibility()!=View.VISIBLE){
				 vh.thumb.setVisibility(View.VISIBLE);
			 }
			 }else{
	 			 if(vh.thumb.getVisibility()!=View.GONE){
					 vh.thumb.setVisibility(View.GONE);
				 }
			 }
			 vh.stitem_title.setText(item.getString("title"));
			String openStatus="";
			if(item.getString("isopen").equals("1")){
				openStatus =item.getString("wm_status");
			}

			String wm_add = item.getString("wm_add");
			String qstj = item.getString("").replace("", "").trim();
			String wm2_jl = item.getString("");
			final int paiming = item.getInt("paiming");
			final int youhui = item.getInt("");
			final int qianyue = item.getInt("");
			final int xiqian = item.getInt("");
			double db_wm2_jl=Double.valueOf(wm2_jl);
			db_wm2_jl*=1000;
			String descriptiontext = String.format("", qstj.equals("")?"":(qstj + " / "),db_wm2_jl,wm_add);

			vh.description.setText(descriptiontext);
			vh.mico_h.setVisibility(youhui == 0 ? View.GONE : View.VISIBLE);
			vh.mico_j.setVisibility(paiming == 0 ? View.GONE : View.VISIBLE);
			vh.mico_x.setVisibility(qianyue == 0 ? View.GONE : View.VISIBLE);
			vh.mico_xq.setVisibility(xiqian == 0 ? View.GONE : View.VISIBLE);
			if (!openStatus.equals("") && !openStatus.equals("")) {
				vh.stat_lb.setVisibility(View.GONE);
			} else {
				vh.stat_lb.setVisibility(View.VISIBLE);
			}
			final int sr1 = item.getInt(""), sr2 = item.getInt("");
			final int sr3 = item.getInt("");
			// Integer division truncates the average: ratings 4, 5 and 5 sum to 14, and 14 / 3
			// gives 4, which selects the star string at that index.
			int avgsr = (sr1 + sr2 + sr3) / 3;
			vh.startxt.setTypeface(staticObject.getMoonTypeFace());
			vh.startxt.setText(Html.fromHtml(starstrs[avgsr]));
		} catch (JSONException e1) {
			Log.v("----itemerror-----", e1.getMessage());
		}
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The store is looked up by position when the row is clicked, not when it is
				// bound.
				final JSONObject mystoreitem = items.get(position);
				Intent stvIntent = new Intent();
				stvIntent.setClass(context, storeFoodListActivity.class);
				stvIntent.putExtra("itemdata", mystoreitem.toString());
				
				((Activity)context).startActivityForResult(stvIntent, 2);
			}
		});
		return convertView;
	}

	class ItemViewHolder {
		public ItemViewHolder(View view) {
			mico_h = view.findViewById(R.id.mico_h);
			mico_j = view.findViewById(R.id.mico_j);
			mico_x = view.findViewById(R.id.mico_x);
			mico_xq = view.findViewById(R.id.mico_xq);
			thumb = (ImageView) view.findViewById(R.id.stitem_thumb);
			stitem_callphone = view.findViewById(R.id.stitem_callphone);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			stitem_title = (TextView) view.findViewById(R.id.stitem_title);
			stat_lb = (ImageView) view.findViewById(R.id.s_stat_lb);
			description = (TextView) view.findViewById(R.id.stitem_desc);
			startxt = (TextView) view.findViewById(R.id.star_txt);
		}

		public TextView stitem_title, description, startxt;
		public ImageView thumb;
		public View mico_h, mico_j, mico_x, mico_xq, stitem_callphone;

		public ImageView stat_lb;
	}

	/**
	 * Null entries are ignored, so a page that contains them adds fewer rows than it returned.
	 */
	public void addItem(JSONObject item) {
		if (item != null) {
			try {
				items.add(item);
			} catch (Exception e) {
				Log.i("additemerror", e.getMessage());
			}
		}
	}

	/**
	 * The list is emptied and redrawn before loading, and hiding the progress bar lets
	 * StoreListLoadData start even while an older load is pending.
	 */
	public void StoreListreLoad() {
		page = 0;
		items.clear();
		notifyDataSetChanged();
		// A load still in progress is for the old settings: a new one replaces it.
		doing.setVisibility(View.GONE);
		StoreListLoadData();
	}

	public JSONObject remoteData;

	/**
	 * The page value is read before StoreListLoadData increments it, so the first request asks for
	 * page 0.
	 */
	private String getStoreDataServerString() {
		final String url = fkStatic.buildServerJsonString(
				"",
				 "sadmin",
				"getWmData",
				"alldata=3&isfav="
						+ String.valueOf(staticObject.ss_isfav)
						+ "&&noct=1&s2=10"
						+ "&s7="
						+ URLEncoder.encode(staticObject.gpsNumberStr)
						+ ""
						+ String.valueOf(page)
						+ ""
						+ URLEncoder.encode(String.format("", staticObject.ss_wmlx,
								staticObject.ss_qsjg,
								staticObject.ss_qsfs))
						+ ""
						+ URLEncoder.encode(String.format("", staticObject.ss_keyword.trim())));
		Log.v("-----urlis------", url);
		return url;
	}

	public void StoreListLoadData() {

		// skip while a load is already in progress
		if (doing.getVisibility() != View.VISIBLE) {
			mh.sendEmptyMessage(LOAD_START);
			// Each load takes a new number; a reply is used only if no load has started since this
			// one.
			final int myLoad = ++load;
			String server_storeData_url = getStoreDataServerString();
			// The page is advanced as soon as the request is sent, whether or not it succeeds.
			page++;
			Log.i("storesurl", server_storeData_url);
			staticObject.fh.configCharset("utf-8");
			final AjaxCallBack<String> myCallBack = new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					if (myLoad != load)
						return;
					try {
						remoteData = new JSONObject(t.trim());
						JSONArray jb = remoteData.getJSONArray("item");
						// The first slot of the activity's category array is set here, and the
						// loop copies the server entries from index 1 onward into the matching
						// slots.
						JSONArray fs = remoteData.getJSONArray("");
						((StoreListActivity) context).array_wmlx = new String[fs
								.length()];
						((StoreListActivity) context).array_wmlx[0] = "";

						for (int i = 1; i < fs.length(); i++) {
							((StoreListActivity) context).array_wmlx[i] = fs
									.getString(i);
							Log.v("----------loadDataClass------------",
									fs.getString(i) + "---"
											+ String.valueOf(i));
						}
						((StoreListActivity) context).bindWmclassClickListener();
						if (jb.length() > 0 && jb != null) {
							for (int i = 0; i < jb.length(); i++) {
								addItem(jb.getJSONObject(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// LOAD_END is sent even when parsing threw, so the progress bar is always
					// hidden again after a current reply.
					mh.sendEmptyMessage(LOAD_END);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A stale failure is ignored without a toast, so the user sees no error from a
					// load that a reload has replaced.
					if (myLoad != load)
						return;
					fkStatic.ToastMessage(
							context,
							"");
					mh.sendEmptyMessage(LOAD_END);
				}

			};
			staticObject.fh.get(server_storeData_url,
					myCallBack);

		}
	}

	/**
	 * Runs on the thread that created the adapter, which is where the list and progress-bar
	 * updates are made.
	 */
	public Handler mh = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_START:
				lv.setPullLoadEnable(true);
				doing.setVisibility(View.VISIBLE);
				break;
			// Ends the XListView refresh and load-more states, asks the activity to re-filter,
			// redraws, and clears the busy flag last.
			case LOAD_END:
				lv.stopLoadMore();
				lv.stopRefresh();
				((StoreListActivity) context).reFilterDataByRemoteData();
				notifyDataSetChanged();
				doing.setVisibility(View.GONE);
				break;
			// Works like LOAD_END but also turns pull-to-load back on.
			case 3:
				doing.setVisibility(View.GONE);
				lv.stopLoadMore();
				lv.stopRefresh();
				lv.setPullLoadEnable(true);
				((StoreListActivity) context).reFilterDataByRemoteData();
				notifyDataSetChanged();
				break;
			// Cases 4 and 5 swap between the no_xiqian_sj message and the list, showing exactly
			// one of them.
			case 4:
				no_xiqian_sj.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				break;
			case 5:
				no_xiqian_sj.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
