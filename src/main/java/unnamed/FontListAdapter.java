/*
 * Feeds the received fonts to the shared material list. It supplies the list, each font's name and
 * size, and a preview intent built from the font's name and local path, and it hands rename picks
 * and deletions to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.yixia.videomaster.data.material.TypeFaceData;
import com.yixia.videomaster.ui.material.MaterialFontPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the received fonts; a tap opens the font's preview.
 */
public final class FontListAdapter extends MaterialListAdapter<TypeFaceData> {
    /**
     * items() returns this same list object, so whatever the owner puts here is what the base
     * adapter shows.
     */
    public List<TypeFaceData> fonts = new ArrayList<>();
    private final FontListCallback callback;

    public FontListAdapter(Context context, FontListCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    List<TypeFaceData> items() {
        return fonts;
    }

    @Override
    String nameOf(TypeFaceData data) {
        return data.getFont().getFontName();
    }

    @Override
    long sizeOf(TypeFaceData data) {
        return data.getSize();
    }

    @Override
    Intent previewIntent(TypeFaceData data) {
        return MaterialFontPreviewActivity.newIntent(context, data,
                data.getFont().getFontName(), data.getFont().getFontLocalPath());
    }

    @Override
    void onEdit(TypeFaceData data) {
        // The callback is not checked for null, so the constructor must be given one before any
        // edit or delete reaches it.
        callback.onFontSelected(data);
    }

    @Override
    void onDelete(TypeFaceData data, int size) {
        // The size goes to the callback unchanged, as its curSize.
        callback.deleteFont(data, size);
    }
}
