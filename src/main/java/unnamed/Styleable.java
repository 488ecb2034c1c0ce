package unnamed;

import com.yixia.videomaster.R;

/**
 * Attribute set of PearlsLayout; indexes follow the order declared in res/values/edit.xml.
 */
public final class Styleable {
    public static final int[] PearlsLayout = R.styleable.PearlsLayout;

    private Styleable() {
    }
}
