package unnamed;

/**
 * Reads the title from fragment.tabTitles on every call, so that array must be set and must hold
 * index.
 */
final class TabTitleProvider implements baf {
    final SubtitleStyleFragment fragment;
    final int index;

    TabTitleProvider(SubtitleStyleFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }


    @Override
    public String a() {
        return fragment.tabTitles[index];
    }
}
