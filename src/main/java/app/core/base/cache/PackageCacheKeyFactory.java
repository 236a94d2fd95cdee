package app.core.base.cache;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

/**
 * The app's cache key factory. Its encoded keys are DefaultCacheKeyFactory's, so a cached image is
 * found again with DefaultCacheKeyFactory.getInstance() (LGPaging.saveToGallery).
 */
public class PackageCacheKeyFactory extends DefaultCacheKeyFactory {

  /**
   * A single static slot, shared by every user. It stays null until something assigns it.
   */
  public static PackageCacheKeyFactory instance;

  /**
   * The keyword is only stored. The keys stay those of DefaultCacheKeyFactory.
   */
  public final String keyword;

  public PackageCacheKeyFactory(String keyword) {
    this.keyword = keyword;
  }
}
