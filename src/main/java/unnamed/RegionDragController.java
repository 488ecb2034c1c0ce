package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * Drives the region drag page (the controller RegionDragLayout keeps); getPosition is what the tab listener receives when page 1 is selected.
 */
public interface RegionDragController {
    void setMedia(List<Media> media);

    void setPosition(int position);

    int getPosition();
}
