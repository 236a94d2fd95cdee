package delta.anime.wallpapers.enlarge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import app.settings.AppConfig;
import app.wall.core.gesture.TapListener;
import lib.zoom.drawee.controller.ZoomBounds;
import lib.zoom.drawee.controller.ZoomController;
import lib.zoom.drawee.controller.ZoomControllerImpl;
import lib.zoom.drawee.controller.ZoomTransform;

/**
 * The big photo: a drawee view that zooms. It keeps current what WallpaperSetter's crop reads:
 * AppConfig.imageBounds (the image's bounds at the current zoom), zoomScale (1 when
 * fitted), maxWidth (the fitted image's width), minWidth and minHeight (the view's size).
 */
public class LGDraweeView extends DraweeView<GenericDraweeHierarchy> {

  public static final Class<?> logTag = LGDraweeView.class;

  /**
   * Built while the view is constructed, one per view. It is never null once a constructor has
   * run.
   */
  public final ZoomController zoomController = buildZoomController();

  public GestureDetector tapDetector;

  public int imageWidth;
  public int imageHeight;

  public LGDraweeView(Context context) {
    super(context);
  }

  public LGDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Class<?> getLogTag() {
    return logTag;
  }

  public ZoomController buildZoomController() {
    return new ZoomControllerImpl(new ZoomTransform(new ZoomBounds()));
  }

  public void setTapListener(TapListener tapListener) {
    // Without a tap listener, touches only pan and pinch, and a double tap does nothing.
    tapDetector = new GestureDetector(getContext(), tapListener);
  }

  // The loaded image's size in pixels: the zoom starts again fitted.
  public void setImageSize(int width, int height) {
    imageWidth = width;
    imageHeight = height;
    fit();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The view's size is known only from here on. A fit attempted before the view was laid out
    // returned early, so it is repeated now.
    fit();
  }

  // The image as the CENTER_INSIDE hierarchy shows it, centred and scaled down to the view.
  public void fit() {
    int viewWidth = getWidth();
    int viewHeight = getHeight();
    // Both sizes must be known. An image size or view size of zero leaves the previous bounds and
    // AppConfig values in place.
    if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
    // The scale is capped at 1, so a small image is never enlarged. A 2000x1000 image in a
    // 1080x1920 view gives min(1, 0.54, 1.92) = 0.54, which is 1080x540 with its top at (1920 -
    // 540) / 2 = 690.
    float scale = Math.min(1f, Math.min(viewWidth / (float) imageWidth, viewHeight / (float) imageHeight));
    float width = imageWidth * scale;
    float height = imageHeight * scale;
    // setBounds restarts the zoom at fitted, scale 1.
    zoomController.setBounds(
        new RectF((viewWidth - width) / 2f, (viewHeight - height) / 2f, (viewWidth + width) / 2f, (viewHeight + height) / 2f),
        new RectF(0, 0, viewWidth, viewHeight));
    AppConfig.maxWidth = width;
    AppConfig.minWidth = viewWidth;
    AppConfig.minHeight = viewHeight;
    zoomChanged();
  }

  public void zoomChanged() {
    // Fills the existing AppConfig.imageBounds in place, so that RectF must already exist.
    zoomController.getImageBounds(AppConfig.imageBounds);
    AppConfig.zoomScale = zoomController.getScale();
    FLog.v(getLogTag(), "zoom %f, image at %s", AppConfig.zoomScale, AppConfig.imageBounds);
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The tap detector sees each event before the zoom controller does, so a double-tap zoom
    // applies before the same event is handled as a pan.
    if (tapDetector != null) {
      tapDetector.onTouchEvent(event);
    }
    zoomController.onTouchEvent(event);
    // Runs after every touch event, so the AppConfig fields follow each pan and pinch.
    zoomChanged();
    // Returning true keeps the gesture. Returning false on ACTION_DOWN would stop the later move
    // and up events from reaching this view.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Save and restore confine the zoom matrix to this view's own drawing.
    int saved = canvas.save();
    canvas.concat(zoomController.getTransform());
    super.onDraw(canvas);
    canvas.restoreToCount(saved);
  }
}
