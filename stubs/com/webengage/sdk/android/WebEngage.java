// Stand-in for the WebEngage SDK (not served here): keeps what the app sends in memory, per process; nothing leaves it.
package com.webengage.sdk.android;

public final class WebEngage {
    private static final WebEngage instance = new WebEngage();

    private final Analytics analytics = new Analytics();
    private final User user = new User();

    private WebEngage() {
    }

    public static WebEngage get() {
        return instance;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }
}
