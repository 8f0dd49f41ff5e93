/* Stand-in for the Baidu map SDK's map listener (not served). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onClickMapPoi(MapPoi poi);
}
