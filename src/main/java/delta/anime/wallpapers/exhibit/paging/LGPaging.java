/*
 * Shows one wallpaper full size with set-as-wallpaper, save-to-gallery, favourite and back
 * buttons. onCreateView builds or reuses the retained view, onActivityCreated starts loading the
 * big image through CustomNetwork with a progress drawable that updates the percentage text, and
 * onResume adds a banner once. The favourite, save and wallpaper actions each lock on the LGPaging
 * class and run only while the static ready flag is true and busy is false; they set busy, then
 * hand the slow work to a background executor or a Fresco fetch whose task reports back through
 * uiHandler. The photo name and AppConfig.currentIndex together select the image.
 */
package delta.anime.wallpapers.exhibit.paging;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import delta.anime.wallpapers.CustomNetwork;
import delta.anime.wallpapers.CustomTool;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.enlarge.LGDraweeView;

import app.ads.AdHandler;
import app.ads.InterstitialManager;
import app.ads2.BannerManager;
import app.wall.core.gesture.TapListener;
import app.paging.tasks.AlreadyExistNotifier;
import app.paging.tasks.DownloadedNotifier;
import app.paging.tasks.ErrorNoticeTask;
import app.paging.tasks.ErrorNotifier;
import app.paging.tasks.ErrorToastTask;
import app.paging.tasks.FavourToggleTask;
import app.paging.tasks.SelectionUpdater;
import app.paging.tasks.WallpaperSaver;
import app.paging.tasks.WallpaperSetter;
import app.settings.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

public class LGPaging extends Fragment {

    /**
     * Drawable levels run from 0 to 10000, so dividing by 100 gives a percentage, e.g. level 4550
     * shows 45%; at 100% the text and bar are hidden.
     */
    public class ProgressDrawable extends AnimationDrawable {
        @Override
        public boolean onLevelChange(int level) {
            final int percentage = (int) (level / 100f);
            // The text and bar are only touched from the main thread, through this post.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(percentage + "%");
                    if (percentage >= 100) {
                        progressText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            return super.onLevelChange(level);
        }
    }

    /**
     * Created once in onResume and released in onDestroy.
     */
    public BannerManager banner;

    public View rootView;

    public LGDraweeView bigPhoto;

    public TextView progressText;

    public ProgressBar progressBar;

    public SimpleDraweeView bottomLayout;

    public ImageView favouriteButton;
    public FrameLayout backLayout;

    public ImageView downloadButton;
    public ProgressBar downloadProgressBar;
    public FrameLayout downloadLayout;

    public ImageView wpButton;
    public ProgressBar wpProgressBar;
    public FrameLayout wpLayout;
    public FrameLayout favouriteLayout;
    public String photoName;

    /**
     * Request code shared by saveToGallery and onRequestPermissionsResult; it is always set to 0.
     */
    public static int permissionRequestCode;

    public boolean loadedFavourite = false;
    public boolean favourite = false;
    public static volatile LGPaging instance;
    /**
     * Static gate checked by each action under the LGPaging.class lock; this class reads it but
     * never sets it.
     */
    public static boolean ready;
    /**
     * Set when an action starts and cleared here on each early return or exception; when work is
     * handed to a Fresco fetch it stays set, so further actions are ignored until it is cleared.
     */
    public boolean busy = false;
    public boolean starAdded = false;
    /**
     * Guards onResume so the banner is built only once per instance, although the retained
     * fragment resumes many times.
     */
    public boolean initialized = false;
    public int position;
    public int pagingMode;

