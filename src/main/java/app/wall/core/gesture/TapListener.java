package app.wall.core.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import delta.anime.wallpapers.enlarge.LGDraweeView;

import lib.zoom.drawee.controller.ZoomController;

/**
 * The big photo's gestures: a double tap zooms in at the tap, and back to fitted when zoomed.
 */
public class TapListener extends GestureDetector.SimpleOnGestureListener {
  public static final float DOUBLE_TAP_SCALE = 2f;

  public final LGDraweeView view;

  public TapListener(LGDraweeView view) {
    this.view = view;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    ZoomController zoom = view.zoomController;
    // zoomTo takes an absolute scale. The tap point is the focus, but limitTranslation may then
    // shift the image so it stays within the view.
    zoom.zoomTo(zoom.getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, event.getX(), event.getY());
    return true;
  }
}
