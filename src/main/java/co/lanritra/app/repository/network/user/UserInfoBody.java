/*
 * Immutable request holding the list of app strings. The list is kept by reference and sent under
 * the apps key.
 */
package co.lanritra.app.repository.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The apps installed on the user's device, encoded.
 */
public class UserInfoBody {

    @SerializedName("apps")
    @Expose
    private final ArrayList<String> apps;

    public UserInfoBody(ArrayList<String> apps) {
        this.apps = apps;
    }
}
