package lib.zoom.drawee.controller;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Keeps a zoom within the image: no smaller than fitted, no larger than MAX_SCALE, and the image
 * covering the view along each axis where it is larger than the view, centred where it is smaller.
 */
public class ZoomBounds {
  public static final float MAX_SCALE = 4f;

  public final RectF imageBounds = new RectF();
  public final RectF viewBounds = new RectF();

  public float limitScale(float scale) {
    // Scale is relative to fitted, so it stays within 1 to 4. A request of 5 becomes 4, and 0.5
    // becomes 1.
    return Math.max(1f, Math.min(MAX_SCALE, scale));
  }

  public void limitTranslation(Matrix transform) {
    RectF shown = new RectF();
    transform.mapRect(shown, imageBounds);
    transform.postTranslate(
        offset(shown.left, shown.right, viewBounds.left, viewBounds.right),
        offset(shown.top, shown.bottom, viewBounds.top, viewBounds.bottom));
  }

  // The shift along one axis that brings the shown image within the view.
  static float offset(float start, float end, float viewStart, float viewEnd) {
    if (end - start < viewEnd - viewStart) {
      // A smaller image is centred. A 540-high image spanning 100 to 640 in a 1920-high view moves
      // by (0 + 1920 - 100 - 640) / 2 = 590, so it spans 690 to 1230.
      return (viewStart + viewEnd - start - end) / 2f;
    }
    // A larger image must leave no gap at either edge, so a gap at the start is closed first.
    if (start > viewStart) {
      return viewStart - start;
    }
    if (end < viewEnd) {
      return viewEnd - end;
    }
    return 0f;
  }
}
