package com.velmedex.publication.client;

/**
 * Allgemeine Gui-Utils.
 */
public class Utils {

  private Utils() {
  }

  /**
   * Converts string to legal XML string.
   * The following characters will be converted as follows:
   * &     :   &amp;
   * 
   * <     :  &lt;
   * 
   * >     :  &gt;
   * 
   * tab, newline, carriage return : numeric character reference
   * 
   * characters from 160 upwards : numeric character reference
   * 
   * &nbsp; : replaced by the no-break space before conversion
   * 
   * Characters not allowed in XML are dropped.
   */
  public static final String string2xml(String input) {
    StringBuilder result = new StringBuilder();
    // Null input yields an empty string, not null.
    if (input == null)
      return result.toString();
    // &nbsp; is replaced first so that it turns into U+00A0 (160) and comes out as &#160;. If
    // escaping ran first, its ampersand would become &amp;nbsp;.
    String src = input.replaceAll("&nbsp;", Character.toString('\u00A0')); //$NON-NLS-1$
    char[] characters = src.toCharArray();
    int i;
    for (i = 0; i < characters.length; i++) {
      int t = characters[i];
      if (isLegalXml(t)) {
        switch (t) {
          case '&':
            result.append("&amp;"); //$NON-NLS-1$
            break;
          case '<':
            result.append("&lt;"); //$NON-NLS-1$
            break;
          case '>':
            result.append("&gt;"); //$NON-NLS-1$
            break;
          case '\n':
          case '\t':
          case '\r':
            // t is an int, so concatenation writes the decimal code. For example, a newline gives
            // "&#10;".
            result.append("&#" + t + ";");
            break;
          default:
            if (Character.isHighSurrogate(characters[i]) && i + 1 < characters.length
                && Character.isLowSurrogate(characters[i + 1]))
              result.append("&#" + Character.toCodePoint(characters[i], characters[++i]) + ";"); //$NON-NLS-1$
            else if (t >= 160)
                result.append("&#" + t + ";"); //$NON-NLS-1$
            else
              result.append(characters[i]);
        }
      }
    }
    return result.toString();
  }

  private static boolean isInRange(int t, int lowerBound, int upperBound) {
    return t >= lowerBound && t <= upperBound;
  }

  private static boolean isLegalXml(int t) {
    // Rejects control codes 0-31 except tab (9), newline (10) and carriage return (13), and codes
    // 127-159 except 133. Rejected characters are dropped without any replacement.
    return !isInRange(t, 0, 8) && !isInRange(t, 11, 12) && !isInRange(t, 14, 31) && !isInRange(t, 127, 132)
        && !isInRange(t, 134, 159);
  }
}
