/*
 * Declares an availability check, isAvailable, together with an empty nested Marker interface.
 */
package app.callback;

public interface Probe {
  public interface Marker {}
  public boolean isAvailable();
}
