/*
 * Gallery tab whose reload flag is the global mostFavourReload setting, so other code can request
 * a refresh; mode is ignored.
 */
package delta.anime.wallpapers.exhibit.paging;

import app.settings.AppConfig;

public class TabMostFavourPaging extends TabParentPaging {

    public static TabMostFavourPaging instance = null;

    @Override
    public boolean isFlagSet(int mode) {
        return AppConfig.mostFavourReload;
    }

    @Override
    public void setFlag(boolean value, int mode) {
        AppConfig.mostFavourReload = value;
    }
}
