/*
 * Holds one font-border item: ten string fields, two flags, a local path and two image dimensions,
 * all public and mutable. It implements Parcelable: writeToParcel writes the fifteen fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that order. copy() and equals() each cover the same fifteen fields.
 */
package com.yixia.videomaster.data.api.fontborders;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ObjectUtils;

public class FontBorder  implements Parcelable {

    public String id;
    public String text;
    public String font_size;
    public String font_color;
    public String lt_coordinate;
    public String rb_coordinate;
    public String image_url;
    public String big_image_url;
    public String created_time;
    public String updated_time;
    /**
     * Part of equals(), copy() and the parcel, so the same item selected and unselected compares
     * unequal.
     */
    public boolean isSelected;  //是否被选择
    public boolean isDefault;//是否为默认
    public String localPath;
    public int big_image_width;
    public int big_image_height;

    /**
     * Leaves every field at its default (null strings, false flags, zero sizes); copy() builds on
     * it.
     */
    public FontBorder(){

    }

    //复制所有数据
    public FontBorder copy(){
        // Copies field by field into a new object. Strings are shared references, which is
        // harmless because String is immutable. Later changes to the copy's flags or sizes leave
        // this object untouched.
        FontBorder fontBorder = new FontBorder();
        fontBorder.id = id;
        fontBorder.text = text;
        fontBorder.font_size = font_size;
        fontBorder.font_color = font_color;
        fontBorder.lt_coordinate = lt_coordinate;
        fontBorder.rb_coordinate = rb_coordinate;
        fontBorder.image_url = image_url;
        fontBorder.big_image_url = big_image_url;
        fontBorder.created_time = created_time;
        fontBorder.updated_time =updated_time;
        fontBorder.isSelected = isSelected;
        fontBorder.isDefault = isDefault;
        fontBorder.localPath = localPath;
        fontBorder.big_image_width = big_image_width;
        fontBorder.big_image_height = big_image_height;
        return fontBorder ;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
        // FontBorder.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final FontBorder that = (FontBorder) o;
        // Every field takes part, including isSelected and isDefault; the && chain stops at the
        // first mismatch.
        return ObjectUtils.equal(id, that.id)
                && ObjectUtils.equal(text, that.text)
                && ObjectUtils.equal(font_size, that.font_size)
                && ObjectUtils.equal(font_color, that.font_color)
                && ObjectUtils.equal(lt_coordinate, that.lt_coordinate)
                && ObjectUtils.equal(rb_coordinate, that.rb_coordinate)
                && ObjectUtils.equal(image_url, that.image_url)
                && ObjectUtils.equal(big_image_url, that.big_image_url)
                && ObjectUtils.equal(created_time, that.created_time)
                && ObjectUtils.equal(updated_time, that.updated_time)
                && ObjectUtils.equal(isSelected, that.isSelected)
                && ObjectUtils.equal(isDefault, that.isDefault)
                && ObjectUtils.equal(localPath, that.localPath)
                && ObjectUtils.equal(big_image_width, that.big_image_width)
                && ObjectUtils.equal(big_image_height, that.big_image_height)
              ;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as null, so an unset id
        // shows as id='null'.
        return "FontBorder{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", font_size='" + font_size + '\'' +
                ", font_color='" + font_color + '\'' +
                ", lt_coordinate='" + lt_coordinate + '\'' +
                ", rb_coordinate='" + rb_coordinate + '\'' +
                ", image_url='" + image_url + '\'' +
                ", big_image_url='" + big_image_url + '\'' +
                ", created_time='" + created_time + '\'' +
                ", updated_time='" + updated_time + '\'' +
                ", isSelected=" + isSelected +
                ", isDefault=" + isDefault +
                ", localPath='" + localPath + '\'' +
                ", big_image_width=" + big_image_width +
                ", big_image_height=" + big_image_height +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor must read the same fields in the
        // same sequence, or every later field is misread.
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.font_size);
        dest.writeString(this.font_color);
        dest.writeString(this.lt_coordinate);
        dest.writeString(this.rb_coordinate);
        dest.writeString(this.image_url);
        dest.writeString(this.big_image_url);
        dest.writeString(this.created_time);
        dest.writeString(this.updated_time);
        // Each flag goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.localPath);
        dest.writeInt(this.big_image_width);
        dest.writeInt(this.big_image_height);
    }

    protected FontBorder(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.font_size = in.readString();
        this.font_color = in.readString();
        this.lt_coordinate = in.readString();
        this.rb_coordinate = in.readString();
        this.image_url = in.readString();
        this.big_image_url = in.readString();
        this.created_time = in.readString();
        this.updated_time = in.readString();
        // Any non-zero byte reads back as true, so a flag written as 1 becomes true again.
        this.isSelected = in.readByte() != 0;
        this.isDefault = in.readByte() != 0;
        this.localPath = in.readString();
        this.big_image_width = in.readInt();
        this.big_image_height = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild FontBorder objects and arrays
     * from a Parcel.
     */
    public static final Creator<FontBorder> CREATOR = new Creator<FontBorder>() {
        @Override
        public FontBorder createFromParcel(Parcel source) {
            return new FontBorder(source);
        }

        @Override
        public FontBorder[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new FontBorder[size];
        }
    };
}
