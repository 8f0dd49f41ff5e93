package fk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import fk.waimai.StartMainActivity;

/**
 * Receives the push service's broadcast when a pushed notification is opened: it keeps the
 * message in Utils and brings the home screen forward, which shows it.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PushConstants.ACTION_NOTIFICATION_CLICK.equals(intent.getAction()))
			return;
		Utils.title = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE);
		Utils.description = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT);
		String custom = intent.getStringExtra(PushConstants.EXTRA_EXTRA);
		Utils.customContentString = custom == null ? "" : custom;
		Utils.logStringCache = Utils.title + "\n" + Utils.description;
		Intent home = new Intent(context, StartMainActivity.class);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}
}
