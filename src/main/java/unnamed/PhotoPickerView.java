/*
 * The photo picker's view side, which receives loaded image lists and holds its presenter through
 * MvpView.
 */
package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

public interface PhotoPickerView extends MvpView<PhotoPickerPresenter> {
    void showImages(List<Media> imageList);
}
