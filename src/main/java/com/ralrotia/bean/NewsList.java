/*
 * Wrapper for a list of NewsBean entries; getList returns null while unset.
 */
package com.ralrotia.bean;

import java.util.List;

/**
 * 新闻或攻略列表
 */
public class NewsList {
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }
}
