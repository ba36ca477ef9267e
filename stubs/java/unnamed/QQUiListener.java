package unnamed;

/**
 * Stand-in for the QQ open SDK's result listener.
 */
public interface QQUiListener {
    void onComplete(Object response);

    void onError(QQUiError error);

    void onCancel();
}
