/*
 * A question and its answer, filled by Gson from the "question" and "answer" keys; each is null
 * when its key is absent.
 */
package co.lanritra.app.modules.referral.model;

import com.google.gson.annotations.SerializedName;

/**
 * One question of the referral programme's FAQ with its answer.
 */
public class Qna {

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
