/*
 * Turns the pager on a main-thread timer. startAutoScroll posts the runnable after interval ms,
 * and each run moves one page forward, from the last page back to the first, then posts itself
 * again. This repeats until stopAutoScroll clears the flag and removes the pending post.
 */
package fk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that turns to the next page every interval ms while auto scroll is on, wrapping round. */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean scrolling;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		public void run() {
			if (!scrolling)
				return;
			// With no adapter or a single page there is nothing to turn to, but the chain keeps
			// running so pages added later still scroll.
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1)
				setCurrentItem((getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing any pending post first keeps a second start from running two chains, which
		// would turn pages twice as often.
		stopAutoScroll();
		scrolling = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		scrolling = false;
		handler.removeCallbacks(next);
	}
}