    /**
     * Main-looper handler for all UI notices; onDestroy empties its queue.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * One listener for all four button layouts, dispatched by view id; any other id does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_wp_layout:
                    // The star is added only on the first wallpaper click, because starAdded is
                    // never cleared in this class.
                    onWallpaperClick(LGPaging.this, "sed", true);
                    if (!starAdded) {
                        starAdded = true;
                        final Context context = getContext();
                        if (context !=null) {
                            // A new single-thread executor keeps addStar off the main thread.
                            Executors.newSingleThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    CustomTool.getInstance().addStar(context, photoName);
                                }
                            });
                        }
                    }
                    break;
                case R.id.button_download_layout:
                    onDownloadClick(LGPaging.this, true, false);
                    break;
                case R.id.button_favorite_layout:
                    onFavouriteClick(LGPaging.this, true);
                    break;
                case R.id.button_back_layout:
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Interstitials are shown only after the delay has passed and AdMob is
                        // enabled. Order 1 tries Facebook first and any other value tries AdMob
                        // first. The show messages go to the ads handler.
                        if (InterstitialManager.delayPassed) {
                            if (AppConfig.settings.profitInterstitialAdmobOn >0) {
                                InterstitialManager ads = InterstitialManager.getInstance(activity);
                                if (ads.ready) {
                                    if (AppConfig.settings.profitInterstitialOrder != 1) {
                                        if (AppConfig.settings.profitInterstitialAdmobOn > 0 && ads.admobLoaded) {
                                            ads.handler.sendEmptyMessage(AdHandler.SHOW_INTERSTITIAL);
                                        }else if (AppConfig.settings.profitInterstitialFbOn > 0 && ads.facebookLoaded) {
                                            ads.handler.sendEmptyMessage(AdHandler.SHOW_FACEBOOK_INTERSTITIAL);
                                        }
                                    }else {
                                        if (AppConfig.settings.profitInterstitialFbOn > 0 && ads.facebookLoaded) {
                                            ads.handler.sendEmptyMessage(AdHandler.SHOW_FACEBOOK_INTERSTITIAL);
                                        }else if (AppConfig.settings.profitInterstitialAdmobOn > 0 && ads.admobLoaded) {
                                            ads.handler.sendEmptyMessage(AdHandler.SHOW_INTERSTITIAL);
                                        }
                                    }
                                }
                            }
                        }
                        // The activity finishes whether or not an ad was asked to show.
                        activity.finish();
                    }
                    break;
            }
        }
    };

    /**
     * The button and the favourite flag flip at once on the calling thread, then FavourToggleTask
     * runs in the background with busy set; a tap while busy is dropped, not queued.
     */
    public static void onFavouriteClick(LGPaging paging, boolean updateDatabase) {
        synchronized (LGPaging.class) {
            if (ready && !paging.busy) {
                paging.busy = true;
                boolean isFav = paging.favouriteButton.isSelected();
                paging.favouriteButton.setSelected(!isFav);
                paging.favourite = !isFav;
                Executors.newSingleThreadExecutor().execute(new FavourToggleTask(paging, updateDatabase));
            }
        }
    }

    /**
     * Delegates to applyWallpaper, which applies its own ready and busy checks.
     */
    public static void onWallpaperClick(LGPaging paging, String name, boolean updateDatabase) {
        paging.applyWallpaper();
    }

    /**
     * Delegates to saveToGallery, which applies its own ready and busy checks.
     */
    public static void onDownloadClick(LGPaging paging, boolean updateDatabase, boolean fromGallery) {
        paging.saveToGallery();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String id;
        CustomNetwork network = CustomNetwork.getInstance();

        // Images live under big/ plus the photo name, fetched for the content index picked at
        // launch.
        id = "big/" + photoName;
        network.getLG(getContext(), bigPhoto, id, AppConfig.currentIndex);

        // The hierarchy carries the ProgressDrawable, so Fresco's level updates drive the
        // percentage text, and fits the whole image inside the view.
        ProgressDrawable pd = new ProgressDrawable();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
                .setProgressBarImage(pd)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();

        bigPhoto.setHierarchy(hierarchy);

        // SelectionUpdater runs on its own thread, off the main thread.
        Executors.newSingleThreadExecutor().execute(new SelectionUpdater(this));
    }

