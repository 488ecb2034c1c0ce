/*
 * Wraps the fragment's views in one StateLayout that is kept across view recreation, and starts
 * loading when its state requires it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class StatefulFragment extends Fragment {

    StateLayout stateView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once. Its error view comes from createContentView, its success view from
        // createPlaceholderView, and retry calls loadData.
        if (null == stateView) {
            stateView = new StateLayout(getActivity()) {

                @Override
                public View createErrorView() {
                    return StatefulFragment.this.createContentView();
                }

                @Override
                public View createSuccessView() {
                    return StatefulFragment.this.createPlaceholderView();
                }

                @Override
                public void onRetry() {
                    StatefulFragment.this.loadData();
                }
            };
        }
        refreshState();
        return stateView;
    }

    public final void refreshState() {
        StateLayout stateTemp = stateView;
        // Needs onCreateView to have run first. For example, state 4 resets to 0, then becomes 1
        // and loadData runs, while states 1 and 3 trigger no load.
        if (2 == stateTemp.state || 4 == stateTemp.state) {
            stateTemp.state = 0;
        }
        if (stateTemp.state == 0) {
            // Set before onRetry, so a refreshState call made from loadData sees 1 and does not
            // load again.
            stateTemp.state = 1;
            stateTemp.onRetry();
        }
        stateTemp.refreshState();
    }

    public abstract View createContentView();

    public abstract void loadData();

    public abstract View createPlaceholderView();

}
