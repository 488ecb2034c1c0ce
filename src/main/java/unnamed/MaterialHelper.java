/*
 * Every call lists its folder afresh and sorts it newest first. The stats methods send a file
 * count and a byte total to the DataListener. loadFonts and loadMusic turn each file into a list
 * entry named through MaterialNameRepository, then show either the list or the empty state. Which
 * screens receive anything is fixed once, by the interfaces the constructor's argument implements.
 */
package unnamed;

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.material.TypeFaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fonts, music and videos received over Wi-Fi from their folders for the material
 * screens: counts and sizes for the overview, lists for the font and music screens.
 */
public final class MaterialHelper {
    public final MaterialNameRepository typefaceRepository = MaterialNameRepository.getInstance();
    /**
     * Fonts and music share one repository object.
     */
    public final MaterialNameRepository musicRepository = typefaceRepository;
    public MaterialFontListView fontView;
    public MusicListView musicView;
    private DataListener dataListener;

    /**
     * view is the screen served: an overview (DataListener), a font or a music list.
     */
    public MaterialHelper(Object view) {
        // The checks are independent, so one object implementing several interfaces takes each
        // role. With none, the stats methods still list the folder but notify no one, and the list
        // methods return at once.
        if (view instanceof DataListener) {
            dataListener = (DataListener) view;
        }
        if (view instanceof MaterialFontListView) {
            fontView = (MaterialFontListView) view;
        }
        if (view instanceof MusicListView) {
            musicView = (MusicListView) view;
        }
    }

    public static String getFontDir() {
        return StoragePaths.getOrCreateSubDir("material_font");
    }

    public static String getMusicDir() {
        return StoragePaths.getOrCreateSubDir("material_music");
    }

    public static String getVideoDir() {
        return StoragePaths.getOrCreateSubDir("material_video");
    }

    /**
     * The files of a folder, newest first.
     */
    public static List<File> listFiles(String dir) {
        // File.listFiles gives null when the path is not a directory or an I/O error occurs, which
        // leaves the list empty. The entries include any subfolders.
        File[] files = new File(dir).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed for descending order: files modified at 200 and 100
                // come out as 200, then 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    private static long totalSize(List<File> files) {
        // Sums File.length over the list; an empty folder gives 0 bytes.
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    public void loadFontStats() {
        List<File> files = listFiles(getFontDir());
        if (dataListener != null) {
            dataListener.updateFontStats(files.size(), totalSize(files));
        }
    }

    public void loadMusicStats() {
        List<File> files = listFiles(getMusicDir());
        if (dataListener != null) {
            dataListener.updateMusicStats(files.size(), totalSize(files));
        }
    }

    public void loadVideoStats() {
        List<File> files = listFiles(getVideoDir());
        if (dataListener != null) {
            dataListener.updateVideoStats(files.size(), totalSize(files));
        }
    }

    public void loadFonts() {
        if (fontView == null) {
            return;
        }
        List<TypeFaceData> fonts = new ArrayList<>();
        for (File file : listFiles(getFontDir())) {
            try {
                // The font entry is built from a JSON record holding the file name as its id, the
                // repository's name, the app's preview phrase and the file's path.
                JSONObject json = new JSONObject();
                json.put("fontIdNo", file.getName());
                json.put("fontName", typefaceRepository.getName(file.getPath(), file.getName()));
                json.put("fontPreviewText", App.instance.getString(R.string.activity_video_monologue_demo_word));
                json.put("localPath", file.getPath());
                TypeFaceData data = new TypeFaceData();
                data.setFont(Font.createFontByJSONObject(json));
                data.setSize(file.length());
                fonts.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached with no entries when the folder is empty or every record failed.
        if (fonts.isEmpty()) {
            fontView.showEmptyState();
        } else {
            fontView.showFontList(fonts);
        }
    }

    public void loadMusic() {
        if (musicView == null) {
            return;
        }
        List<MusicResultData> musics = new ArrayList<>();
        for (File file : listFiles(getMusicDir())) {
            MusicResultData music = new MusicResultData();
            // Named through the same repository call as the fonts.
            music.music_name = musicRepository.getName(file.getPath(), file.getName());
            music.cache_path = file.getPath();
            music.music_size = file.length();
            music.duration = "0";
            music.cover = "";
            musics.add(music);
        }
        if (musics.isEmpty()) {
            musicView.showEmptyState();
        } else {
            musicView.showMusicList(musics);
        }
    }
}
