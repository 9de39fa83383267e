/*
 * Groups the colour settings of the questions, the referrals card and the share card. Gson fills
 * them from the matching JSON objects, and each is null when its key is absent.
 */
package co.lanritra.app.modules.referral.model;

import com.google.gson.annotations.SerializedName;

/**
 * The colours of the referral screen's parts.
 */
public class ScreenTheme {

    @SerializedName("question")
    private Question question;

    @SerializedName("referral")
    private Referral referral;

    @SerializedName("shareCard")
    private ShareCard shareCard;

    public Question getQuestion() {
        return question;
    }

    public Referral getReferral() {
        return referral;
    }

    public ShareCard getShareCard() {
        return shareCard;
    }
}
