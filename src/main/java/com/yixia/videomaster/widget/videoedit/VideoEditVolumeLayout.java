/*
 * A slider for the current clip's volume, shown and edited as a whole percentage. It starts from
 * VideoEditManager's clip volume times 100. Each slider change is written straight back as a
 * fraction, so there is no separate commit step.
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

import unnamed.OnVolumeChangeListener;
import unnamed.SliderValueListener;

public class VideoEditVolumeLayout extends RelativeLayout implements View.OnClickListener {

    public OnVolumeChangeListener volumeListener;

    public VideoEditVolumeLayout(Context context) {
        this(context, null);
    }

    public VideoEditVolumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cutContainer = inflater.inflate(R.layout.item_videoedit_volume, this);
        final TextView valueLabel = (TextView) cutContainer.findViewById(R.id.label);
        VolumeRangeSeekBar seekBar = (VolumeRangeSeekBar) cutContainer.findViewById(R.id.videoseek);
        // The cast truncates the percentage; a stored volume of 0.5 shows "50%" and sets the bar
        // to 50.
        valueLabel.setText(
                (int) (VideoEditManager.getClipVolume(VideoEditParam.getPosition()) * 100) + "%");
        seekBar.setValue(
                VideoEditManager.getClipVolume(VideoEditParam.getPosition()) * 100);
        seekBar.rangeListener = new SliderValueListener() {
            @Override
            public void onValueChanged(final int index, final int progress) {
                // Zero shows the minimum-volume text instead of "0%", but is still saved as 0.
                if (progress == 0) {
                    valueLabel.setText(getResources().getString(R.string.volume_minimum));
                } else {
                    valueLabel.setText(progress + "%");
                }
                // Divides by 100 as a float, so progress 35 stores 0.35.
                VideoEditManager.setClipVolume(VideoEditParam.getPosition(),
                        progress / (float) 100);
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
