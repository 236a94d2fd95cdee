package lib.zoom.drawee.controller;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns touches into the transform of a zoomable view: pinch to zoom, drag to pan.
 */
public interface ZoomController {

  /**
   * The image as shown fitted (scale 1) and the view, both in view pixels. The zoom restarts fitted.
   */
  void setBounds(RectF imageBounds, RectF viewBounds);

  /**
   * Returns whether the event was used.
   */
  boolean onTouchEvent(MotionEvent event);

  /**
   * The scale is absolute and relative to fitted, not a factor. The focus is in view pixels.
   */
  void zoomTo(float scale, float focusX, float focusY);

  /** 1 when fitted. */
  float getScale();

  Matrix getTransform();

  /** The image's bounds in view pixels at the current zoom. */
  void getImageBounds(RectF outBounds);
}
