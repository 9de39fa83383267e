/*
 * Generic single-method hook through which an operation hands back its result.
 */
package co.lanritra.app;

/**
 * Completion callback carrying one result.
 */
public interface Callback<T> {
    void done(T result);
}
