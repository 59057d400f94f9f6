/*
 * Wrapper for a list of GameBean entries; getList returns null while unset.
 */
package com.ralrotia.bean;

import java.util.List;

/**
 * 热门游戏列表
 */
public class GameList {
    private List<GameBean> list;

    public List<GameBean> getList() {
        return list;
    }
}
