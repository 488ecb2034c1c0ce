/*
 * Builds the file system locations the app uses and persists the current project directory. That
 * path lives in the video_master_pref preferences under project_path; getProjectPath creates and
 * stores a timestamped PROJECT_ directory when it finds none, and every project-relative path goes
 * through it. Other paths sit under the VideoMaster app directory, its data and compressed_cache
 * subfolders, or the public VideoMaster directory. Two helpers delete whole trees, one of them
 * renaming entries first.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yixia.videomaster.App;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StoragePaths
{
    /**
     * Names stamped with this format have one-second resolution, so names made in the same second
     * are identical, e.g. two createThumbnailPath calls within one second return the same path.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    public static void setProjectPath(String path) {
        SharedPreferences.Editor editor = App.context.getSharedPreferences("video_master_pref", 0).edit();

        editor.putString("project_path", path);
        // commit writes synchronously, so a getProjectPath right after this sees the new value.
        editor.commit();
    }

    private static String createDefaultProjectPath() {
        String dirName = "PROJECT_" + timestampFormat.format(new Date());
        File appDir = NetworkUtils.getAppDir(App.context, "VideoMaster");

        File projectDir = new File(appDir, dirName);
        // A failed mkdirs is not reported; the path is stored and returned even if the directory
        // could not be made.
        if (!projectDir.exists()) {
            try {
                projectDir.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = App.context.getSharedPreferences("video_master_pref", 0).edit();

        editor.putString("project_path", projectDir.getAbsolutePath());
        editor.commit();
        return projectDir.getAbsolutePath();
    }

    public static String getProjectPath() {
        String path = App.context.getSharedPreferences("video_master_pref", 0).getString("project_path", "");

        // An empty or missing preference triggers creation, so the first call also makes and saves
        // a new project folder.
        if (TextUtils.isEmpty(path))
            path = createDefaultProjectPath();
        return path;
    }

    public static String getThumbnailDir() {
        String projectPath = getProjectPath();
        // File treats the child's leading slash as a separator, giving <project>/thumbnail.
        File thumbnailDir = new File(projectPath, "/thumbnail");

        if (!thumbnailDir.exists())
            try {
                thumbnailDir.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        return thumbnailDir.getAbsolutePath();
    }

    public static String createThumbnailPath() {
        String thumbnailDir = getThumbnailDir();
        String fileName = "THUMB_" + timestampFormat.format(new Date()) + ".jpg";
        File file = new File(thumbnailDir, fileName);
        return file.getAbsolutePath();
    }

    /**
     * This and the next two paths are fixed names in the project directory, so every call returns
     * the same file, and none of them is created.
     */
    public static String getProjectXmlPath() {
        String projectPath = getProjectPath();
        File file = new File(projectPath, "savedProject.xml");
        return file.getAbsolutePath();
    }

    public static String getThumbnailVideoPath() {
        String projectPath = getProjectPath();
        File file = new File(projectPath, "thumbnail.mp4");
        return file.getAbsolutePath();
    }

    public static String getTempVideoPath() {
        String projectPath = getProjectPath();
        File file = new File(projectPath, "temp.mp4");
        return file.getAbsolutePath();
    }

    public static String createVideoPath() {
        // Only the path is built; the public directory is not created here.
        String fileName = "VID_" + timestampFormat.format(new Date()) + ".mp4";
        File videoDir = NetworkUtils.getPublicDir("VideoMaster");
        File file = new File(videoDir, fileName);
        return file.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        boolean exists;
        // Null or empty paths report false without touching the file system.
        if (TextUtils.isEmpty(path))
            exists = false;
        else {
            exists = new File(path).exists();
        }
        return exists;
    }

    /**
     * Deletes children depth first and then the entry itself. The result reflects only that last
     * delete, so a surviving child makes the parent's delete fail; a missing file returns false.
     */
    public static boolean deleteRecursively(File file)
    {
        if (file.exists()) {
            File[] children = file.listFiles();
            if (children != null) {
                int i = 0;
                for (int j = children.length; i < j; i++) {
                    File child = children[i];
                    if (child.isDirectory())
                        deleteRecursively(child);
                    else
                        child.delete();
                }
            }
        }
        boolean deleted = file.delete();
        return deleted;
    }

    public static String getOrCreateSubDir(String name)
    {
        File appDir = NetworkUtils.getAppDir(App.context, "VideoMaster");
        File subDir = new File(appDir, name);

        if (!subDir.exists()) {
            try {
                subDir.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return subDir.getAbsolutePath();
    }

    public static String getDataDirPath() {
        // Each data-file path below creates the data folder as a side effect.
        String path = getOrCreateSubDir("data");
        return path;
    }

    public static String getFontPath() {
        String dataDir = getDataDirPath();
        String path = dataDir + "/" + "dincondblack.ttf";
        return path;
    }

    public static String getFallbackFontPath() {
        String dataDir = getDataDirPath();
        String path = dataDir + "/" + "DroidSansFallback.ttf";
        return path;
    }

    public static String getShareIconPath() {
        String dataDir = getDataDirPath();
        String path = dataDir + "/" + "share_app_icon.png";
        return path;
    }
    /**
     * Only a fixed string is returned; nothing checks or creates the directory, and
     * getCacheDirPath appends cache/ to it.
     */
    public static String getRootDirPath() {
        String path = "mnt/sdcard/yiziyun/";

        return path;
    }

    public static String getCacheDirPath() {
        String path = getRootDirPath();

        path = path + "cache" + "/";
        return path;
    }

    // Renames the entry before deleting it; a missing entry counts as removed
    public static boolean removeFileOrDir(String path)
    {
        boolean removed = false;
        File file = new File(path);
        // The target is the full path with the current milliseconds appended. When the rename
        // works, the original name is free at once, even if deletion later stops partway.
        File renamed = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (!file.renameTo(renamed))
            renamed = file;
        if (!renamed.exists())
            removed = true;
        else {
            if (renamed.isDirectory()) {
                String[] children = renamed.list();
                int i = 0;
                for (int j = children.length; i < j; i++) {
                    String child = children[i];
                    // Children go through this same method, so each is renamed too; the first
                    // failure returns false and leaves the remaining entries in place.
                    removed = removeFileOrDir(renamed.getAbsolutePath() + "/" + child);
                    if (!removed)
                        return removed;
                }
            }
            // Reached only after every child was removed, since a non-empty directory cannot be
            // deleted.
            removed = renamed.delete();
        }
        return removed;
    }

    public static String getCompressedCachePath(String fileName) {
        String path = getOrCreateSubDir("compressed_cache");
        // The subfolder is created, but the file named by fileName is not.
        path = path + "/";
        path = path + fileName;
        return path;
    }

    public static String getProjectFileFor(String path)
    {
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            // Only the last segment is kept, with its slash: /a/b/clip.mp4 maps to
            // <project>/clip.mp4. A path without a slash, or an empty one, yields null.
            int index = path.lastIndexOf("/");
            if (index != -1) {
                result = getProjectPath();
                result = result + path.substring(index);
            }
        }
        return result;
    }

    public static String getAvatarPath()
    {
        File appDir = NetworkUtils.getAppDir(App.context, "VideoMaster");
        File file = new File(appDir, "avatar.jpg");
        return file.getAbsolutePath();
    }
}
