package util;

import java.util.Objects;

// Stand-in for a library's equality helper, handing on to the JDK.
public final class Equality {

  public static boolean areEqual(Object first, Object second) {
    return Objects.equals(first, second);
  }
}
