/*
 * Draws the window's decor view into an ARGB bitmap and saves it as screenshot.jpg at quality 90.
 * It goes in the external files directory, or in internal files when there is none, so each call
 * overwrites the last shot. Returns the file Uri, or null if writing fails.
 */
package fk.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes a picture of an activity's window and writes it as a JPEG to external storage. */
public class ScreenShot {
	public static Uri shoot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a view not yet laid out gives a 1x1
		// picture instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = activity.getExternalFilesDir(null);
		if (dir == null)
			dir = activity.getFilesDir();
		File file = new File(dir, "screenshot.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return Uri.fromFile(file);
	}
}
