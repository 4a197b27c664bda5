/*
 * Turns bracketed emotion codes in text into inline image spans. The codes come from a string
 * array resource and the bitmaps from consecutive drawable ids; both load lazily into static
 * arrays on first use. A code's index in the string array selects its bitmap. Text is scanned with
 * a non-greedy bracket pattern, and each match that equals a known code becomes a scaled
 * ImageSpan. The length helpers count each replaced code as three characters.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.image.ImageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {
    /**
     * Number of bitmaps that init loads. getEmotionBitmapsByIndex returns null for any index at or
     * beyond it.
     */
    public static final int EMOTION_COUNT = 50;

    /**
     * Length that each emotion counts as in the translated-length results.
     */
    public static final int EMOTION_STRING_LENGTH = 3;

    /**
     * Returns an empty string for idx at or beyond the array length, or when the array did not
     * load.
     */
    public static String getEmotionText(int idx) {
        if (EMOTION_TEXTS == null) {
            initEmotionText();
        }

        if (EMOTION_TEXTS != null && idx < EMOTION_TEXTS.length) {
            return EMOTION_TEXTS[idx];
        }
        return "";
    }

    /**
     * Public, lazily filled array of emotion codes. Its order defines each code's bitmap index.
     */
    public static String[] EMOTION_TEXTS;

    /**
     * Synchronized with a recheck, so concurrent first calls load the array only once.
     */
    private static synchronized void initEmotionText() {
        if (EMOTION_TEXTS == null)
            EMOTION_TEXTS = BaiduTravelApp.getContext().getResources().getStringArray(R.array.emotions);
    }

    /**
     * Non-greedy, so "[a][b]" yields two matches rather than one.
     */
    private static final String EMOTION_PATTERN = "\\[.*?\\]";

    private static final String EMOTION_START = "[";

    /**
     * Sets image spans on ss, which must wrap the same text so the match offsets line up, and
     * returns the displayed length. For example, "hi[xy]" with [xy] known is 6 characters and
     * returns 6 - 4 + 3 = 5.
     */
    public static int translateEmotions(SpannableString ss, String text, int alignment) {

        int newLength = text.length();

        Pattern pattern = Pattern.compile(EMOTION_PATTERN);
        Matcher matcher = pattern.matcher(text);
        
        // Emotions render at 0.6 of the configured scale.
        float scaleFactor = (float) 0.6 * Config.scaleFactor;

        while (matcher.find()) {
            String emotion = matcher.group();
            int idx = EmotionUtils.getIndexFromEmotionText(emotion);
            // Unknown bracketed text stays as plain characters.
            if (idx != -1) {
			    BitmapDrawable drawable = new BitmapDrawable(getEmotionBitmapsByIndex(idx));            
	            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scaleFactor), (int) (drawable.getIntrinsicHeight() * scaleFactor));
	            ImageSpan imageSpan = new ImageSpan(drawable, alignment);

	            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the code's start joins the span
	            // and text inserted at its end does not.
	            ss.setSpan(imageSpan, matcher.start(), matcher.start() + emotion.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	            // each emotion counts as EMOTION_STRING_LENGTH characters
	            newLength = (newLength - emotion.length()) + 3;
            }
        }

        return newLength;
    }

    public static int translateEmotions(SpannableString ss, String text) {
        return translateEmotions(ss, text, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Builds a new SpannableString. Null or empty text gives an empty one.
     */
    public static SpannableString translateEmotions(String text, int alignment) {

        SpannableString ss;
        if (text != null && text.length() > 0) {
            ss = new SpannableString(text);

            Pattern pattern = Pattern.compile(EMOTION_PATTERN);
            Matcher matcher = pattern.matcher(text);
            
            float scaleFactor = (float) 0.6 * Config.scaleFactor;
            while (matcher.find()) {
                String emotion = matcher.group();
                int idx = EmotionUtils.getIndexFromEmotionText(emotion);
                if (idx != -1) {
                    BitmapDrawable drawable = new BitmapDrawable(getEmotionBitmapsByIndex(idx));            
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scaleFactor), (int) (drawable.getIntrinsicHeight() * scaleFactor));
                    ImageSpan imageSpan = new ImageSpan(drawable, alignment);

                    ss.setSpan(imageSpan, matcher.start(), matcher.start() + emotion.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            ss = new SpannableString("");
        }
        return ss;
    }

    /**
     * Prefixes a space when the text begins with "[", so a code never sits at offset 0. The
     * returned spannable then has one extra leading character.
     */
    public static SpannableString translateEmotions(String text) {
        SpannableString ss;
        if (text != null && text.length() > 0) {
            if (text.startsWith(EMOTION_START)) {
                text = " " + text;
            }
            ss = translateEmotions(text, ImageSpan.ALIGN_BASELINE);
        } else {
            ss = new SpannableString("");
        }
        return ss;
    }

    /**
     * Counts the same way as translateEmotions without building spans. The text must be non-null.
     */
    public static int getTranslatedTextLength(String text) {
        int newLength = text.length();
        Pattern pattern = Pattern.compile(EMOTION_PATTERN);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String emotion = matcher.group();
            int idx = EmotionUtils.getIndexFromEmotionText(emotion);
            if (idx != -1) {
                newLength = (newLength - emotion.length()) + 3;
            }
        }
        return newLength;
    }

    /**
     * Bitmaps loaded by init, indexed like EMOTION_TEXTS, and null until init runs.
     */
    private static Bitmap[] sEmotions;

    /**
     * Returns the array as is, which is null before init.
     */
    public static Bitmap[] getEmotionBitmaps() {
        return sEmotions;
    }

    /**
     * Loads the bitmaps on first call through the application context. An out-of-range index gives
     * null.
     */
    public static Bitmap getEmotionBitmapsByIndex(int index) {
        if (sEmotions == null) {
            init(BaiduTravelApp.getContext());
        }

        if (index >= 0 && index < sEmotions.length) {
            return sEmotions[index];
        } else {
            return null;
        }
    }

    /**
     * Linear scan for an exact match. Returns the first matching index, or -1 when none matches.
     */
    private static int getIndexFromEmotionText(String text) {
        if (EMOTION_TEXTS == null) {
            initEmotionText();
        }

        if (EMOTION_TEXTS != null) {
            for (int i = 0; i < EMOTION_TEXTS.length; i++) {
                if (text.equals(EMOTION_TEXTS[i])) {
                    return i;
                }
            }
            return -1;
        }

        // no emotion texts loaded: falls back to the first emotion
        return 0;
    }

    /**
     * Loads EMOTION_COUNT bitmaps by adding the loop index to the emotion_1 id, so the drawable
     * ids must be consecutive and in order.
     */
    public static synchronized void init(Context context) {
        if (sEmotions == null) {
            sEmotions = new Bitmap[EmotionUtils.EMOTION_COUNT];
            for (int i = 0; i < EmotionUtils.EMOTION_COUNT; i++) {
                sEmotions[i] = ImageUtils.createBitmap(context, i + R.drawable.emotion_1);
            }
        }
    }
}
