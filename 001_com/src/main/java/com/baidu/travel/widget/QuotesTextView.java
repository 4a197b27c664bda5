/*
 * Displays text in an inner TextView beside a quote icon; when quotes are enabled it appends a
 * trailing image and converts emotion codes. Layout attributes are read from the XML by raw name.
 * A maxLines value registers a pre-draw pass so that lines can be counted once the TextView has a
 * layout. With ellipsize enabled, applyEllipsize cuts fullText at the end of the last allowed
 * line, appends "..." and re-renders through setNewText, repeating until the text fits, then
 * reports to the OnEllipsizeListener. Without ellipsize, maxLines is simply handed to the
 * TextView.
 */
package com.baidu.travel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

public class QuotesTextView extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {
    private ImageView quoteIcon = null;
    private TextView textView = null;

    /**
     * The plain text last rendered, without the appended image marker; trimming and
     * setQuotesEnabled both work from it.
     */
    private String fullText;
    /**
     * -1 means no limit has been set.
     */
    private int maxLines = -1;
    private boolean quotesEnabled;
    private boolean ellipsizeEnabled = false;
    /**
     * Set when trimming has shortened the text. setText clears it, while the trimming passes call
     * setNewText directly so the flag survives them.
     */
    private boolean ellipsized =false;
    public QuotesTextView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.scene_detail_quotes_view_layout, this, true);
        quoteIcon = (ImageView) content.findViewById(R.id.quotes_begin_icon);
        textView = (TextView) content.findViewById(R.id.text_view_with_quotes);
        this.quotesEnabled = true;
        fullText="";
    }

    public QuotesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    public QuotesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        applyAttributes(attrs);
    }

    /**
     * Matches attributes by local name only and in the order they appear, so a text attribute is
     * rendered with whatever limits have been read before it.
     */
    private void applyAttributes(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; ++i) {
            String name = attrs.getAttributeName(i);
            if ("ellipsize".equals(name)) {
                final int ellipsize = attrs.getAttributeIntValue(i, -1);
                if (ellipsize != -1) {
                    TextUtils.TruncateAt where = null;
                    // Values 1 to 4 correspond to start, middle, end and marquee. The chosen
                    // position itself is not kept: any of the four only turns trimming on, and any
                    // other value turns it off.
                    switch (ellipsize) {
                        case 1:
                            where = TextUtils.TruncateAt.START;
                            break;
                        case 2:
                            where = TextUtils.TruncateAt.MIDDLE;
                            break;
                        case 3:
                            where = TextUtils.TruncateAt.END;
                            break;
                        case 4:
                            where = TextUtils.TruncateAt.MARQUEE;
                            break;
                    }
                    if (where != null) {
                        ellipsizeEnabled = true;
                    }
                    else{
                        ellipsizeEnabled = false;
                    }
                }
            }
            if ("maxLines".equals(name)) {
                int maxLinesTemp = attrs.getAttributeIntValue(i, -1);
                if(maxLinesTemp!=-1){
                    LogUtil.d(TAG, "Max lines > 0" + this.toString());
                    maxLines = maxLinesTemp;
                    // Counting lines needs a layout, so the check is deferred to the next
                    // pre-draw.
                    textView.getViewTreeObserver().addOnPreDrawListener(this);
                }
            }
            if("singleLine".equals(name)){
                boolean singleline = attrs.getAttributeBooleanValue(i, false);
                textView.setSingleLine(singleline);
            }
            // The minHeight value is applied as a minimum line count, not as a pixel height.
            if ("minHeight".equals(name)) {
                int minLines = attrs.getAttributeIntValue(i, -1);
                if(minLines !=-1) {
                    textView.setMinLines(minLines);
                }
            }
            if ("text".equals(name)) {
                final String text = attrs.getAttributeValue(i);
                setText(text);
            }
            if ("textColor".equals(name)) {
                // Colour and size are read as plain integers with the given fallbacks;
                // TextView.setTextSize treats the size as scaled pixels.
                int textColor = attrs.getAttributeIntValue(i, 0x999999);
                textView.setTextColor(textColor);
            }
            if ("textSize".equals(name)) {
                int textSize = attrs.getAttributeIntValue(i, 13);
                textView.setTextSize(textSize);
            }
        }
    }

    /**
     * Toggles the icon and re-renders fullText, so the trailing image and the emotion conversion
     * are added or dropped.
     */
    public void setQuotesEnabled(boolean enabled) {
        this.quotesEnabled = enabled;
        if(this.quotesEnabled){
            quoteIcon.setVisibility(View.VISIBLE);
        }
        else{
            quoteIcon.setVisibility(View.GONE);
        }
        setText(fullText);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.drawListener = onDrawListener;
    }

    private OnDrawListener drawListener;
    private OnEllipsizeListener ellipsizeListener;

    public void setOnEllipsizeListener(OnEllipsizeListener ellipsizeListener) {
        this.ellipsizeListener = ellipsizeListener;
    }

    private static final String TAG = "QuotesTextView";

    /**
     * Public entry point: clears ellipsized and starts a fresh trimming cycle.
     */
    public void setText(String text) {
        ellipsized = false;
        setNewText(text);
    }
    public void setTextColor_(int color){
        if(textView!=null){
            textView.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * With quotes on, empty text hides the icon and clears the view. Otherwise the text gets two
     * spaces and a placeholder character, which an image span covers, and emotion codes are
     * translated before display. With quotes off, the text is shown unchanged and no trimming
     * runs.
     */
    void setNewText(String text) {
        fullText = text;
        if (quotesEnabled) {
            if(SafeUtils.safeStringEmpty(text)) {
                quoteIcon.setVisibility(View.GONE);
                textView.setText("");
            }
            else{
                quoteIcon.setVisibility(View.VISIBLE);
                SpannableString string = new SpannableString(text + "  @");
                Drawable drawable = getResources().getDrawable(R.drawable.emt_75);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                string.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), string.length()-1, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                EmotionUtils.translateEmotions(string, text + "  @", 0);
                textView.setText(string);
                applyEllipsize();
            }
        } else {
            LogUtil.d(TAG, "not quote" + toString());
            textView.setText(text);
        }
    }

    /**
     * Does nothing until the TextView has a layout, which is why onPreDraw and setMaxLines call it
     * again later.
     */
    private void applyEllipsize() {
        Layout layout = textView.getLayout();
        if(layout == null){
            LogUtil.d(TAG, "Layout is not ready" + this.toString());
        }else {
            int lineCount = layout.getLineCount();
            if (!ellipsizeEnabled) {
                if (maxLines > 0) {
                    textView.setMaxLines(maxLines);
                }
            } else if (lineCount > maxLines) {
                // Example: with maxLines 2, a 60-character fullText and the second line ending at
                // index 40, the first 38 characters plus "..." are rendered. endIndex counts
                // positions in the displayed text, which is longer than fullText, so it is clamped
                // first. If the result still overflows, the next pass sees the trailing dots and
                // cuts four characters short of endIndex instead of two, so the old dots are not
                // kept.
                int endIndex = layout.getLineEnd(maxLines - 1);
                if (endIndex > fullText.length()) {
                    endIndex = fullText.length();
                }
                String ellipisizeText;
                if (fullText.endsWith("...")) {
                    ellipisizeText = fullText.substring(0, endIndex - 4) + "...";
                    ellipsized = true;
                    setNewText(ellipisizeText);
                } else {
                    ellipisizeText = fullText.substring(0, endIndex - 2) + "...";
                    ellipsized = true;
                    setNewText(ellipisizeText);
                }
                requestLayout();
            } else {
                // Reached once the text fits; the listener learns whether any trimming happened.
                if (ellipsizeListener != null) {
                    ellipsizeListener.onEllipsize(this, ellipsized);
                }
            }
        }
    }
    /**
     * Applies immediately if a layout exists; otherwise the new limit takes effect on the next
     * pre-draw pass or text change.
     */
    public void setMaxLines(int lines){
        maxLines = lines;
        applyEllipsize();
    }

    public int getMaxLines(){
        return maxLines;
    }

    public int getLineCount(){
        Layout layout = textView.getLayout();
        return layout ==null?0:layout.getLineCount();
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean getEllipsized() {
        return ellipsized;
    }

    /**
     * Runs once per registration because the listener removes itself. Returning false cancels the
     * current frame, so the trimmed text is drawn in the next one.
     */
    @Override
    public boolean onPreDraw() {
        applyEllipsize();
        textView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        // The listener receives the inner TextView's line count, not a count for this container.
        super.onDraw(canvas);
        if (drawListener != null) {
            drawListener.onDrawLines(this, textView.getLayout().getLineCount());
        }
    }

    /**
     * Becoming visible re-registers the pre-draw pass, so trimming is measured again at the size
     * the view now has.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE && textView !=null) {
            textView.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    public interface OnDrawListener {
        void onDrawLines(QuotesTextView view, int lineCount);
    }

    public interface OnEllipsizeListener {
        void onEllipsize(QuotesTextView view, boolean ellipsized);
    }

}
