/* Stand-in for the Baidu map SDK's map controller (not served): moves and zooms the stand-in MapView. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.moveTo(point, false);
	}

	public void animateTo(GeoPoint point) {
		map.moveTo(point, true);
	}

	public void setZoom(int zoom) {
		map.zoom = zoom;
	}
}
