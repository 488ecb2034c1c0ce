/*
 * Holds a user's profile and passes it between components as a Parcel, keyed by the session id in
 * sess_id. A profile counts as valid only when sess_id is non-empty. The remote source and the
 * repository use that test to decide whether to keep or delete the locally stored row. The open
 * id, access token and register type are transient, but writeToParcel still writes all seven
 * fields, so every value survives a Parcel round trip. The write order in writeToParcel and the
 * read order in the Parcel constructor must stay identical.
 */
package com.yixia.videomaster.data.api.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * The user profile.
 */
public class Profile implements Parcelable {

    // user register type
    public static final int REG_TYPE_WECHAT = 1;
    /**
     * Register types are consecutive integers starting at REG_TYPE_WECHAT = 1, so REG_TYPE_QQ is 2
     * and REG_TYPE_WEIBO is 3.
     */
    public static final int REG_TYPE_QQ = REG_TYPE_WECHAT + 1;
    public static final int REG_TYPE_WEIBO = REG_TYPE_QQ + 1;

    private String nickname;
    private int gender;
    private String avator;                          // avator url

    // 以下几个字段在本地数据库中不存储
    private transient String openId;
    private transient String accessToken;
    private transient int registerType;

    /**
     * Its emptiness decides isProfileValid, and the local table's session_id column is matched
     * against it.
     */
    private String sess_id;                      // unique mark


    @Nullable
    public String getNickname() {
        return nickname;
    }

    public void setNickname(@Nullable String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Nullable
    public String getAvator() {
        return avator;
    }

    public void setAvator(@Nullable String avator) {
        this.avator = avator;
    }

    @Nullable
    public String getOpenId() {
        return openId;
    }

    public void setOpenId(@Nullable String openId) {
        this.openId = openId;
    }

    @Nullable
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(@Nullable String accessToken) {
        this.accessToken = accessToken;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    @Nullable
    public String getSess_id() {
        return sess_id;
    }

    public void setSess_id(@Nullable String sess_id) {
        this.sess_id = sess_id;
    }

    /**
     * Returns false for both a null and an empty sess_id; ProfileRemoteDataSource.getProfile maps
     * such a profile to null, and ProfileRepository then deletes the stored row.
     */
    public boolean isProfileValid() {
        return !TextUtils.isEmpty(sess_id);
    }

    @Override
    public String toString() {
        return "Profile{\n" +
                "nickname='" + nickname + "'\n" +
                ", gender=" + gender + "\n" +
                ", avator='" + avator + "'\n" +
                ", openId='" + openId + "'\n" +
                ", accessToken='" + accessToken + '\'' + "\n" +
                ", registerType=" + registerType + "\n" +
                ", sess_id=" + sess_id +
                '}';
    }

    /**
     * Zero because the parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all seven fields, transient ones included, in exactly the order the Parcel
     * constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeInt(this.gender);
        dest.writeString(this.avator);
        dest.writeString(this.openId);
        dest.writeString(this.accessToken);
        dest.writeInt(this.registerType);
        dest.writeString(this.sess_id);
    }

    public Profile() {
    }

    /**
     * Reads in the order writeToParcel writes; reordering only one side would shift values into
     * the wrong fields, for example avator landing in openId.
     */
    protected Profile(Parcel in) {
        this.nickname = in.readString();
        this.gender = in.readInt();
        this.avator = in.readString();
        this.openId = in.readString();
        this.accessToken = in.readString();
        this.registerType = in.readInt();
        this.sess_id = in.readString();
    }

    /**
     * Parcelable requires this CREATOR to rebuild profiles through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
