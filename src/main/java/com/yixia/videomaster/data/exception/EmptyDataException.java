package com.yixia.videomaster.data.exception;

/**
 * 空数据错误
 */

public class EmptyDataException extends RuntimeException {
}
