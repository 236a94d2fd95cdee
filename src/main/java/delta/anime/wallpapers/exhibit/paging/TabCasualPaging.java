/*
 * Gallery tab that keeps all parent paging behaviour unchanged.
 */
package delta.anime.wallpapers.exhibit.paging;

public class TabCasualPaging extends TabParentPaging {

    public static TabCasualPaging instance = null;
}
