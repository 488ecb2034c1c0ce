/*
 * Carries the settings for one media entry in an edit list: the Media itself, crop point, rough
 * edit range, volume, speed, filter, rotation, reverse flag and cached paths. Instances can be
 * written to and read from a Parcel, duplicated into a new instance with its own Media, and
 * converted to and from plain Media lists. superIn sets the defaults that both constructors start
 * from.
 */
package com.yixia.videomaster.data;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.Span;

import java.util.ArrayList;

@SuppressLint("ParcelCreator")
public class TransitionData implements Parcelable,Span {

    /**
     * These are the defaults that superIn restores for roughEditStart and roughEditEnd.
     */
    public static final int roughEditStartDEL = 1;
    public static final int roughEditEndDEL = 1000;


    public String name;

    /**
     * This is a boxed Boolean that writeToParcel unboxes, so it must not be set to null before
     * parceling.
     */
    public Boolean is_edit = false;

    public int transition;

    public Media media;

    /**
     * Not written to the Parcel, so an instance read from a Parcel always has true, set by
     * superIn.
     */
    public Boolean is_show_tran = true;

    //X坐标
    public int cropX = -1;
    //y坐标
    public int cropY = -1;

    public Boolean is_EditLinExpandable = false;

    public int roughEditStart = roughEditStartDEL;

    public int roughEditEnd = roughEditEndDEL;

    public int videoVolume = 100;

    public float speed = 1.0f;
    //编辑之后的视频时长
    public long editVideoDuration;

    public String areaImageCachePath;

    public String areaVideoCachePath;

    public int filter=0;

    public int rotate;

    public boolean isReverse;

    /**
     * superIn repeats the values already given by the field initializers.
     */
    public TransitionData(){superIn();}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later read gets the wrong value.
     */
    protected TransitionData(Parcel in) {
        superIn();

        name = in.readString();
        // Reverses the 1 or 0 byte written for each boolean flag.
        is_edit = (in.readByte() != 0);
        transition = in.readInt();
        filter= in.readInt();
        media = in.readParcelable(Media.class.getClassLoader());
        is_EditLinExpandable = in.readByte() != 0;
        roughEditStart = in.readInt();
        roughEditEnd = in.readInt();

        cropX=in.readInt();
        cropY=in.readInt();

        videoVolume=in.readInt();

        speed=in.readFloat();

        areaImageCachePath=in.readString();
        areaVideoCachePath=in.readString();

        editVideoDuration=in.readLong();
        rotate=in.readInt();
        isReverse=in.readByte()!=0;
    }

    /**
     * Resets only the edit settings; name, media, cached paths, editVideoDuration, rotate and
     * isReverse keep their values.
     */
    private void superIn(){

        is_edit = false;

        transition = 0;

        filter=0;

        is_show_tran = true;

        //区域选择
        cropX = -1;
        cropY = -1;

        // 首尾裁剪初始化
        is_EditLinExpandable = false;
        roughEditStart = roughEditStartDEL;
        roughEditEnd = roughEditEndDEL;
        videoVolume = 100;
        speed = 1.0f;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (is_edit ? 1 : 0));
        dest.writeInt(transition);
        dest.writeInt(filter);
        // The Media is written as a nested Parcelable and read back with Media's class loader.
        dest.writeParcelable(media, flags);
        dest.writeByte((byte) (is_EditLinExpandable ? 1 : 0));
        dest.writeInt(roughEditStart);
        dest.writeInt(roughEditEnd);

        dest.writeInt(cropX);
        dest.writeInt(cropY);

        dest.writeInt(videoVolume);

        dest.writeFloat(speed);

        dest.writeString(areaImageCachePath);
        dest.writeString(areaVideoCachePath);

        dest.writeLong(editVideoDuration);

        dest.writeInt(rotate);
        dest.writeByte((byte) (isReverse ? 1 : 0));

    }

    public static final Creator<TransitionData> CREATOR = new Creator<TransitionData>() {
        @Override
        public TransitionData createFromParcel(Parcel in) {
            return new TransitionData(in);
        }

        @Override
        public TransitionData[] newArray(int size) {
            return new TransitionData[size];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    @Override
    public int getSpan() {
        return 0;
    }


    /**
     * Copies from the argument, not from this instance. cropX, cropY and videoVolume are left at
     * their defaults, is_edit is forced to false, and a new Media is filled field by field. The
     * argument's media must be non-null.
     */
    public TransitionData getTransitionDataCopyContext(TransitionData transitionData) {
        TransitionData data = new TransitionData();
        data.transition = transitionData.transition;
        data.filter=transitionData.filter;
        data.roughEditStart = transitionData.roughEditStart;
        data.roughEditEnd = transitionData.roughEditEnd;
        data.areaVideoCachePath=transitionData.areaVideoCachePath;
        data.editVideoDuration=transitionData.editVideoDuration;
        data.areaImageCachePath=transitionData.areaImageCachePath;
        data.is_edit = false;
        data. is_EditLinExpandable = transitionData.is_EditLinExpandable;
        data.name = transitionData.name;
        data.speed=transitionData.speed;
        data.rotate = transitionData.rotate;
        data.isReverse=transitionData.isReverse;
        Media media = new Media();
        media.setDuration(transitionData.media.getDuration());
        media.setMediaType(transitionData.media.getMediaType());
        media.setPath(transitionData.media.getPath());
        media.setSelected(transitionData.media.isSelected());
        media.setDate(transitionData.media.getDate());
        media.setId(transitionData.media.getId());
        data.media = media;
        return data;
    }

    /**
     * A null input gives an empty list. Each Media is wrapped, not copied, and its path becomes
     * both name and areaVideoCachePath. For example, a type-0 media always gets 4000 as
     * editVideoDuration, whatever its own duration.
     */
    public static ArrayList<TransitionData> mediaToTransition(ArrayList<Media> medias) {
        ArrayList<TransitionData> transitionData = new ArrayList<TransitionData>();
        if (medias != null) {
            for (Media m : medias) {
                TransitionData data = new TransitionData();
                data.name = m.getPath();
                data.media = m;
                if (m.getMediaType() == 0) {
                    data.editVideoDuration = 4000;
                } else {
                    data.editVideoDuration = m.getDuration();
                }
                data.areaVideoCachePath = m.getPath();
                transitionData.add(data);

            }
        }
        return transitionData;
    }

    /**
     * A null input gives an empty list. Otherwise the Media references are collected in order,
     * including any null media fields.
     */
    public static ArrayList<Media> transitionToMediaTo(ArrayList<TransitionData> transitionData) {
        ArrayList<Media> medias = new ArrayList<Media>();

        if (transitionData != null) {
            for (TransitionData data : transitionData) {
                medias.add(data.media);

            }
        }

        return medias;
    }


}
