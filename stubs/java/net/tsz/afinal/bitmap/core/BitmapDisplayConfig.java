/* Stand-in for afinal's BitmapDisplayConfig: the size asked for an image that FinalBitmap shows. */
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
	public int width;
	public int height;
}
