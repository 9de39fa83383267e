/*
 * Collects onboarding answers into a Gson request body. Either constructor starts with an empty
 * list; the two-argument one adds its question at once, and addQuestionAnswer appends more entries
 * in call order. Entries are never merged, so adding the same question twice sends it twice.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers to the onboarding questions, sent to POST v1/company/question-answers: one entry per
 * question with the answers chosen for it.
 */
public class QuestionAnswerBody {

    /**
     * Final and created here, so the list is never null; getQuestionAnswers hands out this live
     * list, not a copy.
     */
    @SerializedName("questionAnswers")
    @Expose
    private final List<QuestionAnswer> questionAnswers = new ArrayList<>();

    public QuestionAnswerBody() {
    }

    public QuestionAnswerBody(String questionId, ArrayList<AnswerModel> answers) {
        addQuestionAnswer(questionId, answers);
    }

    public void addQuestionAnswer(String questionId, ArrayList<AnswerModel> answers) {
        questionAnswers.add(new QuestionAnswer(questionId, answers));
    }

    public List<QuestionAnswer> getQuestionAnswers() {
        return questionAnswers;
    }

    public static class QuestionAnswer {

        @SerializedName("questionId")
        @Expose
        private final String questionId;

        @SerializedName("answers")
        @Expose
        private final ArrayList<AnswerModel> answers;

        /**
         * Package-private: outside this package, entries are created only through
         * addQuestionAnswer.
         */
        QuestionAnswer(String questionId, ArrayList<AnswerModel> answers) {
            this.questionId = questionId;
            // Stores the caller's list itself, so later changes to that list show up in the body.
            this.answers = answers;
        }

        public String getQuestionId() {
            return questionId;
        }
    }

    /**
     * One chosen answer: its id and, for a free-text answer, the text typed.
     */
    public static class AnswerModel {

        @SerializedName("answerId")
        @Expose
        private final String answerId;

        @SerializedName("otherValue")
        @Expose
        private final String otherValue;

        /**
         * Both values are kept as passed; nothing here ties otherValue to a particular answer id.
         */
        public AnswerModel(String answerId, String otherValue) {
            this.answerId = answerId;
            this.otherValue = otherValue;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getOtherValue() {
            return otherValue;
        }
    }
}
