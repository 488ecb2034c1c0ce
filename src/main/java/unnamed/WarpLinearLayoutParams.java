/*
 * Reads gravity, the two spacings and fillLine from the WarpLinearLayout styleable by indices 0 to
 * 3. With null attributes, or with any attribute unset, that field keeps its default of 0 or
 * false. Spacings arrive as pixel dimensions.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class WarpLinearLayoutParams {

    public float horizontalSpacing;//横向间距
    public float verticalSpacing;//纵向间距
    public int gravity;//重力
    public boolean fillLine;//充满该行

    public WarpLinearLayoutParams(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ControllerStyleables.WarpLinearLayout);
            gravity = a.getInt(0, gravity);
            horizontalSpacing = a.getDimension(1, horizontalSpacing);
            verticalSpacing = a.getDimension(2, verticalSpacing);
            fillLine = a.getBoolean(3, fillLine);
            a.recycle();
        }
    }
}
