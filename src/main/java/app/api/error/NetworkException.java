package app.api.error;

/**
 * The server could not be reached or gave no readable answer.
 */
public class NetworkException extends RuntimeException {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
