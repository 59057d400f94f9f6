/*
 * Service page body: two ServiceBean entries xw and gl, one GiftBean lb and a list qt of further
 * ServiceBean items; any of them may be null.
 */
package com.ralrotia.bean;

import java.util.List;

/**
 * 客服页数据
 */
public class ServiceData {
    private ServiceBean xw;
    private ServiceBean gl;
    private GiftBean lb;
    private List<ServiceBean> qt;

    public ServiceBean getXw() {
        return xw;
    }

    public ServiceBean getGl() {
        return gl;
    }

    public GiftBean getLb() {
        return lb;
    }

    public List<ServiceBean> getQt() {
        return qt;
    }
}
