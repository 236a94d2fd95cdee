/*
 * Status code defaulting to zero plus an EntWallPP list that starts null.
 */
package delta.anime.wallpapers.entity;

import java.util.List;

public class EntWallPPList {
    public int ok = 0;
    public List<EntWallPP> entWallPPList;
     

}
