/*
 * Wraps a single device id as the JSON object {"deviceId": ...}; the field is final, so each
 * switch request needs a new body.
 */
package co.lanritra.app.repository.network.freemiumV1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v1/device/switch: the device that takes over the account.
 */
public class SwitchDeviceBody {

    @SerializedName("deviceId")
    @Expose
    private final String deviceId;

    public SwitchDeviceBody(String deviceId) {
        this.deviceId = deviceId;
    }
}
