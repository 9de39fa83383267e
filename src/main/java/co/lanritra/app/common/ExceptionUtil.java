/*
 * Creates the exceptions used to reject repository promises, with messages read from the app's
 * string resources so they follow the device language. The not-successful and null-response cases
 * share the generic message.
 */
package co.lanritra.app.common;

import co.lanritra.app.App;
import co.lanritra.app.R;

/**
 * The exceptions the repositories reject their promises with; their messages are shown to the
 * user.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static Exception getSomethingWentWrong() {
        // A new Exception is built on every call, with the message resolved in the current locale
        // at that moment.
        return new Exception(App.context.getString(R.string.something_went_wrong));
    }

    public static Exception getNoInternetConnection() {
        return new Exception(App.context.getString(R.string.please_connect_to_the_internet));
    }

    /**
     * For a server answer that was not successful.
     */
    public static Exception getNotSuccessResponse() {
        return getSomethingWentWrong();
    }

    /**
     * For a successful server answer without a body.
     */
    public static Exception getNullResponse() {
        return getSomethingWentWrong();
    }

    /**
     * The exception for a failed call: the throwable itself when it is an exception, otherwise the
     * generic one.
     */
    public static Exception getException(Throwable throwable) {
        // Errors and other throwables that are not Exceptions are replaced by the generic
        // exception, so the original is not passed on.
        if (throwable instanceof Exception) {
            return (Exception) throwable;
        }
        return getSomethingWentWrong();
    }
}
