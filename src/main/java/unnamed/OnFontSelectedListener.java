/*
 * Single-method callback that receives a chosen Font.
 */
package unnamed;

import com.xinmei365.fontsdk.bean.Font;

public interface OnFontSelectedListener {
    void onFontSelected(Font font);
}
