package unnamed;

import com.yixia.videomaster.R;

/**
 * Attribute sets that the widget views read; indexes follow the order declared in
 * res/values/edit.xml.
 */
public final class ControllerStyleables {
    public static final int[] RangeSeekBar = R.styleable.RangeSeekBar;
    public static final int[] RulerView = R.styleable.RulerView;
    public static final int[] FocusImageView = R.styleable.FocusImageView;
    public static final int[] MyWheel = R.styleable.MyWheel;
    public static final int[] SimplePlayerControllerPanel = R.styleable.SimplePlayerControllerPanel;
    public static final int[] WarpLinearLayout = R.styleable.WarpLinearLayout;

    private ControllerStyleables() {
    }
}
