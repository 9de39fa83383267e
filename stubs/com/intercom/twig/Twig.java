// Stand-in for Intercom's logging library (com.intercom:twig, a runtime dependency of
// intercom-sdk-base that the build's compile-only Intercom set leaves out). Intercom's classes
// create their loggers when they load; with this class there they load, and Intercom.client()
// answers as the SDK does before Intercom.initialize(): with an IllegalStateException.
package com.intercom.twig;

public class Twig {

    private int logLevel;

    public Twig(int logLevel, String tag, boolean internalLoggingEnabled) {
        this.logLevel = logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
