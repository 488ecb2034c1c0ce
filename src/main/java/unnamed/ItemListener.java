package unnamed;

import java.util.List;

/**
 * Callbacks for a change of item width, a list refresh and a change of scroll position.
 */
public interface ItemListener
{

    public abstract void onItemWidthChanged(int itemWidth);

    public abstract void onItemsUpdated(List<String> list);

    public abstract void onScrollPositionChanged(int index, float offset);
}
