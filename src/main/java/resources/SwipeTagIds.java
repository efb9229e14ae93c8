/*
 * Holds one integer id, fixed once when the class loads.
 */
package resources;

public final class SwipeTagIds {
  public static final int ORIGINAL_ELEVATION;

  static {
    // Assigned here rather than inline, so it isn't a compile-time constant inlined into callers.
    ORIGINAL_ELEVATION = 2131296484;
  }
}
