/*
 * Gson fills status from the JSON "status" key, and getStatus is the only way to read it.
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/company/request-demo: whether to offer the company a demo.
 */
public class RequestDemoStatusModel {

    /**
     * Boxed Boolean: null when the key is missing, so check it before using it in a condition.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    public Boolean getStatus() {
        return status;
    }
}
