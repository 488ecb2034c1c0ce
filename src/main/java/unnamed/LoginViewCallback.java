package unnamed;

/**
 * Progress hooks of the log-in dialog: onStart, onPause and onResume when WeChat, QQ or Weibo
 * authorization starts, onRelease when it returns and the server log-in begins, onStop when the
 * flow fails or ends.
 */
public interface LoginViewCallback {
    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onRelease();
}
