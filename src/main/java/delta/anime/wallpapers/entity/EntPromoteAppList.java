/*
 * Status code defaulting to zero plus an EntPromoteApp list that starts null.
 */
package delta.anime.wallpapers.entity;

import java.util.List;

public class EntPromoteAppList {
    public int ok = 0;
    public List<EntPromoteApp> entPromoteAppList;


}
