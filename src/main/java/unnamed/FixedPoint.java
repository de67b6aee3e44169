/*
 * Stores signed decimal values as longs scaled by 2^24, so the low 24 bits hold the fraction and
 * 1.0 is 16777216. The static block sets the bit count, the fraction mask and the decimal scale
 * 10^8 before any method runs. parseFixed and format convert between this form and decimal strings
 * with eight fraction digits. multiply and divide work on magnitudes, shift both operands down
 * when they are too large for a 64-bit intermediate, and then reapply the sign. formatRounded adds
 * half a unit of the last kept digit through round and then cuts the string.
 */
package unnamed;

/**
 * Fixed point math with 24 fraction bits and 8 decimal digits.
 */
public abstract class FixedPoint {

  private static int fractionBits;
  private static int decimalDigits;
  private static long one;
  private static long fracMask;
  private static long scale;

  private static long seed = 52707178L;
  private static long[] constants;

  /**
   * Sets up the variables needed for arithmetic.
   */
  static {
    fractionBits  = 24;
    decimalDigits = 8;
    // one is 1.0 in this format, 2^24 = 16777216, and fracMask is one - 1, the mask of the 24
    // fraction bits.
    one    = 1L << fractionBits;
    fracMask      = one - 1;

    // Used for decimal arithmetic
    scale = 1;
    // After the loop, scale is 100000000, the factor between eight decimal digits and one whole
    // unit.
    for (int k = 0; k < decimalDigits; ++k) {
      scale *= 10;
    }
    // e^0 .. e^4 in fixed point
    constants = new long[5];
    constants[0] = one;
    constants[1] = 45605201L;
    constants[2] = 123967790L;
    constants[3] = 336979391L;
    constants[4] = 916004956L;
  }

  /**
   * Converts a long value to a fixed point long
   * 
   * @return long
   */
  public final static long fromLong(final long value) {
    // Example: fromLong(3) is 3 << 24 = 50331648; a magnitude of 2^39 or more does not fit after
    // the shift.
    return value << fractionBits;
  }

  /**
   * Parses a decimal string to a fixed point long
   * 
   * @return long
   */
  public final static long parseFixed(final String value) {
    boolean neg = false;
    int p;
    if (value.charAt(p = 0) == '-') {
      neg = true;
      p++;
    }
    int d;
    // "-1" marks a missing fraction: with the +1 below it gives frac 0, so "12" parses to exactly
    // 12 << 24.
    String dec = "-1";
    if ((d = value.indexOf('.')) >= 0) {
      dec = value.substring(d + 1, value.length());
      // The fraction is padded or cut to exactly eight digits so it reads as a count of 10^-8
      // units; ".5" becomes 50000000.
      while (dec.length() < decimalDigits) {
        dec += '0';
      }
      if (dec.length() > decimalDigits) {
        dec = dec.substring(0, decimalDigits);
      }
    } else {
      d = value.length();
    }
    long v = 0;
    // A string such as ".5" or "-.5" has no whole digits, so v stays 0.
    if (p != d) {
      v = Long.parseLong(value.substring(p, d));
    }
    long frac = Long.parseLong(dec) + 1; // round last bit

    // Example for "1.5": frac is 50000001, and (50000001 << 24) / 10^8 truncates to 8388608, which
    // is 0.5, so the result is 16777216 + 8388608 = 25165824.
    v = (v << fractionBits) + (frac << fractionBits) / scale;
    if (neg) {
      v = -v;
    }
    return v;
  }

  public final static String format(long v) {
    boolean neg = false;
    if (v < 0) {
      v = -v;
      neg = true;
    }
    long whole = v >> fractionBits;

    // Example for 0.5 (8388608): 8388608 * 10^8 >> 24 is 50000000, giving "0.50000000"; the
    // product stays within a long because the fraction is below 2^24.
    long frac = (v & fracMask) * scale;

    frac >>= fractionBits;
    String fracStr = Long.toString(frac);
    while (fracStr.length() < decimalDigits) {
      fracStr = "0" + fracStr;
    }
    return (neg ? "-" : "") + Long.toString(whole) + "." + fracStr;
  }

