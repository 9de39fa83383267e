/*
 * One shared instance, created when the class loads. Every report goes to Timber at error level,
 * and Timber outputs nothing unless a tree has been planted.
 */
package co.lanritra.app;

import timber.log.Timber;

/**
 * Where the app reports errors it handles: they are logged (through Timber) with their stack
 * trace.
 */
public class ErrorHandler {

    private static final ErrorHandler instance = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return instance;
    }

    public void sendErrorReport(Throwable throwable) {
        Timber.e(throwable);
    }

    public void sendErrorReport(String message) {
        // Wrapping the message in an exception gives the log entry a stack trace that points at
        // the reporting call.
        Timber.e(new RuntimeException(message));
    }

    /**
     * Reports a state that should not happen, without interrupting the caller.
     */
    public void raiseError(String message) {
        sendErrorReport(new IllegalStateException(message));
    }
}
