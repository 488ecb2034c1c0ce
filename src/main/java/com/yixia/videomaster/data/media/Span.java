/*
 * Gives items a span value, with constants for content and header items.
 */
package com.yixia.videomaster.data.media;

public interface Span {

    int SPAN_CONTENT = 1;
    int SPAN_HEAD = 3;

    int getSpan();
}
