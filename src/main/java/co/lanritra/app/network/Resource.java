/*
 * An immutable pairing of a Status, optional data and an optional exception. It is built only
 * through the four static factories, each of which fixes what its status carries.
 */
package co.lanritra.app.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value together with the state of the request that produced it. Data can be present in any
 * state: cached data is carried along while loading and after an error.
 */
public class Resource<T> {

    /**
     * The success and loading factories always leave the exception null; error and noInternet
     * carry one.
     */
    public enum Status {
        SUCCESS, ERROR, LOADING, NOINTERNET
    }

    @NonNull
    private final Status status;

    @Nullable
    private final T data;

    @Nullable
    private final Exception exception;

    /**
     * Private, so every Resource goes through one of the factories.
     */
    private Resource(@NonNull Status status, @Nullable T data, @Nullable Exception exception) {
        this.status = status;
        this.data = data;
        this.exception = exception;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(Exception exception, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, exception);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> noInternet(Exception exception, @Nullable T data) {
        return new Resource<>(Status.NOINTERNET, data, exception);
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    @Nullable
    public T getData() {
        return data;
    }

    /**
     * Null for SUCCESS and LOADING. For an ERROR from NetworkBoundResource, its message is the
     * ApiResponse error text.
     */
    public Exception getException() {
        return exception;
    }
}
