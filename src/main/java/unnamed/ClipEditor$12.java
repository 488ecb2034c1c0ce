package unnamed;

final class ClipEditor$12 implements RxAction {
    final ClipEditor editor;
    final EditCallback callback;

    ClipEditor$12(ClipEditor clipeditor, EditCallback cliped) {
        this.editor = clipeditor;
        this.callback = cliped;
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
