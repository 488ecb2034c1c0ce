/*
 * Adds a fragment to a container view in one committed transaction, optionally under a tag that
 * later FragmentManager lookups can use. Both helpers reject a null manager or fragment before
 * starting the transaction.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils
{
    public static void addFragment(FragmentManager fragmentManager,
                                   Fragment fragment, int containerId)
    {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment);
        // commit schedules the add rather than applying it immediately.
        transaction.commit();
    }

    public static void addFragmentWithTag(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commit();
    }
}
