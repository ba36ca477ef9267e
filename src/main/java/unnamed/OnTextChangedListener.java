/*
 * Two callbacks; only onTextFormatted carries the text itself.
 */
package unnamed;

/**
 * Told of EditTextBlueWithDel's text changes, and of its formatted text.
 */
public interface OnTextChangedListener {
    void onTextChanged();

    void onTextFormatted(String text);
}
