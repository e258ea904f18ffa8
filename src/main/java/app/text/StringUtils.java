/*
 * Treats null and "" alike as empty; text made only of whitespace is not empty.
 */
package app.text;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
