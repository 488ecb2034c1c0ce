/*
 * Timeline with three subtitle-related tracks that builds a new mark when an indicator is clicked.
 * The inherited indicator listener calls createMark with a track id. This subclass answers with a
 * movie subtitle, sticker subtitle or static sticker mark placed at the current scroll position.
 * The three setters pass mark lists straight to the matching track view, but only when that track
 * was inflated.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

import java.util.List;
import java.util.UUID;

/**
 * 字幕时间轴。
 */
public class SubtitleTimelineLayout extends TimelineLayout {

    public SubtitleTimelineLayout(Context context) {
        super(context);
    }

    public SubtitleTimelineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setMovieMarks(List<? extends Mark> marks) {
        if (movieMarkView != null) {
            movieMarkView.setMarks(marks);
        }
    }

    public final void setStickerMarks(List<? extends Mark> marks) {
        if (stickerMarkView != null) {
            stickerMarkView.setMarks(marks);
        }
    }

    public final void setStaticMarks(List<? extends Mark> marks) {
        if (staticMarkView != null) {
            staticMarkView.setMarks(marks);
        }
    }

    @Override
    protected final Mark createMark(int trackId) {
        // Fraction of an item already scrolled past; with scrollOffset 30 and itemWidth 60 this is
        // 0.5.
        float offset = scrollOffset / itemWidth;
        Mark mark;
        switch (trackId) {
            case 0:
                mark = new MovieSubtitleMark();
                break;
            case 1:
                mark = new StickerSubtitleMark();
                break;
            case 2:
                mark = new StaticStickerMark();
                break;
            default:
                return null;
        }
        // The mark spans 20 items from the scroll position, clamped to [minIndex, maxIndex]:
        // scrollIndex 10 with offset 0.5 gives start 9.5 and end 29.5.
        mark.setEnd(Math.min(maxIndex, scrollIndex - offset + 20f));
        mark.setStart(Math.max(minIndex, scrollIndex - offset));
        mark.setDraw(true);
        mark.setType(1);
        mark.setId(UUID.randomUUID().toString());
        mark.setCreateTime(System.currentTimeMillis());

        return mark;
    }
}
