/*
 * Turns the engine's reverse-compile callbacks into messages for the adapter's reverseTask
 * handler: what 0 carries a progress text and what 1 signals completion. It needs reverseTask to
 * be set before the engine calls back, and ReverseRequestCallback sets it before registering this
 * callback.
 */
package unnamed;

import android.os.Message;

import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

final class ReverseCompileCallback implements IYXVideoEditCallBack {
    private int progress;
    final VideoEditPagerAdapter outer;

    ReverseCompileCallback(VideoEditPagerAdapter adapter) {
        super();
        this.outer = adapter;
    }

    @Override
    public final void FileWriteProgress(int value) {
        progress = value;
        String msgFormat = App.instance.getString(R.string.vd_save_progress_reverse);
        Message message = Message.obtain();
        message.what = 0;
        message.obj = String.format(msgFormat, value);
        outer.reverseTask.sendMessage(message);
    }

    @Override
    public final void FileWriteComplete() {
        int cancelled = 0;
        String msgFormat = App.instance.getString(R.string.vd_save_progress_reverse);
        Message message = Message.obtain();
        message.what = 1;
        int msgIdentifier = 100;
        message.obj = String.format(msgFormat, msgIdentifier);
        // arg1 is the last progress value reported. arg2 is 1 when the fragment was paused by a
        // cancel or by onStop, and 0 otherwise or when the fragment is gone.
        message.arg1 = progress;
        if (outer.fragment != null) {
            cancelled = !outer.fragment.paused ? 0 : 1;
        }

        message.arg2 = cancelled;
        outer.reverseTask.sendMessage(message);
    }
}
