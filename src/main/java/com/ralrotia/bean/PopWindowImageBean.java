package com.ralrotia.bean;

/**
 * 浮标弹窗图片
 */
public class PopWindowImageBean {
}
