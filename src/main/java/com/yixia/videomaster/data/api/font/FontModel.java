package com.yixia.videomaster.data.api.font;

import com.xinmei365.fontsdk.bean.Font;

/**
 * A catalogue font in the font list, with whether the list shows it selected.
 */
public class FontModel {

    private Font font;
    private boolean selected;

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
