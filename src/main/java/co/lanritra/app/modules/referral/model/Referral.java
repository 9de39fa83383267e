/*
 * Holds the referrals card's text colour string, read by Gson and turned into an ARGB int; an
 * absent value gives 0.
 */
package co.lanritra.app.modules.referral.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * Colours of the referrals card, stored as "#RRGGBB" strings; a missing colour reads as 0.
 */
public class Referral {

    @SerializedName("textColor")
    private String textColor;

    public int getTextColor() {
        return textColor == null ? 0 : Color.parseColor(textColor);
    }
}
