/*
 * Gson model of one answer choice, read from JSON. otherValue can be replaced in memory, and
 * selected is transient, so Gson never reads or writes it and it starts false. selected has a
 * setter but no getter in this class.
 */
package co.lanritra.app.models.onboarding.segmentation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer offered for an onboarding question: its text, subtitle and image, and its type (RADIO,
 * CHECKBOX, or INPUT for a free-text "other" answer whose text is otherValue).
 */
public class UserInfoAnswer {

    @SerializedName("answerId")
    @Expose
    private String answerId;

    @SerializedName("answer")
    @Expose
    private String answer;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("answerType")
    @Expose
    private String answerType;

    /**
     * otherValue is both read from JSON and writable. Because it is not transient, serialising the
     * answer carries whatever value was last set.
     */
    @SerializedName("otherValue")
    @Expose
    private String otherValue;

    private transient boolean selected;

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getOtherValue() {
        return otherValue;
    }

    public void setOtherValue(String otherValue) {
        this.otherValue = otherValue;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
