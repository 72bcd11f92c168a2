/*
 * Builds one styled string from a sequence of segments and sets it on a TextView. Each segment
 * gets its own font, size and colour spans. Each value is taken from the segment where given and
 * from the styler defaults otherwise.
 */
package hr.telleza.android.utils.textview_styler;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import hr.telleza.android.jimba.cecro.R;

public class TextStyler {

    private Context context;
    /**
     * These are the defaults for segments that leave a field null: the bundled regular font
     * resource, 16 sp, and the platform black colour resource.
     */
    private int defaultFontRes = R.font.montserrat_regular;
    private int defaultSize = 16;
    private int defaultColor = android.R.color.black;

    public TextStyler(Context context){
        this.context = context;
    }

    /**
     * Converts scaled pixels to pixels with the display metrics and truncates the result; at a
     * scale of 2.0, 16 sp becomes 32 px.
     */
    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public void setStyledText(TextView textView, StyledText[] styledTextArray){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for(StyledText styledText : styledTextArray){
            // Span bounds are taken before and after appending, so every span covers exactly this
            // segment's text plus its optional trailing newline.
            int start = builder.length();
            builder.append(styledText.getText());

            if(styledText.isNewLine()){
                builder.append("\n");
            }

            int end = builder.length();

            int fontRes;
            if(styledText.getFontRes() != null) {
                fontRes = styledText.getFontRes();
            } else {
                fontRes = defaultFontRes;
            }

            Typeface customTypeface = ResourcesCompat.getFont(context, fontRes);
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", customTypeface);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking on
            // this segment's style.
            builder.setSpan(customTypefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int size;
            if(styledText.getSize() != null){
                size = styledText.getSize();
            } else {
                size = defaultSize;
            }
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(spToPx(size));
            builder.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int color;
            if(styledText.getColor() != null){
                // getColor holds a colour resource id, not an ARGB value, so it is resolved
                // through the context.
                color = ContextCompat.getColor(context, styledText.getColor());
            } else {
                color = ContextCompat.getColor(context, defaultColor);
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // An empty array sets empty text.
        textView.setText(builder);
    }

    /**
     * One segment's text and styling, set only in the constructor. A null font, size or color
     * means the styler's default is used.
     */
    public static class StyledText{
        private String text;
        private Integer fontRes;
        private Integer size;
        private Integer color;
        private boolean newLine;

        public StyledText(String text, Integer fontRes, Integer size, Integer color, boolean newLine){
            this.text = text;
            this.fontRes = fontRes;
            this.size = size;
            this.color = color;
            this.newLine = newLine;
        }

        public Integer getColor() {
            return color;
        }

        public Integer getFontRes() {
            return fontRes;
        }

        public Integer getSize() {
            return size;
        }

        public String getText() {
            return text;
        }

        public boolean isNewLine() {
            return newLine;
        }
    }

}
