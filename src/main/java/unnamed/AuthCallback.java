/*
 * Generic result callback with success, error-message and cancel outcomes, shared by the QQ and
 * Weibo adapters.
 */
package unnamed;

public interface AuthCallback<T> {
    void onSuccess(T response);

    void onError(String errorInfo);

    void onCancel();
}
