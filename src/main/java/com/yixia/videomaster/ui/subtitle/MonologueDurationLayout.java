/*
 * Sets a monologue clip's length with a slider and applies it to the video timeline. The
 * constructor resolves the target clip, shows its trimmed length in seconds and maps that length
 * onto the VolumeRangeSeekBar. Each slider change is converted back to seconds and displayed. When
 * the slider reports which == 1, the clip is re-trimmed from its unchanged start, and the sticker,
 * magic text, rune, PNG sequence, monologue and subtitle marks on that clip are cut to the new
 * range before durationListener is told. getClipIndex decides which clip all of this targets.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.widget.rangesliderView.VolumeRangeSeekBar;

import unnamed.DurationRangeHelper;
import unnamed.ClipDurationUtils;
import unnamed.DurationListener;
import unnamed.SliderValueListener;
import unnamed.PngSequenceMarkSaver;
import unnamed.MagicTextMarkSaver;
import unnamed.StaticRuneMarkSaver;
import unnamed.StickerMarkSaver;
import unnamed.MonologueMarkTrimmer;
import unnamed.SubtitleBoundsTrimmer;
import com.yixia.videomaster.data.sticker.RunesCache;

/**
 * 时间设置
 */
public class MonologueDurationLayout extends RelativeLayout implements View.OnClickListener {
    private DurationRangeHelper durationHelper;
    float duration;
    public DurationListener durationListener;

    public MonologueDurationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View root = inflate(getContext(), R.layout.f_monologue_duration, this);
        // The index is captured once here: the mark savers use this captured value, while trimClip
        // calls getClipIndex() again when the value changes.
        final int index = getClipIndex();
        durationHelper = ClipDurationUtils.create();
        final TextView durationText = (TextView) root.findViewById(R.id.durationCurrent);
        final float clipStart = VideoEditManager.getClipTrimIn(index);
        final float clipEnd = VideoEditManager.getClipTrimOut(index);
        float durationValue = clipEnd - clipStart;
        VolumeRangeSeekBar seekBar = (VolumeRangeSeekBar) root.findViewById(R.id.duration);
        durationText.setText(durationValue+ getResources().getString(R.string.common_second));
        // Slider value = (seconds - 2) * 12.5, which is the inverse of 2 + value * 0.08 below; a 5
        // s clip gives 37.5, which the int cast truncates to 37.
        int d = (int) ((durationValue - 2.0f) * 12.5f);
        seekBar.setValue(d);
        seekBar.rangeListener = (new SliderValueListener() {
            @Override
            public void onValueChanged(int which, int dValue) {
                duration = 2.0f + dValue * 0.08f;
                // Rounds to one decimal place: a slider value of 37 gives 2 + 2.96 = 4.96, which
                // is shown as 5.0.
                duration = (float) Math.round(duration * 10) / 10;
                durationText.setText((duration) + getResources().getString(R.string.common_second));
                // Only which == 1 commits the trim; any other value just updates the text.
                if (1 ==which){
                    // The start stays at the original trim-in point, so only the end moves.
                    float end = clipStart + duration;
                    VideoEditManager.trimClip(getClipIndex(), clipStart, end, null);
                    // The mark savers and trimmers take times multiplied by 10; for example, 1.5 s
                    // to 5.0 s is passed as 15 and 50.
                    float start = clipStart * 10;
                    float scaledEnd = end * 10;
                    StickerMarkSaver.save(index, start, scaledEnd);
                    MagicTextMarkSaver.save(index, start, scaledEnd);
                    StaticRuneMarkSaver.save(index, start, scaledEnd);
                    PngSequenceMarkSaver.save(index, start, scaledEnd);
                    RunesCache.getInstance().clear();
                    MonologueMarkTrimmer.trim(index, start, scaledEnd);
                    SubtitleBoundsTrimmer.trim(index, start, scaledEnd);
                    durationListener.onDurationChanged(clipStart, end, true);
                }
            }
        });
    }

    public MonologueDurationLayout(Context context) {
        this(context, null);
    }

    /**
     * Clamps VideoEditParam.getPosition() into the clip range, falling back to 0 when it is out of
     * range. Outside monologue editing, a non-zero position tag selects the following clip, capped
     * at the last one: with 3 clips, position 2 and tag 1 give 3, which is capped to 2.
     */
    public static int getClipIndex() {
        int clipIndex= VideoEditParam.getPosition();
        if (clipIndex<0 || clipIndex>= VideoEditManager.getClipNumbers()){
            clipIndex=0;
        }
        if (!VideoEditParam.isMonologueEdit()) {
            clipIndex = VideoEditParam.getPositionTag() == 0 ? clipIndex : clipIndex + 1;
            if (clipIndex>=VideoEditManager.getClipNumbers()) {
                clipIndex=VideoEditManager.getClipNumbers()-1;
            }
        }
        return clipIndex;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
