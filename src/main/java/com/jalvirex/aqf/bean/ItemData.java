/*
 * Pairs a cell's text with the int colour it is drawn in. RowItemData holds a list of these for
 * each row.
 */
package com.jalvirex.aqf.bean;

/**
 * One cell of a quote-panel row: text and its colour.
 */
public class ItemData {

    private String content;
    private int textColor;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
