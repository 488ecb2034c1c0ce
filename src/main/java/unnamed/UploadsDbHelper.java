/*
 * Opens "uploads.db" at schema version 20. A fresh file gets the videos table and its _data index,
 * and an older file is upgraded. onUpgrade runs every block whose bound is at least the stored
 * version, in ascending order. So an old database passes through several blocks, each adding
 * columns through ALTER TABLE. Each block catches its own exceptions, so one failed statement ends
 * only that block. Some blocks rebuild the table through createTables and discard the columns
 * added before them.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yixia.upload.provider.UploaderProvider;

/**
 * 上传数据库文件的帮助类.
 */
public final class UploadsDbHelper extends SQLiteOpenHelper {

	/** 数据库文件名. */
	private static final String DB_NAME = "uploads.db";
	/** 版本号. */
	private static final int VERSION = 20;

	public UploadsDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file has no schema yet.
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		Log.e("yixia", "db.onCreate");
		createTables(db);
	}

	/**
	 * Dropping videos first also drops its index, so the CREATE INDEX that follows does not
	 * collide with an old one.
	 */
	private static void createTables(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS videos");
		db.execSQL(UploaderProvider.CREATE_TABLE_SQL);
		Log.e("yixiaupload", "SQL_CREATE_TABLE=" + UploaderProvider.CREATE_TABLE_SQL);
		db.execSQL("CREATE INDEX index_videos_data ON videos(_data);");
	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is below 20, inside a transaction.
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("yixia", "onUpgrade.oldVersion..."+oldVersion);
		Log.e("yixia", "onUpgrade.newVersion..."+newVersion);
		if (oldVersion <= 10) {
			String sql;
			try {
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_part_size");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_base_storage");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_first");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_themeId");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_title");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		// From oldVersion 10 this block runs after the previous one and re-adds upload_first.
		// SQLite rejects the duplicate column, and the catch ends the block with nothing added.
		if (oldVersion <= 11) {
			String sql;
			try {
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_first");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_themeId");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_title");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		// The same overlap applies here: a column already added by an earlier block throws, and
		// the remaining statements in this block are skipped.
		if (oldVersion <= 12) {
			String sql;
			try {
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_themeId");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_title");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		if (oldVersion <= 13) {
			String sql;
			try {
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "upload_theme_topic");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		
		// Both status columns default to 0 for existing rows.
		if(oldVersion <= 14){
			try {
				//增加图片上传状态
				Log.e("yixia", "onUpgrade...oldVersion == 14  新增图片上传状态");
				String sql2 = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "video_upload_status");
				db.execSQL(sql2);
				String sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "image_upload_status");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		if (oldVersion <= 15) {
			try {
				//增加上传的视频图片token
				Log.e("yixia", "onUpgrade...oldVersion == 15  新增视频图片key token");
				
				String sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "imagekey");
				db.execSQL(sql);

				sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "mediakey");
				db.execSQL(sql);
				
				 sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "imagetoken");
				db.execSQL(sql);

				 sql = String.format("ALTER TABLE '%s' ADD \"%s\" TEXT", "videos", "mediatoken");
				db.execSQL(sql);
				
			} catch (Exception e) {
			}
		}
		
		// For any oldVersion up to 16, this drops videos and recreates it from CREATE_TABLE_SQL,
		// so the rows and every column added above are gone. Only blocks 17 to 19 then add to the
		// new table.
		if (oldVersion <= 16) {
			//5.3.3db升级有问题
			Log.e("yixia", "onUpgrade...oldVersion == 16  5.3.3db升级有问题");
			try {	
				createTables(db);
			} catch (Exception e) {
			}
		}
		if (oldVersion <= 17) {
			try {
				Log.e("yixia", "onUpgrade...oldVersion == 17  911 add ");
				String sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "ismodify");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "sendweibosize");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "issendweibo");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		if (oldVersion <= 18) {
			try {
				Log.e("yixia", "onUpgrade...oldVersion == 18  10.21 add ");
				String sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_send_weibo_qqzone");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "upload_send_weibo_momo");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		// Runs for every oldVersion up to 19, so each upgraded database reaches these six integer
		// columns, each defaulting to 0.
		if (oldVersion <= 19) {
			try {
				Log.e("yixia", "onUpgrade...oldVersion == 19  111.22 add ");
				String sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "mv");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "paster");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "filter");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "music");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "camermusic");
				db.execSQL(sql);
				sql = String.format("ALTER TABLE '%s' ADD \"%s\" INTEGER DEFAULT 0", "videos", "weibo_shade");
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
		// Runs last, so for oldVersion below 10 the table built and altered above is dropped and
		// recreated again.
		if (oldVersion < 10) {
			createTables(db);
		}
	}
}
