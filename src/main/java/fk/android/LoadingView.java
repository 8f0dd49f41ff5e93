/*
 * A full-screen loading overlay shown in a PopupWindow, inflated from window_loading with a label
 * and a progress bar. All visibility changes and the dismiss go through message codes to the
 * Handler hd, so the Timer in hideDelay can trigger them. showRl creates the popup on first use
 * and shows it, and calling it with a null parent dismisses it instead.
 */
package fk.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.waimai.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingView {

	private View box;
	private TextView label;
	private ProgressBar progress;
	PopupWindow pop;
	private Activity activity;
	private String loadingtextstr;
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * LoadingView. Codes: 3 shows the box and progress, 4 dismisses the popup, 5/6 show/hide
	 * progress, 7/8 show/hide the label.
	 */
	private Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 3){
				box.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
			if(msg.what == 4){
				if(pop!=null && pop.isShowing()){
					pop.dismiss();
				}
			}
			if(msg.what == 5){
				progress.setVisibility(View.VISIBLE);
			}
			if(msg.what == 6){
				progress.setVisibility(View.GONE);
			}
			if(msg.what == 7){
				label.setVisibility(View.VISIBLE);
			}
			if(msg.what == 8){
				label.setVisibility(View.GONE);
			}
		};
	};
	
	public LoadingView(Activity ac,String labelText){
		this.activity = ac;
		this.loadingtextstr = labelText;
		this.initFullWindowLoading();
	}
	
	public void showProgress(boolean show){
		// true sends 5 (show the progress bar), false sends 6 (hide it).
		hd.sendEmptyMessage(show?5:6);
	}
	
	private void initFullWindowLoading() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		box = inflater.inflate(R.layout.window_loading, null);
		label = (TextView)box.findViewById(R.id.ld_txt);
		progress = (ProgressBar)box.findViewById(R.id.ld_pb);
		
		Button maskBtn = (Button)box.findViewById(R.id.maskBtn);
		// A listener that just returns makes the full-window mask button take taps on the overlay.
		maskBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				return;
			}
		});
		// Applies the constructor's label text right after inflation. Null or blank text hides the
		// label.
		this.setLbTxt(this.loadingtextstr);
	}

	public void setLbTxt(String txt){
		// Null sends 8. Otherwise the text is set and trimmed: "  " hides the label via 8, while
		// "Loading" shows it via 7.
		if(txt == null){
			hd.sendEmptyMessage(8);
		}else{
			label.setText(txt);
			hd.sendEmptyMessage(txt.trim().equals("")?8:7);
		}
	}
	
	/**
	 * Dismisses after time milliseconds from a Timer thread, and message 4 hands the dismiss back
	 * to hd. Each call creates a new Timer, which ends once it has fired.
	 */
	public void hideDelay(long time){
		final Timer tm = new Timer();
		TimerTask  tt= new TimerTask() {
			public void run() {
				hd.sendEmptyMessage(4);
				tm.cancel();
			}
		};
		tm.schedule(tt, time);
	}
	
	public void showRl(View parent){
		// Passes "", which hides the label.
		this.showRl(parent,"");
	}
	
	public void showRl(View parent,String txt){
		if (pop == null) {
			// Created once, non-focusable and full-window, then reused by later calls.
			pop = new PopupWindow(this.box,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		}
		if(parent != null){
			pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		this.hideSoftKeyboard();
		this.setLbTxt(txt);
		// With a parent, message 3 reveals the overlay. With a null parent, message 4 dismisses
		// any showing popup.
		hd.sendEmptyMessage(parent != null?3:4);
	}
	
	private void hideSoftKeyboard(){
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With a focused view, hides the keyboard using its window token. Otherwise it toggles the
		// keyboard only if the input method is active and accepting text.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (imm.isActive() && imm.isAcceptingText()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
