/*
 * Collects Link objects and, in build(), attaches a span to one occurrence of each link's text in
 * the TextView's current text. Links are matched in the order they were added, each searched for
 * after the previous match. Finally the text is set back on the view with a movement method so the
 * spans receive touches.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the first occurrence of each link's text in a TextView clickable.
 * Use: LinkBuilder.on(textView).addLink(link).build().
 */
public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<Link>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public void build() {
        CharSequence text = textView.getText();
        // An existing Spannable is reused, so spans already on the text stay. Plain text is copied
        // into a SpannableString.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        String plain = text.toString();
        int from = 0;
        for (Link link : links) {
            // Without this, an empty link text would match at index 0.
            if (link.getText() == null || link.getText().length() == 0) {
                continue;
            }
            int start = plain.indexOf(link.getText(), from);
            if (start < 0) {
                // Searching from the previous link's end maps repeated words to successive
                // occurrences; only if that fails does it search from the start. For text "a b a"
                // with links "a", "a", the matches are 0 and 4.
                start = plain.indexOf(link.getText());
            }
            if (start < 0) {
                continue;
            }
            int end = start + link.getText().length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spannable.setSpan(new TouchableSpan(textView.getContext(), link), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end;
        }
        textView.setText(spannable);
        // Without a movement method, spans in a TextView receive no touches.
        textView.setMovementMethod(TouchableMovementMethod.getInstance());
    }
}
