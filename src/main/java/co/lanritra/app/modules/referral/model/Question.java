/*
 * Gson fills the three colour strings. Each getter turns one into an ARGB int with
 * Color.parseColor. A null string gives 0, which is fully transparent.
 */
package co.lanritra.app.modules.referral.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * Colours of the question-and-answer cards, stored as "#RRGGBB" strings; a missing colour reads
 * as 0 (transparent).
 */
public class Question {

    @SerializedName("cardBackground")
    private String cardBackground;

    @SerializedName("questionColor")
    private String questionColor;

    @SerializedName("answerColor")
    private String answerColor;

    public int getCardBackground() {
        // For example "#FF0000" gives 0xFFFF0000; a string parseColor cannot read, such as "red1",
        // makes it throw IllegalArgumentException.
        return cardBackground == null ? 0 : Color.parseColor(cardBackground);
    }

    public int getQuestionColor() {
        return questionColor == null ? 0 : Color.parseColor(questionColor);
    }

    public int getAnswerColor() {
        return answerColor == null ? 0 : Color.parseColor(answerColor);
    }
}