  public final static String formatWhole(long v) {
    boolean neg = false;
    if (v < 0) {
      v = -v;
      neg = true;
    }
    // Only the sign and the truncated whole part of the magnitude are returned, so -1.5 gives
    // "-1".
    long whole = v >> fractionBits;

    long frac = (v & fracMask) * scale;

    frac >>= fractionBits;
    String fracStr = Long.toString(frac);
    while (fracStr.length() < decimalDigits) {
      fracStr = "0" + fracStr;
    }
    return (neg ? "-" : "") + Long.toString(whole);
  }
  public final static String formatRounded(final long v, int digits) {
    if (digits > decimalDigits) digits = decimalDigits;
    final String s = format(round(v, digits));
    // Drops 8 - digits trailing characters; for 1.23456789 with digits 2, round adds 0.005, and
    // the text 1.23956789 is cut to "1.23".
    return s.substring(0, s.length() - decimalDigits + digits);
  }

  public final static long max(final long a, final long b) {
    return a >= b ? a : b;
  }

  public final static long round(final long v, final int digits) {
    // roundup ends at 10^(digits+1), so rbit is 5 / 10^(digits+1), half a unit of the last kept
    // digit, for example 0.005 for digits 2.
    long roundup = 10;
    for (int k = 0; k < digits; ++k)
      roundup *= 10;

    long rbit = fromLong(5);
    rbit = divide(rbit, fromLong(roundup));
    if (v < 0)
      rbit = -rbit;
    return v + rbit;
  }

  /**
   * Multiplies two long encoded fixed point values using fractionbits
   * bit fraction precision and fast scaling by powers of two
   */
  public final static long multiply(long a, long b) {
    boolean neg = false;
    int k = fractionBits;
    long fm = fracMask;

    // When either factor has no fraction bits, the product is a whole number times a fixed value
    // and needs no rescaling.
    if ((a & fm) == 0) {
      return (a >> k) * b;
    }
    if ((b & fm) == 0) {
      return a * (b >> k);
    }
    if (a < 0 && b > 0 || a > 0 && b < 0) neg = true;
    if (a < 0) a = -a;
    if (b < 0) b = -b;

    // Both magnitudes are halved, and k lowered with them, until each is below 2^(63-k), which
    // trades low fraction bits for headroom.
    while (max(a, b) >= (1L << (63 - k))) {
      a >>= 1;
      b >>= 1;
      fm >>= 1;
      --k;
    }

    // The product is summed from whole×whole, whole×fraction, fraction×whole and fraction×fraction
    // parts, each rescaled by k bits, and is then shifted back to 24 fraction bits.
    long frac = ((a >> k) * (b >> k)) << k;
    frac += (a & ~fm) * (b & fm) >> k;
    frac += (a & fm) * (b & ~fm) >> k;
    frac += (a & fm) * (b & fm) >> k;
    frac <<= (fractionBits - k);
    // A negative sum of magnitudes means it went past Long.MAX_VALUE.
    if (frac < 0) {
      throw new ArithmeticException("Overflow");
    }
    if (neg) {
      return -frac;
    }
    return frac;
  }

  public final static long divide(final long a, final long b) {
    boolean neg = false;
    int k = fractionBits;

    if (b == one)
      return a;

    // A whole divisor divides directly, and b = 0 also lands here, where the long division throws
    // ArithmeticException.
    if ((b & fracMask) == 0) {
      long res = a / (b >> k);
      return res;
    }

    if (a < 0 && b > 0 || a > 0 && b < 0)
      neg = true;
    long ar = a, br = b;
    if (a < 0)
      ar = -a;
    if (b < 0)
      br = -b;

    // Keeping both magnitudes below 2^(63-k) makes ar << k fit in a long.
    while (max(ar, br) >= (1L << (63 - k))) {
      ar >>= 1;
      br >>= 1;
      --k;
    }

    // Example: 3.0 / 1.5 gives (3·2^24 << 24) / (1.5·2^24) = 2^25, which is 2.0.
    ar <<= k;
    ar /= br;

    long res = ar << (fractionBits - k);
    if (neg)
      res = -res;

    return res;
  }
}
