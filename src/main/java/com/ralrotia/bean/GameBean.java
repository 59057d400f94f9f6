/*
 * Read-only holder for one hot-game entry, collected by GameList. No code here assigns the eight
 * string fields, so every getter returns null until the object is filled from outside.
 */
package com.ralrotia.bean;

/**
 * 热门游戏
 */
public class GameBean {
    private String name;
    private String desc;
    private String icon;
    private String slogan;
    private String type;
    private String size;
    private String pgn;
    private String dl;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public String getPgn() {
        return pgn;
    }

    public String getDl() {
        return dl;
    }
}
