// Stand-in for the WebEngage SDK (not served here): keeps what the app sends in memory, per process; nothing leaves it.
package com.webengage.sdk.android;

public enum Channel {
    WHATSAPP
}
