/*
 * Stand-in for afinal's FinalBitmap: asynchronous, cached image loading into an ImageView,
 * handed on to Picasso, which keeps its own memory and disk caches and thread pool.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;
	private Displayer displayer;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Picasso sizes its own pool; kept for the callers. */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		return this;
	}

	/** Picasso keeps its own disk cache; kept for the callers. */
	public FinalBitmap configDiskCachePath(String path) {
		return this;
	}

	/**
	 * The size is ignored here, unlike afinal's FinalBitmap, which limits its disk cache to it.
	 */
	public FinalBitmap configDiskCacheSize(int size) {
		return this;
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public void display(View imageView, String url) {
		display(imageView, url, 0, 0);
	}

	public void display(final View imageView, String url, int width, int height) {
		final ImageView iv = (ImageView) imageView;
		if (url == null || url.trim().length() == 0) {
			if (loadingImage != 0)
				iv.setImageResource(loadingImage);
			return;
		}
		RequestCreator rc = Picasso.with(context).load(url);
		if (loadingImage != 0)
			rc.placeholder(loadingImage).error(loadingImage);
		if (width > 0 && height > 0)
			rc.resize(width, height).centerInside();
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.width = width;
		config.height = height;
		rc.into(iv, new Callback() {
			public void onSuccess() {
				Drawable d = iv.getDrawable();
				if (displayer != null && d instanceof BitmapDrawable)
					displayer.loadCompletedisplay(iv, ((BitmapDrawable) d).getBitmap(), config);
			}

			public void onError() {
				if (displayer != null)
					displayer.loadFailDisplay(iv, (Bitmap) null);
			}
		});
	}
}
