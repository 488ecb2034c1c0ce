/*
 * Shows the mark timeline for sticker editing and passes it the mark that the host
 * StickerEditActivity reports as selected. The fragment registers itself as the activity's
 * listener in onCreate and removes itself in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.ui.sticker.StickerEditActivity;
import com.yixia.videomaster.ui.subtitle.MarkAdjustLayout;
import com.yixia.videomaster.widget.timeline.Mark;

public final class MarkAdjustFragment extends Fragment implements OnMarkSelectedListener {
  private MarkAdjustLayout markLayout;

  public static MarkAdjustFragment newInstance() {
    return new MarkAdjustFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host must be a StickerEditActivity, or this cast throws.
    StickerEditActivity activity = (StickerEditActivity) getActivity();
    activity.markSelectedListener = this;
  }

  @Override public void onDestroy() {
    StickerEditActivity activity = (StickerEditActivity) getActivity();
    // Clears the listener only if it is still this fragment, so a newer fragment's registration
    // survives.
    if (activity != null && activity.markSelectedListener == this) {
      activity.markSelectedListener = null;
    }
    super.onDestroy();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_mark_timeline, container, false);
    markLayout = (MarkAdjustLayout) root.findViewById(R.id.sticker_edit_mark_timeline);
    // Listeners are copied into the layout only here, so they must be set before the view is
    // created to take effect.
    if (userScrollListener != null) markLayout.userScrollListener = userScrollListener;
    if (timelineCallback != null) markLayout.markListener = timelineCallback;
    return root;
  }

  @Override public void onMarkSelected(Mark mark) {
    if (mark != null) markLayout.setMark(mark);
  }

  public OnUserScrollListener userScrollListener;

  public OnMarkDragListener timelineCallback;
}
