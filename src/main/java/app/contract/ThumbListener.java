/*
 * Empty type held by ThumbAdapter as its callback, which the adapter casts to
 * TabParentPaging.ThumbClickHandler to deliver taps.
 */
package app.contract;

public interface ThumbListener {
}
