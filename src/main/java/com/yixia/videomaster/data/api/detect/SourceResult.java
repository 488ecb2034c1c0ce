/*
 * Holds one HTML source string, which toString prints inside quotes.
 */
package com.yixia.videomaster.data.api.detect;

/**
 * 检测视频返回的html源码
 */

public class SourceResult {
    String source;

    @Override
    public String toString() {
        return "SourceResult{" +
                "source='" + source + '\'' +
                '}';
    }
}
