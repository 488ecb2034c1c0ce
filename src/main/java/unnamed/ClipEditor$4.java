package unnamed;

import com.yixia.videoedit.VideoEditManager;

import java.util.List;
import java.util.concurrent.Callable;

final class ClipEditor$4 implements Callable {
    final ClipEditor editor;
    final int val$tmpTransIndex, val$toPosition;

    ClipEditor$4(ClipEditor clipeditor, int toPosition, int tmpTransIndex) {
        this.editor = clipeditor;
        this.val$toPosition = toPosition;
        this.val$tmpTransIndex = tmpTransIndex;
    }

    @Override
    public final Object call() {

        List<String> transitionList = ClipEditor.getTransitionList();
        new StringBuilder().append("VIDEO_EDIT_MOVE_toPosition=").append(val$toPosition).append(" ").append("transition=").append(val$tmpTransIndex);
        // tmpTransIndex indexes getTransitionList, so 0 selects "" and the index must stay below
        // the list size.
        return (Boolean)VideoEditManager.changeTransition(val$toPosition, (String)transitionList.get(val$tmpTransIndex), null);
    }
}
