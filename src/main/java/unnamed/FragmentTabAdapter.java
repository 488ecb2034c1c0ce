/*
 * Keeps pages and their titles in two parallel lists for a FragmentPagerAdapter; addFragment
 * appends to both, so a title shares its fragment's index. getItem hands back the stored instance
 * with no range check, so an index past the end throws IndexOutOfBoundsException, and pages must
 * be added before the pager reads getCount.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    @Override
    public final Fragment getItem(int i) {
        return this.fragments.get(i);
    }
    @Override
    public final int getCount() {
        return this.fragments.size();
    }
    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return (CharSequence) this.titles.get(i);
    }
}
