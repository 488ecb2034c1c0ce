/*
 * Adds no fields to StaticStickerMark, but overrides copy and declares its own CREATOR so that
 * copies and unparcelled marks keep this type.
 */
package com.yixia.videomaster.data.sticker;

import android.os.Parcel;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * A picture sticker without text drawn as a rune (monologue screens), shown from an image file.
 */
public class StaticRuneMark extends StaticStickerMark {

    public StaticRuneMark() {
    }

    protected StaticRuneMark(Parcel in) {
        super(in);
    }

    /**
     * Creates a StaticRuneMark rather than a StaticStickerMark; copyTo then fills in every
     * inherited field.
     */
    @Override
    public Mark copy() {
        StaticRuneMark mark = new StaticRuneMark();
        copyTo(mark);
        return mark;
    }

    /**
     * Its own CREATOR makes unparcelling rebuild a StaticRuneMark through the parent's Parcel
     * constructor.
     */
    public static final Creator<StaticRuneMark> CREATOR = new Creator<StaticRuneMark>() {
        @Override
        public StaticRuneMark createFromParcel(Parcel in) {
            return new StaticRuneMark(in);
        }

        @Override
        public StaticRuneMark[] newArray(int size) {
            return new StaticRuneMark[size];
        }
    };
}
