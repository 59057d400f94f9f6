/*
 * Read-only holder for one gift pack, listed by GiftList and also used as the lb entry of
 * ServiceData. cnt and stock are ints, so they read 0 when unset, while the strings read null.
 */
package com.ralrotia.bean;

/**
 * 礼包
 */
public class GiftBean {
    private String id;
    private String name;
    private String desc;
    private String icon;
    private String gt;
    private int cnt;
    private int stock;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getGt() {
        return gt;
    }

    public int getCnt() {
        return cnt;
    }

    public int getStock() {
        return stock;
    }
}
