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

    private Styleables() {
    }
}
