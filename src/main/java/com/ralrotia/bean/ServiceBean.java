/*
 * Name and target address of one service or info entry.
 */
package com.ralrotia.bean;

/**
 * 客服项或资讯入口, url 可为 mailto:, qq:, tel:, weichat: 或网页地址
 */
public class ServiceBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
