// Stand-in for the WebEngage SDK (not served here): keeps what the app sends in memory, per process; nothing leaves it.
package com.webengage.sdk.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {
    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    Analytics() {
    }

    public void track(String eventName) {
        track(eventName, new HashMap<String, Object>());
    }

    public synchronized void track(String eventName, Map<String, ? extends Object> attributes) {
        Map<String, Object> copy = attributes == null ? new HashMap<>() : new HashMap<>(attributes);
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, copy));
    }

    /** Stand-in only (for tests): the events tracked so far, oldest first, with their attributes. */
    public synchronized List<Map.Entry<String, Map<String, Object>>> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
