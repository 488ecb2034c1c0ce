/*
 * A slider of playback speeds for the current clip. The slider index picks from two parallel
 * string arrays, speedLabels for the text and speedValues for the float speed, so they must line
 * up entry for entry. Each index change updates the label and asks ClipEditor to set the speed.
 * Only on completion does it pass the new speed to speedListener.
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
import com.yixia.videomaster.widget.rangesliderView.RangeSliderView;

import unnamed.ClipEditor;
import unnamed.EditCallback;
import unnamed.IndexListener;
import unnamed.OnSpeedChangeListener;

/**
 * 择速
 */
public class VideoEditSpeedLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * There is no null check where it is called, so it must be set before the first speed change
     * completes.
     */
    public OnSpeedChangeListener speedListener;
    public RangeSliderView speedSlider;
    public TextView speedLabel;
    public String[] speedLabels;
    String[] speedValues;

    public VideoEditSpeedLayout(Context context) {
        this(context, null);
    }

    public VideoEditSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cutContainer = inflater.inflate(R.layout.video_edit_speed_layout, this);
        speedLabel = (TextView) cutContainer.findViewById(R.id.label);
        speedSlider = (RangeSliderView) (cutContainer.findViewById(R.id.videoseek));
        speedLabels = getResources().getStringArray(R.array.video_edit_speed);
        speedValues = getResources().getStringArray(R.array.video_edit_speed_value);
        final ClipEditor clipEditor = ClipEditor.getInstance();
        speedSlider.indexListener = (new IndexListener() {
            @Override
            public void onIndexChanged(final int index) {
                // The label changes immediately, before the editor reports completion.
                speedLabel.setText("X " + speedLabels[index]);
                clipEditor.setClipSpeed(VideoEditParam.getPosition(),
                        Float.parseFloat(speedValues[index]), new EditCallback() {
                            @Override
                            public void onComplete() {
                                // Parses the captured index's value again, so the listener gets
                                // the speed that was requested even if the slider moved meanwhile.
                                speedListener.onSpeedChanged(
                                        Float.parseFloat(speedValues[index]));
                                new StringBuilder().append("Speed_Video:TrimIn=")
                                        .append(VideoEditManager.getClipSequenceIn(
                                                VideoEditParam.getPosition()))
                                        .append(
                                                "TrimOut=")
                                        .append(VideoEditManager.getClipSequenceOut(
                                                VideoEditParam.getPosition()))
                                        .append(
                                                "time=")
                                        .append(
                                                VideoEditManager.getClipRealDuration(
                                                        VideoEditParam.getPosition()));
                            }
                        });
            }
        });
        // Starts at index 2; the label is set directly too, so it shows that entry whether or not
        // the slider reports the initial selection.
        speedSlider.setSelectedIndex(2);
        speedLabel.setText("X " + speedLabels[2]);
    }

    public final int indexOfSpeed(float index) {
        for (int i = 0; i < speedValues.length; i++) {
            // Matches by exact float equality, so a value parsed from the same text as an entry,
            // such as 2.0 for "2", is found.
            if (Float.parseFloat(speedValues[i]) == index) {
                return i;
            }
        }
        // A value with no match falls back to index 1, not an error.
        return 1;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
