/*
 * Mutable record for one wallpaper entry; its ints default to zero and its strings to empty.
 */
package delta.anime.wallpapers.entity;

public class EntWallPP {
	
    public int _id;
    public String file = "";
    public String title = "";
    public String category = "";
    public int votes = 0;
    public int restricts = 0;
    public String favour  = "";

}
