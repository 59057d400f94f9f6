/*
 * One page of owned gifts; lcnt is kept apart from the list, so it need not equal list size.
 */
package com.ralrotia.bean;

import java.util.List;

/**
 * 我的礼包列表, lcnt 为服务端总数
 */
public class MyGiftList {
    private List<MyGiftBean> list;
    private int lcnt;

    public List<MyGiftBean> getList() {
        return list;
    }

    public int getLcnt() {
        return lcnt;
    }
}
