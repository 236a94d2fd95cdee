/*
 * Prepares app-wide services once at startup. It stores the package name in AppConfig.keyword,
 * builds a shared PackageCacheKeyFactory from it, and gives that factory to a Fresco image
 * pipeline that uses Java memory chunks with native code turned off. It then starts the analytics
 * and ad SDKs. If any step throws, Fresco is initialized with its default configuration so image
 * views still have a pipeline.
 */
package delta.anime.wallpapers;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.flurry.android.FlurryAgent;

import app.core.base.cache.PackageCacheKeyFactory;
import app.settings.AppConfig;

public class CustomApplication extends Application {

  @Override public void onCreate() {
    super.onCreate();

    try {
      // Must be set first, because the cache key factory below is built from this value.
      AppConfig.keyword = getPackageName();

      ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this);
      String keyword = AppConfig.keyword;
      PackageCacheKeyFactory cacheKeyFactory;
      // lazily creates the shared cache key factory
      synchronized (PackageCacheKeyFactory.class) {
        // Only the first creation uses the keyword; a later call reuses the existing instance
        // unchanged.
        if (PackageCacheKeyFactory.instance == null) {
          PackageCacheKeyFactory.instance = new PackageCacheKeyFactory(keyword);
        }
        cacheKeyFactory = PackageCacheKeyFactory.instance;
      }
      ImagePipelineConfig config = builder
          .setCacheKeyFactory(cacheKeyFactory)
          // this host has no native image libraries: Java memory chunks and decoders
          .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
          .experiment().setNativeCodeDisabled(true)
          .build();

      Fresco.initialize(this, config);
      new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");

      AudienceNetworkAds.initialize(this);
    }
    catch (Exception e) {
      // Runs for a failure at any step, including one after the configured Fresco.initialize
      // above.
      Fresco.initialize(this);
      e.printStackTrace();
    }
  }
}
