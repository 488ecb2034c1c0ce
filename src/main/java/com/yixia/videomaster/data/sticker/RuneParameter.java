/*
 * Process-wide holder of subtitle rune settings whose public fields callers read and write
 * directly, with resetSubtitleConfig restoring the default style.
 */
package com.yixia.videomaster.data.sticker;

import android.util.TypedValue;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.subtitle.TextStyle;

public class RuneParameter {
    public String mSelectedRuneUrl = "";
    public int mAnimType = 192;
    public String mAnimConfigPath = "";
    /**
     * Null until resetSubtitleConfig first runs.
     */
    public TextStyle mTextStyle;
    public String mFontId = "default_video_master_font_id";
    public int mFontSize = 13;
    public String mFontColor = "#ffffff";
    public float mFontColorLightness = 1.0f;
    public float mFontColorSaturation = 0.0f;

    public String selectedMarkId;
    public String unconventionalMarkId;

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class SingleTon {
        public static final RuneParameter INSTANCE = new RuneParameter();
    }

    RuneParameter() {
    }

    public static RuneParameter getInstance() {
        return SingleTon.INSTANCE;
    }

    public void resetSubtitleConfig() {
        mTextStyle = new TextStyle();
        mTextStyle.setStartColor("#ffffff");
        mTextStyle.setFirstStrokeColor("#000000");
        // 1.5 dp converted to pixels for the current screen, e.g. 3 px at a density of 2.
        mTextStyle.setFirstStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, App.instance.getResources().getDisplayMetrics()));
        mTextStyle.setName(App.instance.getString(R.string.str_defaultfont));

        // Restores the same values as the field initializers; mSelectedRuneUrl and both mark ids
        // are left as they are.
        mAnimType = 192;
        mAnimConfigPath = "";
        mFontId = "default_video_master_font_id";
        mFontSize = 13;
        mFontColor = "#ffffff";
        mFontColorLightness = 1.0f;
        mFontColorSaturation = 0f;
    }

}
