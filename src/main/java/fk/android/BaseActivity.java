package fk.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens. shouldLogin marks a screen that needs a login before it opens, and
 * fkldView is the screen's loading popup, made once the screen is created.
 */
public class BaseActivity extends Activity {
	public boolean shouldLogin = false;
	public LoadingView fkldView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fkldView = new LoadingView(this, "加载中");
	}
}
