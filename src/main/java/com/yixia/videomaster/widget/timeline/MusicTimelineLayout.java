package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.videomaster.data.ScaleList;
import com.yixia.videomaster.data.music.MusicMark;

import java.util.List;
import java.util.UUID;

import unnamed.HighlightMarkListener;
import unnamed.MusicTrackMarkListener;

/**
 * 配音时间轴: track 0 holds the background music, track 1 the sound effects and track 2 the
 * recordings. The record track's add button shows the record state, and the anchor view serves as
 * the record button that popups attach to. Highlight events of each track reach
 * highlightMarkListener under that track's own name.
 */
public class MusicTimelineLayout extends TimelineLayout {
    public MusicTrackMarkListener highlightMarkListener;

    public MusicTimelineLayout(Context context) {
        this(context, null);
    }

    public MusicTimelineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The track ids pick the callback: 0 main music, 1 music, 2 record (see TimelineLayout).
        selectListener = new HighlightMarkListener() {
            @Override
            public void onHighlightDragStart(HighlightMarkView view, Mark originMark, Mark newMark) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onMainMusicMarkChanged(view, originMark, newMark);
                }
            }

            @Override
            public void onMarkSelected(Mark mark) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onMainMusicMarkRemoved(mark);
                }
            }

            @Override
            public void onMarksSelected(List<Mark> marks) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onMainMusicMarksClicked(marks);
                }
            }

            @Override
            public void onHighlightDragMove(HighlightMarkView view, Mark originMark, Mark newMark) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onMusicMarkChanged(view, originMark, newMark);
                }
            }

            @Override
            public void onMarkChanged(Mark mark) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onMusicMarkRemoved(mark);
                }
            }

            @Override
            public void onMarksChanged(List<Mark> marks) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onMusicMarksClicked(marks);
                }
            }

            @Override
            public void onHighlightDragEnd(HighlightMarkView view, Mark originMark, Mark newMark) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onRecordMarkChanged(view, originMark, newMark);
                }
            }

            @Override
            public void onMarkReleased(Mark mark) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onRecordMarkRemoved(mark);
                }
            }

            @Override
            public void onMarksReleased(List<Mark> marks) {
                if (highlightMarkListener != null) {
                    highlightMarkListener.onRecordMarksClicked(marks);
                }
            }
        };
    }

    public final void setupMainMusicTrack(int titleResId, int iconResId) {
        setFirstCategory(titleResId, iconResId);
    }

    public final void setupMusicTrack(int titleResId, int iconResId) {
        setSecondCategory(titleResId, iconResId);
    }

    public final void setupRecordTrack(int titleResId, int iconResId) {
        setThirdCategory(titleResId, iconResId);
    }

    /**
     * Icon of the record track's add button, which shows whether a recording is under way.
     */
    public final void setRecordButtonDrawable(int iconResId) {
        setIndicatorIcon(iconResId);
    }

    /**
     * The view that the record popup and the mark lists are anchored to.
     */
    public final View getRecordButton() {
        return getAnchorView();
    }

    public final void updateTrack(int scrollIndex, float offset) {
        setScrollPosition(scrollIndex, offset);
    }

    public final void setScales(ScaleList scales) {
        setItems(scales);
    }

    public final void setMainMusicMarks(List<? extends Mark> marks) {
        if (movieMarkView != null) {
            movieMarkView.setMarks(marks);
        }
    }

    public final void setMusicMarks(List<? extends Mark> marks) {
        if (stickerMarkView != null) {
            stickerMarkView.setMarks(marks);
        }
    }

    public final void setRecordMarks(List<? extends Mark> marks) {
        if (staticMarkView != null) {
            staticMarkView.setMarks(marks);
        }
    }

    public final void setMainMusicTrackEnabled(boolean enabled) {
        setFirstIndicatorEnabled(enabled);
    }

    public final void setMusicTrackEnabled(boolean enabled) {
        setSecondIndicatorEnabled(enabled);
    }

    public final void setRecordTrackEnabled(boolean enabled) {
        setThirdIndicatorEnabled(enabled);
    }

    /**
     * A new music mark of the track's music type (0 background, 1 sound effect, 2 record) at the
     * cursor, 20 items long within the range, as SubtitleTimelineLayout makes its marks.
     */
    @Override
    protected final Mark createMark(int trackId) {
        if (trackId < MusicMark.TYPE_BACKGROUND || trackId > MusicMark.TYPE_RECORD) {
            return null;
        }
        float offset = scrollOffset / itemWidth;
        MusicMark mark = new MusicMark();
        mark.setMusicType(trackId);
        mark.setEnd(Math.min(maxIndex, scrollIndex - offset + 20f));
        mark.setStart(Math.max(minIndex, scrollIndex - offset));
        mark.setDraw(true);
        mark.setType(1);
        mark.setId(UUID.randomUUID().toString());
        mark.setCreateTime(System.currentTimeMillis());
        return mark;
    }
}
