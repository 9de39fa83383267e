/*
 * Gson-mapped access state for a device (status, reason and next-switch value), plus a comparison
 * of two states that checks only the fields each status makes relevant.
 */
package co.lanritra.app.repository.premium.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceAccessModel {

    @SerializedName("nextSwitch")
    @Expose
    private String nextSwitch;
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("status")
    @Expose
    private String status;

    public String getNextSwitch() {
        return nextSwitch;
    }

    public void setNextSwitch(String nextSwitch) {
        this.nextSwitch = nextSwitch;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The switch matches other's status case-sensitively, while this status is compared ignoring
     * case. So this "allowed" against other "ALLOWED" gives true, but the reverse falls to default
     * and gives false. A null other gives false, and a null status on other makes the switch throw
     * NullPointerException.
     */
    public boolean isEqual(DeviceAccessModel other) {
        if (other == null) {
            return false;
        }
        boolean isEqual = false;
        switch (other.getStatus()) {
            case "ALLOWED":
                if (!TextUtils.isEmpty(getStatus()) && !TextUtils.isEmpty(other.getStatus())) {
                    isEqual = getStatus().equalsIgnoreCase(other.getStatus()) && getStatus().equalsIgnoreCase("ALLOWED");
                }
                break;
            case "BLOCKED":
                if (!TextUtils.isEmpty(getStatus()) && !TextUtils.isEmpty(other.getStatus()) && getStatus().equalsIgnoreCase(other.getStatus()) && getStatus().equalsIgnoreCase("BLOCKED")) {
                    // True when both reasons are non-empty and either both are equal and
                    // PLAN_LIMIT or FREE_PLAN, or this reason is MULTIPLE_SWITCH and both
                    // next-switch values are equal; other's reason is not compared in that second
                    // branch.
                    if (!TextUtils.isEmpty(getReason()) && !TextUtils.isEmpty(other.getReason()) && ((getReason().equalsIgnoreCase(other.getReason()) && (getReason().equalsIgnoreCase("PLAN_LIMIT") || getReason().equalsIgnoreCase("FREE_PLAN"))) || (getReason().equalsIgnoreCase("MULTIPLE_SWITCH") && !TextUtils.isEmpty(getNextSwitch()) && !TextUtils.isEmpty(other.getNextSwitch()) && (getNextSwitch().equalsIgnoreCase(other.getNextSwitch()))))) {
                        isEqual = true;
                    }
                }
                break;
            case "SWITCH":
                if (!TextUtils.isEmpty(getStatus()) && !TextUtils.isEmpty(other.getStatus()) && getStatus().equalsIgnoreCase(other.getStatus()) && getStatus().equalsIgnoreCase("SWITCH")) {
                    isEqual = true;
                }
                break;
            default:
                isEqual = false;
                break;
        }

        return isEqual;
    }
}
