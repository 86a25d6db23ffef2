package text;

// Stand-in for a library's string helpers, handing on to the JDK.
public final class StringChecks {

  public static boolean contains(CharSequence text, CharSequence part) {
    return text.toString().contains(part);
  }

  public static boolean isBlank(CharSequence text) {
    return text.toString().trim().isEmpty();
  }
}
