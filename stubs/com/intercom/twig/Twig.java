// Stand-in for Intercom's logger (com.intercom:twig), one of the Intercom SDK's own libraries that the
// build leaves out: the SDK's classes log through it as soon as they load. It writes to the Android log.
package com.intercom.twig;

import android.util.Log;

public class Twig {

    private final String tag;
    private int logLevel;

    public Twig(int logLevel, String tag, boolean internalLoggingEnabled) {
        this.logLevel = logLevel;
        this.tag = tag;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void v(Throwable t, String message, Object... args) {
        log(Log.VERBOSE, t, message, args);
    }

    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    public void internal(String message) {
        log(Log.DEBUG, null, message);
    }

    public void internal(String tag, String message) {
        log(Log.DEBUG, null, tag + ": " + message);
    }

    private void log(int priority, Throwable t, String message, Object... args) {
        if (priority < logLevel) {
            return;
        }
        String text = args == null || args.length == 0 ? message : String.format(message, args);
        Log.println(priority, tag, t == null ? text : text + "\n" + Log.getStackTraceString(t));
    }
}
