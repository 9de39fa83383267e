/*
 * Shows one multi-select onboarding question, taken by position from a QuestionAnswerViewModel
 * shared through the activity, and lists its answers with AnswersAdapter. The fragment is the
 * adapter's checkbox listener: each tap or typed text decides the new selection, saves it through
 * the view model, marks matching answers and refreshes the rows and the selected count. A search
 * box, debounced through RxJava, filters the adapter's list and logs each query, and its
 * subscription is dropped in onPause and restored in onStart or onResume. A clear action empties
 * the selection and the typed text of input answers.
 */
package co.lanritra.app.modules.onboarding.segmentation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.Analytics;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.FragmentCheckBoxQuestionAnswerBinding;
import co.lanritra.app.models.onboarding.segmentation.UserInfoAnswer;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;

import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

public class CheckBoxQuestionAnswerFragment extends Fragment implements AnswersAdapter.OnCheckBoxAnswerSelectionListener {

    private static final String KEY_POSITION = "POSITION";
    private int questionPosition;

    private FragmentCheckBoxQuestionAnswerBinding binding;

    private QuestionAnswerViewModel sharedViewModel;

    private UserInfoQuestion userInfoQuestion;

    private AnswersAdapter answersAdapter;

    private ArrayList<UserInfoAnswer> userInfoAnswerList;
    private Disposable searchDisposable;



    /**
     * The position travels in the arguments so that it is still there when the fragment is
     * recreated.
     */
    public static CheckBoxQuestionAnswerFragment newInstance(int questionPosition) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, questionPosition);
        CheckBoxQuestionAnswerFragment fragment = new CheckBoxQuestionAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionPosition = getArguments().getInt(KEY_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_check_box_question_answer, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Scoped to the activity, so every question fragment there reads and saves into the same
        // view model.
        sharedViewModel = ViewModelProviders.of(getActivity()).get(QuestionAnswerViewModel.class);
        userInfoQuestion = sharedViewModel.getQuestionAtPosition(questionPosition);

        binding.textQuestion.setText(userInfoQuestion.getQuestion());
        // Tints the search icon inside the search view.
        ImageView searchIcon = binding.searchAnswer.findViewById(R.id.search_button);
        searchIcon.setColorFilter(Color.parseColor("#93B2A3"));

        // The adapter must exist before the search listener can filter it, and the count reads the
        // view model fetched above.
        setUpAnswerRecyclerView(userInfoQuestion);
        setUpSearch();
        updateSelectionCount();
        binding.textClear.setOnClickListener(v -> {
            clearAllSelection();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated already subscribes, so this check avoids a second subscription on the
        // first start and resubscribes after onPause disposed it.
        if (this.searchDisposable == null || this.searchDisposable.isDisposed()) {
            setUpSearchListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause without a stop skips onStart, so the subscription is restored here as well.
        if (this.searchDisposable == null || this.searchDisposable.isDisposed()) {
            setUpSearchListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(searchDisposable != null){
            this.searchDisposable.dispose();
        }
    }

    private void clearAllSelection() {
        // After rebinding, input rows show the blank text; the holder raises its flag during
        // setText, so this does not report an edit.
        userInfoQuestion.getOptionsSelected().clear();
        for (int i = 0; i < userInfoAnswerList.size(); i++) {
            if (userInfoAnswerList.get(i).getAnswerType().equalsIgnoreCase(AnswersAdapter.ViewType.INPUT.name())) {
                userInfoAnswerList.get(i).setOtherValue("");
            }
        }
        answersAdapter.notifyDataSetChanged();
        updateSelectionCount();
        Utility.showToast("Cleared");
    }

    private void setUpSearch() {
        // Returning false keeps the search view's own close handling; the empty filter brings back
        // every answer.
        binding.searchAnswer.setOnCloseListener(() -> {
            answersAdapter.getFilter().filter("");
            return false;
        });
        setUpSearchListener();
    }

    private void setUpSearchListener() {
        // skipInitialValue ignores the text emitted at subscription; debounce waits for 200 ms of
        // quiet, so typing "ri" then "ric" quickly filters once with "ric". Debounce emits off the
        // main thread, hence observeOn before touching the adapter.
        searchDisposable = RxSearchView.queryTextChanges(binding.searchAnswer)
                .skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    if(answersAdapter!=null){
                        answersAdapter.getFilter().filter(query);
                    }

                    Analytics.getInstance().sendEvent(CheckBoxQuestionAnswerFragment.class.getSimpleName(), "search_product_category", new HashMap<String, Object>() {{
                        put("searchQuery", query);
                    }});
                });
    }

    @Override
    public void onAnswerSelected(View view, UserInfoAnswer userInfoAnswer, String input) {
        String id = userInfoAnswer.getAnswerId();
        String answerType = userInfoAnswer.getAnswerType();
        boolean isSelected;
        if (answerType.equalsIgnoreCase(AnswersAdapter.ViewType.INPUT.name())) {
            isSelected = !TextUtils.isEmpty(input);
        } else {
            // A choice row toggles: if its id is already selected the tap deselects it, otherwise
            // it selects it. An input row counts as selected only while its text is not empty.
            isSelected = !sharedViewModel.getQuestionAtPosition(questionPosition).getOptionsSelected().contains(id);
        }
        sharedViewModel.saveMultiSelectAnswer(questionPosition, isSelected, userInfoAnswer, input);
        ListIterator<UserInfoAnswer> answerListIterator = userInfoAnswerList.listIterator();
        while (answerListIterator.hasNext()) {
            UserInfoAnswer otherAnswer = answerListIterator.next();
            // Marks every answer sharing this id, so duplicates in the list stay consistent; a
            // null answer id throws NullPointerException here.
            if (id.equals(otherAnswer.getAnswerId())) {
                otherAnswer.setSelected(isSelected);
            }
        }
        // Input rows are not rebound, since rebinding would call setText on the field being typed
        // in. The refresh is posted, so it runs after this callback returns.
        if (!answerType.equalsIgnoreCase(AnswersAdapter.ViewType.INPUT.name())) {
            binding.recyclerAnswers.post(() -> {
                answersAdapter.refresh();
            });
        }
        updateSelectionCount();
    }

    public void updateSelectionCount() {
        // The count block is hidden at zero and shows the selected count otherwise.
        int totalSelected = sharedViewModel.getQuestionAtPosition(questionPosition).getOptionsSelected().size();
        if (totalSelected > 0) {
            binding.linearSelectionContainer.setVisibility(View.VISIBLE);
            binding.textTotalSelected.setText(getString(R.string.selected, totalSelected));
        } else {
            binding.linearSelectionContainer.setVisibility(View.GONE);
        }
    }

    private void setUpAnswerRecyclerView(UserInfoQuestion userInfoQuestion) {
        userInfoAnswerList = userInfoQuestion.getAnswers();
        answersAdapter = new AnswersAdapter(binding.recyclerAnswers.getContext(), userInfoAnswerList,
                userInfoQuestion.getOptionsSelected());
        answersAdapter.setOnCheckBoxAnswerSelectionListener(this);

        ((SimpleItemAnimator) binding.recyclerAnswers.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.recyclerAnswers.getItemAnimator().setChangeDuration(0);
        binding.recyclerAnswers.setLayoutManager(new LinearLayoutManager(binding.recyclerAnswers.getContext(), LinearLayoutManager.VERTICAL, false));
        binding.recyclerAnswers.setAdapter(answersAdapter);
    }
}
