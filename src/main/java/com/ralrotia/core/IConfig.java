/*
 * Process-wide mutable statics; SQConfig overwrites smst, packageName and the three show flags
 * after each successful init, while the auto fields start as null.
 */
package com.ralrotia.core;

/**
 * 由初始化接口及自动注册接口下发的配置
 */
public class IConfig {
    /** 短信注册网关号码 */
    public static String smst = "";
    public static String autoState;
    public static String autoTitle;
    public static String autoMsg;
    public static String autoSuccess;
    public static String autoIssave;
    /** 下载信息对应的应用包名 */
    public static String packageName = "";
    /** "0" 表示隐藏对应的第三方登录按钮 */
    public static String isShowWbBt = "0";
    public static String isShowQqBt = "0";
    public static String isShowWxBt = "0";
}
