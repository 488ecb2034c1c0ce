package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * Forwards every call unchanged to the wrapped page view and registers itself with it on
 * construction.
 */
public final class RegionDragControllerImpl implements RegionDragController {
    private RegionDragPageView presenter;

    public RegionDragControllerImpl(RegionDragPageView presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
        this.presenter.setPresenter(this);
    }

    @Override
    public void setMedia(List<Media> media) {
        presenter.setMedia(media);
    }

    @Override
    public void setPosition(int position) {
        presenter.setPosition(position);
    }

    @Override
    public int getPosition() {
        return presenter.getPosition();
    }
}
