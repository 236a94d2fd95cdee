/*
 * Holds one Matrix from the fitted image to what is shown: each zoom or pan is post-applied and
 * then pushed back inside ZoomBounds, and reset clears it to identity on new bounds.
 */
package lib.zoom.drawee.controller;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The zoom's transform, from the fitted image to what is shown, held within its bounds.
 */
public class ZoomTransform {
  public final ZoomBounds bounds;
  public final Matrix matrix = new Matrix();
  private final float[] values = new float[9];

  public ZoomTransform(ZoomBounds bounds) {
    this.bounds = bounds;
  }

  /**
   * Only uniform post-scales and translations reach the matrix, so its x scale is the whole zoom.
   */
  public float getScale() {
    matrix.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  public void zoom(float factor, float focusX, float focusY) {
    float scale = getScale();
    // The factor is clamped through the resulting scale: at 3.5 a factor of 2 asks for 7,
    // limitScale gives 4, and the change 4 / 3.5 lands exactly on 4.
    float change = bounds.limitScale(scale * factor) / scale;
    matrix.postScale(change, change, focusX, focusY);
    bounds.limitTranslation(matrix);
  }

  public void pan(float dx, float dy) {
    matrix.postTranslate(dx, dy);
    bounds.limitTranslation(matrix);
  }

  public void reset(RectF imageBounds, RectF viewBounds) {
    bounds.imageBounds.set(imageBounds);
    bounds.viewBounds.set(viewBounds);
    matrix.reset();
  }

  public void mapImageBounds(RectF outBounds) {
    matrix.mapRect(outBounds, bounds.imageBounds);
  }
}
