package fk.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The pushed message waiting to be shown (title, description and its custom content), the push
 * log, and the push API key read from the manifest's meta-data.
 */
public class Utils {
	public static String title = "";
	public static String description = "";
	public static String customContentString = "";
	public static String logStringCache = "";

	/** Keeps the push log in the default preferences under "log_text". */
	public static void setLogText(Context context, String text) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("log_text", text).commit();
	}

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
