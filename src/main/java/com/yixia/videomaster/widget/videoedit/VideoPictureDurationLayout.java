/*
 * A duration picker for a picture clip, whose length is set by moving its trim end. Trim in and
 * out are read once at construction, so the start stays fixed at clipTrimIn and only the end
 * follows the slider. Each slider value previews the new range through durationListener with
 * false. A trim is sent to the editor only when prevValue is 1, and its completion repeats the
 * range with true.
 */
package com.yixia.videomaster.widget.videoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.widget.rangesliderView.VolumeRangeSeekBar;

import unnamed.ClipEditor;
import unnamed.ClipEditorApi;
import unnamed.DurationListener;
import unnamed.EditCallback;
import unnamed.SliderValueListener;

/**
 * 图片时长选择器
 */
public class VideoPictureDurationLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * 剪辑接口
     */
    ClipEditorApi videoEditor;
    /**
     * 时间变化接口
     */
    public DurationListener durationListener;
    /**
     * 待选的图片时间
     */
    float pendingDuration;

    public VideoPictureDurationLayout(Context context) {
        this(context, null);
    }

    public VideoPictureDurationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cutContainer = inflater.inflate(R.layout.item_videoedit_duration, this);
        videoEditor = ClipEditor.getInstance();
        final TextView valueLabel = (TextView) cutContainer.findViewById(R.id.label);
        final float clipTrimIn = VideoEditManager.getClipTrimIn(VideoEditParam.getPosition());
        final float clipTrimOut = VideoEditManager.getClipTrimOut(VideoEditParam.getPosition());
        final float clipTrimLength = (clipTrimOut - clipTrimIn);
        VolumeRangeSeekBar seekBar = (VolumeRangeSeekBar) cutContainer.findViewById(R.id.videoseek);
        // The label shows the unrounded stored length, while slider changes show rounded values.
        valueLabel.setText(clipTrimLength + getResources().getString(R.string.time_second));
        // 10.526316 is about 1/0.095, turning seconds above the 0.5 s base into slider steps.
        // Example: 3 s gives 26.
        seekBar.setValue((int) ((clipTrimLength - 0.5f) * 10.526316f));
        seekBar.rangeListener = new SliderValueListener() {
            @Override
            public void onValueChanged(final int prevValue, final int value) {
                // Value 26 gives 0.5 + 2.47 = 2.97, rounded to 3.0; value 0 gives the 0.5 s
                // minimum.
                pendingDuration = ((float) 0.5 + (value * 0.095f));
                pendingDuration = Math.round(pendingDuration * 10) / 10f;
                valueLabel.setText(pendingDuration + getResources().getString(R.string.time_second));
                // durationListener has no null check, so it must be set before the slider reports
                // a value.
                durationListener.onDurationChanged(clipTrimIn, clipTrimIn + pendingDuration, false);
                if (1 == prevValue) {
                    VideoEditParam.getPosition();
                    // Copied so the completion callback reports the duration that was trimmed,
                    // even if pendingDuration changes before it runs.
                    final float trimmedDuration = pendingDuration;
                    videoEditor.trimClip(clipTrimIn, clipTrimIn + trimmedDuration,
                            new EditCallback() {
                                @Override
                                public void onComplete() {
                                    durationListener.onDurationChanged(clipTrimIn,
                                            clipTrimIn + trimmedDuration, true);
                                }
                            });

                }
            }
        };
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
