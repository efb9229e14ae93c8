/*
 * Carries only a private-or-public flag as a Bouncy Castle key parameter, with no key material.
 */
package flags;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class FlagHolder extends AsymmetricKeyParameter {
  boolean privateKey;

  public FlagHolder(boolean privateKey) {
    super(privateKey);
    this.privateKey = privateKey;
  }
}
