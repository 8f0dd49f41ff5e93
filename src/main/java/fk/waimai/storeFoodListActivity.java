/*
 * Shows one store's menu and a shopping cart for it, built from the store JSON passed in the
 * "itemdata" intent extra. Cart contents live in the byFoods map of the static
 * StoreFoodListAdapter; the cart list, totals and checkout button are recomputed from that map. A
 * ViewFlipper switches between the menu and the cart, and storeFoodListActivityHandler receives
 * numbered messages that trigger the add animation and refresh the adapters and totals. showBuy
 * compares the cart against the store's "buyup" count and "payup" amount, and enables checkout to
 * DingDanFormActivity only when both are met.
 */
package fk.waimai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import fk.android.ArcTranslateAnimation;
import fk.android.BaseActivity;
import fk.android.MarqueeText;
import fk.android.ScreenShot;
import fk.android.fkStatic;
import fk.waimai.Adapter.StoreFoodListAdapter;
import fk.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	商品列表
 *
 */
public class storeFoodListActivity extends BaseActivity {

	private TextView head_title;
	private RelativeLayout store_foodlist_contentview;
	private ProgressBar pbBar;
	private TextView tView;
	/**
	 * Parsed from the "itemdata" extra in onCreate; nearly every other method reads it, and the
	 * favourite handler rewrites its "fav" key.
	 */
	private JSONObject store;

	private Button tp_saidanBt,tp_okBt;

	private XListView storeFoodsListView;

	private View h_more;

	private View selectViewitem;

	/**
	 * Static, so the cart held in its byFoods map is reached from here and from BuyListAdapter
	 * through this one field.
	 */
	public static StoreFoodListAdapter adapter;

	private AddNewItemLis addNewItemLis;
	private BuyListAdapter buyListAdapter;

	private ListView buyListView;

	private Button tik_btn;

	private TextView totalPriceButton;
	
	private Button payButton;
	private Button store_foodlist_v2_buybutton;
	
	private ViewFlipper viewFlipper1;

	private TextView backButton;
	
	private Button fav_btn2;
	
	private TextView store_foodlist_v2_totalPriceMsg;
	
	private TextView store_foodlist_v2_totalNum;
	
	private MarqueeText fk_youhui_txt;
	
