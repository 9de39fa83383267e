// Stand-in for the WebEngage SDK (not served here): keeps what the app sends in memory, per process; nothing leaves it.
package com.webengage.sdk.android;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** The current WebEngage user: anonymous until login, anonymous again after logout. */
public class User {
    private String userId;
    private final Map<String, Object> attributes = new HashMap<>();
    private UserProfile userProfile;
    private final Map<Channel, Boolean> optIns = new EnumMap<>(Channel.class);

    User() {
    }

    public synchronized void login(String userId) {
        this.userId = userId;
    }

    public synchronized void logout() {
        userId = null;
        attributes.clear();
        userProfile = null;
        optIns.clear();
    }

    public synchronized void setAttributes(Map<String, ? extends Object> attributes) {
        this.attributes.putAll(attributes);
    }

    public synchronized void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public synchronized void setOptIn(Channel channel, boolean optIn) {
        optIns.put(channel, optIn);
    }

    // Stand-in only (for tests): what has been set.

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<String, Object> getAttributes() {
        return new HashMap<>(attributes);
    }

    public synchronized UserProfile getUserProfile() {
        return userProfile;
    }

    public synchronized boolean isOptedIn(Channel channel) {
        return Boolean.TRUE.equals(optIns.get(channel));
    }
}