    public final void saveToGallery() {
        // Held across the whole check and setup so two taps, or this call and another action,
        // cannot both pass the busy check.
        synchronized (LGPaging.class) {
            if (ready && !busy) {
                try {
                    busy = true;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Without write permission the request is made, busy is cleared and the
                        // method returns; a grant arrives in onRequestPermissionsResult, which
                        // calls this method again.
                        int perm = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (perm != PackageManager.PERMISSION_GRANTED) {
                            permissionRequestCode = 0;
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            busy = false;
                            return;
                        }

                        downloadButton.setVisibility(View.GONE);
                        downloadProgressBar.setVisibility(View.VISIBLE);
                        // Saved as the photo name plus .jpg in the public Pictures folder, which
                        // is created if absent.
                        String path = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .getPath();
                        String fileName = photoName + ".jpg";
                        File folder = new File(path);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File target = new File(path, fileName);
                        // An existing file is never overwritten. The user is told it already
                        // exists instead. An empty one, left by a failed save, is written again.
                        if (target.exists() && target.length() > 0) {
                            uiHandler.post(new AlreadyExistNotifier(this));
                            busy = false;
                            return;
                        }
                        // The empty target file is created before the copy or fetch starts.
                        target.createNewFile();

                        String image = "big/" + photoName;
                        ImageRequest request =
                                CustomNetwork.getInstance().getImageRequest(getContext(), image, AppConfig.currentIndex);
                        // Fresco's main disk cache stores the downloaded bytes under this encoded
                        // key for the same request, so a hit avoids a second download.
                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                .getEncodedCacheKey(request, this);
                        File file = null;
                        // If Fresco's disk cache already has the encoded image, its file is copied
                        // byte for byte. Otherwise the image is fetched and WallpaperSaver writes
                        // it and clears busy.
                        if (cacheKey != null && ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                            BinaryResource resource = ImagePipelineFactory.getInstance()
                                    .getMainFileCache()
                                    .getResource(cacheKey);
                            file = ((FileBinaryResource) resource).getFile();
                        }
                        if (file != null) {
                            // Copies in 1 KB chunks; try-with-resources closes both streams even
                            // when a write fails, and the exception then reaches the outer catch.
                            try (FileInputStream in = new FileInputStream(file);
                                 FileOutputStream out = new FileOutputStream(target)) {
                                byte[] buf = new byte[1024];
                                int read;
                                while ((read = in.read(buf)) > 0) {
                                    out.write(buf, 0, read);
                                }
                            }
                            // The media scan broadcast lets gallery apps index the new file; it is
                            // skipped if the fragment is detached.
                            Activity activity = getActivity();
                            if (activity != null) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(target);
                                mediaScanIntent.setData(contentUri);
                                activity.sendBroadcast(mediaScanIntent);
                            }
                            uiHandler.post(new DownloadedNotifier(this));
                            busy = false;
                        }else {
                            // CallerThreadExecutor runs WallpaperSaver on whichever thread
                            // delivers the result, not on the main thread.
                            Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(
                                    new WallpaperSaver(this, path, fileName),
                                    CallerThreadExecutor.getInstance()
                            );
                        }
                    } else {
                        // Storage not mounted: an error toast is posted and busy released.
                        uiHandler.post(new ErrorToastTask(this));
                        busy = false;
                    }
                }catch (Exception e) {
                    // Any failure, including a copy error, releases busy so the user can try
                    // again.
                    busy = false;
                    uiHandler.post(new ErrorNoticeTask(this));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the button behind its spinner and fetches the decoded full image for WallpaperSetter,
     * which runs on the delivering thread; busy stays set after subscribe and is cleared here only
     * if the request setup throws.
     */
    public final void applyWallpaper() {
        synchronized (LGPaging.class) {
            if (ready && !busy) {
                busy = true;
                try {
                    wpButton.setVisibility(View.GONE);
                    wpProgressBar.setVisibility(View.VISIBLE);
                    String image = "big/" + photoName;
                    ImageRequest request =
                            CustomNetwork.getInstance().getImageRequest(getContext(), image, AppConfig.currentIndex);
                    Fresco.getImagePipeline().fetchDecodedImage(request, this)
                            .subscribe(new WallpaperSetter(this), CallerThreadExecutor.getInstance());

                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.post(new ErrorNotifier(this));
                    busy = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps rootView and its view fields across configuration changes,
        // which onCreateView relies on to reuse them.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // A reused view is detached from its old parent and its progress and button states set
        // back to the start, since onActivityCreated loads the image again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
            progressText.setText("0%");
            progressText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            favouriteButton.setSelected(false);
            wpButton.setVisibility(View.VISIBLE);
            wpProgressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadProgressBar.setVisibility(View.GONE);
        }else {
            // First creation: inflate and wire every button layout to the shared click listener.
            rootView = inflater.inflate(R.layout.paging_lg, container, false);

            bigPhoto = rootView.findViewById(R.id.bigPhoto);
            bigPhoto.setTapListener(new TapListener(bigPhoto));

            backLayout = rootView.findViewById(R.id.button_back_layout);
            backLayout.setOnClickListener(clickListener);

            wpLayout = rootView.findViewById(R.id.button_wp_layout);
            wpLayout.setOnClickListener(clickListener);

            downloadLayout = rootView.findViewById(R.id.button_download_layout);
            downloadLayout.setOnClickListener(clickListener);

            favouriteLayout = rootView.findViewById(R.id.button_favorite_layout);
            favouriteLayout.setOnClickListener(clickListener);

            favouriteButton = rootView.findViewById(R.id.button_add_fav);

            downloadButton = rootView.findViewById(R.id.button_download);
            downloadProgressBar = rootView.findViewById(R.id.button_download_progressbar);

            wpButton = rootView.findViewById(R.id.button_wp);
            wpProgressBar = rootView.findViewById(R.id.button_wp_progressbar);

            progressBar = rootView.findViewById(R.id.bigPhoto_progress);
            progressText = rootView.findViewById(R.id.bigPhoto_progress_txt);

            bottomLayout = rootView.findViewById(R.id.big_bottom_layout);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending progress updates and notices are dropped so none run after the fragment is gone.
        if (uiHandler !=null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (banner !=null) {
            banner.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 0 retries the save; a denial leaves the screen as it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 0) {
            saveToGallery();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner needs rootView, so it is built on the first resume; if the context or view is
        // missing then, this instance never builds it.
        if (!initialized) {
            initialized = true;
            Context context = getContext();
            if (context !=null && rootView !=null) {
                banner = new BannerManager(context, rootView, 5);
                banner.loadAds();
            }
        }
    }
}
