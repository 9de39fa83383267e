/*
 * Gson fills the two counts. Absent keys read as 0.
 */
package co.lanritra.app.modules.referral.model;

import androidx.databinding.ObservableInt;

import com.google.gson.annotations.SerializedName;

/**
 * How many people joined through the user's referral link, and how many of them are new to the
 * app. Read from JSON as numbers; the getters give observable copies for data binding.
 */
public class ReferralCounts {

    @SerializedName("totalUser")
    private int totalUser;

    @SerializedName("totalFirstTimeUser")
    private int totalFirstTimeUser;

    public ObservableInt getTotalUser() {
        // Every call wraps the current number in a new ObservableInt, so setting that object
        // changes neither this field nor what other callers receive.
        return new ObservableInt(totalUser);
    }

    public ObservableInt getTotalFirstTimeUser() {
        return new ObservableInt(totalFirstTimeUser);
    }
}
