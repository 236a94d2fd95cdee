/*
 * Gallery tab whose reload flag is the global mostNewReload setting; the mode argument is ignored.
 */
package delta.anime.wallpapers.exhibit.paging;

import app.settings.AppConfig;

public class TabMostNewPaging extends TabParentPaging {

    public static TabMostNewPaging instance = null;

    @Override
    public boolean isFlagSet(int mode) {
        return AppConfig.mostNewReload;
    }

    @Override
    public void setFlag(boolean value, int mode) {
        AppConfig.mostNewReload = value;
    }
}
