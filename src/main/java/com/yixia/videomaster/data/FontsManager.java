package com.yixia.videomaster.data;

import android.content.Context;
import android.graphics.Typeface;

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videomaster.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.StoragePaths;

/**
 * The fonts downloaded onto the phone (files/fonts/ID.ttf, where the font catalogue puts them),
 * looked up by font id for subtitles. Ids it does not know fall back to the bundled fallback font.
 */
public class FontsManager {
    private static final FontsManager INSTANCE = new FontsManager();

    private final Map<String, Font> fonts = new HashMap<>();
    private boolean loaded;

    private FontsManager() {
    }

    public static FontsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the font directory again; called when a download finishes.
     */
    public synchronized void updateFontList() {
        fonts.clear();
        loaded = true;
        File[] files = new File(App.context.getFilesDir(), "fonts").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.endsWith(".ttf")) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("fontIdNo", name.substring(0, name.length() - 4));
                json.put("localPath", file.getAbsolutePath());
                Font font = Font.createFontByJSONObject(json);
                fonts.put(font.getFontIdNo(), font);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The downloaded font with this id, or null.
     */
    public synchronized Font getFont(String fontId) {
        if (!loaded) {
            updateFontList();
        }
        return fontId == null ? null : fonts.get(fontId);
    }

    public String getFontLocalPath(Context context, String fontId) {
        Font font = getFont(fontId);
        return font != null ? font.getFontLocalPath() : StoragePaths.getFallbackFontPath();
    }

    public Typeface getFontTypeface(Context context, String fontId) {
        String path = getFontLocalPath(context, fontId);
        return StoragePaths.fileExists(path) ? Typeface.createFromFile(path) : Typeface.DEFAULT;
    }
}
