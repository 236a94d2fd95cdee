/*
 * Reaches the content server for text and images. The base address is an entry of a string array
 * resource chosen by a data index, which is usually AppConfig.currentIndex. connectRemotePath does
 * a blocking HTTP request with 10-second timeouts and returns the body as a string, or null. The
 * image methods append a relative path to the same base, hand the resulting ImageRequest to a
 * Fresco drawee view, and return the full URI. getLG also drives the LGPaging.ready flag and tells
 * the zoom view the loaded image's size.
 */
package delta.anime.wallpapers;

import android.content.Context;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import delta.anime.wallpapers.enlarge.LGDraweeView;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

import app.settings.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomNetwork {

  /**
   * Milliseconds, used for both the connect and the read timeout, so each phase may wait up to 10
   * s.
   */
  public static final int TIMEOUT_MS = 10000;

  /**
   * Volatile so the double-checked locking in getInstance sees a fully built object.
   */
  public volatile static CustomNetwork _instance;

  public static CustomNetwork getInstance() {
    // The unlocked check skips the lock once the instance exists; the second check inside the lock
    // stops two threads from both creating one.
    if (_instance == null) {
      synchronized (CustomNetwork.class) {
        if (_instance == null) {
          _instance = new CustomNetwork();
        }
      }
    }
    return _instance;
  }

  // The content server's base address for a data index, from the app's resources.
  public static String baseAddress(Context context, int index) {
    // An index outside the array throws ArrayIndexOutOfBoundsException, which connectRemotePath
    // does not catch because it catches only IOException.
    return context.getResources().getStringArray(R.array.server_addresses)[index];
  }

  // The body of cmdStr on the server of data index `index`, or null when it can't be had.
  public String connectRemotePath(Context context, String cmdStr, int index) {
    try {
      // cmdStr is appended unencoded to the base, so it carries its own path and query string.
      HttpURLConnection connection = (HttpURLConnection) new URL(baseAddress(context, index) + cmdStr).openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      try {
        // Any status other than 200 gives null, and the body of such a response is not read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          return null;
        }
        return CustomTool.inputStreamToString(connection.getInputStream());
      } finally {
        // Runs on both the null return and the success path, after the body has been read.
        connection.disconnect();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public String connectPromotesPath(Context context, String cmdStr) {
    return connectRemotePath(context, cmdStr, AppConfig.currentIndex);
  }

  public ImageRequest getImageRequest(Context context, String url, int index) {
    return ImageRequest.fromUri(baseAddress(context, index) + url);
  }

  public String getSelfIcon(Context context, SimpleDraweeView pic, String url) {
    // Icons sit under "icon/" on the current server, e.g. url "a.png" loads base + "icon/a.png".
    return getShrink(context, pic, "icon/" + url, AppConfig.currentIndex);
  }

  public String getPromoteIcon(Context context, SimpleDraweeView pic, String url) {
    return getSelfIcon(context, pic, url);
  }

  // Loads the big photo; once it is shown, the page's actions are ready and the zoom knows its size.
  public String getLG(Context context, final LGDraweeView pic, String path, int index) {
    // Cleared before the request so paging sees "not ready" until the final image arrives; it
    // stays false if the load never finishes.
    LGPaging.ready = false;
    ImageRequest request = getImageRequest(context, path, index);
    pic.setController(Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(pic.getController())
        .setControllerListener(new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            LGPaging.ready = true;
            // Needs the decoded size, which is known only here, so the zoom view learns its bounds
            // after each load.
            pic.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
          }
        })
        .build());
    return request.getSourceUri().toString();
  }

  public String getShrink(Context context, SimpleDraweeView pic, String path, int index) {
    ImageRequest request = getImageRequest(context, path, index);
    // Unlike getLG, no listener is attached, so nothing is signalled when the image appears.
    pic.setImageRequest(request);
    return request.getSourceUri().toString();
  }
}
