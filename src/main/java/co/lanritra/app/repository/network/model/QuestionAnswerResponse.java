/*
 * Gson fills the list from the JSON "data" key and parses each entry as a UserInfoQuestion; the
 * class exposes it only through getData.
 */
package co.lanritra.app.repository.network.model;

import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GET v1/company/question-answers: the onboarding questions, with the company's answers.
 */
public class QuestionAnswerResponse {

    @SerializedName("data")
    @Expose
    private List<UserInfoQuestion> data;

    /**
     * Returns the list Gson built, or null if the answer had no "data" key.
     */
    public List<UserInfoQuestion> getData() {
        return data;
    }
}
