/*
 * Keeps process-wide mutable state in static fields: the search keyword and category, screen and
 * thumbnail sizes, geometry for the zoomable image view, touch and reload flags, ad switches and
 * the loaded settings. Nothing here synchronizes access or saves values, so each field lasts only
 * as long as the process and holds its default until other code assigns it.
 */
package app.settings;

import android.graphics.Matrix;
import android.graphics.RectF;

import delta.anime.wallpapers.entity.EntSettings;

public class AppConfig {

    public static String keyword = "";
    public static String category = "All";
    public static boolean loading = false;

    public static int currentIndex = 0;

    public static int screenWidth = 480;
    public static int screenHeight = 960;
    public static float scale = 0.5f;

    public static int thumbWidth = 80;
    public static int thumbHeight = 120;
    public static int gridWidth = 80;
    public static int gridHeight = 120;


    public static float minWidth = 480;
    public static float minHeight = 800;
    public static float maxWidth = 1000;
    public static float maxHeight = 1000;

    public static RectF screenRect = new RectF();
    /**
     * imageRect and imageMatrix start as null, while the other rectangles start as empty RectF
     * objects, so readers must check these two before use.
     */
    public static RectF imageRect;
    public static Matrix imageMatrix;

    public static boolean matrixSet = false;

    public static RectF cropRect = new RectF();
    public static RectF viewRect = new RectF();
    public static RectF drawRect = new RectF();
    public static RectF boundsRect = new RectF();
    public static float zoomScale = 0.0F;
    public static boolean touching = false;

    public static boolean dragging = false;
    public static boolean zooming = false;

    /**
     * The big photo's bounds in view pixels at the current zoom, kept current by LGDraweeView.
     */
    public static RectF imageBounds = new RectF();

    public static boolean flagX = false;
    public static boolean unlockedAll = false;
    public static boolean mostNewReload = false;
    public static boolean mostFavourReload = false;


    public static boolean interstitialEnabled;
    public static boolean bannerEnabled;
    /**
     * Starts as a fresh EntSettings. InterstitialManager reads the ad unit ids from here when it
     * creates each ad, so ads use whatever values this object holds at that moment.
     */
    public static EntSettings settings = new EntSettings();

}
