/*
 * A frame that stacks one child per load state and shows only the child matching state. The
 * loading animation, the child from createErrorView and an inflated empty view are added in the
 * constructor. The child from createSuccessView is created on the first switch to state 3 and
 * reused after that. Callers set state and then call refreshState.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;

public abstract class StateLayout extends FrameLayout {
    private View errorView;
    private View dataView;
    private View emptyView;
    /**
     * Values outside 0 to 4 hide every child.
     */
    int state = 0;//0、1为加载中,2为错误,3为成功,4为空
    private View successView;

    public StateLayout(Context context) {
        super(context);
        // The first child is the loading animation, visible in states 0 and 1.
        errorView = new LoadingAnimationView(getContext());
        addView(errorView);
        // createErrorView runs inside this constructor, so it runs before any field initialisers
        // of the subclass.
        dataView = createErrorView();
        addView(dataView);
        emptyView = ViewUtils.inflate(R.layout.feedback_list_empty);
        addView(emptyView);
    }

    public abstract View createErrorView();

    public abstract View createSuccessView();

    public abstract void onRetry();

    public final void refreshState() {

        if (errorView != null) {
            errorView.setVisibility((state == 0 || state == 1) ? VISIBLE : GONE);
        }
        if (dataView != null) {
            dataView.setVisibility(state == 2 ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == 4 ? VISIBLE : GONE);
        }

        if (state == 3) {
            // Success content is built only once state 3 is first reached, and kept for later
            // switches.
            if (successView == null) {
                successView = createSuccessView();
                addView(successView);
            }
            successView.setVisibility(VISIBLE);
        } else {
            if (successView != null) {
                successView.setVisibility(GONE);
            }
        }

    }
}
