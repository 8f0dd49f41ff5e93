/*
 * Lets the user mark a delivery position on a Baidu map and publish it as the shared current
 * address. The map view, the Baidu search listener, device location, typed geocoding and a history
 * picker all feed one pending selection (curr_addr, curr_lat, curr_lng) through setAddressToMem.
 * Only setAddressToStaticObject, run when the user confirms, copies that selection into
 * staticObject and, for a logged-in user, saves it to the local FinalDb table. The moveMap flag
 * ties the parts together: code that moves the map itself clears it, so the next move-finish event
 * skips reverse geocoding the map centre.
 */
package fk.waimai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import fk.android.AjaxGeocoder;
import fk.android.BaseActivity;
import fk.android.NowPosition;
import fk.android.fkStatic;
import fk.waimai.Adapter.user_position_searchAdapter;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

import java.util.List;

/**
 * One screen with two views in a ViewFlipper: child 0 holds the map and address line, and child 1
 * holds the typed search with its suggestion list.
 */
public class UserPositionActivity extends BaseActivity {

	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	private MKSearch mMKSearch = null;
	private TextView homeButton, ser_searchButton, historySelectBtn;
	private Button searchOkButton;
	/**
	 * Pending selection for this screen; it reaches staticObject only on confirm. A latitude or
	 * longitude of zero or below, or a null address, counts as no selection.
	 */
	private String curr_addr;
	private double curr_lat, curr_lng;
	private EditText ser_qeEditText;
	private ListView ser_searchListView;
	private View btn_ok;
	private ProgressBar  up_gpsingBar, user_position_header_progress;

	private TextView up_addressTextView, h_title;

