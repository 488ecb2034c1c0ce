/*
 * Declares table names and column names as string constants, grouped per table in nested
 * interfaces. Each interface extends BaseColumns, so it also inherits the standard _ID and _COUNT
 * column names. Code that creates or queries these tables refers to the names through these
 * constants, so a value changed here changes the name that code uses. Several entries reuse the
 * same column strings, but each constant belongs only to the table named in its own entry.
 */
package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Namespace for the table and column name entries nested in it.
 */
public final class PersistenceContract {
    /**
     * The class holds only constants, so an instance carries no state.
     */
    public PersistenceContract() {
    }

    /**
     * MD5 and DURATION here use the plain strings md5 and duration; other entries have constants
     * with the same field names but different values.
     */
    public interface DraftEntry extends BaseColumns {
        final static String TABLE_NAME = "draft";

        final static String TITLE = "title";
        final static String PROJECT_PATH = "project_path";
        final static String RAW_FILE_PATH = "raw_file_path";
        final static String THUMBNAIL_PATH = "thumbnail_path";
        final static String DATE = "date";
        final static String MEDIA_LIST = "media_list";
        final static String PROJECT_INFO = "project_info";
        final static String MD5 = "md5";
        final static String DURATION = "duration";
    }

    /**
     * WorkEntry, FontEntry and StickerEntry all use the same page and data column strings, so
     * queries against them differ only in the table name.
     */
    public interface WorkEntry extends BaseColumns {
        final static String TABLE_NAME = "works";

        final static String PAGE = "page";
        final static String DATA = "data";
    }

    public interface FontEntry extends BaseColumns {
        final static String TABLE_NAME = "font";

        final static String PAGE = "page";
        final static String DATA = "data";
    }

    /**
     * The media table declares a single column, folders, besides the inherited BaseColumns names.
     */
    public interface MediaEntry extends BaseColumns {
        final static String TABLE_NAME = "media";

        final static String FOLDERS = "folders";
    }

    public interface StickerCategoryEntry extends BaseColumns {
        final static String TABLE_NAME = "sticker_category";

        final static String CATEGORY_ID = "category_id";
        final static String CATEGORY_NAME = "category_name";
    }

    /**
     * CATEGORY_ID has the same string as in StickerCategoryEntry, so both tables expose a column
     * of the same name.
     */
    public interface StickerEntry extends BaseColumns {
        final static String TABLE_NAME = "sticker";

        final static String CATEGORY_ID = "category_id";
        final static String PAGE = "page";
        final static String DATA = "data";
    }

    /**
     * Profile rows hold a session id, nickname, avatar and gender; none of these column names is
     * shared with another entry.
     */
    public interface ProfileEntry extends BaseColumns {
        final static String TABLE_NAME = "profile";

        final static String SESSION_ID = "session_id";
        final static String NICKNAME = "nickname";
        final static String AVATAR = "avatar";
        final static String GENDER = "gender";
    }

    public interface UploadVideoEntry extends BaseColumns {
        final static String TABLE_NAME = "upload_video";

        final static String PROJECT_PATH = "project_path";
        final static String EXPORT_PATH = "export_path";
        final static String REMOTE_PATH = "remote_path";
        final static String DEFINITION = "definition";
        final static String THUMBNAIL_PATH = "thumbnail_path";
        final static String VIDEO_LINK = "video_link";
    }

    public interface UserUploadedVideoEntry extends BaseColumns {
        final static String TABLE_NAME = "user_uploaded_video";

        final static String USER_NAME = "user_name";
        final static String PROJECT_PATH = "project_path";
        final static String MD5 = "md5";
        final static String SHARE_LINK = "share_link";
    }

    /**
     * DURATION here names the column music_duration, not duration as in DraftEntry, so code must
     * take the constant from the matching entry rather than reuse a literal.
     */
    public interface MusicCacheEntry extends BaseColumns {
        final static String TABLE_NAME = "music_cache";

        final static String MUSIC_NAME = "music_name";
        final static String MUSIC_URL = "music_url";
        final static String MUSIC_CACHE_PATH = "music_cache_path";
        final static String COVER = "cover";
        final static String DURATION = "music_duration";
        final static String DATE = "date";
    }

    /**
     * Uses exactly the same column strings as MusicCacheEntry but in its own table, so the two
     * caches are kept apart only by TABLE_NAME.
     */
    public interface SoundCacheEntry extends BaseColumns {
        final static String TABLE_NAME = "sound_cache";

        final static String MUSIC_NAME = "music_name";
        final static String MUSIC_URL = "music_url";
        final static String MUSIC_CACHE_PATH = "music_cache_path";
        final static String COVER = "cover";
        final static String DURATION = "music_duration";
        final static String DATE = "date";
    }

    /**
     * The constant is called MUSIC_NAME but the column it names is search_name; the sound history
     * entry below uses the same pair.
     */
    public interface MusicSearchHistoryEntry extends BaseColumns {
        final static String TABLE_NAME = "music_search_history";

        final static String MUSIC_NAME = "search_name";
    }

    public interface SoundSearchHistoryEntry extends BaseColumns {
        final static String TABLE_NAME = "sound_search_history";

        final static String MUSIC_NAME = "search_name";
    }
}
