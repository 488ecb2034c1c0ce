package com.yixia.videomaster.data.media;

/**
 * A day header of the media grid; date is in seconds, as the media store's DATE_ADDED.
 */
public class Head implements Span {
    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public int getSpan() {
        return SPAN_HEAD;
    }
}
