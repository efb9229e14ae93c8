package numeric;

import java.math.BigInteger;

public final class BigIntegerConstants {
  /**
   * Same value as BigInteger.ZERO, built through valueOf.
   */
  public static final BigInteger ZERO = BigInteger.valueOf(0);
  /** BigInteger constant for the number one (1). */
  public static final BigInteger ONE = BigInteger.valueOf(1);

  /** BigInteger constant to the number two. */
  public static final BigInteger TWO = BigInteger.valueOf(2);

  /** BigInteger constant to the number three. */
  private static final BigInteger THREE = BigInteger.valueOf(3);

  /**
   * Parsed in radix 16 when the class loads; a non-hex character would throw NumberFormatException
   * and leave the class uninitialized.
   */
  private static final BigInteger SMALL_PRIMES_PRODUCT =
      new BigInteger(
          "8138e8a0fcf3a4e84a771d40fd305d7f4aa59306d7251de54d98af8fe95729a1f73d893fa424cd2edc8636a6"
              + "c3285e022b0e3866a565ae8108eed8591cd4fe8d2ce86165a978d719ebf647f362d33fca29cd179fb42401"
              + "cbaf3df0c614056f9c8f3cfd51e474afb6bc6974f78db8aba8e9e517fded658591ab7502bd41849462f",
          16);

  /** Bit length of the number 743. */
  private static final int BIT_LENGTH = BigInteger.valueOf(743).bitLength();
}
