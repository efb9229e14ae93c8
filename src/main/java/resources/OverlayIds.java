package resources;

public final class OverlayIds {
  public static final int TAG_KEY;

  static {
    // Assigned in a static block, so it is read at runtime, not inlined.
    TAG_KEY = 2131296484;
  }
}
