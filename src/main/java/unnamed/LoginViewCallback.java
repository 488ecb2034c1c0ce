package unnamed;

/**
 * Progress hooks of the log-in dialog: onWeChatLoginStarted, onQqLoginStarted and
 * onWeiboLoginStarted when WeChat, QQ or Weibo authorization starts, onServerLoginStarted when it
 * returns and the server log-in begins, onLoginEnded when the flow fails or ends.
 */
public interface LoginViewCallback {
    void onWeChatLoginStarted();

    void onQqLoginStarted();

    void onWeiboLoginStarted();

    void onLoginEnded();

    void onServerLoginStarted();
}
