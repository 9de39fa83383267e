/*
 * Callback with two stages of T, a cached answer and then the server's, or an error of E.
 */
package co.lanritra.app.common.callback;

/**
 * Receives the result of a request that answers first from the cache (when there is one) and
 * then from the server, or an error.
 */
public interface ApiCallback<T, E> {

    void cacheResponse(T response);

    void serverResponse(T response);

    void error(E error);
}
