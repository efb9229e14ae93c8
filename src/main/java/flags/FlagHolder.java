package flags;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class FlagHolder extends AsymmetricKeyParameter {
  /**
   * The flag stays writable by any class in the flags package.
   */
  boolean enabled;

  public FlagHolder(boolean enabled) {
    super(enabled);
    this.enabled = enabled;
  }
}
