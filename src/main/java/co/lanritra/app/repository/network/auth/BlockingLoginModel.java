/*
 * Gson-filled answer with one flag; when the key is missing from the JSON the flag stays false, so
 * the app is not blocked.
 */
package co.lanritra.app.repository.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/company/blocking-login: whether the sign-in dialog must block the app.
 */
public class BlockingLoginModel {

    @SerializedName("showBlockingLogin")
    @Expose
    private boolean showBlockingLogin;

    public boolean isShowBlockingLogin() {
        return showBlockingLogin;
    }
}
