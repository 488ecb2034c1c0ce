/*
 * Holds the sliders for a music mark's volume, speed, fade-in and fade-out. The constructor sets
 * each slider's range and default, then sends every change to listener; calls made while listener
 * is null are dropped. setMusic copies a mark's values onto the sliders and ends with
 * updateFadeState. That step turns both fades off for trims shorter than two seconds. Volume is
 * shown in percent and fades in milliseconds, each converted from the mark's own units when
 * loaded.
 */
package com.yixia.videomaster.ui.dubbing.widget.musicedit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.widget.rangesliderView.RangeSliderView;
import com.yixia.videomaster.widget.rangesliderView.VolumeRangeSeekBar;

import unnamed.ActionListener;
import unnamed.MusicEditListener;
import unnamed.SliderValueListener;

/**
 * 音乐编辑界面
 */
public class MusicEditMenuLayout extends LinearLayout {

  private VolumeRangeSeekBar volumeSeekBar, fadeInSeekBar, fadeOutSeekBar;
  private RangeSliderView speedSlider;
  private MusicMark musicMark;
  /**
   * Gets every slider change; each call is guarded so events before it is set are lost.
   */
  public MusicEditListener listener;
  private Activity activity;

  public MusicEditMenuLayout(Context context) {
    this(context, null);
  }

  public MusicEditMenuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflate(getContext(), R.layout.layout_music_edit_menu, this);

    volumeSeekBar = (VolumeRangeSeekBar) findViewById(R.id.music_volume);
    speedSlider = (RangeSliderView) findViewById(R.id.music_speed);
    fadeInSeekBar = (VolumeRangeSeekBar) findViewById(R.id.music_fade_in);
    fadeOutSeekBar = (VolumeRangeSeekBar) findViewById(R.id.music_fade_out);

    // Volume is shown as a percent. setMusic multiplies the mark's volume by 100, so a volume of
    // 0.8 shows as 80. The slider's max goes out unchanged through onMusicVolumeChanged.
    volumeSeekBar.setRangeValues(0, 100);
    volumeSeekBar.setValue(100);
    volumeSeekBar.rangeListener = new SliderValueListener() {

      @Override public void onValueChanged(int min, int max) {
        if (listener != null) {
          listener.onMusicVolumeChanged((float) max);
        }
      }
    };
    // Fade sliders run 0 to 1000. setMusic multiplies the mark's fade seconds by 1000, so 0.5 s
    // shows as 500. The max thumb is sent on unchanged.
    fadeInSeekBar.setRangeValues(0, 1000);
    fadeInSeekBar.setValue(0);
    fadeInSeekBar.rangeListener = new SliderValueListener() {

      // Only the max value is used; the min thumb is ignored.
      @Override public void onValueChanged(int min, int max) {
        if (listener != null) {
          listener.onFadeInChanged(max);
        }
      }
    };
    fadeOutSeekBar.setRangeValues(0, 1000);
    fadeOutSeekBar.setValue(0);
    fadeOutSeekBar.rangeListener = new SliderValueListener() {

      @Override public void onValueChanged(int min, int max) {
        if (listener != null) {
          listener.onFadeOutChanged(max);
        }
      }
    };

    // Both fade sliders fire the same onFadeTouched action.
    fadeInSeekBar.onActionListener = new ActionListener() {
      @Override public void onAction() {
        if (listener != null) {
          listener.onFadeTouched();
        }
      }
    };

    fadeOutSeekBar.onActionListener = new ActionListener() {
      @Override public void onAction() {
        if (listener != null) {
          listener.onFadeTouched();
        }
      }
    };

    if (musicMark != null) {
      setMusic(activity, musicMark);
    }
  }


  /**
   * The mark is dereferenced without a check, so it must be non-null.
   */
  public final void setMusic(final Activity activity, MusicMark musicMark) {
    this.activity = activity;
    this.musicMark = musicMark;

    volumeSeekBar.setValue(musicMark.getVolume() * 100);

    // The speed slider is synced only on API 23 and up; older versions keep its current selection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int speedIndex;
      float musicSpeed = this.musicMark.getSpeed();

      // speedPresets.length stands for "not found". Matching uses exact float equality, so a speed
      // such as 1.5 selects index 2, which is 1.0.
      speedIndex =
          speedPresets.length;
      // Linear scan where the first exact match wins, so a speed of 2.0 selects index 3.
      for (int i = 0; i < speedPresets.length; i++) {
        if (musicSpeed == speedPresets[i]) {
          speedIndex = i;
          break;
        }
      }
      if (speedIndex == speedPresets.length) {
        speedSlider.setSelectedIndex(2);
      } else {
        speedSlider.setSelectedIndex(speedIndex);
      }
    }

    fadeInSeekBar.setValue(musicMark.getFadeInTime() * 1000);
    fadeOutSeekBar.setValue(musicMark.getFadeOutTime() * 1000);

    // Runs last, so for a short trim it overrides the fade values just loaded.
    updateFadeState(musicMark);
  }

  /**
   * Trim values are in seconds. A trim from 3.0 to 4.5 lasts 1.5, which is under 2, so both fades
   * are disabled, zeroed and reported to listener as 0. A trim of 2 seconds or more re-enables
   * them but leaves their values as they are.
   */
  public final void updateFadeState(MusicMark mark) {
    if (mark.getTrimOut() - mark.getTrimIn() < 2) {
      fadeInSeekBar.setSeekEnabled(false);
      fadeOutSeekBar.setSeekEnabled(false);
      fadeInSeekBar.setValue(0);
      fadeOutSeekBar.setValue(0);
      if (listener != null) {
        listener.onFadeInChanged(0);
      }
      if (listener != null) {
        listener.onFadeOutChanged(0);
      }
    } else {
      fadeInSeekBar.setSeekEnabled(true);
      fadeOutSeekBar.setSeekEnabled(true);
    }
  }

  /**
   * Array indices double as speed slider positions, so order decides which speed each position
   * maps to.
   */
  private float[] speedPresets = new float[] {
      0.25f, 0.5f, 1.0f, 2.0f, 4.0f
  };

}
