package unnamed;

final class ClipEditor$10 implements RxAction {
    final ClipEditor editor;
    final EditCallback callback;

    ClipEditor$10(ClipEditor clipeditor, EditCallback cliped) {
        this.editor = clipeditor;
        callback = cliped;
    }

    /**
     * Calls onDone whatever the Boolean holds; with a null callback the result is dropped.
     */
    @Override
    public final void call(Object obj) {
        Boolean result = (Boolean) obj;
        if (callback != null) {
            result.booleanValue();
            callback.onComplete();
        }
    }
}
