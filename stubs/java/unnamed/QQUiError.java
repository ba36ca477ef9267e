package unnamed;

/**
 * Stand-in for the QQ open SDK's error.
 */
public class QQUiError {
    public int code;
    public String msg;
    public String detail;

    public QQUiError(int code, String msg, String detail) {
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }
}
