/*
 * Token response: the shared result fields plus token data, with printable toString.
 */
package com.yixia.videomaster.data.api.upload;

import com.yixia.videomaster.data.Result;

public class TokenResult extends Result {
    public Token data;

    @Override
    public String toString() {
        return "TokenResult{\n" +
                "data=" + data +
                '}';
    }
}
