/*
 * Wraps a raw map of settings values and hands each support contact out as text through getString.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * The support contacts shown in settings, read from config/settings (keys email, techSupportEmail,
 * chatNumber, callNumber).
 */
public class SettingsData {

    private final HashMap<String, Object> dataObject;

    public SettingsData(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    private String getString(String key) {
        // Missing keys give null; any other value is turned into text with String.valueOf, so a
        // number stored as 12345 comes back as "12345".
        Object value = dataObject.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getEmail() {
        return getString("email");
    }

    public String getTechSupportEmail() {
        return getString("techSupportEmail");
    }

    public String getChatNumber() {
        return getString("chatNumber");
    }

    public String getCallNumber() {
        return getString("callNumber");
    }
}
