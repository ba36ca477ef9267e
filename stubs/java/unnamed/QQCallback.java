package unnamed;

/**
 * The QQ open SDK's result listener under the name the login uses.
 */
public interface QQCallback extends QQUiListener {
}
