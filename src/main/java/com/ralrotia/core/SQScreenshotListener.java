package com.ralrotia.core;

/**
 * 截图监听, 由游戏通过 SQwanManager.setScreenshotListener 设置
 */
public interface SQScreenshotListener {
}
