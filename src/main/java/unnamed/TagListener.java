package unnamed;

/**
 * Told when EditTextBlueWithDel is cleared with its button, and when its focus changes.
 */
public interface TagListener {
    void onClear();

    void onFocusChange(boolean hasFocus);
}
