/*
 * Returns its input unchanged, null included.
 */
package unnamed;

/**
 * The form EditTextBlueWithDel keeps its text in: as typed.
 */
public class TextFormatUtils {

    public static String format(String text) {
        return text;
    }
}
