/*
 * Builds a string by appending a long's decimal form to a prefix.
 */
package unnamed;

public final class Strings {
  public static String concat(String prefix, long value) {
    return prefix + value;
  }
}
