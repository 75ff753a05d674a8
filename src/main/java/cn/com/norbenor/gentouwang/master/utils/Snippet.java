/*
 * Builds one SpannableString from a mixed list of arguments. Strings and other objects go through
 * Html.fromHtml and are appended as plain text. SpliceModel items are appended verbatim and record
 * their start and end offsets, so click, color, style, size and background spans can later be laid
 * over exactly their range. The TextView overload also installs LinkMovementMethod, without which
 * a NoLineClickSpan would not receive taps. NoLineClickSpan is a ClickableSpan drawn without an
 * underline that carries an integer id.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本拼接类
 * 
 * Method: splice(Object...content){} Example: Snippet.splice(1, "a", 1.2,
 *         "ab"); 
 * 返回的SpanableString 可直接setText
 */
public class Snippet {

    /**
     * 文本拼接类
     * 
     * @param mView 用来获取context
     * @param contents
     *            需要拼接的内容
     */
    public static void splice(TextView mView, Object... contents) {

        // An Activity is passed only when the view's context is one; buildSpannable uses its
        // presence to give uncolored models a default gray. setText dereferences mView anyway, so
        // the view must not be null.
        mView.setText(buildSpannable(mView == null ? null : ((mView.getContext() instanceof Activity) ? (Activity) mView
                .getContext() : null), contents));
        mView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * No Activity is passed here, so models left at the default color get no foreground span.
     */
    public static SpannableString splice(Object... contents) {

        return buildSpannable(null, contents);
    }

    private static SpannableString buildSpannable(Activity mActivity, Object... contents) {

        StringBuffer strBuffer = new StringBuffer();
        List<SpliceModel> spliceModels = new ArrayList<SpliceModel>();
        for (Object content : contents) {
            // Null items, and items whose toString is empty, are skipped and add neither text nor
            // span.
            if (content == null || (content.toString().length() == 0)) {
                continue;
            }
            if (content instanceof String) {
                // Appending the Spanned from fromHtml to a StringBuffer keeps only its characters,
                // so tags are stripped and their styling is lost; entities are decoded, e.g.
                // "a&amp;b" appends "a&b".
                strBuffer.append(Html.fromHtml(String.valueOf(content)));
            }
            else if (content instanceof SpliceModel) {
                SpliceModel model = (SpliceModel) content;
                // A model with empty content is skipped before its offsets are set, so it never
                // reaches spliceModels.
                if (model.getContent() == null || (model.getContent().length() == 0))
                    continue;
                // The offsets form a half-open range taken from the buffer length; e.g. after
                // "ab", content "xyz" gets start 2 and end 5.
                model.setStart(strBuffer.length());
                strBuffer.append(model.getContent());
                model.setEnd(strBuffer.length());
                spliceModels.add(model);
            }
            else {
                strBuffer.append(Html.fromHtml(String.valueOf(content)));
            }

        }
        // Spans are applied only after all text is appended, because the recorded offsets refer to
        // the final buffer.
        SpannableString spannableString = new SpannableString(strBuffer);
        for (SpliceModel spliceModel : spliceModels) {
            if (spliceModel.getClickableSpan() != null) {
                spannableString.setSpan(spliceModel.getClickableSpan(), spliceModel.getStart(), spliceModel.getEnd(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Zero means no color, and Color.TRANSPARENT is 0, so a model at its default counts as
            // uncolored.
            if (spliceModel.getTextColor() != 0) {
                spannableString.setSpan(new ForegroundColorSpan(spliceModel.getTextColor()), spliceModel.getStart(),
                        spliceModel.getEnd(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                if (mActivity != null) {
                    // The gray is written back onto the model itself, so the model keeps that
                    // color if it is used again.
                    spliceModel.setTextColor(0xffcccccc);
                    spannableString.setSpan(new ForegroundColorSpan(spliceModel.getTextColor()), spliceModel.getStart(),
                            spliceModel.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Typeface.NORMAL is 0, so the default style adds no StyleSpan.
            if (spliceModel.getTextStyle() != 0) {
                spannableString.setSpan(new StyleSpan(spliceModel.getTextStyle()), spliceModel.getStart(),
                        spliceModel.getEnd(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spliceModel.getTextSize() != 0) {
                // The single-argument AbsoluteSizeSpan takes its size in pixels.
                spannableString.setSpan(new AbsoluteSizeSpan(spliceModel.getTextSize()), spliceModel.getStart(),
                        spliceModel.getEnd(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spliceModel.getBackgroundColor() != 0) {
                spannableString.setSpan(new BackgroundColorSpan(spliceModel.getBackgroundColor()),
                        spliceModel.getStart(),
                        spliceModel.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 无下划线的点击效果
     * 
     */
    public static class NoLineClickSpan extends ClickableSpan {

        private int id;
        
        public NoLineClickSpan(int id) {
            
            setId(id);
        }
        
        public NoLineClickSpan() {
            
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {

            // The superclass method is not called, so the link color is not applied either; text
            // keeps its own color unless a ForegroundColorSpan sets one.
            ds.setUnderlineText(false);
        }

        /**
         * A tap does nothing unless a subclass overrides this method; the id lets one handler tell
         * spans apart.
         */
        @Override
        public void onClick(View widget) {

        }

        public void setId(int id) {

            this.id = id;
        }

        @Override
        public int getId() {

            return this.id;
        }
    }

    /**
     * span模型
     * 
     */
    public static class SpliceModel {

        private NoLineClickSpan clickableSpan;

        private String content;

        /**
         * buildSpannable overwrites these on every build, so any value set beforehand is lost.
         */
        private int start, end;

        /**
         * Zero leaves the view's own text size.
         */
        private int textSize;

        private int textColor = Color.TRANSPARENT;

        /**
         * Zero means no background span, so a fully transparent background cannot be requested.
         */
        private int backgroundColor;

        private int textStyle = Typeface.NORMAL;

        public int getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(int textStyle) {
            this.textStyle = textStyle;
        }

        public SpliceModel() {

        }
        /**
         * The click span may be null, in which case no ClickableSpan is set for this range.
         */
        public SpliceModel(String content,NoLineClickSpan clickableSpan) {

            this.content = content;
            this.clickableSpan = clickableSpan;
        }
        

        public NoLineClickSpan getClickableSpan() {

            return clickableSpan;
        }

        public void setClickableSpan(NoLineClickSpan clickableSpan) {

            this.clickableSpan = clickableSpan;
        }

        public String getContent() {

            return content;
        }

        public void setContent(String content) {

            this.content = content;
        }

        public int getStart() {

            return start;
        }

        public void setStart(int start) {

            this.start = start;
        }

        public int getEnd() {

            return end;
        }

        public void setEnd(int end) {

            this.end = end;
        }

        public void setTextColor(int textColor) {

            this.textColor = textColor;
        }

        public int getTextColor() {

            return textColor;
        }

        public void setTextSize(int textSize) {

            this.textSize = textSize;
        }

        public int getTextSize() {

            return textSize;
        }

        public void setBackgroundColor(int backgroundColor) {

            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {

            return backgroundColor;
        }
    }
}
