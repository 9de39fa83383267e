// Stand-in for the AppsFlyer SDK (served, but not runnable on a JVM: its background tasks load hidden code
// at run time, fail, and the uncaught error ends the process). Keeps the events the app logs in memory, per
// process; nothing leaves it, so no attribution answer ever reaches the conversion listener.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    /** One event as the app logged it. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final String appsFlyerUid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
    private final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String devKey;
    private volatile String customerUserId;
    private volatile boolean stopped;

    protected AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context) {
        devKey = key;
        return this;
    }

    /** Kept unless the SDK was stopped (stop(true, ...)). */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!stopped) {
            events.add(new LoggedEvent(eventName, eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
        }
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /** This install's AppsFlyer id: made once per process here. */
    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    public void stop(boolean shouldStop, Context context) {
        stopped = shouldStop;
    }

    /** Stand-in hook: the events logged so far, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public String getDevKey() {
        return devKey;
    }
}
