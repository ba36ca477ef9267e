/*
 * Null-or-empty tests; isNull is only another name for isEmpty, so "" counts as null.
 */
package unnamed;

public class StringUtils {

    /**
     * True for null and for a value whose text is empty (String, CharSequence, number, ...). An array
     * counts only when null; callers check its length themselves.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    public static boolean isNull(Object value) {
        return isEmpty(value);
    }

    /**
     * trim strips only characters up to U+0020, so a full-width space is not blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