	private ImageView up_locationImageView, up_pointImageView;
	/**
	 * Set to true whenever a chosen "lng|lat" string differs from staticObject.gpsNumberStr.
	 */
	private boolean changePosition = false;
	/**
	 * When false, the next map move-finish event skips the reverse geocode and sets it back to
	 * true, so a jump the code makes itself keeps its own address.
	 */
	private boolean moveMap = true;
	private NowPosition nowPosition;
	private ViewFlipper viewFlipper;
	/**
	 * Last successful suggestion result, read by row index when a suggestion is tapped.
	 */
	private MKSuggestionResult search_res;
	private MKMapViewListener mapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			// A drag by the user replaces any device fix still being fetched.
			if (nowPosition != null)
				nowPosition.stopGet();
			if (moveMap) {
				// Reverse geocoding the new centre ends in MySearchListener.onGetAddrResult, which
				// fills in the address.
				GeoPoint pt = mMapView.getMapCenter();
				mMKSearch.reverseGeocode(pt);
				// A Handler built here uses this thread's looper, so the spinner and cleared
				// address are shown in a later message on that thread.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						up_gpsingBar.setVisibility(View.VISIBLE);
						up_locationImageView.setVisibility(View.GONE);
						up_addressTextView.setText("");
					}

				};
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			} else {
				moveMap = true;
			}
		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {

		}

		@Override
		public void onMapAnimationFinish() {
			// Unlike onMapMoveFinish, this does not set moveMap back to true when it is false.
			if (moveMap) {
				GeoPoint pt = mMapView.getMapCenter();
				mMKSearch.reverseGeocode(pt);
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						up_gpsingBar.setVisibility(View.VISIBLE);
						up_locationImageView.setVisibility(View.GONE);
						up_addressTextView.setText("");
					}

				};
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}

		@Override
		public void onClickMapPoi(MapPoi arg0) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// activityInit first calls mapinit, which sets the content view, so every findViewById
		// after it finds the inflated layout.
		activityInit();
	}

	public void activityInit() {
		mapinit();
		viewFlipper = (ViewFlipper) findViewById(R.id.user_position_viewFlipper1);
		ser_qeEditText = (EditText) findViewById(R.id.user_position_q);
		ser_searchListView = (ListView) findViewById(R.id.user_position_searchlist);
		homeButton = staticObject.addLeftButton(this, "\ue918",
				staticObject.getMoonTypeFace(), 24);
		ser_searchButton = staticObject.addRightButton(this,
				staticObject.getIcoString(staticObject.FAIcon.FAIconSearch));
		btn_ok = staticObject.addRightButton(this, "确定",
				staticObject.getMoonTypeFace(), 16);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirms the pending selection straight away, with no dialog, unlike the back
				// path in viewBack.
				UserPositionActivity.super.onBackPressed();
				setAddressToStaticObject();
				fkStatic.finish(UserPositionActivity.this);

			}

		});

		up_addressTextView = (TextView) findViewById(R.id.up_textView1);
		up_gpsingBar = (ProgressBar) findViewById(R.id.up_progressBar1);
		up_locationImageView = (ImageView) findViewById(R.id.up_imageView2);

		up_pointImageView = (ImageView) findViewById(R.id.up_imageView1);
		mMKSearch = new MKSearch();
		// The map manager from mapinit must exist before the search is initialised, so mapinit has
		// to run first.
		mMKSearch.init(mBMapMan, new MySearchListener());
		user_position_header_progress = (ProgressBar) findViewById(R.id.h_progress);
		searchOkButton = (Button) findViewById(R.id.up_se_button1);
		historySelectBtn = (Button) findViewById(R.id.msdz_item_button);
		h_title = (TextView) findViewById(R.id.h_title);
		h_title.setText("标注我的位置");
		nowPosition = new NowPosition(this, new NowPosition.NowPositionCallBack() {

			@Override
			public void onSuccess(BDLocation location, String address) {
				setLocation(location);

			}

			@Override
			public void onError(String errStr) {

				fkStatic.ToastMessage(UserPositionActivity.this, "定位超时! 请手动标注");
				runOnUiThread(new Runnable() {
					public void run() {
						up_gpsingBar.setVisibility(View.GONE);
						up_locationImageView.setVisibility(View.VISIBLE);
					}
				});

			}
		});

		// A stored address and coordinate pair means no location spinner is needed; the stored
		// address is shown without its city prefix.
		if (!staticObject.gpsAddrStr.equals("")
				&& !staticObject.gpsNumberStr.equals("")) {
			up_gpsingBar.setVisibility(View.GONE);
			up_locationImageView.setVisibility(View.VISIBLE);
			String strAddr = staticObject.gpsAddrStr;
			// Removes the text up to and including the first "市"; for "A市B路" split gives "A"
			// first, and replacing "A市" leaves "B路".
			String[] temps = strAddr.split("市");
			strAddr = strAddr.replace(temps[0] + "市", "");
			up_addressTextView.setText(strAddr);
		}
		// The locate icon clears the address and asks NowPosition for a fresh fix, which comes
		// back through setLocation or onError.
		up_locationImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						up_gpsingBar.setVisibility(View.VISIBLE);
						up_locationImageView.setVisibility(View.GONE);
						up_addressTextView.setText("");
						nowPosition.startGet();
					}
				};
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

			}

		});

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewBack();

			}
		});

		ser_searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between the two children: shown child 0 gives 1, any other gives 0.
				int i = viewFlipper.getDisplayedChild() == 0 ? 1 : 0;
				viewFlipper.setDisplayedChild(i);
			}
		});
		ser_qeEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Each edit starts a new suggestion search, so results arrive once per keystroke.
				searchAddress();
			}

		});
		ser_searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row index matches the suggestion index, since the adapter was built from the
				// same result in that order.
				final String txtString = search_res.getSuggestion(position).key;
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ser_qeEditText.setText(txtString);
					}
				}.sendEmptyMessage(0);

			}

		});
		searchOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Needs a focused view with a window token, because hiding the soft
						// keyboard below uses that token; with none, nothing happens.
						if (getCurrentFocus() != null
								&& getCurrentFocus().getWindowToken() != null) {
							final String address = ser_qeEditText.getText()
									.toString();
							if (address.trim().equals("")) {
								fkStatic.ToastMessage(UserPositionActivity.this,
										"请输入您要搜索的地址");

							} else {
								// 隐藏键盘
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

								user_position_header_progress
										.setVisibility(View.VISIBLE);
								ser_searchButton.setVisibility(View.GONE);
								viewFlipper.setDisplayedChild(0);
								// Geocodes the typed text; on success the map animates to the
								// point and the typed text becomes the address, not a reverse
								// geocoded one.
								new AjaxGeocoder(address,
										new AjaxGeocoder.GeocoderAjaxCallBack() {

											@Override
											public void success(String lat, String lng, AjaxGeocoder.addressInfo info) {
												if (lat != null && lng != null) {
													// Cleared because animateTo below moves the map, and
													// the move-finish event would otherwise reverse
													// geocode over the typed address.
													moveMap = false;
													Log.v("Ok geocoder", lat
															+ lng);
													MapController mMapController = mMapView
															.getController();
													// GeoPoint takes latitude then longitude in
													// microdegrees, so a latitude string "31.5" becomes
													// 31500000.
													GeoPoint point = new GeoPoint(
															(int) (Float
																	.parseFloat(lat) * 1E6),
															(int) (Float
																	.parseFloat(lng) * 1E6));
													mMapController
															.animateTo(point);

													setAddressToMem(address,Double.valueOf(lng),Double.valueOf(lat));
												
												} else {
													user_position_header_progress
															.setVisibility(View.GONE);
													ser_searchButton
															.setVisibility(View.VISIBLE);
													viewFlipper
															.setDisplayedChild(0);
													fkStatic.ToastMessage(
															UserPositionActivity.this,
															"抱歉！无法为您定位到您的地址。");
												}
											}

											@Override
											public void fail(String err) {
												user_position_header_progress
														.setVisibility(View.GONE);
												ser_searchButton
														.setVisibility(View.VISIBLE);
												viewFlipper
														.setDisplayedChild(0);
												fkStatic.ToastMessage(
														UserPositionActivity.this,
														"抱歉！无法为您定位到您的地址。");

											}

										});

							}

						}
					}
				}.sendEmptyMessage(0);

			}
		});
		historySelectBtn.setOnClickListener(new OnHistoryClickListener());
	}

	/**
	 * Receives the Baidu search callbacks; only the address and suggestion results are used, and
	 * the others are left empty.
	 */
	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(final MKAddrInfo res, int error) {
			// An error code of 0 means success.
			if (error == 0) {
				// The split uses the city name as a regex and keeps the last piece; for strAddr
				// "P省C市D路" and city "C市" this keeps "D路", and a city name that is not found keeps
				// the whole string.
				String[] temp = res.strAddr.split(res.addressComponents.city);

				final String address = temp[temp.length - 1];
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						// geoPt holds microdegrees, so dividing by 1E6 gives degrees, and
						// longitude comes before latitude as setAddressToMem expects.
						setAddressToMem(address,
								res.geoPt.getLongitudeE6() / 1E6,
								res.geoPt.getLatitudeE6() / 1E6);
					}

				};

				Message m = new Message();
				m.what = 0;
				handler.sendMessage(m);
			} else {
				// The last selection stays, so it is shown again.
				up_gpsingBar.setVisibility(View.GONE);
				up_locationImageView.setVisibility(View.VISIBLE);
				up_addressTextView.setText(curr_addr);
				fkStatic.ToastMessage(UserPositionActivity.this, "获取地址失败");
			}
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int iError) {
			user_position_header_progress.setVisibility(View.GONE);
			ser_searchButton.setVisibility(View.VISIBLE);
			// Only a result that fills the list is kept, since the item click handler reads it by
			// row index.
			if (iError == 0 && res != null) {
				search_res = res;
				int nSize = res.getSuggestionNum();
				String[] mStrSuggestions = new String[nSize];
				for (int i = 0; i < nSize; i++) {
					// Only the key text of each suggestion is shown; the same keys are read back
					// on tap.
					mStrSuggestions[i] = ((MKSuggestionInfo) res.getAllSuggestions().get(i)).key;

				}
				user_position_searchAdapter adapter = new user_position_searchAdapter(
						UserPositionActivity.this, mStrSuggestions);
				ser_searchListView.setAdapter(adapter);
			} else {
				Toast.makeText(UserPositionActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

	}

	/**
	 * Runs after each text change; the header spinner shows until onGetSuggestionResult hides it.
	 */
	public void searchAddress() {
		user_position_header_progress.setVisibility(View.VISIBLE);
		ser_searchButton.setVisibility(View.GONE);

		String addr = ser_qeEditText.getText().toString();

		// Suggestions are limited to the fixed city string given here.
		mMKSearch.suggestionSearch(addr, "kunshan");
	}

	/**
	 * Shared by the toolbar button, the back key and onBackPressed. On the search view it only
	 * returns to the map; on the map it leaves at once when there is no valid selection, or asks
	 * whether to use the pending one.
	 */
	private void viewBack() {

		if (viewFlipper.getDisplayedChild() == 0) {
			// Any non-positive coordinate or null address counts as no selection, so the page
			// closes without a dialog.
			if (curr_lat <= 0 || curr_lng <= 0 || curr_addr == null) {
				super.onBackPressed();
				return;
			}
			// A blank address leaves the page open
			if (curr_addr.trim().equals(""))
				return;
			final FKDialog.Builder alert = new FKDialog.Builder(this,
					"你要使用这个地址吗？", FKDialog.DialogType.DIALOG_XIAOZHU);
			// Cancel leaves without copying the pending selection into staticObject.
			alert.addButton("取消", new View.OnClickListener() {
				public void onClick(View view) {
					alert.dialog.dismiss();
					UserPositionActivity.super.onBackPressed();
					fkStatic.finish(UserPositionActivity.this);
				}
			}, 0);
			// Confirm publishes the selection with setAddressToStaticObject, then finishes.
			alert.addButton("确定", new View.OnClickListener() {
				public void onClick(View view) {
					alert.dialog.dismiss();
					UserPositionActivity.super.onBackPressed();
					setAddressToStaticObject();
					fkStatic.finish(UserPositionActivity.this);

				}
			}, 0);
			alert.show();
		} else {
			viewFlipper.setDisplayedChild(0);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		viewBack();
	}

	/**
	 * Puts a single marker view at pt; any view already tagged "point" is removed first, so at
	 * most one marker stays on the map.
	 */
	private void setPoint(final GeoPoint pt) {
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LayoutInflater inflater = (LayoutInflater) UserPositionActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View point = inflater.inflate(R.layout.point_view, null);
				// The tag lets the next call find and remove this marker.
				point.setTag("point");
				MapView.LayoutParams lParams = new MapView.LayoutParams(
						60,
						60, pt,
						81);
				View tempView = mMapView.findViewWithTag("point");
				mMapView.removeView(tempView);
				mMapView.addView(point, lParams);
			}
		};

		Message msg = new Message();
		h.sendMessage(msg);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		// The back key is handled only by viewBack and then returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			viewBack();
			result = false;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Reuses one BMapManager kept on the application, creating and initialising it only once, then
	 * builds the map view and centres it.
	 */
	public void mapinit() {
		// 首先初始化BMapManager
		WaiMaiApplication app = (WaiMaiApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new WaiMaiApplication.MyGeneralListener());
		}
		mBMapMan = app.mBMapManager;

		setContentView(R.layout.user_position);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		// 启用内置放缩控件
		mMapView.setBuiltInZoomControls(true);
		MapController mMapController = mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)

		GeoPoint point = new GeoPoint((int) (31.393476 * 1E6),
				(int) (120.989003 * 1E6));
		// The stored string is "lng|lat" as written by setAddressToStaticObject, so index 1 is
		// latitude and index 0 is longitude; with 10 characters or fewer, the fixed default point
		// is kept.
		if (staticObject.gpsNumberStr.length() > 10) {
			String[] gnumber = staticObject.gpsNumberStr.split("\\|");
			Log.v("mapinit gps", gnumber[1] + "---" + gnumber[0]);

			Double dlat = Double.parseDouble(gnumber[1]);
			Double dlng = Double.parseDouble(gnumber[0]);
			point = new GeoPoint((int) (dlat * 1E6), (int) (dlng * 1E6));
		}

		Log.v("mapinit gps", String.valueOf(point.getLatitudeE6()) + "|"
				+ String.valueOf(point.getLongitudeE6()));
		// 设置地图中心点
		mMapController.setCenter(point);
		// 设置地图zoom级别
		mMapController.setZoom(12);
		// The listener is registered after the centre is set, so move events go through
		// mapViewListener from here on.
		mMapView.regMapViewListener(mBMapMan, mapViewListener);
	}

	@Override
	protected void onDestroy() {
		// Stops any pending location fetch before the map view is destroyed.
		nowPosition.stopGet();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The map view follows the activity lifecycle through onPause, onResume and the
		// instance-state calls below.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Uses a fix only when it has both a street and a street number; other fixes change nothing,
	 * and the spinner stays up.
	 */
	public void setLocation(final BDLocation location) {
		if (location.getStreetNumber() != null
				&& location.getStreet() != null) {

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					MapController mMapController = mMapView
							.getController();
					GeoPoint point = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					
					// 设置地图中心点
					mMapController.setCenter(point);
					// 设置地图zoom级别
					mMapController.setZoom(16);
					
					mMapView.refresh();

					// Keeps the text after the city name, as in onGetAddrResult, so a city prefix
					// is not shown.
					String[] temp = location.getAddrStr().split(location.getCity());
					String addrstr = temp[temp.length - 1];

					setAddressToMem(addrstr, location.getLongitude(), location.getLatitude());

				}
			};
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);

		}

	}
	/**
	 * Copies the pending selection into staticObject and, when userjson has a userid, saves it as
	 * a DbUserPosition row; nothing happens without a valid selection.
	 */
	public void setAddressToStaticObject(){
		if (curr_addr == null || curr_lat<=0 || curr_lng<=0)
			return;
		// Stored as longitude first, for example lng 121.5 and lat 31.2 give "121.5|31.2", which
		// mapinit splits on "|".
		String gpsStr = String.valueOf(curr_lng) + "|"
				+ String.valueOf(curr_lat);
		if (!gpsStr.equals(staticObject.gpsNumberStr))
			changePosition = true;
		staticObject.gpsAddrStr = curr_addr;
		staticObject.gpsNumberStr = gpsStr;

		// Every confirm with a logged-in user saves a new row with its coordinates stored as
		// strings and an empty phone.
		FinalDb db = FinalDb.create(this);
		DbUserPosition poi = new DbUserPosition();
		poi.setAddress(curr_addr);

		try {
			if (staticObject.userjson != null && staticObject.userjson.has("userid")) {
				poi.setUserid(staticObject.userjson.getInt("userid"));

				poi.setLat(String.valueOf(curr_lat));
				poi.setLng(String.valueOf(curr_lng));

				poi.setAddress(curr_addr);

				poi.setPhone("");
				db.save(poi);

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		up_addressTextView.setText(curr_addr);
		up_gpsingBar.setVisibility(View.GONE);
		up_locationImageView.setVisibility(View.VISIBLE);
		ser_searchButton.setVisibility(View.VISIBLE);
		user_position_header_progress.setVisibility(View.GONE);
		Log.i("static gpsstr", gpsStr);

	}
	/**
	 * The single entry point for a new pending selection from any source; it also resets every
	 * spinner and button to the idle state.
	 */
	public void setAddressToMem(String addrstr,double lng,double lat){
		String gpsStr = String.valueOf(lng) + "|"
				+ String.valueOf(lat);
		if (!gpsStr.equals(staticObject.gpsNumberStr))
			changePosition = true;
		curr_addr=addrstr;
		curr_lat=lat;
		curr_lng=lng;

		up_addressTextView.setText(addrstr);
		up_gpsingBar.setVisibility(View.GONE);
		up_locationImageView.setVisibility(View.VISIBLE);
		ser_searchButton.setVisibility(View.VISIBLE);
		user_position_header_progress.setVisibility(View.GONE);
		Log.i("static gpsstr", gpsStr);

	}
	/**
	 * Opens the history list for logged-in users and otherwise shows the login window.
	 */
	class OnHistoryClickListener implements View.OnClickListener {

		private final String _title = "历史地址";
		private String[] _items = null;
		private String[] _points = null;

		public OnHistoryClickListener() {

		}

		@Override
		public void onClick(View v) {
			if(!staticObject.isLogin)
				   staticObject.showLoginWindows(UserPositionActivity.this);
				else{
					// Cleared before the picker opens so that the jump to a chosen history point
					// keeps that entry's address; onActivityResult sets it again when nothing is
					// picked.
					moveMap = false;
					Intent it = new Intent();
					it.setClass(UserPositionActivity.this, HistoryAddressActivity.class);
					startActivityForResult(it,HistoryAddressActivity.HIS_ADDR_REQUEST);
				}
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The returned "selectid" is used as the row id in the where clause, and the first
		// matching row becomes the selection.
		if(requestCode == HistoryAddressActivity.HIS_ADDR_REQUEST && resultCode ==HistoryAddressActivity.HIS_ADDR_RESULT)
		{
			final int selectIndex = data.getIntExtra("selectid",0);
			new Handler(){
				
			      @Override
			      public void handleMessage(Message msg){
			      super.handleMessage(msg);
			      
						try {
							staticObject.userjson.getString("userid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
				    	FinalDb finalDb = FinalDb.create(UserPositionActivity.this);
				    	List<DbUserPosition> pois =finalDb.findAllByWhere(DbUserPosition.class, "id="+selectIndex);
						DbUserPosition poi = pois.get(0);
						// The stored address is set before the map animates, and moveMap stays
						// false, so the move does not replace it with a reverse geocoded address.
						setAddressToMem(poi.getAddress(),Double.valueOf(poi.getLng()),Double.valueOf(poi.getLat()));

						String lat=poi.getLat();
						String lng=poi.getLng();	  
						
						Log.v("-----select poi----", poi.getLng()+"|"+poi.getLat());
						MapController mMapController = mMapView
								.getController();
						GeoPoint point = new GeoPoint(
								(int) (Float.parseFloat(lat) * 1E6),
								(int) (Float.parseFloat(lng) * 1E6));
						
			        	mMapController.animateTo(point);
			        	
			     }
		    
		    }.sendEmptyMessage(selectIndex);
		} else if (requestCode == HistoryAddressActivity.HIS_ADDR_REQUEST)
			// Nothing was picked, so the map is looked up again when moved.
			moveMap = true;
	}
	
}
