/*
 * Keeps the display names of received fonts and music in a private preference file, keyed by each
 * file's local path. The update methods write the current name, the delete methods remove it, and
 * getName returns the stored name or the caller's fallback. One lazily created instance is shared,
 * and it reads App.context, so that must be set before the first getInstance call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.material.TypeFaceData;

/**
 * The names given to received fonts and music, kept by file path; a file without one shows its
 * file name.
 */
public final class MaterialNameRepository {
    private static MaterialNameRepository instance;
    private final SharedPreferences prefs;

    private MaterialNameRepository() {
        prefs = App.context.getSharedPreferences("material_names", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MaterialNameRepository getInstance() {
        if (instance == null) {
            instance = new MaterialNameRepository();
        }
        return instance;
    }

    public String getName(String path, String fallback) {
        // fallback comes back when no name is stored under path.
        return prefs.getString(path, fallback);
    }

    public void updateTypefaceUpload(TypeFaceData data) {
        // apply() writes to disk in the background, but a later getName in this process sees the
        // new name at once.
        prefs.edit().putString(data.getFont().getFontLocalPath(), data.getFont().getFontName()).apply();
    }

    public void deleteTypefaceUpload(TypeFaceData data) {
        prefs.edit().remove(data.getFont().getFontLocalPath()).apply();
    }

    public void updateUploadMusicCache(MusicResultData music) {
        prefs.edit().putString(music.cache_path, music.music_name).apply();
    }

    public void deleteUploadMusicCache(MusicResultData music) {
        prefs.edit().remove(music.cache_path).apply();
    }
}