	/**
	 * The favourite request's callback posts 0 (removed) or 1 (added) here, so the store's "fav"
	 * value and the heart icon change on the thread that created this handler.
	 */
	private Handler handlerFav = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					store.remove("fav");
					// Updating store keeps the shown state in line with the JSON that is later
					// passed to the order form.
					store.put("fav", "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				fkStatic.ToastMessage(storeFoodListActivity.this, "已取消收藏");
				fav_btn2.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeartEmpty)+"收藏");
				// 取消关注
				break;
			case 1:
				try {
					store.remove("fav");
					store.put("fav", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				fkStatic.ToastMessage(storeFoodListActivity.this, "已添加收藏");
				fav_btn2.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeart)+"收藏");
				// 添加关注
				default:
					break;
			}
		};
	};

	private View.OnClickListener phoneBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			staticObject.callPhoneWithStore(store, storeFoodListActivity.this);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_foodlist);
		Intent it = getIntent();

		tp_saidanBt = (Button) findViewById(R.id.v_saidan);
		// Uses the same view id as store_foodlist_v2_buybutton, so both fields refer to one
		// button.
		tp_okBt = (Button) findViewById(R.id.store_foodlist_v2_buybutton);
		tp_okBt.setTypeface(staticObject.getIconTypeFace());
		tp_saidanBt.setTypeface(staticObject.getIconTypeFace());
		tp_saidanBt.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconListUl)+" 晒单");
		tik_btn = (Button)findViewById(R.id.tik_button);
		tik_btn.setTypeface(staticObject.getMoonTypeFace());
		try {
			// A parse or lookup failure is swallowed, so the button keeps the visibility set in
			// the layout.
			store = new JSONObject(it.getStringExtra("itemdata"));
			tik_btn.setVisibility(store.getInt("xqsj")>0?View.VISIBLE:View.GONE);
		} catch (Exception e) {}
		tik_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(storeFoodListActivity.this,CouponUseByWmIdActivity.class);
				try {
					it.putExtra("sjid", store.getString("contentid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(it);
			}
		});
		
		head_title = (TextView) findViewById(R.id.h_title);
		try {
			head_title.setText(store.getString("title"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		h_more = staticObject.addRightButton(this, "详情",
				staticObject.getMoonTypeFace(), 14);

		pbBar = (ProgressBar) findViewById(R.id.h_progress);
		
		store_foodlist_contentview = (RelativeLayout) findViewById(R.id.foodlist_supcontentview);

		store_foodlist_v2_buybutton = (Button)findViewById(R.id.store_foodlist_v2_buybutton);
		totalPriceButton = (TextView) findViewById(R.id.totalprice);
		payButton = (Button)findViewById(R.id.pay_button);
		payButton.setTypeface(staticObject.getIconTypeFace());
		viewFlipper1 =(ViewFlipper)findViewById(R.id.viewFlipper1);
		// Back closes the activity only while the flipper shows foodlist_include2; from any other
		// child it steps back one child.
		backButton = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);

		
		// Tapping the total flips to the next child and rebuilds the cart list and totals from the
		// current byFoods.
		totalPriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipper1.showNext();
				handlerShowView2();
			}
		});
		
		h_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent storeViewIntent = new Intent();
				storeViewIntent.setClass(storeFoodListActivity.this,
						StoreView.class);
				storeViewIntent.putExtra("itemdata", getIntent()
						.getStringExtra("itemdata"));
				startActivityForResult(storeViewIntent, 2);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewFlipper1.getCurrentView().equals(findViewById(R.id.foodlist_include2))) {
					fkStatic.finishActivity(storeFoodListActivity.this);
				}else {
					viewFlipper1.showPrevious();
				}
			}
		});
		
		initListView();

		buyListView = (ListView) findViewById(R.id.buylist);

		store_foodlist_v2_buybutton = (Button)findViewById(R.id.store_foodlist_v2_buybutton);
		
		store_foodlist_v2_totalPriceMsg = (TextView)findViewById(R.id.store_foodlist_v2_totalPriceMsg);
		
		
		buyListAdapter = new BuyListAdapter(this);

		buyListAdapter.foods = staticObject.getBuyFoods(adapter.byFoods);

		buyListView.setAdapter(buyListAdapter);

		store_foodlist_v2_totalNum = (TextView)findViewById(R.id.store_foodlist_totalNum);
		
		// Starts in the empty-cart state: clears the total text, hides the clear footer and shows
		// how much is still needed.
		showBuy(false);

		initPhoneBtn();
		
		try {
			initFav2();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		fk_youhui_txt = (MarqueeText)findViewById(R.id.fk_youhui_txt);
		
		try {
			
			String yh_str="";
			
			// The "fk_youhui" text is used only when "youhui" is 1.
			if (store.getInt("youhui")==1) {
				yh_str=store.getString("fk_youhui").trim();
			}
			
			String psbz_str = store.getString("wm_ps_bz").trim();
			
			// The newline goes in only when both parts are non-empty; for example "A" and "B" give
			// "A\nB", while "" and "B" give just "B".
			fk_youhui_txt.setText(yh_str+(yh_str.equals("")||psbz_str.equals("")?"":"\n")+psbz_str);
			
			if (yh_str.equals("") && psbz_str.equals("")) {
				fk_youhui_txt.setVisibility(View.GONE);
			}else {
				fk_youhui_txt.setVisibility(View.VISIBLE);
			}
			
			final String s = yh_str;
			
			fk_youhui_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fkStatic.showDialogMsg(s+"\n"+psbz_str, storeFoodListActivity.this);
				}
			});
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		showTipMsg();

	}
	
	/**
	 * Builds one notice from the busy state and the "wm_ps_bz" note and shows it in a dialog; when
	 * both parts are empty, no dialog appears.
	 */
	private void showTipMsg(){
		
		boolean isml = false;
		
		try {
			// Busy only when the store is open ("isopen" is "1") and "wm_status" equals the busy
			// label.
			isml = store.getString("isopen").equals("1") && store.getString("wm_status").equals("忙碌");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			String alertStr="";
			String mlstr = "＊我们现在比较忙，送餐时间可能会比平时久一点哦～";
			
			if (isml) {
				alertStr += mlstr;
			}
			String wm_ps_bz = store.getString("wm_ps_bz");
			
			if (!wm_ps_bz.trim().equals("")) {
				// A blank line separates the note from the busy message, and the note gets a
				// leading "＊" when "wm_qianyue" is 1.
				alertStr += (alertStr.equals("") ? "" : "\n\n") + (store.getInt("wm_qianyue")==1 ? "＊" : "" ) +wm_ps_bz;
			}
			
			if (!alertStr.equals("")) {
				// "wm_qianyue" of 0 picks the DIALOG_XIAOZHU style, and any other value picks
				// DIALOG_ZHANGGUI.
				final FKDialog.Builder builder = new FKDialog.Builder(this, alertStr, store.getInt("wm_qianyue")==0 ? FKDialog.DialogType.DIALOG_XIAOZHU : FKDialog.DialogType.DIALOG_ZHANGGUI);
				builder.addButton("      知道了      ", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dialog.dismiss();  
					}
				},0);
				// The second button leaves this store by finishing the activity.
				builder.addButton("      换一家      ", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						storeFoodListActivity.this.finish();
					}
				},0);
				builder.show();
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Both phone buttons share phoneBtnClickListener, which calls using the store JSON.
	 */
	private void initPhoneBtn(){
		((TextView)findViewById(R.id.phone_button)).setTypeface(staticObject.getMoonTypeFace());
		findViewById(R.id.phone_button).setOnClickListener(phoneBtnClickListener);
		Button phone_btn2 = (Button)findViewById(R.id.phone_btn2);
		phone_btn2.setTypeface(staticObject.getIconTypeFace());
		phone_btn2.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconPhone)+" 拨打电话");
		phone_btn2.setOnClickListener(phoneBtnClickListener);
	}
	
	/**
	 * The heart icon starts from the store's "fav" value. Each tap sends an "addfav" request, and
	 * the reply text decides the new state.
	 */
	private void initFav2() throws JSONException{
		fav_btn2 = (Button)findViewById(R.id.car_addFav);
		fav_btn2.setTypeface(staticObject.getIconTypeFace());
		if (store.getString("fav").equals("1")) {
			fav_btn2.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeart)+"收藏");
		}else {
			fav_btn2.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconHeartEmpty)+"收藏");
		}
		
		fav_btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!staticObject.isLogin) {
					// Users who are not logged in get the login window and no request is sent.
					staticObject.showLoginWindows(storeFoodListActivity.this);
				} else {
					staticObject.fh.configCharset("utf-8");
					String urlString = null;
					try {
						urlString = fkStatic.buildServerJsonString("wm", "sadmin", "addfav",
								"sjid="+store.getString("contentid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					staticObject.fh.get(urlString, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Log.v("-----fav------",t);
							// Only the replies "no" and "yes" change anything; any other reply
							// leaves the state as it is.
							if(t.trim().equals("no")){
								handlerFav.sendEmptyMessage(0);
							}
							if(t.trim().equals("yes")){
								handlerFav.sendEmptyMessage(1);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Animates a "+text" label along an arc from the tapped button to the total view, then
	 * refreshes totals when it lands.
	 */
	public void addItemAnim(View v) {
		showBuy(staticObject.getBuyFoods(adapter.byFoods).size() > 0 );

		selectViewitem = v;

		// A label that still exists belongs to an animation in flight and is reused; otherwise a
		// new one is created and added to the content view.
		if (tView == null) {
			tView = new TextView(this);
			tView.setTextColor(Color.rgb(0, 0, 0));
			if (store_foodlist_contentview != null && tView != null)
				;
			store_foodlist_contentview.addView(tView);
		}
		tView.setText("+" + ((Button) v).getText());

		int[] locationb2 = new int[2];
		totalPriceButton.getLocationOnScreen(locationb2);

		int[] locationv = new int[2];
		v.getLocationOnScreen(locationv);// 获取被点击的那个item 在屏幕中的坐标

		// ----获取textview当前位置
		int[] locationtview = new int[2];
		tView.getLocationOnScreen(locationtview);

		// All coordinates are screen positions, centred on each view. A label that was just added
		// has not been laid out, so its width reads 0; with v at x=100 and width 80, sx is
		// 100+40-0=140.
		int sx = locationv[0] + v.getWidth() / 2 - tView.getWidth() / 2;
		int ex = locationb2[0] + totalPriceButton.getWidth() / 2
				- tView.getWidth() / 2;

		int sy = locationv[1] - v.getHeight() / 2 - tView.getHeight() / 2;// 子视图高度
		int ey = locationb2[1] - totalPriceButton.getHeight() / 2
				- tView.getHeight() / 2;

		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.6f);

		ArcTranslateAnimation arcta = new ArcTranslateAnimation(sx, ex, sy, ey);

		// false lets the fade and the arc each keep their own interpolator. setFillAfter holds the
		// end frame until onAnimationEnd removes the label.
		AnimationSet aSet = new AnimationSet(false);

		aSet.addAnimation(aa);
		aSet.addAnimation(arcta);

		aSet.setDuration(300);
		aSet.setFillAfter(true);

		aSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (tView != null) {
					tView.setVisibility(View.GONE);
					store_foodlist_contentview.removeView(tView);
				}
				// Clearing tView makes the next add create a fresh label instead of reusing the
				// one that was removed.
				tView = null;
				initFoodListOkView();
				// Clears the busy flag that onAdd set, once the animation and the refresh are
				// done.
				addNewItemLis.isDoing = false;
			}
		});

		tView.startAnimation(aSet);
	}

	public void initListView () {
		// The list adapter calls onAdd when an item is added. The view is handed to the handler as
		// message 2 instead of being animated directly inside the adapter's callback.
		addNewItemLis = new AddNewItemLis() {
			@Override
			public void onAdd(View v) {
				addNewItemLis.isDoing = true;
				Message msgMessage = new Message();
				msgMessage.what = 2;
				msgMessage.obj = v;
				storeFoodListActivityHandler.sendMessage(msgMessage);
			}
		};
		adapter = new StoreFoodListAdapter(this, addNewItemLis,store);
		storeFoodsListView = (XListView) findViewById(R.id.storeFoodsListView);
		storeFoodsListView.setAdapter(adapter);
	}

	/**
	 * Message codes: 1 refreshes the menu list, 2 runs the add animation on msg.obj, 4 refreshes
	 * all totals, and 5 refreshes the cart list.
	 */
	private Handler storeFoodListActivityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				addItemAnim((View) msg.obj);
				break;
			case 4:
				initFoodListOkView();
				break;
			case 5:
				buyListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Rebuilds the cart rows from byFoods, shows the share button only for a non-empty cart, then
	 * posts message 4 so the totals refresh afterwards.
	 */
	public void handlerShowView2(){
		buyListAdapter.foods = staticObject.getBuyFoods(adapter.byFoods);
		
		Message msg = new Message();
		msg.what = 4;
		View saidanBt = findViewById(R.id.v_saidan);
		
		if (buyListAdapter.foods.size()>0) {
			saidanBt.setVisibility(View.VISIBLE);
			
			// A new listener replaces the old one on every call, so the share text always lists
			// the current cart.
			saidanBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						StringBuilder sb=new StringBuilder();
						
						for(int z=0;z<buyListAdapter.foods.size();z++){
							// Food titles are joined with tab characters, and each title is
							// followed by a tab.
							sb.append(buyListAdapter.foods.get(z).foodItem.getString("title")+"\t");
						}

						Uri file = ScreenShot.shoot(storeFoodListActivity.this);
						Intent i = new Intent(Intent.ACTION_SEND);
						i.putExtra(Intent.EXTRA_STREAM, file);
						i.setType("image/jpeg");
						i.putExtra(Intent.EXTRA_TEXT, "在送送上发现“"+store.getString("title")+"” 这家店这几个菜不错\t\n"+sb.toString()+"\t\n"+" 推荐给你！ Y(^_^)Y");
						startActivity(Intent.createChooser(i, "分享我的订单"));
						
					}catch(Exception e){
						Log.v("--------error--------", e.getMessage());
					}
					
				}
			});
		}else{
			saidanBt.setVisibility(View.GONE);
		}
		
		storeFoodListActivityHandler.sendMessage(msg);
	}
	
	/**
	 * Works out what is still missing to reach the store's minimums and sets the checkout buttons
	 * to match. show only controls the total text and the clear footer.
	 */
	public void showBuy(Boolean show) {
		if (!show)
			totalPriceButton.setText("");

		findViewById(R.id.foodlist_foot_clear).setVisibility(
				!show ? View.GONE : View.VISIBLE);
		
		try {
			
			// buyup is raised to at least 1, so an empty cart is never accepted as complete.
			int buyup = Math.max(store.getInt("buyup"),1); // 补齐x份
			int payup = store.getInt("payup"); // 凑成x元
			
			int now_buy = staticObject.getTotalNum(adapter.byFoods);
			double now_pay = staticObject.getTotalPrice(adapter.byFoods);
			
			Log.v("----buymsg------",String.format("---%d----%d-----%d-----%f",buyup,now_buy,payup,now_pay));
			
			String buy_msg="";
			String pay_msg="";
			
			// Example: buyup 2 and payup 20, with 1 item at 12.5, give buy_msg " 1份 " and pay_msg
			// " ￥7.5 ".
			if ((now_buy-buyup)<0) {
				buy_msg = String.format(" %d份 ", buyup - now_buy);
			}
			
			if ((now_pay- payup)<0) {
				
				// This pattern prints at most two decimals and drops trailing zeros, so 7.50
				// becomes "7.5" and 8.0 becomes "8".
				DecimalFormat df = new DecimalFormat("#########.##");
				String temp_astr = df.format((payup - now_pay));
				pay_msg = String.format(" ￥%s ", temp_astr);
			}
			
			if (!buy_msg.equals("")|| !pay_msg.equals("")) {
				
				payButton.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconArrowUp)+String.format(" 还差%s%s", buy_msg,pay_msg));
				payButton.setBackgroundColor(Color.argb(22, 0, 0, 0));
			}
			
			// Checkout is clickable only when both minimums are met; otherwise both buttons lose
			// their listeners.
			if (buy_msg.equals("") && pay_msg.equals("")) {
				payButton.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconOkSign)+" 去买单");
				payButton.setBackgroundResource(R.drawable.bp_blue_button);
				payButton.setOnClickListener(payItClick);
				store_foodlist_v2_buybutton.setOnClickListener(payItClick);
			}else{
				payButton.setOnClickListener(null);
				store_foodlist_v2_buybutton.setOnClickListener(null);
			}
			
			// For an empty cart the shortfall is shown without the " 还差" prefix.
			if (now_buy<1 && now_pay<1) {
				payButton.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconArrowUp)+String.format(" %s%s", buy_msg,pay_msg));
				payButton.setBackgroundColor(Color.argb(22, 0, 0, 0));
			}
			
			// The second buy button copies whatever text the pay button ended with.
			store_foodlist_v2_buybutton.setText(payButton.getText());
			
			payButton.setPadding(10, 6, 10, 6);
		}catch (Exception e) {
			// A failed lookup of "buyup" or "payup" stops here and leaves the buttons unchanged.
			Log.v("-----e------",e.getMessage());
		}
	};
	
	/**
	 * Opens the order form with the whole store JSON, including any "fav" change made on this
	 * screen.
	 */
	private View.OnClickListener payItClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(storeFoodListActivity.this, DingDanFormActivity.class);
			it.putExtra("store", store.toString());
			startActivityForResult(it, 2);

		}
	};
	
	/**
	 * Refreshes both lists and the three total texts from byFoods, then reruns showBuy for the
	 * cart size.
	 */
	public void initFoodListOkView() {
		adapter.notifyDataSetChanged();
		buyListAdapter.notifyDataSetChanged();

		store_foodlist_v2_totalPriceMsg.setText("" + "￥ "
				+ String.valueOf(staticObject.getTotalPrice(adapter.byFoods)));
		
		DecimalFormat df1 = new DecimalFormat("#########.##");
		// Only the count goes through the decimal pattern; the price is written with
		// String.valueOf.
		String temp_astr = df1.format( staticObject.getTotalNum(adapter.byFoods));
		totalPriceButton.setText(temp_astr+"份"+" ￥ "
				+ String.valueOf(staticObject.getTotalPrice(adapter.byFoods)));
		
		store_foodlist_v2_totalNum.setText("合计:"
				+ String.valueOf(staticObject.getTotalNum(adapter.byFoods))
				+ "份");

		showBuy(staticObject.getBuyFoods(adapter.byFoods).size() > 0);

	}

	/**
	 * Stores a row position. Its onClick does nothing; the cart rows use anonymous subclasses that
	 * override it.
	 */
	class MyOnClickListener implements View.OnClickListener {

		protected int position;

		public MyOnClickListener(int _position) {
			position = _position;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * 购物列表适配器
	 * 
	 */
	public class BuyListAdapter extends BaseAdapter {

		/**
		 * Assigned from outside, in onCreate and handlerShowView2, and must be set before the list
		 * asks for its count.
		 */
		public List<StoreFoodListAdapter.ByFood> foods;

		/**
		 * Position of the one row whose edit panel is open; -1 means none is open.
		 */
		private int editPosition = -1;

		public Activity selfActivity;
		public ListView lv;
		public View noDataView;
		private LayoutInflater inflater;

		public BuyListAdapter(Context context) {
			selfActivity = (Activity) context;
			lv = (ListView) selfActivity.findViewById(R.id.buylist);

			noDataView = fkStatic.initNoDataView(lv);

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Each count query also shows or hides the no-data view to match the cart size.
			fkStatic.setNodataViewState(noDataView, foods.size());
			return foods.size();
		}

		@Override
		public Object getItem(int position) {

			return foods.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			if (view == null) {
				
				view = inflater.inflate(R.layout.store_foodlist_v2_item,null);
				
			}
			
			TextView t_title = (TextView) view.findViewById(R.id.store_foodlist_v2_item_textView1);
			TextView t_num = (TextView) view.findViewById(R.id.store_foodlist_v2_item_textView2);
			TextView t_price = (TextView) view.findViewById(R.id.store_foodlist_v2_item_textView3);
			TextView t_editNum = (TextView) view.findViewById(R.id.store_foodlist_v2_item_textView4);
			
			Button b_pop = (Button) view.findViewById(R.id.store_foodlist_v2_item_button1);
			Button b_push = (Button) view.findViewById(R.id.store_foodlist_v2_item_Button01);
			ImageButton b_delete = (ImageButton) view.findViewById(R.id.store_foodlist_v2_item_imageButton1);
			
			// ---------------------------------------

			try {

				float tmp_number = this.foods.get(position).bynum;
				// The line price is quantity times "tr_price"; for example, 3 at "4.5" gives 13.5,
				// shown as "13.5元".
				float tmp_sprice = Float.valueOf(this.foods.get(position).foodItem.getString("tr_price"));
				
				DecimalFormat df1 = new DecimalFormat("#########.##");
				String temp_astr = df1.format(tmp_number*tmp_sprice);
				
				t_title.setText(this.foods.get(position).foodItem.getString("title"));
				
				t_num.setText(String.valueOf(this.foods.get(position).bynum)+"份");
				t_price.setText(temp_astr+"元");
				
				t_editNum.setText(String.valueOf(this.foods.get(position).bynum));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// ----减少按钮-------------------
			b_pop.setOnClickListener(new MyOnClickListener(position) {

				@Override
				public void onClick(View v) {
					try {
						String foodid = BuyListAdapter.this.foods.get(position).foodItem
								.getString("id");

						// Changes go to the shared byFoods map by food id. Above one, the quantity
						// drops by one; at one, the entry is removed.
						if (BuyListAdapter.this.foods.get(position).bynum > 1) {
							adapter.byFoods.get(foodid).bynum--;
						} else {
							adapter.byFoods.remove(foodid);
						}

						// Rebuilds the cart rows and totals after the change.
						handlerShowView2();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// ----增加按钮-----------------
			b_push.setOnClickListener(new MyOnClickListener(position) {

				@Override
				public void onClick(View v) {
					try {

						String foodid = BuyListAdapter.this.foods.get(position).foodItem
								.getString("id");

						adapter.byFoods.get(foodid).bynum++;

						handlerShowView2();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			
			
			// ----------删除按钮--------------
			b_delete.setOnClickListener(new MyOnClickListener(position) {
				@Override
				public void onClick(View v) {
					try {

						String foodid = BuyListAdapter.this.foods.get(position).foodItem
								.getString("id");

						adapter.byFoods.remove(foodid);

						handlerShowView2();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// ----------------------------
			view.setOnClickListener(new MyOnClickListener(position) {
				@Override
				public void onClick(View v) {
					// Tapping the open row closes it; tapping any other row moves the panel there,
					// and message 5 redraws the list so only that row shows it.
					if (editPosition == position)
						editPosition = -1;
					else
						editPosition = position;

					Message msg = new Message();
					msg.what = 5;
					msg.obj = v;
					storeFoodListActivityHandler.sendMessage(msg);
				}
			});
			// ----------------------------

			View editcontentView = view
					.findViewById(R.id.store_foodlist_v2_item_editItem);

			editcontentView.setVisibility(position == editPosition ? View.VISIBLE
					: View.GONE);

			// The background is set again on every bind, since rows are reused.
			view.setBackgroundResource(R.drawable.list_item_bg1);
			// ---------------------------------------

			return view;
		}
	}

}
