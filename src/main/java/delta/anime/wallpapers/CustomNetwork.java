package delta.anime.wallpapers;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import delta.anime.wallpapers.enlarge.LGDraweeView;

public class CustomNetwork {

  public volatile static CustomNetwork _instance;

  public static CustomNetwork getInstance() {
    if (_instance == null) {
      synchronized (CustomNetwork.class) {
        if (_instance == null) {
          _instance = new CustomNetwork();
        }
      }
    }
    return _instance;
  }

  public native String connectRemotePath(Context context, String cmdStr, int index);

  public native String connectPromotesPath(Context context, String cmdStr);

  public native ImageRequest getImageRequest(Context context, String url, int timeout);

  public native String getSelfIcon(Context context, SimpleDraweeView pic, String url);

  public native String getPromoteIcon(Context context, SimpleDraweeView pic, String url);

  public native String getLG(Context context, LGDraweeView pic, String path, int timeout);

  public native String getShrink(Context context, SimpleDraweeView pic, String path, int expire);

  static {
    System.loadLibrary("animedelta");
  }
}
