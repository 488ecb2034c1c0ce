package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * The drag page view (RegionDragLayout), mirroring RegionDragController call for call.
 */
public interface RegionDragPageView extends MvpView<RegionDragController> {
    void setMedia(List<Media> media);

    void setPosition(int position);

    int getPosition();
}
