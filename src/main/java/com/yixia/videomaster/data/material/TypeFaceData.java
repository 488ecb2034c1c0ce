package com.yixia.videomaster.data.material;

import com.xinmei365.fontsdk.bean.Font;

import java.io.Serializable;

/**
 * A font file on the phone, listed on the material screen and handed to its preview.
 */
public class TypeFaceData implements Serializable {
    private Font font;
    private long size;

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Size of the font file in bytes.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
