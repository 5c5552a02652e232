/*
 * Small helpers for writing hashCode and equals by hand, with null-tolerant comparisons.
 */
package app.http.util;

public final class HashUtils {
  public static int combine(int seed, int hash) {
    // Overflow wraps silently; for example combine(17, 5) gives 17*37+5 = 634.
    return seed * 37 + hash;
  }

  public static int combine(int seed, Object obj) {
    return combine(seed, obj != null ? obj.hashCode() : 0);
  }

  public static int combine(int seed, boolean flag) {
    return combine(seed, flag ? 1 : 0);
  }

  public static boolean equalsSafe(Object first, Object second) {
    return first == null ? second == null : first.equals(second);
  }

  public static boolean arraysEqual(Object[] first, Object[] second)
  {
    if (first == null) {
      return second == null;
    }
    if (second == null) {
      return false;
    }
    if (first.length != second.length) {
      return false;
    }
    // Elements compare with equals, so nested arrays match only when they are the same instance.
    for (int i = 0; i < first.length; i++) {
      if (!equalsSafe(first[i], second[i])) {
        return false;
      }
    }
    return true;
  }
}
