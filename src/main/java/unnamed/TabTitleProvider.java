/*
 * Supplies one tab's title by index, reading the fragment's tabTitles array each time it is asked.
 */
package unnamed;

final class TabTitleProvider implements TabItem {
    final VideoEditTabFragment outer;
    final int index;

    TabTitleProvider(VideoEditTabFragment fragment, int i) {
        this.outer = fragment;
        this.index = i;
    }

    @Override
    public final String getTitle() {
        return this.outer.tabTitles[this.index];
    }
}
