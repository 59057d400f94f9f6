/*
 * Wrapper for a list of GiftBean entries; getList returns null while unset.
 */
package com.ralrotia.bean;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftList {
    private List<GiftBean> list;

    public List<GiftBean> getList() {
        return list;
    }
}
