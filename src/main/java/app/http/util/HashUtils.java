package app.http.util;

public final class HashUtils {
  public static int combine(int seed, int hash) {
    int i = seed;
    int j = i * 37;
    return j + hash;
  }

  public static int combine(int seed, Object obj) {
    int i = 0;
    if (obj != null) {
      i = obj.hashCode();
    }
    return combine(seed, i);
  }

  public static int combine(int seed, boolean flag) {
    int i = 1;
    if (!flag) {
      i = 0;
    }
    return combine(seed, i);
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
    for (int i = 0; i < first.length; i++) {
      if (!equalsSafe(first[i], second[i])) {
        return false;
      }
    }
    return true;
  }
}
