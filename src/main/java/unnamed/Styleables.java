package unnamed;

import com.yixia.videomaster.R;

/**
 * The attribute sets that the app's custom views read from their layout tags; an index into a set
 * is the position of the attribute in its declare-styleable.
 */
public final class Styleables {

    /** Index 0: android:title, the row's title. */
    public static final int[] SettingMenuItemView = R.styleable.SettingMenuItemView;
    /** Index 0: android:title, the row's title. */
    public static final int[] SettingImageArrowView = R.styleable.SettingImageArrowView;
    /** Index 0: android:title, the block's title. */
    public static final int[] VersionInfoView = R.styleable.VersionInfoView;
    /**
     * 0 spliceShowBorder, 1 spliceShowCrosshair, 2 spliceCrosshairSize, 3 spliceCrosshairStrokeWidth,
     * 4 spliceCrosshairColor, 5 spliceLineWidth, 6 spliceLineColor, 7 spliceFillColor.
     */
    public static final int[] SpliceView = R.styleable.SpliceView;
    /** 0 gapLeftWidth, 1 gapRightWidth, 2 gapShowBorder, 3 gapFillColor. */
    public static final int[] GapView = R.styleable.GapView;
    /** 0 crosshairStrokeWidth, 1 crosshairLineLength, 2 crosshairGapSize, 3 crosshairStyle. */
    public static final int[] CrosshairView = R.styleable.CrosshairView;

    private Styleables() {
    }
}
