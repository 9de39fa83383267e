// Stand-in for React Native's PromiseImpl (not runnable on a JVM): instead of calling back into JavaScript it
// records how the promise was settled, so callers (and tests) can read the outcome. Like the real one, only
// the first resolve or reject counts.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public class PromiseImpl implements Promise {

    /** Code used when a rejection gives none, as JavaScript sees it. */
    public static final String DEFAULT_ERROR_CODE = "EUNSPECIFIED";

    private boolean settled;
    private boolean resolved;
    private Object value;
    private String code;
    private String message;
    private Throwable throwable;

    /**
     * Takes no callbacks, unlike the real PromiseImpl, whose constructor takes the JavaScript
     * resolve and reject callbacks; here the outcome is only kept in the fields above.
     */
    public PromiseImpl() {
    }

    @Override
    public synchronized void resolve(@Nullable Object value) {
        if (settled) {
            return;
        }
        settled = true;
        resolved = true;
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        settle(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settle(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        settle(code, message, throwable);
    }

    @Override
    public void reject(Throwable throwable) {
        settle(DEFAULT_ERROR_CODE, throwable == null ? null : throwable.getMessage(), throwable);
    }

    private synchronized void settle(String code, String message, Throwable throwable) {
        if (settled) {
            return;
        }
        settled = true;
        this.code = code == null ? DEFAULT_ERROR_CODE : code;
        this.message = message;
        this.throwable = throwable;
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized boolean isResolved() {
        return settled && resolved;
    }

    public synchronized boolean isRejected() {
        return settled && !resolved;
    }

    /** The resolved value (null when not resolved). */
    public synchronized Object getValue() {
        return value;
    }

    /** The rejection code (null when not rejected). */
    public synchronized String getCode() {
        return code;
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized Throwable getThrowable() {
        return throwable;
    }
}
