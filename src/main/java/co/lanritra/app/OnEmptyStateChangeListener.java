/*
 * Three callbacks an adapter fires as its list's content state changes.
 */
package co.lanritra.app;

/**
 * Told by a list adapter whether its list is loading, empty or not empty.
 */
public interface OnEmptyStateChangeListener {
    void isEmpty();

    void isNotEmpty();

    void isLoading();
}
