/*
 * Scales dp by the screen density and rounds half up: 10 dp at density 1.5 gives (int) 15.5 = 15.
 */
package fk.android;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
