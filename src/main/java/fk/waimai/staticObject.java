/*
 * Keeps process-wide state and helpers as static members: the shared HTTP client and its cookie
 * store, login status and user JSON, search filter values, and the WX API handle. appInit has to
 * run first so that the shared client, getCertPhone and synCookies all use the persistent cookie
 * store. login and both reg paths post to the member endpoint and pass the reply to
 * handleLoginMessage, which sets isLogin and userjson and starts push on success. The other
 * helpers total cart entries, map FAIcon constants to strings drawn with the asset icon font, add
 * header buttons, and send urls to activities, dialers or store screens.
 */
package fk.waimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import fk.android.SendSMSObj;
import fk.android.fkStatic;
import fk.push.Utils;
import fk.waimai.Adapter.StoreFoodListAdapter.ByFood;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class staticObject {
	/*
	 * ui
	 */
	public enum FAIcon {
		/**
		 * The order of these constants is the lookup key. getIcoString indexes its texts array by
		 * ordinal(), so inserting, removing or reordering a constant here needs the same change at
		 * the same position in that array.
		 */
		FAIconGlass,
		FAIconMusic,
		FAIconSearch,
		FAIconEnvelope,
		FAIconHeart,
		FAIconStar,
		FAIconStarEmpty,
		FAIconUser,
		FAIconFilm,
		FAIconThLarge,
		FAIconTh,
		FAIconThList,
		FAIconOk,
		FAIconRemove,
		FAIconZoomIn,
		FAIconZoomOut,
		FAIconOff,
		FAIconSignal,
		FAIconCog,
		FAIconTrash,
		FAIconHome,
		FAIconFile,
		FAIconTime,
		FAIconRoad,
		FAIconDownloadAlt,
		FAIconDownload,
		FAIconUpload,
		FAIconInbox,
		FAIconPlayCircle,
		FAIconRepeat,
		FAIconRefresh,
		FAIconListAlt,
		FAIconLock,
		FAIconFlag,
		FAIconHeadphones,
		FAIconVolumeOff,
		FAIconVolumeDown,
		FAIconVolumeUp,
		FAIconQrcode,
		FAIconBarcode,
		FAIconTag,
		FAIconTags,
		FAIconBook,
		FAIconBookmark,
		FAIconPrint,
		FAIconCamera,
		FAIconFont,
		FAIconBold,
		FAIconItalic,
		FAIconTextHeight,
		FAIconTextWidth,
		FAIconAlignLeft,
		FAIconAlignCenter,
		FAIconAlignRight,
		FAIconAlignJustify,
		FAIconList,
		FAIconIndentLeft,
		FAIconIndentRight,
		FAIconFacetimeVideo,
		FAIconPicture,
		FAIconPencil,
		FAIconMapMarker,
		FAIconAdjust,
		FAIconTint,
		FAIconEdit,
		FAIconShare,
		FAIconCheck,
		FAIconMove,
		FAIconStepBackward,
		FAIconFastBackward,
		FAIconBackward,
		FAIconPlay,
		FAIconPause,
		FAIconStop,
		FAIconForward,
		FAIconFastForward,
		FAIconStepForward,
		FAIconEject,
		FAIconChevronLeft,
		FAIconChevronRight,
		FAIconPlusSign,
		FAIconMinusSign,
		FAIconRemoveSign,
		FAIconOkSign,
		FAIconQuestionSign,
		FAIconInfoSign,
		FAIconScreenshot,
		FAIconRemoveCircle,
		FAIconOkCircle,
		FAIconBanCircle,
		FAIconArrowLeft,
		FAIconArrowRight,
		FAIconArrowUp,
		FAIconArrowDown,
		FAIconShareAlt,
		FAIconResizeFull,
		FAIconResizeSmall,
		FAIconPlus,
		FAIconMinus,
		FAIconAsterisk,
		FAIconExclamationSign,
		FAIconGift,
		FAIconLeaf,
		FAIconFire,
		FAIconEyeOpen,
		FAIconEyeClose,
		FAIconWarningSign,
		FAIconPlane,
		FAIconCalendar,
		FAIconRandom,
		FAIconComment,
		FAIconMagnet,
		FAIconChevronUp,
		FAIconChevronDown,
		FAIconRetweet,
		FAIconShoppingCart,
		FAIconFolderClose,
		FAIconFolderOpen,
		FAIconResizeVertical,
		FAIconResizeHorizontal,
		FAIconBarChart,
		FAIconTwitterSign,
		FAIconFacebookSign,
		FAIconCameraRetro,
		FAIconKey,
		FAIconCogs,
		FAIconComments,
		FAIconThumbsUp,
		FAIconThumbsDown,
		FAIconStarHalf,
		FAIconHeartEmpty,
		FAIconSignout,
		FAIconLinkedinSign,
		FAIconPushpin,
		FAIconExternalLink,
		FAIconSignin,
		FAIconTrophy,
		FAIconGithubSign,
		FAIconUploadAlt,
		FAIconLemon,
		FAIconPhone,
		FAIconCheckEmpty,
		FAIconBookmarkEmpty,
		FAIconPhoneSign,
		FAIconTwitter,
		FAIconFacebook,
		FAIconGithub,
		FAIconUnlock,
		FAIconCreditCard,
		FAIconRss,
		FAIconHdd,
		FAIconBullhorn,
		FAIconBell,
		FAIconCertificate,
		FAIconHandRight,
		FAIconHandLeft,
		FAIconHandUp,
		FAIconHandDown,
		FAIconCircleArrowLeft,
		FAIconCircleArrowRight,
		FAIconCircleArrowUp,
		FAIconCircleArrowDown,
		FAIconGlobe,
		FAIconWrench,
		FAIconTasks,
		FAIconFilter,
		FAIconBriefcase,
		FAIconFullscreen,
		FAIconGroup,
		FAIconLink,
		FAIconCloud,
		FAIconBeaker,
		FAIconCut,
		FAIconCopy,
		FAIconPaperClip,
		FAIconSave,
		FAIconSignBlank,
		FAIconReorder,
		FAIconListUl,
		FAIconListOl,
		FAIconStrikethrough,
		FAIconUnderline,
		FAIconTable,
		FAIconMagic,
		FAIconTruck,
		FAIconPinterest,
		FAIconPinterestSign,
		FAIconGooglePlusSign,
		FAIconGooglePlus,
		FAIconMoney,
		FAIconCaretDown,
		FAIconCaretUp,
		FAIconCaretLeft,
		FAIconCaretRight,
		FAIconColumns,
		FAIconSort,
		FAIconSortDown,
		FAIconSortUp,
		FAIconEnvelopeAlt,
		FAIconLinkedin,
		FAIconUndo,
		FAIconLegal,
		FAIconDashboard,
		FAIconCommentAlt,
		FAIconCommentsAlt,
		FAIconBolt,
		FAIconSitemap,
		FAIconUmbrella,
		FAIconPaste,
		FAIconUserMd
	}
	/**
	 * Builds the array on each call and returns the entry at icon's ordinal. The result only shows
	 * as an icon in a TextView whose typeface comes from getIconTypeFace. A null icon throws
	 * NullPointerException at ordinal().
	 */
	public static String getIcoString(FAIcon icon){
		String[]texts = {
				"\uf000",
				"\uf001",
				"\uf002",
				"\uf003",
				"\uf004",
				"\uf005",
				"\uf006",
				"\uf007",
				"\uf008",
				"\uf009",
				"\uf00a",
				"\uf00b",
				"\uf00c",
				"\uf00d",
				"\uf00e",
				"\uf010",
				"\uf011",
				"\uf012",
				"\uf013",
				"\uf014",
				"\uf015",
				"\uf016",
				"\uf017",
				"\uf018",
				"\uf019",
				"\uf01a",
				"\uf01b",
				"\uf01c",
				"\uf01d",
				"\uf01e",
				"\uf021",
				"\uf022",
				"\uf023",
				"\uf024",
				"\uf025",
				"\uf026",
				"\uf027",
				"\uf028",
				"\uf029",
				"\uf02a",
				"\uf02b",
				"\uf02c",
				"\uf02d",
				"\uf02e",
				"\uf02f",
				"\uf030",
				"\uf031",
				"\uf032",
				"\uf033",
				"\uf034",
				"\uf035",
				"\uf036",
				"\uf037",
				"\uf038",
				"\uf039",
				"\uf03a",
				"\uf03b",
				"\uf03c",
				"\uf03d",
				"\uf03e",
				"\uf040",
				"\uf041",
				"\uf042",
				"\uf043",
				"\uf044",
				"\uf045",
				"\uf046",
				"\uf047",
				"\uf048",
				"\uf049",
				"\uf04a",
				"\uf04b",
				"\uf04c",
				"\uf04d",
				"\uf04e",
				"\uf050",
				"\uf051",
				"\uf052",
				"\uf053",
				"\uf054",
				"\uf055",
				"\uf056",
				"\uf057",
				"\uf058",
				"\uf059",
				"\uf05a",
				"\uf05b",
				"\uf05c",
				"\uf05d",
				"\uf05e",
				"\uf060",
				"\uf061",
				"\uf062",
				"\uf063",
				"\uf064",
				"\uf065",
				"\uf066",
				"\uf067",
				"\uf068",
				"\uf069",
				"\uf06a",
				"\uf06b",
				"\uf06c",
				"\uf06d",
				"\uf06e",
				"\uf070",
				"\uf071",
				"\uf072",
				"\uf073",
				"\uf074",
				"\uf075",
				"\uf076",
				"\uf077",
				"\uf078",
				"\uf079",
				"\uf07a",
				"\uf07b",
				"\uf07c",
				"\uf07d",
				"\uf07e",
				"\uf080",
				"\uf081",
				"\uf082",
				"\uf083",
				"\uf084",
				"\uf085",
				"\uf086",
				"\uf087",
				"\uf088",
				"\uf089",
				"\uf08a",
				"\uf08b",
				"\uf08c",
				"\uf08d",
				"\uf08e",
				"\uf090",
				"\uf091",
				"\uf092",
				"\uf093",
				"\uf094",
				"\uf095",
				"\uf096",
				"\uf097",
				"\uf098",
				"\uf099",
				"\uf09a",
				"\uf09b",
				"\uf09c",
				"\uf09d",
				"\uf09e",
				"\uf0a0",
				"\uf0a1",
				"\uf0a2",
				"\uf0a3",
				"\uf0a4",
				"\uf0a5",
				"\uf0a6",
				"\uf0a7",
				"\uf0a8",
				"\uf0a9",
				"\uf0aa",
				"\uf0ab",
				"\uf0ac",
				"\uf0ad",
				"\uf0ae",
				"\uf0b0",
				"\uf0b1",
				"\uf0b2",
				"\uf0c0",
				"\uf0c1",
				"\uf0c2",
				"\uf0c3",
				"\uf0c4",
				"\uf0c5",
				"\uf0c6",
				"\uf0c7",
				"\uf0c8",
				"\uf0c9",
				"\uf0ca",
				"\uf0cb",
				"\uf0cc",
				"\uf0cd",
				"\uf0ce",
				"\uf0d0",
				"\uf0d1",
				"\uf0d2",
				"\uf0d3",
				"\uf0d4",
				"\uf0d5",
				"\uf0d6",
				"\uf0d7",
				"\uf0d8",
				"\uf0d9",
				"\uf0da",
				"\uf0db",
				"\uf0dc",
				"\uf0dd",
				"\uf0de",
				"\uf0e0",
				"\uf0e1",
				"\uf0e2",
				"\uf0e3",
				"\uf0e4",
				"\uf0e5",
				"\uf0e6",
				"\uf0e7",
				"\uf0e8",
				"\uf0e9",
				"\uf0ea",
				"\uf200" };
		// Index 0 belongs to FAIconGlass, index 1 to FAIconMusic, and so on. A constant whose
		// ordinal reaches past the end of the array throws ArrayIndexOutOfBoundsException.
		return texts[icon.ordinal()];
	}
	/**
	 * Created by appInit and null until then, so synCookies and getCertPhone depend on appInit
	 * having run.
	 */
	public static mycookieStore cookieStore;
	/**
	 * One client shared by login, both reg paths and the store fetches. login and reg each set its
	 * charset before posting, and that setting stays for later requests on this client.
	 */
	public static FinalHttp fh = new FinalHttp();
	public static String gpsAddrStr="";
	public static String gpsNumberStr="";
	/**
	 * Set true by handleLoginMessage on a login_success reply, and again when its handler runs
	 * case 0. Set false by a transport failure in login or reg and by a rejected reply.
	 */
	public static Boolean isLogin=false;   //登录状态
	public static AlertDialog loginDialog;
	public static AlertDialog regDialog;
	/**
	 * Parsed from the part after the first ||| separator of a successful reply. It keeps its
	 * previous value if that part is not valid JSON.
	 */
	public static JSONObject userjson; //user信息
	/*
	 * 搜索变量
	 */
	public static int ss_wmlx = 0;   //外卖类型
	public static int ss_qsjg = 0; //起送价格
	public static int ss_qsfs = 0; //起送方式
	public static int ss_isfav = 0; //是否喜欢
	public static String ss_keyword = ""; //搜索关键词
	
	/**
	 * Holds the account name after a successful login or reg and is reset to empty on failure.
	 */
	public static String login_usernameString="";  //用户名


	//-------shareSDK
	public static String APP_ID = "YOUR_QQ_APP_ID"; // 应用的APPID
	/**
	 * Replaced by regWxApi every time a share method runs.
	 */
	public static IWXAPI iwxapi;
	public static String WX_APP_ID = "YOUR_WX_APP_ID"; //微信应用ID
	public static String citystr = ""; //城市编码
	

	/**
	 * Copies the map values into a new list and drops the keys. The order follows HashMap
	 * iteration, not the order in which foods were added, and an empty map gives an empty list.
	 */
	public static List<ByFood> getBuyFoods(HashMap<String, ByFood>byfoods){
			ArrayList<ByFood> temp = new ArrayList<ByFood>();
			Iterator<Entry<String, ByFood>> iter = byfoods.entrySet().iterator();   
			while (iter.hasNext()) {   
				Entry<String, ByFood> byfood = iter.next();
				ByFood bfd = byfood.getValue();
				temp.add(bfd);
				}
			return temp;
		}
		
		/**
		 * Each call builds a new Typeface from the asset file instead of reusing one, so every
		 * icon button created through the helpers below loads the font again.
		 */
		public static Typeface getIconTypeFace(){
			return Typeface.createFromAsset(WaiMaiApplication.getInstance().getApplicationContext().getAssets(),
			        "fonts/fontawesome.ttf");
		}

		/**
		 * Same pattern as getIconTypeFace with a different asset font. A missing asset file fails
		 * inside createFromAsset.
		 */
		public static Typeface getTaoBaoTypeFace(){
			return Typeface.createFromAsset(WaiMaiApplication.getInstance().getApplicationContext().getAssets(),
			        "fonts/iconfont.ttf");
		}
		
		public static Typeface getMoonTypeFace(){
			return Typeface.createFromAsset(WaiMaiApplication.getInstance().getApplicationContext().getAssets(),
			        "fonts/icomoon1.ttf");
		}
		
		/**
		 * Adds bynum times the tr_price string of each food item. An item whose price is missing
		 * or not a number is logged and left out of the total, and the rest of the sum still
		 * counts.
		 */
		public static double getTotalPrice(HashMap<String, ByFood>byfoods){
			double temp = 0;
			Iterator<Entry<String, ByFood>> iter = byfoods.entrySet().iterator();   
			while (iter.hasNext()) {   
				Entry<String, ByFood> byfood = iter.next();
				ByFood bfd = byfood.getValue();
				try {
					// Parsing as float brings float error. Two items at "3.3" give about
					// 6.5999999, and the formatting below turns that back into 6.6.
					temp += (bfd.bynum*Float.parseFloat(bfd.foodItem.getString("tr_price")))*1.00;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			// The pattern keeps at most two decimals and drops trailing zeros, so 6.5999999
			// becomes "6.6" and 10.0 becomes "10". DecimalFormat rounds half-even by default.
			DecimalFormat decimalFormat=new DecimalFormat("#########.##");//最多保留2位小数
			return Double.parseDouble(decimalFormat.format(temp));//format 返回的是字符串
		}
		/**
		 * Sums bynum over all entries, which gives the number of items in the cart rather than the
		 * number of distinct foods. An empty map gives 0.
		 */
		public static int getTotalNum(HashMap<String, ByFood>byfoods){
			int temp = 0;
			Iterator<Entry<String, ByFood>> iter = byfoods.entrySet().iterator();   
			while (iter.hasNext()) {   
				Entry<String, ByFood> byfood = iter.next();
				ByFood bfd = byfood.getValue();
				temp += bfd.bynum;
			}
			return temp;
		}		
	/**
	 * Builds the persistent cookie store from context and gives it to the shared client. It must
	 * run before any request that needs session cookies, because synCookies and getCertPhone later
	 * read this same store.
	 */
	public static void appInit(Context context){
		cookieStore=new mycookieStore(context);
		fh.configCookieStore(cookieStore);
	}



	/**
	 * Posts the credentials with the device id as drivertoken. A transport failure clears the
	 * login state and calls loginerror. Any server reply, a rejection included, goes to
	 * handleLoginMessage to be judged.
	 */
	public static void login (final String account, String pwd, final boolean isRememberMe, final loginCallBack callBack, final Context ctx){
	
	TelephonyManager tm = (TelephonyManager) WaiMaiApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	// deviceId returns an empty string instead of failing when the id is withheld, so the post is
	// still sent.
	final String driverId = deviceId(tm); 
	AjaxParams aps = new AjaxParams();
	aps.put("username", account);
	aps.put("password", pwd);
	aps.put("code", "iphoneapp");
	aps.put("register", "lijizhuce");
	aps.put("dosubmit", "LoginActivity");
	// 2592000 seconds is 30 days (30 × 24 × 3600).
	aps.put("cookietime", "2592000");
	aps.put("forward", "");
	aps.put("drivertoken",driverId);
	Log.i("----drivertoken---", driverId);
	// Sets the charset on the shared client, and later requests on fh use it until another call
	// changes it.
	fh.configCharset("utf8");
	
	fh.post(fkStatic.buildServerJsonString("member", "indexjson", "login","showuinfo=1"), aps, new AjaxCallBack<String>()
	{
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		login_usernameString = "";
		isLogin = false;
		if(callBack != null)
			callBack.loginerror();
		}
		@Override        

		public void onSuccess(String t) {
			staticObject.handleLoginMessage(t, callBack,ctx,account,pwd);
		}
	});
	}
	/**
	 * Judges a login or register reply of the form status|||userJSON. Success needs at least two
	 * parts, with the first exactly login_success: the method then stores the account name, sets
	 * isLogin, parses userjson and calls loginsuccess. Any other reply clears the state and calls
	 * loginerror. Only replies that contain the separator are also shown as a toast, so
	 * "login_success|||{...}" succeeds, while a reply with no separator fails with nothing shown
	 * but loginerror.
	 */
	private static void  handleLoginMessage(String t,final loginCallBack callBack,final Context ctx,final String account,final String pwd){
		// The full-window loading view is created here and is shown or hidden only through the
		// handler below.
		final View  loginLoading = fkStatic.initFullWindowLoading(ctx, "验证中");
		Message msg = new Message();
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one. The messages sent below run after this method returns, in the order sent: 2 shows
		// the view, then 0 or 1 hides it.
		Handler handler=new Handler()
		{
			@Override
			 public void handleMessage(Message msg){
			 switch (msg.what){
			 case 0:
				 	// Case 0 also starts push registration, so push starts only after a successful
				 	// login or register reply has been handled.
				 	isLogin = true;
			 		loginLoading.setVisibility(View.GONE);
			 		StartPush(ctx);
			 		
					break;
				case 1:
					loginLoading.setVisibility(View.GONE);
					break;
				case 2:
					loginLoading.setVisibility(View.VISIBLE);
					break;
			 }
			}
		}; 
			handler.sendEmptyMessage(2);
			boolean loginSuccess = false;
			Log.v("-----login_messge-----", t);				
			// split takes a regex, so each pipe is escaped. The literal separator is three pipes.
			String[] reDataString = t.split("\\|\\|\\|");
			if(reDataString.length > 1){
				if(reDataString[0].equals("login_success")){
				msg.what = 0;
				// msg is sent at most once. This branch sets loginSuccess, so the failure branch
				// below does not send the same Message object again.
				handler.sendMessage(msg);
				login_usernameString = account;
				isLogin = true;
				try {
					// A bad JSON part is only logged. The login still counts as successful, and
					// userjson keeps whatever it held before.
					userjson = new JSONObject(reDataString[1].trim());
				} catch (JSONException e1) {
					Log.v("------------", e1.getMessage());
				}
				if(callBack != null)
				callBack.loginsuccess(account);
				loginSuccess = true;
				}else{
					// The raw reply text is shown as the error message.
					fkStatic.ToastMessage(ctx, t); //提示登录错误
				}			
			}
			
			// Reached both for a rejected reply and for a reply without the separator, since
			// neither sets loginSuccess.
			if(loginSuccess != true){
			msg.what = 1;
			msg.obj = t;
			handler.sendMessage(msg);
			login_usernameString = "";
			isLogin = false;
			if(callBack != null)
				callBack.loginerror();
			
			}
			Log.i("loginString", t);		
	}
		/**
		 * 注册
		 * **/
		public static void reg(final String phone,final String pwd,final loginCallBack callBack,final Context cx,String code){
			// Registers with the phone number as username and as mobile number, a fixed birthday,
			// a generated nickname and an email built from the phone. The reply goes through
			// handleLoginMessage, so a successful register logs the user in, using the same reply
			// format as login.
			TelephonyManager tm = (TelephonyManager) WaiMaiApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			final String driverId = deviceId(tm); 
			AjaxParams aps = new AjaxParams();
			
			aps.put("modelid", "10");
			aps.put("siteid", "1");
			aps.put("username", phone);
			aps.put("password", pwd.trim());
			aps.put("pwdconfirm", pwd.trim());
			aps.put("email", phone+"@139.com");
			aps.put("nickname", LoginActivity.genRandomNum(6));
			aps.put("info[birthday]", "1988-08-08");
			aps.put("info[m_phone]", phone);
			aps.put("code", "");
			aps.put("dosubmit", "dosubmit");
			aps.put("protocol","1");
			aps.put("drivertoken",driverId);
			// phonecode is sent only when a code is given. The four-argument overload passes null,
			// so it leaves phonecode out.
			if(code != null)
				aps.put("phonecode",code);
			
			// The charset here is "utf-8", while login sets "utf8". Whichever call ran last stays
			// on the shared client.
			fh.configCharset("utf-8");
			String url =  fkStatic.buildServerJsonString("member", "indexjson", "register", "siteid=1&showuinfo=1");
			fh.post(url , aps, new AjaxCallBack<String>()	
			{
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				login_usernameString = "";
				isLogin = false;
				if(callBack != null)
				callBack.loginerror();
				}
				@Override        

				public void onSuccess(String o) {

					Log.v("----reg msg t----", o);
					staticObject.handleLoginMessage(o, callBack,cx,phone,pwd);
				}
			});
		}
		/**
		 * Registers without a verification code.
		 */
		public static void reg(final String phone,final String pwd,final loginCallBack callBack,final Context cx){
			reg(phone,pwd,callBack,cx,null);
		}
		/**
		 * Register variant with an explicit username, which is also used as the nickname.
		 * connectid and from are sent only when both are non-empty, and a null for either throws
		 * NullPointerException at equals. The email uses the phone, or the username when phone is
		 * empty.
		 */
		public static void reg(final String username,final String pwd,final String phone,final String connectid,final String from ,final loginCallBack callBack,final Context cx){
			TelephonyManager tm = (TelephonyManager) WaiMaiApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			final String driverId = deviceId(tm); 
			AjaxParams aps = new AjaxParams();
			if(!connectid.equals("") && !from.equals("")){
				aps.put("connectid", connectid);
				aps.put("from", from);
			}
			
			aps.put("modelid", "10");
			aps.put("siteid", "1");
			aps.put("username", username);
			aps.put("password", pwd.trim());
			aps.put("pwdconfirm", pwd.trim());
			aps.put("email", (phone.equals("") ? username : phone )+"@139.com");
			aps.put("nickname", username);
			aps.put("info[birthday]", "1988-08-08");
			aps.put("info[m_phone]", phone);
			aps.put("code", "");
			aps.put("dosubmit", "dosubmit");
			aps.put("protocol","1");
			aps.put("drivertoken",driverId);
			fh.configCharset("utf-8");
			String url =  fkStatic.buildServerJsonString("member", "indexjson", "register", "siteid=1&showuinfo=1");
			fh.post(url , aps, new AjaxCallBack<String>()	
			{
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				login_usernameString = "";
				isLogin = false;
				if(callBack != null)
				callBack.loginerror();
				}
				@Override        

				public void onSuccess(String o) {

					Log.v("----reg msg t----", o);
					staticObject.handleLoginMessage(o, callBack,cx,username,pwd);
				}
			});
		}
		/**
		 * Starts push work with the api_key value that Utils.getMetaValue reads for ctx, then
		 * registers a custom notification layout. Resources are looked up by name with
		 * getIdentifier, which returns 0 for a missing name, so renaming the layout or its ids
		 * breaks the builder without any compile error.
		 */
		public static void StartPush(Context ctx){
			String pkgName = ctx.getPackageName();
			Resources resource = ctx.getResources();
			PushManager.startWork(ctx.getApplicationContext(),
			                0, 
			                Utils.getMetaValue(ctx, "api_key"));
			//下面的代码负责推送消息的响应方式
	        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
	          ctx.getApplicationContext(), resource.getIdentifier("notification_custom_builder", "layout", pkgName),
	          resource.getIdentifier("notification_icon", "id", pkgName),
	          resource.getIdentifier("notification_title", "id", pkgName),
	          resource.getIdentifier("notification_text", "id", pkgName));
	        // Notifications clear when tapped and use the default sound and vibration.
	        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
	        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	        cBuilder.setStatusbarIcon(ctx.getApplicationInfo().icon);
	       
	        cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
	       
	        // 通知栏样式设置为ID 1
	        PushManager.setNotificationBuilder(ctx, 1, cBuilder);
		}
		
		/**
		 * The default onEnd does nothing, so callers override it. getStoreForid passes null
		 * whenever it has no store.
		 */
		public static class GetStoreCallBack{
			public void onEnd(JSONObject jb){};
		}
		/**
		 * The result comes back to ac.onActivityResult with
		 * LoginActivity.LOGIN_INTENT_REQUEST_CODE, so the caller checks that code to react to a
		 * login.
		 */
		public static void showLoginWindows(Activity ac){
			Intent it = new Intent();
			it.setClass(ac, LoginActivity.class);
			ac.startActivityForResult(it, LoginActivity.LOGIN_INTENT_REQUEST_CODE);
		}
		/**
		 * Accepts exactly eleven digits starting with 1, with nothing before or after: a space, a
		 * plus sign or a country prefix makes it fail.
		 */
		public static boolean isMobileNO(String mobiles){
			Pattern p = Pattern.compile("^1\\d{10}$"); 
			Matcher m = p.matcher(mobiles); 
			System.out.println(m.matches()+"---"); 
			return m.matches();
		}
		
		
		//-----common-------------
		public static TextView addRightButton(Activity activity,String text,Typeface font,int size){
			 // Font-and-size variant. It builds a text button with small padding, centred text and
			 // a light grey colour, then appends it to the activity's h_right layout. That layout
			 // must exist in the current content view, or findViewById returns null and addView
			 // throws. The view is returned so the caller can attach its click listener.
			 TextView temp = new TextView(activity);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(6, 3, 6, 3);
			temp.setText(text);
			temp.setTextSize(size);
			temp.setGravity(Gravity.CENTER);
			temp.setTypeface(font);
			temp.setTextColor(Color.argb(255, 230, 230, 230));
			LinearLayout right = (LinearLayout) activity.findViewById(R.id.h_right);
			right.addView(temp);
			return temp;	
		}
		/**
		 * Same as the Activity variant but searches v, so inflated layouts can also get buttons.
		 * Buttons are appended, so repeated calls stack them in call order.
		 */
		public static TextView addRightButton(Context cx,View v,String text,Typeface font,int size){
			 TextView temp = new TextView(cx);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(6, 3, 6, 3);
			temp.setText(text);
			temp.setTypeface(font);
			temp.setTextSize(size);
			temp.setGravity(Gravity.CENTER);
			temp.setTextColor(Color.argb(255, 230, 230, 230));
			LinearLayout right = (LinearLayout) v.findViewById(R.id.h_right);
			right.addView(temp);
			return temp;	
		}
		/**
		 * Left-side twin of addRightButton, appending to h_left.
		 */
		public static TextView addLeftButton(Activity activity,String text,Typeface font,int size){
			 TextView temp = new TextView(activity);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(6, 3, 6, 3);
			temp.setText(text);
			temp.setTypeface(font);
			temp.setTextSize(size);
			temp.setGravity(Gravity.CENTER);
			temp.setTextColor(Color.argb(255, 230, 230, 230));

			LinearLayout left = (LinearLayout) activity.findViewById(R.id.h_left);
			left.addView(temp);
			return temp;	
		}
		/**
		 * Left-side twin that searches v for h_left.
		 */
		public static TextView addLeftButton(Context cx,View v,String text,Typeface font,int size){
			 TextView temp = new TextView(cx);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(6, 3, 6, 3);
			temp.setTypeface(font);
			temp.setText(text);
			temp.setTextSize(size);
			temp.setGravity(Gravity.CENTER);
			temp.setTextColor(Color.argb(255, 230, 230, 230));
			LinearLayout left = (LinearLayout) v.findViewById(R.id.h_left);
			left.addView(temp);
			return temp;	
		}		
		
		/**
		 * Icon variant: text is expected to be a getIcoString value, drawn at 24sp in the icon
		 * font with larger padding. Each call loads the font again through getIconTypeFace.
		 */
		public static TextView addRightButton(Activity activity,String text){
			 TextView temp = new TextView(activity);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(12, 6, 12, 6);
			temp.setText(text);
			temp.setTextSize(24f);
			temp.setTypeface(getIconTypeFace());
			temp.setTextColor(Color.argb(255, 230, 230, 230));
			LinearLayout right = (LinearLayout) activity.findViewById(R.id.h_right);
			right.addView(temp);
			return temp;	
		}
		/**
		 * Icon variant that searches v for h_right.
		 */
		public static TextView addRightButton(Context cx,View v,String text){
			 TextView temp = new TextView(cx);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(12, 6, 12, 6);
			temp.setText(text);
			temp.setTypeface(getIconTypeFace());
			temp.setTextSize(24f);
			temp.setTextColor(Color.argb(255, 230, 230, 230));
			LinearLayout right = (LinearLayout) v.findViewById(R.id.h_right);
			right.addView(temp);
			return temp;	
		}
		/**
		 * Icon variant appending to the activity's h_left.
		 */
		public static TextView addLeftButton(Activity activity,String text){
			 TextView temp = new TextView(activity);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(12, 6, 12, 6);
			temp.setText(text);
			temp.setTypeface(getIconTypeFace());
			temp.setTextSize(24f);
			temp.setTextColor(Color.argb(255, 230, 230, 230));

			LinearLayout left = (LinearLayout) activity.findViewById(R.id.h_left);
			left.addView(temp);
			return temp;	
		}
		/**
		 * Icon variant that searches v for h_left.
		 */
		public static TextView addLeftButton(Context cx,View v,String text){
			 TextView temp = new TextView(cx);
			temp.setBackgroundResource(R.drawable.tras_button);
			temp.setPadding(12, 6, 12, 6);
			temp.setTypeface(getIconTypeFace());
			temp.setText(text);
			temp.setTextSize(24f);
			temp.setTextColor(Color.argb(255, 230, 230, 230));
			LinearLayout left = (LinearLayout) v.findViewById(R.id.h_left);
			left.addView(temp);
			return temp;	
		}
		
		/**
		 * isActive() is true when the input method is attached to some view. toggleSoftInput flips
		 * the current state instead of forcing it closed, so it hides the keyboard when the
		 * keyboard is showing.
		 */
		public static void closeBoard(Context mcontext){
			InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE );

			if(imm.isActive())
			{   
			//切换软键盘的显示状态
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS );
			}
		}
	
	
	
	/**
	 * Re-creates and registers the WX API handle first, then sends a text message to the given
	 * scene. A registration failure is only logged by regWxApi, and sendReq is called either way.
	 */
	public static void shareTextToWx(String txt,int scene){
		regWxApi();
		WXTextObject textObj = new WXTextObject();
		textObj.text = txt;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = txt;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// "text" plus the current millis, so each request gets its own transaction id.
		req.transaction = buildTransaction("text");
		req.message =msg;
		req.scene = scene;
		iwxapi.sendReq(req);
	}
	/**
	 * Same as the text-only version, but attaches bm as the thumbnail and uses the bare millis as
	 * the transaction id.
	 */
	public static void shareTextToWx(String txt,Bitmap bm,int scene){
		regWxApi();
		WXTextObject txtobj = new WXTextObject();
		txtobj.text = txt;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = txtobj;
		msg.description = txt;
		msg.setThumbImage(bm);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message =msg;
		req.scene = scene;//scene of SendMessageToWX.Req       
		iwxapi.sendReq(req);
	}
	/**
	 * decodeResource returns null when the resource cannot be decoded as an image.
	 */
	public static Bitmap getBitmapFromResources(Activity act,int resId){
		return BitmapFactory.decodeResource(act.getResources(), resId);
	}
	/**
	 * A null type gives the millis alone. Two calls within the same millisecond get the same id.
	 */
	private static String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
}  
		/**
		 * title is the heading of the chooser, not the message subject, which is fixed.
		 * FLAG_ACTIVITY_NEW_TASK is set on the shared intent, not on the chooser.
		 */
		public static void ShareToOther(Activity ac,String text,String title){
			Intent intent=new Intent(Intent.ACTION_SEND);  
			intent.setType("text/plain");  
			intent.putExtra(Intent.EXTRA_SUBJECT, "送送");  
			intent.putExtra(Intent.EXTRA_TEXT, text);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ac.startActivity(Intent.createChooser(intent, title)); 
		}
	/**
	 * Reads the app's default SharedPreferences. A missing key returns "", so a caller cannot tell
	 * a missing key from an empty value.
	 */
	public static String getPreferenceStringFromDefault(String key){
        Context ctx = WaiMaiApplication.getInstance().getApplicationContext();
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return mPreferences.getString(key, "");
	}
	/**
	 * A null key or value is ignored without error. remove and putString run in the same editor,
	 * and commit writes synchronously before returning.
	 */
	public static void setPreferenceStringWithKeyAndValue(String key,String value){
		if(key != null && value != null){
			Context ctx = WaiMaiApplication.getInstance().getApplicationContext();
			SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.remove(key);
			editor.putString(key, value);  
			editor.commit();   	
		}

	}
	/**
	 * Builds the avatar path from two bucket directories derived from uid. For uid 12345, dir1 =
	 * ceil(1.2345) = 2 and dir2 = ceil(2345 / 1000) = ceil(2.345) = 3, giving
	 * avatar/2/3/12345/180x180.jpg. A uid that is a multiple of 10000 gives dir2 = 0, so 20000
	 * gives 2/0/20000.
	 */
	public static String getFaceUrl(int uid){
		 //头像
		  int dir1 = (int) Math.ceil(uid/10000.0f);
		  int dir2 = (int) Math.ceil(uid%10000.0f/1000.0f);
		  String AvatarUrl = String.format("http://www.takeout.example/phpsso_server/uploadfile/avatar/%d/%d/%d/",dir1,dir2,uid); 	
		return AvatarUrl + "180x180.jpg";
	}
	/**
	 * Creates a new handle on every call and overwrites iwxapi. It returns whether registerApp
	 * accepted WX_APP_ID, and the handle is kept either way.
	 */
	public static boolean regWxApi(){
		boolean result = true;
		iwxapi = WXAPIFactory.createWXAPI(WaiMaiApplication.getInstance().getApplicationContext(), WX_APP_ID, true);
		if(iwxapi.registerApp(WX_APP_ID)){
			Log.v("----regapi---", "ok");
		}else{
			Log.v("----regapi---", "error");
			result = false;
		}
		return result;
	}
	/**
	 * Fetches store data and opens storeFoodListActivity for result with request code 2, passing
	 * the first element of the reply's item array as the itemdata string extra. An empty reply or
	 * bad JSON is only logged. There is no failure override, so a network error leaves the screen
	 * unchanged.
	 */
	public static void showStoreForid(final String storeid,final Activity ctx){
		String storeurl = "http://www.takeout.example/?m=wm&c=sadmin&a=getWmData&contentid="+ storeid+"&charset=utf8";
		fh.get(storeurl, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String o) {
				super.onSuccess(o);
				if(!o.equals("")){
					JSONObject jb;
					try {
						jb = new JSONObject(o).getJSONArray("item").getJSONObject(0);
						Intent stvIntent = new Intent();
						stvIntent.setClass(ctx, storeFoodListActivity.class);
						stvIntent.putExtra("itemdata",jb.toString()); 
						ctx.startActivityForResult(stvIntent,2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
	
		});
	}
	
	/**
	 *  从网络获取店铺信息
	 * @param storeid 
	 * @param callBack
	 */
	public static void getStoreForid(String storeid,final GetStoreCallBack callBack){
		String storeurl = "http://www.takeout.example/?m=wm&c=sadmin&a=getWmData&contentid="+ storeid+"&charset=utf8";
		fh.get(storeurl, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String o) {
				// An empty reply, a parse error and a network failure (below) all end in
				// onEnd(null), so callers must handle null. A parsed first item is passed on as it
				// is.
				super.onSuccess(o);
				if(!o.equals("")){					
					try {
						JSONObject jb = new JSONObject(o).getJSONArray("item").getJSONObject(0);
						callBack.onEnd(jb);
					} catch (JSONException e) {
						e.printStackTrace();
						callBack.onEnd(null);
					}
				} else
					callBack.onEnd(null);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				callBack.onEnd(null);
			}
	
		});
	}
	/**
	 * Shows one dial button per number in wm_phone plus a cancel button, and adds wm_ps_bz on its
	 * own line to the dialog text when it is present. A store missing either key only logs the
	 * JSONException and shows nothing. ACTION_CALL places the call directly and needs the
	 * CALL_PHONE permission.
	 */
	public static void callPhoneWithStore(JSONObject store,final Activity ac) {
			final String[] wmps;
			try {
				String remark = "";
				// Numbers are split on any run of characters other than digits and hyphens. For
				// "12-34、56" the ideographic comma becomes a space, and the split gives ["12-34",
				// "56"]. Text before the first digit gives a leading empty part, which the loop
				// below skips.
				wmps = store.getString("wm_phone").trim().replace("、", " ").replace(",", " ").replace("  ", " ").trim().split("[^0-9\\-]+");
				  remark = store.getString("wm_ps_bz");
				  if(remark.trim().equals(""))remark = "";
				  else remark = "\n"+remark;
				final FKDialog.Builder mybuilder = new FKDialog.Builder(ac, "您可以拨打电话进行订餐!"+remark,
						FKDialog.DialogType.DIALOG_XIAOZHU);
				for(int k = 0;k < wmps.length;k++){
					// justk copies k so that each listener dials its own number, because the
					// anonymous class needs a final variable.
					final int justk = k;
					if(!wmps[k].trim().equals(""))
					mybuilder.addButton("拨打 "+wmps[k], new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+wmps[justk].trim()));  
							ac.startActivity(intent);
							mybuilder.dialog.dismiss();
						}
					},0);
				}   					
				mybuilder.addButton("取 消",
						new View.OnClickListener() {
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
	/**
	 * Lowercases the whole url before parsing, so key must be lowercase and the value comes back
	 * lowercase too. A url with no query, or without that key, gives "".
	 */
	public static String getUriQueryParameter(String url,String key){
		Uri uri = Uri.parse(url.trim().toLowerCase());
		return uri.getQuery() == null ? "" : (uri.getQueryParameter(key)== null ? "" : uri.getQueryParameter(key));
	}
	
	public static SendSMSObj smsRegLastSend = new SendSMSObj();
	public static SendSMSObj smsRestLastSend = new SendSMSObj();
	public static SendSMSObj smsYZLastSend = new SendSMSObj();
	/**
	 * Sends a GET to the coupon phone endpoint and passes the raw reply to t. The shared
	 * cookieStore is attached so the session set by login goes with the request, which requires
	 * appInit to have run.
	 */
	public static void getCertPhone(AjaxCallBack t){
		// A client of its own, so its charset and header stay off the shared one.
		FinalHttp certHttp = new FinalHttp();
		certHttp.configCookieStore(cookieStore);
		certHttp.configCharset("gb2312");
		certHttp.addHeader("Content-type", "text/html;charset=gb2312");
		certHttp.get("http://www.takeout.example/?m=wm&c=coupon&a=ajaxgetPhone", t);
	}
	
	/**
	 * Returns versionName with its dots removed, so "1.5.10" becomes "1510". It returns "0" if the
	 * package lookup fails. isNewerVersion compares versions part by part instead.
	 */
	public static String getVersion(){
		String s = "0";
		PackageManager packageManager = WaiMaiApplication.getInstance().getPackageManager();
		 try {
		  PackageInfo packInfo = packageManager.getPackageInfo(WaiMaiApplication.getInstance().getPackageName(), 0);
		  s = packInfo.versionName.replace(".", "").trim();
		 } catch (PackageManager.NameNotFoundException e) {
		 }
		 return s;
	}

	/**
	 * Whether remote, a version such as 1.5.10, is newer than the installed one, compared part by
	 * part as numbers. A reply that is no version throws NumberFormatException.
	 */
	public static boolean isNewerVersion(String remote){
		String installed = "0";
		try {
			installed = WaiMaiApplication.getInstance().getPackageManager().getPackageInfo(WaiMaiApplication.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// For remote "1.5.10" against installed "1.5.9", parts 1 and 5 tie, then 10 > 9 returns
		// true. The shorter list is padded with 0, so "1.5" and "1.5.0" tie and the loop ends with
		// false. If the lookup fails, installed stays "0", so any remote version with a non-zero
		// part counts as newer.
		String[] r = remote.trim().split("\\."), l = installed.trim().split("\\.");
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int d = Integer.compare(i < r.length ? Integer.parseInt(r[i]) : 0, i < l.length ? Integer.parseInt(l[i]) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}
	
	/** The device's id, or "" where the device has none or withholds it (no telephony, or a newer Android). */
	public static String deviceId(TelephonyManager tm){
		try {
			String id = tm.getDeviceId();
			return id == null ? "" : id.trim();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String drivertoken = "";
	/**
	 * Blocks clicks for 2000 ms, then allows them again. The Handler must be created on a thread
	 * with a Looper, normally the UI thread, and the re-enable runs there. The view is made
	 * clickable again even if something else disabled it in the meantime.
	 */
	public static void disableViewForSeconds(final View v){
		v.setClickable(false);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setClickable(true);
			}

		}, 2000);
	}
	/**
	 * Sends a url to a native handler and returns true when it did; false leaves the url to the
	 * caller. The first match wins: mailto, geo and tel open ACTION_VIEW. For http and sswm urls
	 * the order is the list page, the sswm store link, a store show link, urls containing apk,
	 * login or register pages, the coupon phone page, and last a new WebViewActivity when
	 * newWindow is set. The sswm showstorelist link is excluded, so it returns false.
	 */
	public static boolean routeRequest (String url,Activity ctx,boolean newWindow){	
		boolean handled = false;
		// uri is parsed from the lowercased url, while the prefix tests below use url as given, so
		// they are case-sensitive.
		Uri uri = Uri.parse(url.trim().toLowerCase());
		if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ctx.startActivity(intent);
			handled = true;
		}
		else if ((url.startsWith("http") || url.startsWith("sswm:")) && !(url.startsWith("sswm://www.takeout.example/showstorelist"))){
			if(url.startsWith("http://www.takeout.example/?m=content&a=lists&catid=281&isapp=yes")){
				Intent it = new Intent();
				it.setClass(ctx, MSDZAcivity.class);
				ctx.startActivity(it);
				handled = true;
			}
			else if(url.startsWith("sswm://www.takeout.example/showstore/?")){
				//查询串即为店铺id
				String storeid = uri.getQuery().trim();
				Log.v("----storeid-----", storeid);
				showStoreForid(storeid, ctx);
				handled = true;
			}
			else if(getUriQueryParameter(url, "m").equals("wm") && getUriQueryParameter(url, "a").equals("show") && !getUriQueryParameter(url, "contentid").equals("")){
				String storeid = uri.getQueryParameter("contentid");
				Log.v("----storeid-----", storeid);
				showStoreForid(storeid, ctx);
				handled = true;
			}
			else if(url.indexOf("apk") > 0){
			    Intent intent = new Intent("android.intent.action.VIEW");  
			    intent.setData(Uri.parse(url));  
				ctx.startActivity(intent);
				handled = true;
			}
			else if(url.startsWith("http://www.takeout.example/index.php?m=member&c=index&a=login") ||
					url.startsWith("http://www.takeout.example/index.php?m=member&c=index&a=register")){
				Intent it = new Intent();
				it.setClass(ctx, LoginActivity.class);
				ctx.startActivityForResult(it, LoginActivity.LOGIN_INTENT_REQUEST_CODE);
				handled = true;
			}
			else if(url.indexOf("m=wm&c=coupon&a=singPhone") > 0){
				Intent it = new Intent();
				it.setClass(ctx, CouponPhoneActivity.class);
				ctx.startActivityForResult(it, CouponPhoneActivity.COUPON_PHONE_REQUEST_CODE);
				handled = true;
			}
			else if(newWindow){
				Intent it = new Intent();
				it.setClass(ctx, WebViewActivity.class);
				it.putExtra("url",url);
				ctx.startActivity(it);
				handled = true;
			}
		}
		return handled;
	}
	/**
	 * Copies each cookie in cookieStore into the WebView CookieManager for url, so web pages share
	 * the app's session. Session cookies are removed first. Each stored cookie is then written as
	 * name=value with Path=/ and its own domain, and the final sync flushes them. cookieStore must
	 * exist, so appInit has to run first.
	 */
	public static void synCookies(Context context, String url) {  
		CookieSyncManager.createInstance(context);
        final CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        cookieManager.removeSessionCookie();//移除  
        for(int i = 0;i < cookieStore.getCookies().size();i++){
			Cookie ck = cookieStore.getCookies().get(i);
			String temp = ck.getName() + "=" + ck.getValue() + ";Path=/;domain=" + ck.getDomain();
			Log.d("---cookie---", ck.getName());
			cookieManager.setCookie(url, temp);
		}
        CookieSyncManager.getInstance().sync();
    } 
}
