/*
 * Holds one onboarding question as read from JSON: its id, its text, the answers offered and the
 * ids of the answers picked, each returned by a getter as stored.
 */
package co.lanritra.app.models.onboarding.segmentation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An onboarding question with its answers and the ids of the answers chosen.
 */
public class UserInfoQuestion {

    @SerializedName("questionId")
    @Expose
    private String questionId;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("answers")
    @Expose
    private ArrayList<UserInfoAnswer> answers;

    /**
     * Starts as an empty list, so a question whose JSON lacks this key gives an empty list rather
     * than null; the getter returns this same list.
     */
    @SerializedName("optionsSelected")
    @Expose
    private ArrayList<String> optionsSelected = new ArrayList<>();

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<UserInfoAnswer> getAnswers() {
        return answers;
    }

    public ArrayList<String> getOptionsSelected() {
        return optionsSelected;
    }
}
