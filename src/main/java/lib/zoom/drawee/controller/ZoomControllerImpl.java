package lib.zoom.drawee.controller;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * One finger pans; two or more zoom by the change of the distance between the first two and pan
 * by the move of their centre. A change in the number of fingers starts a new gesture step.
 */
public class ZoomControllerImpl implements ZoomController {
  public final ZoomTransform transform;

  /**
   * The finger count of the previous event. It drops to 0 once a gesture ends.
   */
  private int pointers;
  private float lastX;
  private float lastY;
  private float lastSpan;

  public ZoomControllerImpl(ZoomTransform transform) {
    this.transform = transform;
  }

  @Override
  public void setBounds(RectF imageBounds, RectF viewBounds) {
    transform.reset(imageBounds, viewBounds);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    // a finger going up is still in the event: leave it out
    int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
    int count = 0;
    float x = 0, y = 0, firstX = 0, firstY = 0, span = 0;
    for (int i = 0; i < event.getPointerCount(); i++) {
      if (i == leaving) continue;
      if (count == 0) {
        firstX = event.getX(i);
        firstY = event.getY(i);
      } else if (count == 1) {
        // The span uses only the first two fingers that remain, even when more are down.
        span = (float) Math.hypot(event.getX(i) - firstX, event.getY(i) - firstY);
      }
      x += event.getX(i);
      y += event.getY(i);
      count++;
    }
    // This guards the division. count is 0 only when every pointer in the event is left out.
    x /= Math.max(count, 1);
    y /= Math.max(count, 1);

    // Only a move with the same finger count as the previous event changes the transform, so
    // adding or lifting a finger causes no jump. A span going from 200 to 300 zooms by 1.5 about
    // the centre.
    if (action == MotionEvent.ACTION_MOVE && count == pointers) {
      // lastSpan is 0 when the previous event had a single finger.
      if (count > 1 && lastSpan > 0) {
        transform.zoom(span / lastSpan, x, y);
      }
      transform.pan(x - lastX, y - lastY);
    }
    boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    // Setting 0 after up or cancel means a later move cannot match the old count and pan from
    // stale coordinates.
    pointers = ended ? 0 : count;
    lastX = x;
    lastY = y;
    lastSpan = span;
    return true;
  }

  @Override
  public void zoomTo(float scale, float focusX, float focusY) {
    // Converts the target scale into a factor. Going from scale 2 to scale 1 gives 0.5.
    transform.zoom(scale / transform.getScale(), focusX, focusY);
  }

  @Override
  public float getScale() {
    return transform.getScale();
  }

  @Override
  public Matrix getTransform() {
    // This is the live matrix, not a copy. A change made by a caller alters what is shown.
    return transform.matrix;
  }

  @Override
  public void getImageBounds(RectF outBounds) {
    transform.mapImageBounds(outBounds);
  }
}
