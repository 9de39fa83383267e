// Stand-in for Intercom's logger (com.intercom:twig, a run-time dependency of the Intercom SDK that
// this build leaves out with the rest of Intercom's graph): the Intercom classes the app touches
// load it first. Messages go to android.util.Log under the logger's tag, at or above its level.
package com.intercom.twig;

import android.util.Log;

public class Twig {

    public static final int DISABLED = 8;

    private final String tag;
    private final boolean internalLoggingEnabled;
    private int logLevel;

    public Twig(int logLevel, String tag, boolean internalLoggingEnabled) {
        this.logLevel = logLevel;
        this.tag = tag;
        this.internalLoggingEnabled = internalLoggingEnabled;
    }

    public void v(String message, Object... args) { log(Log.VERBOSE, null, message, args); }
    public void v(Throwable t, String message, Object... args) { log(Log.VERBOSE, t, message, args); }
    public void v(Throwable t) { log(Log.VERBOSE, t, null); }
    public void d(String message, Object... args) { log(Log.DEBUG, null, message, args); }
    public void d(Throwable t, String message, Object... args) { log(Log.DEBUG, t, message, args); }
    public void d(Throwable t) { log(Log.DEBUG, t, null); }
    public void i(String message, Object... args) { log(Log.INFO, null, message, args); }
    public void i(Throwable t, String message, Object... args) { log(Log.INFO, t, message, args); }
    public void i(Throwable t) { log(Log.INFO, t, null); }
    public void w(String message, Object... args) { log(Log.WARN, null, message, args); }
    public void w(Throwable t, String message, Object... args) { log(Log.WARN, t, message, args); }
    public void w(Throwable t) { log(Log.WARN, t, null); }
    public void e(String message, Object... args) { log(Log.ERROR, null, message, args); }
    public void e(Throwable t, String message, Object... args) { log(Log.ERROR, t, message, args); }
    public void e(Throwable t) { log(Log.ERROR, t, null); }
    public void wtf(String message, Object... args) { log(Log.ASSERT, null, message, args); }
    public void wtf(Throwable t, String message, Object... args) { log(Log.ASSERT, t, message, args); }
    public void wtf(Throwable t) { log(Log.ASSERT, t, null); }

    public void internal(String message) {
        internal(tag, message);
    }

    public void internal(String tag, String message) {
        if (internalLoggingEnabled) {
            Log.d(tag, message);
        }
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    int getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }

    private void log(int priority, Throwable t, String message, Object... args) {
        if (priority < logLevel) {
            return;
        }
        String text = message == null ? "" : (args == null || args.length == 0 ? message : String.format(message, args));
        if (t != null) {
            text = text + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }
}
