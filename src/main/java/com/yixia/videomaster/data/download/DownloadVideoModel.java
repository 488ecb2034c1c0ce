/*
 * Holds one download record in memory and turns it into ContentValues keyed by the table's column
 * names, for an insert or an update. The fields use camel case while the keys use snake case
 * (videoUrl becomes video_url), so a renamed column must be renamed in toContentValues as well.
 */
package com.yixia.videomaster.data.download;

import android.content.ContentValues;

/**
 * One row of the download_video table: a video downloaded, or being downloaded, from a link.
 * Status 0 is unfinished, 1 finished; deleted 1 marks a finished task whose file was removed.
 */
public class DownloadVideoModel {
    private int id;
    private String name;
    private String videoUrl;
    private String localPath;
    private String thumbnailUrl;
    private long size;
    private long date;
    private int status;
    private int deleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Every column of the row, the id included.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // id is always included, so when setId was never called the row is written with id 0.
        values.put("id", id);
        values.put("name", name);
        values.put("video_url", videoUrl);
        values.put("local_path", localPath);
        values.put("thumbnail_url", thumbnailUrl);
        // size and date go through the Long overload of ContentValues, so values above the int
        // range are kept whole.
        values.put("size", size);
        values.put("date", date);
        values.put("status", status);
        values.put("deleted", deleted);
        return values;
    }
}
