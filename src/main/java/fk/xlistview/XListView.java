/*
 * Tracks raw finger movement in onTouchEvent. At the top of the list, a downward drag grows the
 * header's content at 1/1.8 of the finger distance. On release, a header taller than the threshold
 * starts a refresh; otherwise it collapses. At the bottom, an upward drag adds to pulledUp, and
 * releasing past half the threshold, or tapping the footer, starts a load. refreshing and loading
 * block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package fk.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.waimai.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for more rows,
 * when pulled up past the last row or tapped. stopRefresh and stopLoadMore end the two states.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this, so the header grows slower than the drag: 90 px of drag
	 * adds 50 px.
	 */
	private static final float DRAG_RATE = 1.8f;
	private IXListViewListener listener;
	private View header, headerContent, footer, footerContent;
	private TextView headerHint, headerTime, footerHint;
	private View headerArrow, headerProgress;
	private ProgressBar footerProgress;
	/**
	 * Pull-to-refresh is on by default and loading more is off, so the footer content stays hidden
	 * until setPullLoadEnable(true).
	 */
	private boolean pullRefresh = true, pullLoad, refreshing, loading;
	/**
	 * lastY of -1 means no drag is being tracked. pulledUp is the upward distance dragged at the
	 * bottom in the current gesture.
	 */
	private float lastY = -1, pulledUp;
	private int threshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 60 dp in whole pixels, for example 90 at density 1.5. The header must exceed it to
		// refresh, and pulledUp must exceed half of it to load.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		setHeaderHeight(0);
		// Header and footer are added as non-selectable rows, and getCount counts them too.
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setVisibility(View.GONE);
		// A tap is the other way to load more; startLoadMore ignores it while loading is disabled
		// or already running.
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Enabling or disabling also drops any load in progress and resets the footer to its
		// normal hint.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The time is written only when a refresh really ended, so a collapse without one
			// keeps the previous time.
			headerTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// A negative height from an upward drag is clamped to 0.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		// While refreshing, the hint, arrow and spinner belong to the refresh state and are left
		// alone. Otherwise the hint switches to ready once the height passes the threshold.
		if (!refreshing) {
			boolean ready = height > threshold;
			headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
		}
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header open at exactly the threshold while the refresh runs.
		setHeaderHeight(threshold);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onRefresh();
	}

	private void startLoadMore() {
		if (!pullLoad || loading)
			return;
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null)
			listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down before it starts tracking from here, giving a delta of zero.
			if (lastY < 0)
				lastY = ev.getRawY();
			float delta = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = headerContent.getLayoutParams().height;
			// The header drags only when the header row is the first shown and the finger moves
			// down or the header is already open. The event is then consumed, so the list does not
			// scroll as well.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || delta > 0)) {
				setHeaderHeight((int) (headerHeight + delta / DRAG_RATE));
				return true;
			}
			// Because getCount includes the header and footer, this holds once the footer row is
			// in view.
			if (getLastVisiblePosition() >= getCount() - 1 && delta < 0) {
				// delta is negative when moving up, so subtracting adds distance: moves of -30 and
				// -20 give 50.
				pulledUp -= delta;
				footerHint.setText(pulledUp > threshold / 2 ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture. Tracking resets, then the
			// header either starts a refresh or collapses.
			lastY = -1;
			if (!refreshing && headerContent.getLayoutParams().height > threshold && pullRefresh)
				startRefresh();
			else if (!refreshing)
				setHeaderHeight(0);
			// With a threshold of 90, more than 45 px of upward pull at release starts a load.
			if (pulledUp > threshold / 2)
				startLoadMore();
			pulledUp = 0;
			break;
		}
		// Down and ordinary moves still reach ListView, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent(ev);
	}
}
