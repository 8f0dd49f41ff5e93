package fk.android;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's caches (internal and external) and any extra paths given. Preferences,
 * databases and files stay, so the login, the settings and the address history survive.
 */
public class DataCleanManager {
	public static void cleanApplicationData(Context context, String... filepaths) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		if (filepaths != null)
			for (String path : filepaths)
				if (path != null)
					deleteContents(new File(path));
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}
}
