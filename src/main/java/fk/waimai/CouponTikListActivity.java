/*
 * Shows the user's coupons (喜钱) in a pull-to-refresh list, fetched page by page as a JSON array
 * from a web endpoint and filtered by status. Tapping the title opens a filter dialog. The filter,
 * pull-to-refresh and load-more each set mytiktype or page and then call loadData. loadData
 * replaces the adapter's rows on page 1 and appends them on later pages, and it shows or hides a
 * full-window loading view through a Handler. Tapping a usable coupon opens the takeout store
 * list, the booking store list or a chooser between them, depending on which store-id fields are
 * "-1". The right header button looks up a store either by QR scan or by a typed store number.
 */
package fk.waimai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zijunlin.Zxing.Demo.CaptureActivity;

import fk.android.BaseActivity;
import fk.android.fkStatic;
import fk.xlistview.XListView;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponTikListActivity extends BaseActivity {


	private XListView lv;
	private TikAdapter adapter;
	private ProgressBar progressBar;

	private View scan;

	//0全部，1未使用，2已使用，3已过期
	private int mytiktype = 1;

	private TextView h_title;
	private TextView homeImageView;
	private View rlView;
	private JSONObject storedata;
	/**
	 * One-based page number sent with each request. Load-more increments it before loading, and a
	 * failed load steps it back. pageSize goes to the server as pagesize.
	 */
	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simp_list);


		initControls();
	}

	private void initControls() {

		h_title = (TextView) findViewById(R.id.h_title);
		this.progressBar = (ProgressBar) findViewById(R.id.h_progress);

		homeImageView = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);

		rlView = fkStatic.initFullWindowLoading(this, "加载中");

		final String[] titles = {"全部", "未使用", "已使用", "已过期"};
		h_title.setText("未使用喜钱\ue915");
		h_title.setTypeface(staticObject.getMoonTypeFace());
		h_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CouponTikListActivity.this);
				alert.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						h_title.setText(titles[i] + "\ue915");
						// The dialog index doubles as the type code because titles is listed in
						// the same order as the codes. For example, picking "已过期" at index 3
						// requests type=3 from page 1.
						mytiktype = i;
						page = 1;
						loadData();
					}
				});
				alert.setPositiveButton("取消", null);
				alert.setTitle("筛选");
				alert.show();
			}
		});

		homeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CouponTikListActivity.this.finish();
			}
		});


		lv = (XListView) findViewById(R.id.listView);
		// Load-more stays off until a response parses as a JSON array, because onSuccess is what
		// turns it on.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				page++;
				loadData();
			}
		});
		adapter = new TikAdapter(this);
		lv.setAdapter(adapter);
		lv.setBackgroundColor(Color.argb(255, 241, 241, 241));
		lv.setDividerHeight(0);
		lv.setSelected(false);
		loadData();


		scan = staticObject.addRightButton(this, "\ue633", staticObject.getMoonTypeFace(), 16);
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Offers two ways to find a store: the QR scanner activity or a dialog where the
				// store number is typed.
				new AlertDialog.Builder(CouponTikListActivity.this).setTitle("查询商家可用优惠券")
						.setIcon(android.R.drawable.ic_dialog_info)

						.setPositiveButton("二维码", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								showScan();
							}
						})
						.setNeutralButton("商家编号", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								showStoreNumberAlert();
							}
						})
						.setNegativeButton("取消",null)
						.show();
			}
		});

	}


	/**
	 * Used when a coupon is valid for both takeout and booking stores, so the user picks which
	 * kind of list to open.
	 */
	void showSelectSjtype(final Context ctx, final JSONObject item) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setPositiveButton("取消", null);
		dialog.setNegativeButton("外卖商家", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showWmsj(ctx, item);
			}
		});
		dialog.setNeutralButton("订座商家", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDzsj(ctx, item);
			}
		});
		dialog.setTitle("送送提示");
		dialog.setMessage("请选择要使用的商家类型");
		dialog.show();
	}


	/**
	 * item is not read here. The booking store list always opens with dzclass set to -1.
	 */
	void showDzsj(final Context ctx, final JSONObject item) {
		Intent it = new Intent();
		it.setClass(ctx, MSDZAcivity.class);
		it.putExtra("dzclass", -1);
		startActivity(it);
	}

	void showWmsj(final Context ctx, final JSONObject item) {


		// The takeout list needs both the GPS address and number strings to be non-empty.
		// Otherwise the user is offered the manual position screen instead. The shared search
		// filters are reset so that only the coupon's sjids narrow the list. If ac_sjids is
		// missing, the exception is printed and the list opens without that extra.
		if (!staticObject.gpsAddrStr.equals("") && !staticObject.gpsNumberStr.equals("")) {
			staticObject.ss_keyword = "";
			staticObject.ss_wmlx = 0;
			staticObject.ss_qsfs = 0;
			staticObject.ss_qsjg = 0;
			staticObject.ss_isfav = 0;
			staticObject.ss_wmlx = 0;
			Intent it = new Intent();
			it.setClass(ctx, StoreListActivity.class);
			try {
				it.putExtra("sjids", item.getString("ac_sjids"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(it);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("未获取到地址，请手动标注地址");
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("标注地址", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Intent it = new Intent();
					it.setClass(ctx, UserPositionActivity.class);
					startActivity(it);
				}
			});
			builder.show();
		}
	}

	/**
	 * what 3 shows the loading overlay and what 4 hides it. showRl maps true to 3 and false to 4.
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

	private void showRl(boolean show) {
		hd.sendEmptyMessage(show ? 3 : 4);
	}

	private void loadData() {
		showRl(true);
		staticObject.fh.configCharset("utf-8");
		// The query carries the current filter type, page and pageSize, so callers must set those
		// fields before calling.
		staticObject.fh.get("http://www.shop.example/?m=wm&c=coupon&a=mytik&json=1&type=" + String.valueOf(mytiktype) + "&page=" + String.valueOf(page) + "&pagesize=" + String.valueOf(pageSize), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);

				lv.stopRefresh();
				try {
					// Page 1 replaces the list, so a refresh or a filter change drops the old
					// rows. Later pages append to what is already shown.
					if (page == 1)
						adapter.data = new ArrayList<>();
					JSONArray temp = new JSONArray(s);
					for (int i = 0; i < temp.length(); i++) {
						adapter.data.add(temp.getJSONObject(i));
					}
					// Any array, even an empty one, re-enables load-more. A body that is not an
					// array turns it off. Objects parsed before a mid-array failure stay in the
					// list.
					lv.setPullLoadEnable(true);
				} catch (JSONException e) {
					lv.setPullLoadEnable(false);
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();


				showRl(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The page that failed is asked for again by the next load.
				if (page > 1) page--;
				lv.stopRefresh();
				adapter.notifyDataSetChanged();
				showRl(false);
			}
		});
	}


	public class TikAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater inflater;
		/**
		 * Public because loadData swaps in a new list on page 1 and appends to it directly.
		 */
		public List<JSONObject> data;

		public TikAdapter(Context _context) {
			ctx = _context;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new ArrayList<>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = inflater.inflate(R.layout.mytik_item, null);
			}
			// The views are looked up again on every call, even when a recycled row is reused.
			ViewHolder v = new ViewHolder(view);
			try {
				final JSONObject item = data.get(i);
				// gq is a signed count of seconds. Below zero means the coupon has not expired,
				// and its absolute value gives the time left. For example, gq = -90061 gives day 1
				// (86400), leaves 3661 for hour 1, then 61 for min 1, showing "1天1小时1分 后过期".
				final double gq = item.getDouble("gq");
				final boolean isuse = (item.getInt("isuse") == 1);
				double temp = Math.abs(gq);
				double day = Math.floor(temp / 86400);
				double hour = Math.floor((temp - (day * 24 * 60 * 60)) / 3600);
				double min = Math.floor((temp - (day * 24 * 60 * 60) - (hour * 3600)) / 60);
				String dateStr = String.format("%.0f天%.0f小时%.0f分 后过期", day, hour, min);
				// An unused coupon at or past zero is shown as expired. For used coupons this text
				// is replaced below by the store and use date.
				if (gq >= 0 && !isuse)
					dateStr = "已过期";
				v.tik_date.setText(dateStr);
				if (isuse) {
					String sjtitle = item.getString("sjtitle");
					double u_date = item.getDouble("u_date");
					// The cast applies to u_date before the multiply, so fractional seconds are
					// dropped first. For example, 1.5 becomes 1 and then 1000 ms.
					Timestamp ts = new Timestamp((long) u_date * 1000);
					String tsStr = "";
					DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					try {
						tsStr = sdf.format(ts);
						System.out.println(tsStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					v.tik_date.setText("使用商家：" + sjtitle + "\n日期：" + tsStr);
				}
				v.tik_tiktitle.setText(item.getString("tik_title"));
				v.tik_actitle.setText(item.getString("ac_title"));
				v.tik_ico.setTypeface(staticObject.getMoonTypeFace());
				// The icon marks only coupons that can still be used, meaning unused with gq below
				// zero.
				v.tik_ico.setVisibility(!isuse && gq < 0 ? View.VISIBLE : View.GONE);
				// A value of "-1" in either id field means the coupon does not apply to that store
				// kind.
				final String wm_sjids = item.getString("ac_sjids");
				final String wm_dzsjids = item.getString("ac_dzsjids");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// The three checks exclude each other. Booking-only opens showDzsj,
						// takeout-only opens showWmsj, and both opens the chooser. When both are
						// "-1", nothing opens, but the return still skips the message.
						if (gq < 0 && !isuse) {
							if (wm_sjids.equals("-1") && !wm_dzsjids.equals("-1"))
								showDzsj(ctx, item);

							if (wm_dzsjids.equals("-1") && !wm_sjids.equals("-1"))
								showWmsj(ctx, item);

							if (!wm_dzsjids.equals("-1") && !wm_sjids.equals("-1"))
								showSelectSjtype(ctx, item);

							return;
						}
						// Reached for used coupons and for unused ones whose gq is zero or above.
						fkStatic.showDialogMsg(isuse ? "喜钱已使用" : "喜钱已过期", CouponTikListActivity.this);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}


			return view;
		}
	}

	/**
	 * tik_date is bound to the tik_more view, which shows either the countdown or the use details.
	 */
	class ViewHolder {

		public TextView tik_actitle;
		public TextView tik_tiktitle;
		public TextView tik_date;
		public TextView tik_ico;


		public ViewHolder(View v) {
			this.tik_actitle = (TextView) v.findViewById(R.id.tik_actitle);
			this.tik_tiktitle = (TextView) v.findViewById(R.id.tik_tiktitle);
			this.tik_date = (TextView) v.findViewById(R.id.tik_more);
			this.tik_ico = (TextView) v.findViewById(R.id.tik_dettialico);
		}

	}


	private void showScan(){
		Intent it = new Intent();
		it.setClass(this, CaptureActivity.class);
		startActivity(it);
	}
	/**
	 * Input is limited to digits. getStoreForid hands back null for an unknown number, which shows
	 * a toast. Otherwise the store's contentid is passed as sjid to the coupon-use screen.
	 */
	private void showStoreNumberAlert(){
		final EditText ed_sjid = new EditText(this);
		ed_sjid.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle("请输入")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(ed_sjid)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						staticObject.getStoreForid(ed_sjid.getText().toString(), new staticObject.GetStoreCallBack() {
							@Override
							public void onEnd(JSONObject jb) {
								super.onEnd(jb);
								if(jb == null){
									fkStatic.ToastMessage(CouponTikListActivity.this,"错误的编号");
								}else{
									Intent it = new Intent();
									it.setClass(CouponTikListActivity.this, CouponUseByWmIdActivity.class);
									try {
										it.putExtra("sjid", jb.getString("contentid"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(it);
								}
							}
						});

					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * Reloads the list with whatever filter and page are current when a started activity returns a
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadData();
	}
}
