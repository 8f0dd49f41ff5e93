/*
 * Feeds a store's menu list: it fetches pages of food items for the store's content id from the
 * server, appends them to the foods list and renders each row with name, sales, price and
 * thumbnail. Cart quantities live in byFoods, keyed by the item's "id" string; both the row price
 * button and the enlarged-item popup increment the same map and report through the AddNewItemLis
 * listener. Paging state (page, pages, counts) and the chosen category wmClass are shared by
 * loadMore, the pull-to-refresh listener and the category dialog, and each of them resets the
 * state before reloading. UI updates are posted through Handlers rather than done inline.
 */
package fk.waimai.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fk.android.fkStatic;
import fk.waimai.AddNewItemLis;
import fk.waimai.FKDialog;
import fk.waimai.R;
import fk.waimai.staticObject;
import fk.waimai.storeFoodListActivity;
import fk.xlistview.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context passed in must be the Activity, in fact a storeFoodListActivity, that holds the
 * list, footer, cart icon and progress bar views looked up here.
 */
public class StoreFoodListAdapter extends BaseAdapter {
	private Context selfcontext; 
	private FinalBitmap fb;
	public List<Food> foods;
	/**
	 * Cart contents: item id to quantity and item JSON; an entry exists only once that item has
	 * been added at least once.
	 */
	public HashMap<String, ByFood> byFoods;  
	private LayoutInflater inflater;
	private XListView lv;
	public  PopupWindow popup; 
	private AddNewItemLis _ail;
	private TextView f_wmclass,f_cleanBuyCar,buyCarIco;
	/**
	 * Next page number to request; loadMore sends it and then advances it.
	 */
	private int page = 1;
	/**
	 * Total page count from the last response; it starts at 2 so that the first request counts as
	 * not being past the end.
	 */
	private int pages = 2;
	private int counts = 0;
	
	private ProgressBar pbBar;
	private   JSONObject store;

	/**
	 * Store id read from the store JSON; while it is 0, no menu request is made at construction.
	 */
	private int _contentid = 0 ;
	
	/**
	 * Selected category label; the all-categories label is stripped before sending, so it matches
	 * an empty category filter.
	 */
	private String wmClass ="";

