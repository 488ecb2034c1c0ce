package unnamed;

import com.yixia.videomaster.data.material.TypeFaceData;

/**
 * Told by FontListAdapter when a font is picked for renaming or deleted; curSize is the count
 * before the deletion.
 */
public interface FontListCallback {
    void deleteFont(TypeFaceData fontData, int curSize);

    void onFontSelected(TypeFaceData data);
}
