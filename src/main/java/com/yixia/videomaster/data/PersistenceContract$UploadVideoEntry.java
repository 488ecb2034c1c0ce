package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * PROJECT_PATH and THUMBNAIL_PATH share column names with DraftEntry but live in the separate
 * upload_video table.
 */
public interface PersistenceContract$UploadVideoEntry extends BaseColumns {
        final static String TABLE_NAME = "upload_video";

        final static String PROJECT_PATH = "project_path";
        final static String EXPORT_PATH = "export_path";
        final static String REMOTE_PATH = "remote_path";
        final static String DEFINITION = "definition";
        final static String THUMBNAIL_PATH = "thumbnail_path";
        final static String VIDEO_LINK = "video_link";
    }
