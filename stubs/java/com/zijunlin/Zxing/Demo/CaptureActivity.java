/*
 * Stand-in for the zxing demo's CaptureActivity (not served; a camera scanner is a device): it
 * opens with the qrcode_main layout and closes on back, scanning nothing.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.os.Bundle;

import fk.waimai.R;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_main);
	}
}
