/*
 * Builds up one row of a WarpLinearLayout. Width starts at the layout's left and right padding and
 * grows by each view's measured width, plus the horizontal spacing before every view but the
 * first. Height tracks the tallest view. Padding of 10 and 10, spacing 8 and widths 50 and 60 give
 * a width of 138. Views must be measured before they are added.
 */
package unnamed;

import android.view.View;

import com.yixia.videomaster.widget.WarpLinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class WarpLine {

    final WarpLinearLayout layout;
    public int height;//高度
    public int width;//宽度
    public List<View> views;//该行的views

    public WarpLine(WarpLinearLayout layout) {
        this.layout = layout;
        this.views = new ArrayList<>();
        this.width = layout.getPaddingLeft() + layout.getPaddingRight();
        this.height = 0;
    }

    public static void addView(WarpLine line, View view) {//添加view的扩展方法(静态方法)
        if (line.views.size() != 0) {
            line.width = (int) (line.width + WarpLinearLayout.getStyle(line.layout).horizontalSpacing);//宽度+横向间距
        }
        line.height = line.height > view.getMeasuredHeight() ? line.height : view.getMeasuredHeight();//判断是要行高 还是view的高度
        line.width += view.getMeasuredWidth();//宽度+view的宽度
        line.views.add(view);//添加view集合
    }
}
