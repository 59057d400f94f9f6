/*
 * Read-only holder for one news or guide item; all four fields read null until filled.
 */
package com.ralrotia.bean;

/**
 * 新闻或攻略
 */
public class NewsBean {
    private String name;
    private String summary;
    private String time;
    private String url;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
