package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * The drag layout's side, mirroring RegionDragView call for call.
 */
public interface RegionDragPresenter extends MvpView<RegionDragView> {
    void setMedia(List<Media> media);

    void setPosition(int position);

    int getPosition();
}
