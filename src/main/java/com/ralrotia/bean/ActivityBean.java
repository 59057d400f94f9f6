/*
 * Plain read-only holder for one activity entry; no constructor or setter here assigns its fields,
 * so each getter returns null until something else fills them.
 */
package com.ralrotia.bean;

/**
 * 活动
 */
public class ActivityBean {
    private String add_time;
    private String title;
    private String url;
    private String content;

    public String getAdd_time() {
        return add_time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
