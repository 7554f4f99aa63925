package app.api.error;

/**
 * A server answer whose status_code is not the success code; the message is the server's
 * status_message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String message) {
        this(0, message);
    }

    public int getCode() {
        return code;
    }
}
