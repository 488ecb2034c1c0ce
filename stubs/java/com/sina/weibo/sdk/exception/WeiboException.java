// Stand-in for the old Weibo SDK's exception.
package com.sina.weibo.sdk.exception;

/**
 * A failed Weibo sign-in or request; the message holds the platform's error.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
