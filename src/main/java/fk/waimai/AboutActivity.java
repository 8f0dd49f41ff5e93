/*
 * Shows the app's About screen: a header with a back button, the installed version label, and
 * buttons for help, sharing, an update check and an in-app web page. The update check downloads a
 * remote text file, passes it to staticObject.isNewerVersion, and then shows either an up-to-date
 * notice or an offer to open the new package URL. The header progress view `doing` is shown while
 * that request runs and also acts as the busy flag that blocks a second check. Sharing goes
 * through a dialog of share targets built by showSnsAlert.
 */
package fk.waimai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

import net.tsz.afinal.http.AjaxCallBack;

public class AboutActivity extends BaseActivity {
	
	private LayoutInflater inflater;
	private View share_sns;
	private View check_update;
	private TextView versionName;
	private View about_help_btn;
	private View doing;
	private View h_back;
	private TextView h_title;
	/**
	 * Every click handler is attached here, so each button works as soon as the layout is
	 * inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_ac);
		doing= this.findViewById(R.id.h_progress);
		h_back = staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
		h_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fkStatic.finishActivity(AboutActivity.this);
			}
		});
		h_title = (TextView) findViewById(R.id.h_title);
		h_title.setText("关于");
		about_help_btn = findViewById(R.id.about_help_btn);
		about_help_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(AboutActivity.this, HelpActivity.class);
				// Opens the help screen with request code 1.
				AboutActivity.this.startActivityForResult(it, 1);
			}
		});
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		share_sns = findViewById(R.id.share_sns);
		share_sns.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AboutActivity.this.showSnsAlert();
			}
		});
		check_update = findViewById(R.id.check_update);
		check_update.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		versionName =(TextView) findViewById(R.id.about_versionname);
		// The label shows getVersion(), so a failed package lookup makes it read "V 0".
		versionName.setText("V "+getVersion());
		this.findViewById(R.id.btn_weibo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(AboutActivity.this, WebViewActivity.class);
				it.putExtra("url", "http://m.weibo.cn/u/1000000000");
				AboutActivity.this.startActivity(it);
			}
		});
	}
	/**
	 * The visible progress view is the in-flight marker, so a tap during a pending request only
	 * shows a toast and starts no second request.
	 */
	private void checkUpdate(){
		if (doing.getVisibility()==View.VISIBLE){
			fkStatic.ToastMessage(this, "正在检查更新...");
			return;
		}
		doing.setVisibility(View.VISIBLE);
		// The charset is set on the shared `fh` client before every request, because the same
		// client object is used by other screens.
		staticObject.fh.configCharset("utf-8");
		String url="https://app.shop.example/waimaibak.txt";
		staticObject.fh.get(url, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				// A millisecond timestamp is appended as a query string, so each download URL is
				// distinct and a cached copy is not reused.
				String url="https://app.shop.example/waimaibak.apk?"+System.currentTimeMillis();
				doing.setVisibility(View.GONE);
				boolean newer;
				try {
					// A version text that cannot be parsed is handled like a network failure:
					// onFailure shows the network-error toast.
					newer = staticObject.isNewerVersion(t);
				} catch (NumberFormatException e) {
					onFailure(e, 0, t);
					return;
				}
				if (!newer){
					
					final FKDialog.Builder vsAlert=new FKDialog.Builder(AboutActivity.this, "当前已经是最新版本了！", FKDialog.DialogType.DIALOG_XIAOZHU);
					vsAlert.addButton("确定",null, 0);
					vsAlert.show();
				}
				else{
					
					final FKDialog.Builder vsAlert=new FKDialog.Builder(AboutActivity.this, "有新版本更新", FKDialog.DialogType.DIALOG_XIAOZHU);
					vsAlert.addButton("暂不更新",null, 0);
					// Opens the package URL with ACTION_VIEW, which hands the download to whatever
					// app handles that URI, and then closes the dialog.
					vsAlert.addButton("马上更新",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse(url.trim());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							AboutActivity.this.startActivity(it);
							vsAlert.dialog.dismiss();
						}
					}, 0);
					
					vsAlert.show();
						
				}
				// Runs after either dialog has been built, so the installed version is logged on
				// every successful response.
				Log.v("---------version-----------", AboutActivity.this.getVersion());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				fkStatic.ToastMessage(AboutActivity.this, "网络错误");
				doing.setVisibility(View.GONE);
			}
			
		});
	}
	
	/**
	 * All three share buttons send the same text; the first two call shareTextToWx and differ only
	 * in its last argument, 1 or 0.
	 */
	public void showSnsAlert(){
		final FKDialog.Builder alert=new FKDialog.Builder(this, "请选择分享小蜂方式", FKDialog.DialogType.DIALOG_XIAOZHU);
		alert.addButton("微信朋友圈", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					staticObject.shareTextToWx("“小蜂网”很不错，中餐、西餐、日韩料理、风味小吃和各种饮品甜点都可以在线订餐，我用过，感觉非常方便，你下载一个试试~\n下载地址 http://www.shop.example/?m=wm&c=app&os=android    ",1);
					alert.dialog.dismiss();
			}
		},0);
		alert.addButton("微信好友", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				staticObject.shareTextToWx("“小蜂网”很不错，中餐、西餐、日韩料理、风味小吃和各种饮品甜点都可以在线订餐，我用过，感觉非常方便，你下载一个试试~\n下载地址 http://www.shop.example/?m=wm&c=app&os=android    ",0);
				alert.dialog.dismiss();
			}
		},0);
		
		alert.addButton("其他方式",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				staticObject.ShareToOther(AboutActivity.this, "“小蜂网”很不错，中餐、西餐、日韩料理、风味小吃和各种饮品甜点都可以在线订餐，我用过，感觉非常方便，你下载一个试试~\n下载地址 http://www.shop.example/?m=wm&c=app&os=android    ","分享小蜂");
				alert.dialog.dismiss();
			}
		},0);
		// This button has no action of its own.
		alert.addButton("暂不分享", null,0);
		alert.show();
	}
	/*
	 * 
	 * 得到版本号 
	 * */
	public String getVersion() {
		String versionName;
		try {
			// ---get the package info---  
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "0";
		}
		return versionName;
	}
}
