/*
 * Mutable holder of three public strings, all null until assigned.
 */
package delta.anime.wallpapers.entity;

public class EntPromoteApp {
    public String packageName;
    public String title;
    public String describe;

}
