package unnamed;

import java.util.List;

/**
 * Callbacks for item selection, list refresh and per-item value changes.
 */
public interface ItemListener
{

    public abstract void onItemSelected(int i);

    public abstract void onItemsUpdated(List<String> list);

    public abstract void onItemValueChanged(int i, float f);
}
