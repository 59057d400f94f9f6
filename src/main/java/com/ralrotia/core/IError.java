package com.ralrotia.core;

/**
 * 错误码标记接口
 */
public interface IError {
}
