/*
 * Maps bracketed emoji codes to drawable resources and turns text into a SpannableString in which
 * known codes are drawn as scaled bitmaps. The constructor fills an insertion-ordered map.
 * buildEmojiText scans the text with a regex, looks up each match in that map, and sets an
 * ImageSpan sized from the target TextView's font size.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.calritra.society.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {
    private LinkedHashMap<String, Integer> emojiMap;

    public EmojiHelper() {
        // A LinkedHashMap keeps the order of the put calls, so callers iterating getEmojiMap see
        // the emojis in this order, with the delete entry last.
        emojiMap = new LinkedHashMap<String, Integer>();

        emojiMap.put("[爱你]", R.drawable.d_aini);
        emojiMap.put("[奥特曼]", R.drawable.d_aoteman);
        emojiMap.put("[拜拜]", R.drawable.d_baibai);
        emojiMap.put("[悲伤]", R.drawable.d_beishang);
        emojiMap.put("[鄙视]", R.drawable.d_bishi);
        emojiMap.put("[闭嘴]", R.drawable.d_bizui);
        emojiMap.put("[馋嘴]", R.drawable.d_chanzui);
        emojiMap.put("[吃惊]", R.drawable.d_chijing);
        emojiMap.put("[打哈欠]", R.drawable.d_dahaqi);
        emojiMap.put("[打脸]", R.drawable.d_dalian);
        emojiMap.put("[哈哈]", R.drawable.d_haha);
        emojiMap.put("[害羞]", R.drawable.d_haixiu);
        emojiMap.put("[汗]", R.drawable.d_han);
        emojiMap.put("[呵呵]", R.drawable.d_hehe);
        emojiMap.put("[狠]", R.drawable.d_heng);
        emojiMap.put("[花心]", R.drawable.d_huaxin);

        //添加删除按钮
        emojiMap.put("删除按钮",R.drawable.compose_emotion_delete);
    }


    /**
     * Returns the live map, including the delete entry. That entry's key has no brackets, so
     * buildEmojiText's regex never matches it; only callers that iterate the map see it.
     */
    public LinkedHashMap<String, Integer> getEmojiMap() {
        return emojiMap;
    }

    /**
     * 构建表情载体文本
     *
     * @param context  　上下文
     * @param view      用于获取字号的控件
     * @param strTarget 要编译成表情载体的字符串
     * @return 含表情图片的文本
     */
    public SpannableString buildEmojiText(Context context, TextView view, String strTarget) {
        SpannableString spannableString = new SpannableString(strTarget);

        Resources res = context.getResources();
        // Matches '[' followed by one or more characters that are either in the 一–龥 ideograph
        // range or are word characters, then ']'. Bracketed text that is not a map key stays plain
        // text.
        String regexEmotion = "\\[([一-龥\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);

        Matcher matcherEmotion = patternEmotion.matcher(spannableString);

        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = emojiMap.containsKey(key) ? getEmojiResId(key) : null;

            if (imgRes != null) {
                // 压缩表情图片
                int size = (int) view.getTextSize() * 13 / 10;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // The span covers exactly the matched code, from start inclusive to
                // start+key.length exclusive, and replaces it visually with the image.
                spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public int getEmojiResId(String emojiStr) {
        // Unboxes the map value, so the key must be present; buildEmojiText checks containsKey
        // before calling this.
        return emojiMap.get(emojiStr);
    }

}
