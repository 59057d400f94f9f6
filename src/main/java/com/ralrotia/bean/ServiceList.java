/*
 * Service page reply holding a state int (0 when unset) and the ServiceData body.
 */
package com.ralrotia.bean;

/**
 * 客服页响应
 */
public class ServiceList {
    private int state;
    private ServiceData data;

    public int getState() {
        return state;
    }

    public ServiceData getData() {
        return data;
    }
}
