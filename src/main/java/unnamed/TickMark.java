package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * A mark drawn on a RangeSeekBar's track at x.
 */
public class TickMark {
    public float x;
    public Paint paint;
    public Bitmap bitmap;
}
