// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): one font of the catalogue or device.
package com.xinmei365.fontsdk.bean;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A font: its id, name and file. A font made from JSON with a localPath is a device font; a
 * catalogue font has a download URL and its file path, where the catalogue downloads it.
 */
public class Font {

    private String fontIdNo;
    private String fontName;
    private String downloadUrl;
    private String fontLocalPath;
    private boolean localFont;
    private FontStatus fontState = FontStatus.NONE;

    /**
     * Reads fontIdNo, fontName, downloadUrl and localPath; a localPath makes it a
     * device font.
     */
    public static Font createFontByJSONObject(JSONObject json) throws JSONException {
        Font font = new Font();
        font.fontIdNo = json.getString("fontIdNo");
        font.fontName = json.optString("fontName", font.fontIdNo);
        font.downloadUrl = json.optString("downloadUrl", null);
        font.fontLocalPath = json.optString("localPath", null);
        font.localFont = font.fontLocalPath != null;
        return font;
    }

    /**
     * A catalogue font whose file belongs at path; it is LOCAL when that file is already there.
     */
    public static Font fromCatalogue(JSONObject json, File path) throws JSONException {
        Font font = createFontByJSONObject(json);
        font.localFont = false;
        font.fontLocalPath = path.getPath();
        font.fontState = path.isFile() ? FontStatus.LOCAL : FontStatus.NONE;
        return font;
    }

    public String getFontIdNo() {
        return fontIdNo;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontLocalPath() {
        return fontLocalPath;
    }

    public boolean isLocalFont() {
        return localFont;
    }

    public FontStatus getFontState() {
        return localFont ? FontStatus.LOCAL : fontState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setFontState(FontStatus fontState) {
        this.fontState = fontState;
    }

    /**
     * Makes the typeface from the font's file and hands it to the callback on this thread.
     */
    public void getTypeface(FontTypefaceCallBack callBack) {
        if (fontLocalPath == null || !new File(fontLocalPath).isFile()) {
            callBack.onFailure(new FailureInfo(fontIdNo, "no font file"));
            return;
        }
        Typeface typeface;
        try {
            typeface = Typeface.createFromFile(fontLocalPath);
        } catch (RuntimeException e) {
            callBack.onFailure(new FailureInfo(fontIdNo, e.toString()));
            return;
        }
        callBack.onSuccess(fontIdNo, typeface);
    }

    /**
     * Fonts are the same font when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Font)) {
            return false;
        }
        return fontIdNo != null && fontIdNo.equals(((Font) o).fontIdNo);
    }

    @Override
    public int hashCode() {
        return fontIdNo != null ? fontIdNo.hashCode() : 0;
    }
}
