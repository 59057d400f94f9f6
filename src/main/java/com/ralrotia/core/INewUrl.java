/*
 * Every endpoint string is concatenated from BASE once, when the class initialises, so assigning
 * BASE later leaves the other fields unchanged. API calls sit under sdk/, while PAY and the page
 * addresses form their own paths.
 */
package com.ralrotia.core;

import android.content.Context;

import com.ralrotia.utils.Util;

/**
 * 平台接口地址, 全部由同一个根地址拼成
 */
public class INewUrl {
    /** 平台根地址 (本机的平台服务) */
    public static String BASE = "http://127.0.0.1:18037/";

    public static String INIT = BASE + "sdk/init";
    public static String LOGIN = BASE + "sdk/login";
    public static String OTHER_LOGIN = BASE + "sdk/oauth";
    public static String TRACK = BASE + "sdk/track";
    public static String VERIFY_CODE = BASE + "sdk/vcode";
    public static String PHONE_REG = BASE + "sdk/phonereg";
    public static String MSG_REG_QUERY = BASE + "sdk/msgreg";
    public static String REG = BASE + "sdk/reg";
    public static String AUTO_STATE = BASE + "sdk/autostate";
    public static String USER_CONFIG = BASE + "sdk/userconfig";
    public static String USER_INFO = BASE + "sdk/userinfo";
    public static String WALLET = BASE + "sdk/wallet";
    public static String MY_GIFTS = BASE + "sdk/mygifts";
    public static String GAMES = BASE + "sdk/games";
    public static String ARTS = BASE + "sdk/arts";
    public static String GIFTS = BASE + "sdk/gifts";
    public static String GIFT_CODE = BASE + "sdk/giftcode";
    public static String SERVICE = BASE + "sdk/service";

    public static String PAY = BASE + "pay";
    public static String FORGET_PWD = BASE + "page/forget";
    public static String BBS = BASE + "page/bbs";
    public static String USER_AGREE = BASE + "page/agree";
    public static String SHOP = BASE + "page/shop";
    /**
     * Ends with pgn= so a caller appends the package value directly.
     */
    public static String DOWNLOAD = BASE + "download?pgn=";

    /** 初始化下发的帮助页地址, 可为空 */
    public static String getUrl_POP_HELP_URL(Context context) {
        // Returns the help_url saved by SQConfig, or empty until an init reply has included it.
        return Util.getString(context, "help_url", "");
    }
}
