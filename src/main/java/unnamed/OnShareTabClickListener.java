package unnamed;

/**
 * Hears which tab of a ShareLayout was tapped: 0 for the first, 1 for the second.
 */
public interface OnShareTabClickListener {
    void onTabClick(int index);
}
