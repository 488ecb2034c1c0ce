/*
 * Gives one tab its title from the fragment's tabTitles at a fixed index, which must lie within
 * that array.
 */
package unnamed;

final class SubtitleTabTitleProvider implements TabItem {
    final SubtitleStyleFragment fragment;
    final int index;

    SubtitleTabTitleProvider(SubtitleStyleFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }


    @Override
    public String getTitle() {
        return fragment.tabTitles[index];
    }
}
