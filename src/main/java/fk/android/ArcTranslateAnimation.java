package fk.android;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view from (fromX, fromY) to (toX, toY), offsets in pixels, along a curve: a quadratic
 * Bezier whose control point is (toX, fromY), so the view leaves sideways and falls in.
 */
public class ArcTranslateAnimation extends Animation {
	private final float fromX, toX, fromY, toY;

	public ArcTranslateAnimation(float fromX, float toX, float fromY, float toY) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void applyTransformation(float t, Transformation tr) {
		float u = 1 - t;
		float x = u * u * fromX + 2 * u * t * toX + t * t * toX;
		float y = u * u * fromY + 2 * u * t * fromY + t * t * toY;
		tr.getMatrix().setTranslate(x, y);
	}
}