	public StoreFoodListAdapter(Context c,AddNewItemLis l,JSONObject s){
		store = s;
		selfcontext = c;
		fb = FinalBitmap.create(c);
		fb.configLoadingImage(R.drawable.fk_imgloadbg);
		_ail = l;

		foods = new ArrayList<Food>();
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv = (XListView)((Activity)c).findViewById(R.id.storeFoodsListView);
		byFoods = new HashMap<String,StoreFoodListAdapter.ByFood>();
		
		Activity activity = (Activity)c;
		f_wmclass = (TextView) activity.findViewById(R.id.foodlist_foot_wmclass);
		f_wmclass.setOnClickListener(wmClassClick());
		f_cleanBuyCar = (TextView)activity.findViewById(R.id.foodlist_foot_clear);
		f_cleanBuyCar.setOnClickListener(clearClick());
		
		buyCarIco = (TextView)activity.findViewById(R.id.buyCarIco);
		buyCarIco.setTypeface(staticObject.getIconTypeFace());
		
		f_wmclass.setTypeface(staticObject.getMoonTypeFace());
		f_cleanBuyCar.setTypeface(staticObject.getIconTypeFace());
		f_wmclass.setText("分类 \ue915");
		f_cleanBuyCar.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconTrash)+"清空");
		buyCarIco.setText(staticObject.getIcoString(staticObject.FAIcon.FAIconShoppingCart));
		
		// This may start the first request before pbBar is assigned below; changeRefresh reads
		// pbBar only inside a posted Handler message, which runs after the constructor has
		// returned when this runs on the main thread.
		initFootView();
		pbBar = (ProgressBar)activity.findViewById(R.id.h_progress);
		lv.setXListViewListener(new XListView.IXListViewListener() {			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1 and drops the loaded items before asking
				// again.
				page = 1; 
				pages = 2;
				counts = 0;
				foods.clear();
				loadMore();
				handlerDataChanger();
			}			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});	
		
	}
	/**
	 * Posts to this thread's looper: the exact string "refesh" hides the progress bar, and any
	 * other value shows it.
	 */
	public void changeRefresh(final String status){
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (status.equals("refesh"))pbBar.setVisibility(View.GONE);else pbBar.setVisibility(View.VISIBLE);
				
			}	
		}.sendEmptyMessage(0);
	}
	
	
	/**
	 * Asks the hosting activity to refresh its list-ready view, again via a posted message.
	 */
	private void handlerDataChanger(){
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				storeFoodListActivity sfl = (storeFoodListActivity)selfcontext;
				sfl.initFoodListOkView();
						
			}	
		}.sendEmptyMessage(0);
	}
	
	public void loadMore(){
		staticObject.fh.configCharset("utf-8");
		
		String urlString = fkStatic.buildServerJsonString("wm","send", "wmfoods",
				String.format("contentid=%s&page=%d&wmclassname=%s",_contentid,page,URLEncoder.encode(wmClass.replace("全部分类", ""))));
		Log.i("test", urlString );
			staticObject.fh.get(urlString,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Undoes the increment made when the request was issued.
						page--;
						mh.sendEmptyMessage(7);
					}

					@Override
					public void onStart() {
						super.onStart();
						changeRefresh("norefesh");
					}

					@Override
					public void onSuccess(String t) {
						Log.i("prase foodlist json:",t);
						// The list stop/enable message is sent before parsing, so the spinner
						// stops even if the JSON is malformed.
						mh.sendEmptyMessage(7);
						try {
						JSONObject jObject = new JSONObject(t);
						// pages and counts are overwritten by each response; a missing key throws
						// and skips all items in that response.
						pages = jObject.getInt("pages");
						counts = jObject.getInt("counts");
						JSONArray foodsArray = jObject.getJSONArray("data");
						for (int i = 0; i < foodsArray.length(); i++) {
							Food fd = new Food();
							fd.foodItem = foodsArray.getJSONObject(i);
							foods.add(fd);
							// A refresh of the activity view is posted once per parsed item.
							handlerDataChanger();
						}
						// Past the last page, load-more is turned off.
						if (page > pages)
							mh.sendEmptyMessage(8);
						}catch (Exception err){
							Log.i("prase foodlist json error",err.getMessage());
						}
						// Reached after both a good parse and a caught parse error, so the
						// progress bar is hidden either way.
						changeRefresh("refesh");
						
					}
				});

		// The page counter advances as soon as the request is issued; a failed request takes it
		// back, so the next call asks for the same page again.
		page++;
	}

	public void initFootView() {

		try {
			// A store without "contentid" leaves the id at 0 and the error is only logged.
			this._contentid = store.getInt("contentid");
			
		} catch (Exception e) {
			Log.i("storefoodjson error",e.getMessage());
		}
		if (this._contentid > 0) {
			loadMore();
		}

	}

	/**
	 * Message 7 stops both list indicators and keeps load-more on; 8 stops them and turns
	 * load-more off; every message, including any other code, ends with a data-set refresh.
	 */
	private Handler mh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 7) {
				lv.stopLoadMore();
				lv.stopRefresh();
				lv.setPullLoadEnable(true);
			}
		
		if (msg.what == 8) {
			lv.stopLoadMore();
			lv.stopRefresh();
			lv.setPullLoadEnable(false);
		}
			notifyDataSetChanged();
		}
	};

	public void buildWmClassChoice(String t){
		// The server reply is a comma-separated list of category names with the all-categories
		// label put first. Example: reply " A,B " gives ["全部分类","A","B"].
		final String[] wmClasses = ("全部分类,"+t.trim()).split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(selfcontext);
		int index = 0 ;
		for( int i =0 ; i < wmClasses.length;i++ ) {
				if (wmClasses[i].equals(f_wmclass.getText().toString().replace("\ue915", "").trim())) { 
					index = i;
				}
		}
		builder.setSingleChoiceItems(wmClasses, index, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,final int which) {
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Message code 1 matches neither branch of mh, so it only refreshes the
						// list.
						mh.sendEmptyMessage(1);
						// A new category resets paging and clears the loaded items before page 1
						// is fetched again.
						wmClass = wmClasses[which];
						page = 1; 
						pages = 2;
						counts = 0;
						foods.clear();
						loadMore();
						f_wmclass.setText(wmClasses[which].trim()+" \ue915");
						super.handleMessage(msg);
					}	
				}.sendEmptyMessage(0);
				  
				dialog.dismiss();

			}
		});
	 
		builder.setTitle("全部分类 \ue915");
		builder.setPositiveButton("取消", null);

		builder.show();
		
		
	}
	
	/**
	 * Empties the whole cart at once; list rows show their cleared badges on the next redraw.
	 */
	private View.OnClickListener clearClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 byFoods.clear();
					handlerDataChanger();
			}
		};
	}
	
	private View.OnClickListener wmClassClick() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				staticObject.fh.configCharset("utf-8");
				// Requests the store's category names by sjid; only a successful reply opens the
				// dialog, and a failure does nothing.
				staticObject.fh.get(
						fkStatic.buildServerJsonString("wm","sadmin", "getwmclass", "sjid=" + String.valueOf(_contentid)),
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								buildWmClassChoice(t);
							}
						});
				handlerDataChanger();
			}
		};
	}

	@Override
	public int getCount() {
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
		ImageView iv;
		final JSONObject item = foods.get(position).foodItem;
		// Only the thumbnail ImageView is kept in the view tag; the other child views are looked
		// up on every bind.
		if (view == null) {
			view = inflater.inflate(R.layout.store_foodlist_item, null);
			iv = (ImageView) view.findViewById(R.id.store_foodlist_foodName_thumb);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(iv);
		} else {
			iv = (ImageView) view.getTag();
		}

		TextView foodname = (TextView) view.findViewById(R.id.store_foodlist_foodName);
		TextView foodBuytimes = (TextView) view.findViewById(R.id.store_foodlist_foodBuytimes);
		
		TextView buynum = (TextView) view.findViewById(R.id.store_foodlist_buynumber);
		

		Button priceButton = (Button) view.findViewById(R.id.store_foodlist_addToList);
		// Tags the button with this row's Food object.
		priceButton.setTag(foods.get(position));
		try {
			final String id = item.getString("id");

			priceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					try {
						// A stock value of "0" blocks the add; if "fd_stock" is missing, the
						// exception is swallowed and the add goes ahead.
						if (item.getString("fd_stock").equals("0")) {
							FKDialog.Builder vsAlert = new FKDialog.Builder(selfcontext,"亲，对不起，该菜品已售完！",FKDialog.DialogType.DIALOG_ZHANGGUI);
							vsAlert.addButton("确定",null,0);
							vsAlert.show();
							return ;
						}
					} catch (JSONException e) {
					}			
					// Adding is skipped while the listener reports it is busy.
					if (_ail.isDoing == false) {
						ByFood bfd = new ByFood();
						bfd.foodItem = item;
						bfd.bynum = 1;
						// A repeat add increments the existing entry; the new ByFood is used only
						// for the first add, with quantity 1.
						if (byFoods.containsKey(id)) {
							byFoods.get(id).bynum +=1 ;
							 
						} else {
							byFoods.put(id, bfd);

						}
						new Handler(){
							@Override
							public void handleMessage(Message msg) {

								notifyDataSetChanged();
							}
						}.sendEmptyMessage(0);
						
						 
						// The listener gets the clicked view after the cart map is updated.
						_ail.onAdd(v);
					}
				}
			});
			foodname.setText(item.getString("title"));
			foodBuytimes.setText("已售出"+item.getString("buy_times")+"份");
			// A sold-out item shows a sold-out label; otherwise the currency sign followed by
			// "tr_price".
			priceButton.setText(item.getString("fd_stock").equals("0")?"已售完":"\uffe5" + item.getString("tr_price"));
			buynum.setText(byFoods.get(id) == null ? "" : String.valueOf(byFoods.get(id).bynum));
			// The quantity badge shows only for items already in the cart.
			buynum.setVisibility(byFoods.get(id) == null?View.GONE:View.VISIBLE);
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(selfcontext);
			// The "show_pic" preference defaults to true, so thumbnails load unless it is turned
			// off.
			final boolean showPic = pref.getBoolean("show_pic", true);
			if ( showPic ) { 
				String thumburl = "http://www.waimai.example/uploadfile/" + item.getString("thumb");
				Picasso.with(selfcontext)
						.load(Uri.parse(thumburl))
						.into(iv);
				iv.setVisibility(View.VISIBLE);
					
			} else {
				iv.setVisibility(View.GONE);
			}
			// Strips the thumbnail size prefix to get the full image name, for example
			// "thumb_212_120_a.jpg" becomes "a.jpg".
			String s = "http://www.waimai.example/uploadfile/" + foods.get(position).foodItem.getString("thumb").replace("thumb_212_120_", "");

			iv.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View view) {
					try {
						setPopupWindow(selfcontext, item); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			Log.i("storefoodjson error",e.getMessage());
		}
		Food fd = foods.get(position);
		// Stores the view last bound for this item; a recycled view can later be stored for
		// another position too.
		fd.itemView = view;
		view.setBackgroundResource(R.drawable.list_item_bg1);
		return view;
	}
	
	
	/**
	 * One menu row: the server's item JSON and the view last used to show it.
	 */
	public static class Food {
		public JSONObject foodItem = null;
		public View itemView = null;
	}
	
	public static class ByFood{
		public JSONObject foodItem ;
		public int bynum = 0;
	}
	
	/**
	 * Message 0 marks the store as not a favourite and 1 marks it as a favourite, writing "fav"
	 * into the shared store JSON before showing a toast.
	 */
	private   Handler handlerFav =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){	
			case 0:
				try {
					store.remove("fav");
					store.put("fav", "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				fkStatic.ToastMessage(selfcontext, "已取消收藏");
				break;
			case 1:
				try {
					store.remove("fav");
					store.put("fav", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				fkStatic.ToastMessage(selfcontext, "已添加收藏");
				break;		 
			}					
		}
	}; 
	
	
	
	/**
	 * A new content view is inflated on every call, but the PopupWindow is built only when popup
	 * is null and is otherwise reused with the new content.
	 */
	public void  setPopupWindow(Context context,final JSONObject item) throws JSONException{
		 
		System.out.println("setPoputWindow");
		LinearLayout contentView= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.foot_big_show,null);
		
		if(popup==null)
		{
			popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setTouchInterceptor( new View.OnTouchListener(){
		
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// An outside touch dismisses the popup and clears the field, so the next call
					// builds a fresh window.
					if(event.getAction()==MotionEvent.ACTION_OUTSIDE)
					{
						popup.dismiss();
						popup=null;
						return true;
					}
					return false;
				}
		
			});
			// Gives the popup a fully transparent background.
			ColorDrawable color= new ColorDrawable(Color.argb(0,0,0, 0));
			popup.setBackgroundDrawable(color);
			popup.setFocusable(true);
			popup.setTouchable(true);
			popup.setAnimationStyle(R.style.Animation_ZoomLight);
		}
		
		String bigImageUrl = "http://www.waimai.example/uploadfile/" + item.getString("thumb").replace("thumb_212_120_", "");
		ImageView thumb = (ImageView)contentView.findViewById(R.id.imageView);
		TextView title = (TextView)contentView.findViewById(R.id.textView3);
		TextView price = (TextView)contentView.findViewById(R.id.textView);
		TextView buynum = (TextView)contentView.findViewById(R.id.textView2);
		Button buybutton = (Button) contentView.findViewById(R.id.msdz_item_button);
		final Button buybutton2 = (Button) contentView.findViewById(R.id.button2);
		Button btn3 = (Button) contentView.findViewById(R.id.button3);
		btn3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Clearing the reference here, as in the outside-touch case, makes the next call
				// rebuild the window.
				popup=null;
			}
		});
		FinalBitmap fb2 = FinalBitmap.create(selfcontext); 		
		fb2.configLoadingImage(R.drawable.shap_none);  
		// Loads the full-size image into a 500 by 350 target, using a blank placeholder while it
		// loads.
		fb2.display(thumb, bigImageUrl, 500, 350);
        title.setText(item.getString("title"));
        price.setText("单价"+item.getString("tr_price")+"元");
        // The popup's count button shows the current cart quantity and is hidden for items not yet
        // in the cart.
        buybutton2.setText(byFoods.get(item.getString("id")) == null ? "0" : String.valueOf(byFoods.get(item.getString("id")).bynum));
        buybutton2.setVisibility(byFoods.get(item.getString("id")) == null?View.GONE:View.VISIBLE);
        buynum.setText("已售出"+item.getString("buy_times")+"份");
        final String id = item.getString("id");
		// This add repeats the list row's stock check, busy guard and cart increment, and also
		// updates the popup's own count button, because the adapter refresh does not redraw the
		// popup.
		buybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					if (item.getString("fd_stock").equals("0")) {
						FKDialog.Builder vsAlert = new FKDialog.Builder(selfcontext,"亲，对不起，该菜品已售完！",FKDialog.DialogType.DIALOG_ZHANGGUI);
						vsAlert.addButton("确定",null,0);
						vsAlert.show();
						return ;
					}
				} catch (JSONException e) {
				}			
				if (_ail.isDoing == false) {
					ByFood bfd = new ByFood();
					bfd.foodItem = item;
					bfd.bynum = 1;
					if (byFoods.containsKey(id)) {
						byFoods.get(id).bynum +=1 ;
						 
					} else {
						byFoods.put(id, bfd);

					}
					buybutton2.setText(String.valueOf(byFoods.get(id).bynum));
					buybutton2.setVisibility(View.VISIBLE);
					new Handler(){
						@Override
						public void handleMessage(Message msg) {

							notifyDataSetChanged();
						}
					}.sendEmptyMessage(0);
					
					 
					_ail.onAdd(v);
				}
			}
		});
        popup.setContentView(contentView);
        // Anchored below the foodlist_include1 view with no offset.
        popup.showAsDropDown(((Activity) selfcontext).findViewById(R.id.foodlist_include1), 0, 0);

		
		Log.v("---bigimag----", bigImageUrl);
        
	}   
}
