/*
 * A TextView that widens character gaps by inserting spaces and narrowing each inserted space with
 * a ScaleXSpan sized from letterSpacing. The unspaced text is kept in originalText, and getText
 * returns it in place of the spaced text on screen. setLetterSpacingText and setLetterSpacing both
 * rebuild the display through applyLetterSpacing. Plain setText skips the spacing and leaves
 * originalText untouched.
 */
package com.synelio.base.component.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class LetterSpaceTextView extends TextView {
    /**
     * Default spacing is BIGGEST. It is not applied until setLetterSpacing or setLetterSpacingText
     * runs.
     */
    private float letterSpacing = LetterSpacing.BIGGEST;
    private CharSequence originalText = "";

    public LetterSpaceTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Captures the text inflated from attributes so that getText can return it before any
        // spacing call.
        originalText = super.getText();
        invalidate();
    }

    public LetterSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LetterSpaceTextView(Context context) {
        super(context);
    }

    /**
     * Preset spacing amounts that feed the space width formula in applyLetterSpacing.
     */
    public class LetterSpacing {
        public static final float BIGGEST = 0.2f;
        public static final float BIG = 0.05f;
        public static final float NORMALBIG = 0.025f;
        public static final float NORMAL = 0f;
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        // Overrides the platform letter spacing, storing the value only for the space-insertion
        // scheme.
        this.letterSpacing = letterSpacing ;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
    public void setLetterSpacingText(CharSequence text) {
        this.originalText = text;
        applyLetterSpacing();
    }
    @Override
    public CharSequence getText() {
        return originalText;
    }

    // 在字符间插入空格，并用 ScaleXSpan 按间距缩放空格宽度
    private void applyLetterSpacing() {
        if(this == null || originalText == null) return;
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i)+"");
            // A space goes between two characters unless both are ASCII letters, so "ab中" becomes
            // "ab 中" and English words keep their letters together.
            if(i+1 < originalText.length()&& (!isEnglish(originalText.charAt(i)+"") || !isEnglish(originalText.charAt(i+1)+""))) {
                builder.append(" ");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        String tempStr = builder.toString();
        // Spans are added only when the built text has two or more characters; a single character
        // is shown with no span.
        if (builder.toString().length() > 1) {
            for(int i = 0; i < builder.toString().length(); i++){
                if(tempStr.charAt(i) == ' '){
                    // Each inserted space is scaled horizontally to (letterSpacing + 1) / 10 of
                    // its width: BIGGEST 0.2 gives 0.12 and NORMAL 0 gives 0.1.
                    finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    finalText.setSpan(new ScaleXSpan(1), i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }

    /**
     * 判断是否为英文
     */
    public static boolean isEnglish(String charaString){
        // matches needs the whole string to be ASCII letters; the empty string also passes because
        // of the star.
        return charaString.matches("^[a-zA-Z]*");
    }
}
