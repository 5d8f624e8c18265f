/*
 * Stand-in for the outside touch library com.buuuk.android.ui.touch, which no package registry
 * serves. A small working replacement written from its callers (SightsActivity, FoodsActivity,
 * FavoritesActivity): one finger pans the shown image, two fingers zoom it, never below
 * getMinZoomScale(); the result is applied to the view through matrix.
 */
package com.buuuk.android.ui.touch;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchActivity extends Activity {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/** The shown image's matrix; subclasses set it when they fit an image. */
	protected Matrix matrix = new Matrix();

	private final Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private float startX, startY, startDist, midX, midY;

	/** Fits the image to the view; subclasses override it. */
	public void resetImage(ImageView iv, Drawable draw) {
		matrix = new Matrix();
		iv.setImageMatrix(matrix);
	}

	/** The smallest scale a pinch may reach; subclasses override it. */
	public float getMinZoomScale() {
		return 1f;
	}

	/** Pans the image with one finger and zooms it with two, applying the matrix to view. */
	public boolean onTouchEvented(ImageView view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDist = spacing(event);
			if (startDist > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float[] values = new float[9];
				savedMatrix.getValues(values);
				float scale = spacing(event) / startDist;
				if (values[Matrix.MSCALE_X] * scale < getMinZoomScale()) {
					scale = getMinZoomScale() / values[Matrix.MSCALE_X];
				}
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midX, midY);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
