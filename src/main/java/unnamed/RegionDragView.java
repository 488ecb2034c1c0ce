package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * Drag page contract; getPosition is what the tab listener receives when page 1 is selected.
 */
public interface RegionDragView {
    void setMedia(List<Media> media);

    void setPosition(int position);

    int getPosition();
}
