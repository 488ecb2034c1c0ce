package unnamed;

import com.yixia.videomaster.data.material.TypeFaceData;

import java.util.List;

/**
 * The screen listing the fonts received over Wi-Fi.
 */
public interface MaterialFontListView {
    void showEmptyState();

    void showFontList(List<TypeFaceData> fonts);

    void refreshList();
}
