package com.ralrotia.core;

/**
 * SDK 全局状态
 */
public class SQwan {
    /** 登录成功后是否自动显示浮标 */
    public static boolean isAutoShowFloatAfterLogin = true;
    /** 是否已通过 SQ 登录 */
    public static boolean isSQLoginSuccess = false;
}
