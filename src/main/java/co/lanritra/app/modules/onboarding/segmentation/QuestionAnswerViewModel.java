/*
 * Holds the fetched question list, records choices made on the question pages and sends each
 * question's answers. fetchQuestions publishes LOADING, then either SUCCESS or an error, through
 * the questions LiveData. Choices are stored on the UserInfoQuestion and UserInfoAnswer objects of
 * that same list, so getQuestionCount, isAnswered and submitAnswers all read them by position.
 */
package co.lanritra.app.modules.onboarding.segmentation;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.JSON;
import co.lanritra.app.models.onboarding.segmentation.UserInfoAnswer;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.network.company.QuestionAnswerBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding questions of the question-answer screen and the answers chosen, shared by the
 * screen and its question pages. Each question's answers are sent once the user moves past it.
 */
public class QuestionAnswerViewModel extends ViewModel {

    private final MutableLiveData<Resource<List<UserInfoQuestion>>> questions = new MutableLiveData<>();
    /**
     * The list starts empty, so getQuestionCount is 0 before the first successful fetch.
     */
    private List<UserInfoQuestion> questionList = new ArrayList<>();

    public LiveData<Resource<List<UserInfoQuestion>>> getQuestions() {
        return questions;
    }

    public void fetchQuestions() {
        // LOADING is set directly, while the results use postValue, which LiveData accepts from
        // any thread.
        questions.setValue(Resource.loading(null));
        CompanyRepository.getInstance().fetchQuestionAnswerList(false).then(list -> {
            // A null result becomes an empty list, which the screen treats as nothing to ask.
            questionList = list != null ? list : new ArrayList<>();
            questions.postValue(Resource.success(questionList));
        }).fail(e -> questions.postValue(Resource.error(e, null)));
    }

    public int getQuestionCount() {
        return questionList.size();
    }

    public UserInfoQuestion getQuestionAtPosition(int position) {
        return questionList.get(position);
    }

    /**
     * Adds the answer to, or removes it from, the question's chosen answers. A free-text answer
     * keeps the text typed and counts as chosen while it is not empty.
     */
    public void saveMultiSelectAnswer(int questionPosition, boolean isSelected, UserInfoAnswer userInfoAnswer, String input) {
        UserInfoQuestion question = getQuestionAtPosition(questionPosition);
        ArrayList<String> optionsSelected = question.getOptionsSelected();
        if (AnswersAdapter.ViewType.INPUT.name().equalsIgnoreCase(userInfoAnswer.getAnswerType())) {
            userInfoAnswer.setOtherValue(input);
        }
        // The id is removed first and added again only when selected, so it appears at most once.
        // Selecting twice leaves one entry, and deselecting an id that was never chosen changes
        // nothing.
        optionsSelected.remove(userInfoAnswer.getAnswerId());
        if (isSelected) {
            optionsSelected.add(userInfoAnswer.getAnswerId());
        }
        userInfoAnswer.setSelected(isSelected);
    }

    public boolean isAnswered(int questionPosition) {
        return !getQuestionAtPosition(questionPosition).getOptionsSelected().isEmpty();
    }

    /**
     * Sends the chosen answers of one question and keeps the whole list, with the answers, in
     * preferences. An answer that cannot be sent now is kept by the repository and sent later.
     */
    public void submitAnswers(int questionPosition) {
        UserInfoQuestion question = getQuestionAtPosition(questionPosition);
        ArrayList<QuestionAnswerBody.AnswerModel> answers = new ArrayList<>();
        // Example: chosen ids [a, b], where b is the free-text answer with "xyz", produce
        // AnswerModel(a, null) and AnswerModel(b, "xyz"). An empty text is sent as null.
        for (String answerId : question.getOptionsSelected()) {
            String otherValue = null;
            if (question.getAnswers() != null) {
                for (UserInfoAnswer answer : question.getAnswers()) {
                    if (answerId.equals(answer.getAnswerId()) && !TextUtils.isEmpty(answer.getOtherValue())) {
                        otherValue = answer.getOtherValue();
                    }
                }
            }
            answers.add(new QuestionAnswerBody.AnswerModel(answerId, otherValue));
        }
        // The whole list is stored, with every question's current choices, not only the question
        // being submitted.
        SharedPreferencesHelper.getInstance().saveOnboardingQnA(JSON.stringify(questionList));
        CompanyRepository.getInstance().submitQuestionAndAnswers(question.getQuestionId(), answers);
    }
}
