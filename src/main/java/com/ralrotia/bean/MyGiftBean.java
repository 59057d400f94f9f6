/*
 * Holder for a gift the user already owns, including its card. Equality and hashing use only name
 * and card; desc and icon are ignored.
 */
package com.ralrotia.bean;

/**
 * 我的礼包
 */
public class MyGiftBean {
    private String name;
    private String desc;
    private String icon;
    private String card;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getCard() {
        return card;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyGiftBean)) return false;
        MyGiftBean b = (MyGiftBean) o;
        // String.valueOf turns a null field into "null", so two null names compare equal and no
        // NullPointerException occurs; hashCode uses the same conversion to stay consistent.
        return String.valueOf(name).equals(String.valueOf(b.name)) && String.valueOf(card).equals(String.valueOf(b.card));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode() * 31 + String.valueOf(card).hashCode();
    }
}
