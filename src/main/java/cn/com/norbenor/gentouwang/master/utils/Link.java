/*
 * Holds one clickable piece of text: the text to find, how it looks (colour, highlight alpha,
 * underline, bold, typeface), extra data for the handler (positon, user_id, json) and click
 * listeners. The setters that return this can be chained while a link is built and then handed to
 * LinkBuilder.addLink.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import org.json.JSONObject;

/**
 * A piece of a TextView's text that LinkBuilder turns into a clickable span, with its look and
 * the data its click handler needs.
 */
public class Link {

    /**
     * Colour parsed from a hex string. It is public; this class itself leaves textColor at 0 until
     * setTextColor is called.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#2f7fd9");
    /**
     * Opacity of the highlight; highlightAlpha starts at this value.
     */
    private static final float DEFAULT_ALPHA = .20f;

    /**
     * The exact substring LinkBuilder looks for in the TextView. A null or empty text is skipped
     * there.
     */
    private final String text;
    private int textColor = 0;
    private float highlightAlpha = DEFAULT_ALPHA;
    private boolean underlined = false;
    private boolean bold = false;
    private Typeface typeface;
    private int positon;
    /**
     * Extra values stored for whatever handles the click; this class only stores and returns them.
     */
    private String user_id;
    private JSONObject json;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    public Link(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isBold() {
        return bold;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Link setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /**
     * Gets a position and the clicked text.
     */
    public interface OnClickListener {
        void onClick(int position, String clickedText);
    }

    public interface OnLongClickListener {
        void onLongClick(String clickedText);
    }
}
