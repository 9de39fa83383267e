/*
 * Gson fills the share card's fields. Each colour getter turns its string into an ARGB int with
 * Color.parseColor and gives 0 when the string is absent. The icon URL is passed through
 * unchanged.
 */
package co.lanritra.app.modules.referral.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * Look of the share-your-link card: colours stored as "#RRGGBB" strings (a missing colour reads
 * as 0) and the share icon's image URL.
 */
public class ShareCard {

    @SerializedName("background")
    private String background;

    @SerializedName("titleColor")
    private String titleColor;

    @SerializedName("linkColor")
    private String linkColor;

    @SerializedName("shareTextColor")
    private String shareTextColor;

    @SerializedName("shareIcon")
    private String shareIcon;

    public int getBackground() {
        // For example "#1A73E8" gives 0xFF1A73E8; a string parseColor cannot read throws
        // IllegalArgumentException.
        return background == null ? 0 : Color.parseColor(background);
    }

    public int getTitleColor() {
        return titleColor == null ? 0 : Color.parseColor(titleColor);
    }

    public int getLinkColor() {
        return linkColor == null ? 0 : Color.parseColor(linkColor);
    }

    public int getShareTextColor() {
        return shareTextColor == null ? 0 : Color.parseColor(shareTextColor);
    }

    /**
     * Returned unparsed, and null when the key is absent.
     */
    public String getShareIcon() {
        return shareIcon;
    }
}
