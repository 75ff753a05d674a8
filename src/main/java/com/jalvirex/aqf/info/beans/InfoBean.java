package com.jalvirex.aqf.info.beans;

/**
 * One news, notice or research item of a stock.
 */
public class InfoBean extends BasicStockBean {

    private String id;
    private String title;
    private String media;
    private String updateTime;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedia() {
        return media;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
