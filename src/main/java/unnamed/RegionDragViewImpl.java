package unnamed;

import com.yixia.videomaster.data.media.Media;

import java.util.List;

/**
 * Forwards every call unchanged to the wrapped presenter and registers itself with it on
 * construction.
 */
public final class RegionDragViewImpl implements RegionDragView {
    private RegionDragPresenter presenter;

    public RegionDragViewImpl(RegionDragPresenter presenter) {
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
