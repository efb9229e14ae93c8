package flags;

public class FlagHolder {
  /**
   * The flag stays writable by any class in the flags package.
   */
  boolean enabled;

  public FlagHolder(boolean enabled) {
    this.enabled = enabled;
  }
}
