/*
 * A single-method callback that signals completion and carries no value.
 */
package co.lanritra.app;

/**
 * Completion callback without a result.
 */
public interface GenericCallback {
    void done();
}
