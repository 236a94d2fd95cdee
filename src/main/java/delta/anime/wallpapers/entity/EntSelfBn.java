/*
 * Mutable holder of three public strings, each defaulting to empty rather than null.
 */
package delta.anime.wallpapers.entity;

public class EntSelfBn {
	public String pkg = "";
	public String title = "";
	public String content = "";
}
