/*
 * Stand-in for the Baidu map SDK's MapView (not served; a renderer is not rebuilt): a plain view
 * group that keeps its centre and zoom, shows its children, and tells its listener when the centre
 * has moved, after a jump, an animation or a drag (one pixel is one micro-degree per zoom step).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private MKMapViewListener listener;
	private GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
		// Only a flat colour is drawn here, where the Baidu MapView draws map tiles.
		setBackgroundColor(Color.rgb(222, 235, 210));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(222, 235, 210));
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public GeoPoint point;

		/**
		 * The point is stored but unused here; the Baidu MapView places the child at that point on
		 * the map.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height, align);
			this.point = point;
		}
	}

	/**
	 * Ignored here; the Baidu MapView shows its zoom buttons when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void moveTo(GeoPoint point, final boolean animated) {
		center = point;
		post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (animated)
					listener.onMapAnimationFinish();
				else
					listener.onMapMoveFinish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			int scale = 1 << Math.max(0, 19 - zoom);
			int dx = (int) (downX - e.getX()) * scale, dy = (int) (e.getY() - downY) * scale;
			if (dx != 0 || dy != 0)
				moveTo(new GeoPoint(center.getLatitudeE6() + dy, center.getLongitudeE6() + dx), false);
		}
		return true;
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		listener = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("map_lat", center.getLatitudeE6());
		state.putInt("map_lng", center.getLongitudeE6());
		state.putInt("map_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("map_lat")) {
			center = new GeoPoint(state.getInt("map_lat"), state.getInt("map_lng"));
			zoom = state.getInt("map_zoom");
		}
	}
}
