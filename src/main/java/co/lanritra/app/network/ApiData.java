/*
 * An immutable pair of an optional value and an optional error message; the three constructors
 * differ only in which of the two is left null.
 */
package co.lanritra.app.network;

/**
 * The result of a one-off API action: the value it produced, or the error message the server
 * returned, or both (the current local value together with the error).
 */
public class ApiData<T> {

    private final T data;
    private final String error;

    public ApiData(T data) {
        this(data, null);
    }

    public ApiData(String error) {
        this(null, error);
    }

    public ApiData(T data, String error) {
        this.data = data;
        this.error = error;
    }

    /**
     * The value produced, or the current local value when the action failed.
     */
    public T getBody() {
        return data;
    }

    /**
     * The server's error message as an exception, or null when the action succeeded.
     */
    public Throwable getThrowable() {
        // Each call wraps the message in a new Exception, so two calls never return the same
        // instance.
        return error == null ? null : new Exception(error);
    }
}
