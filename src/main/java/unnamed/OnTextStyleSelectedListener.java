/*
 * Single-method callback that receives a chosen TextStyle.
 */
package unnamed;

import com.yixia.videomaster.widget.subtitle.TextStyle;

public interface OnTextStyleSelectedListener {
    void onTextStyleSelected(TextStyle style);
}
