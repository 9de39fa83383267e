/*
 * Runs the onboarding questionnaire as a ViewPager with one CheckBoxQuestionAnswerFragment per
 * question, all backed by an activity-scoped QuestionAnswerViewModel. onCreate reads the two
 * intent flags, observes the question LiveData and starts the fetch, and onQuestions switches
 * between the loading, retry and pager states. Next checks the current page, submits it and either
 * advances or, on the last page, marks the questionnaire completed, shows the thank-you card and
 * calls finishQuestionnaire after THANK_YOU_DURATION. Back walks back through the pages before it
 * leaves the screen.
 */
package co.lanritra.app.modules.onboarding.segmentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.ActivityQuestionAnswerBinding;
import co.lanritra.app.models.onboarding.segmentation.UserInfoQuestion;
import co.lanritra.app.models.productdemo.ScheduleProductDemoActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.onboarding.OnboardingManager;

import java.util.HashMap;
import java.util.List;

/**
 * The onboarding questionnaire: one page per question, answered with Next; the answers of a page
 * are sent when the user moves past it. Finishing the last page thanks the user and, during
 * onboarding, goes on to the next onboarding step.
 */
public class QuestionAnswerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These keys are written by both beginActivity overloads and read back in onCreate, where a
     * missing extra reads as false.
     */
    private static final String KEY_FROM_ONBOARDING = "fromOnboarding";
    private static final String KEY_OPEN_NEXT_STEP = "openNextStep";
    /**
     * This is the delay in milliseconds passed to postDelayed, so the thank-you card stays up for
     * 1.5 seconds.
     */
    private static final long THANK_YOU_DURATION = 1500;

    private ActivityQuestionAnswerBinding binding;
    private QuestionAnswerViewModel viewModel;
    /**
     * When true, the Back card is hidden on the first page, and Back on that page sends the task
     * to the background instead of closing the screen.
     */
    private boolean fromOnboarding;
    private boolean openNextStep;

    public static void beginActivity(Activity activity, boolean fromOnboarding) {
        beginActivity(activity, fromOnboarding, true);
    }

    /**
     * With openNextStep, finishing the questionnaire opens the next onboarding step; otherwise it
     * just closes and the screen underneath shows again.
     */
    public static void beginActivity(Activity activity, boolean fromOnboarding, boolean openNextStep) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(App.context, QuestionAnswerActivity.class);
        intent.putExtra(KEY_FROM_ONBOARDING, fromOnboarding);
        intent.putExtra(KEY_OPEN_NEXT_STEP, openNextStep);
        activity.startActivity(intent);
    }

    /**
     * Opened from settings: the result is RESULT_OK once every question was answered.
     */
    public static void beginActivityForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(App.context, QuestionAnswerActivity.class);
        // Both flags are false here, so finishing starts nothing else and only sets RESULT_OK.
        // Back on the first page also returns to the caller.
        intent.putExtra(KEY_FROM_ONBOARDING, false);
        intent.putExtra(KEY_OPEN_NEXT_STEP, false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_question_answer);
        binding.setListener(this);
        fromOnboarding = getIntent().getBooleanExtra(KEY_FROM_ONBOARDING, false);
        openNextStep = getIntent().getBooleanExtra(KEY_OPEN_NEXT_STEP, false);

        // The view model is scoped to this activity, so the pager adapter and the activity read
        // the same questionList.
        viewModel = ViewModelProviders.of(this).get(QuestionAnswerViewModel.class);
        viewModel.getQuestions().observe(this, this::onQuestions);
        // The listener is added before any adapter exists. It keeps the counter, the Next label
        // and the Back card in step whether a page changes by swipe or by setCurrentItem.
        binding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageNumber(position);
            }
        });
        // This runs on every creation of the activity. Retry calls it again.
        viewModel.fetchQuestions();
    }

    /**
     * Any status other than LOADING or SUCCESS is treated as a failure: the card shows Retry
     * instead of the spinner, and the exception message appears as a toast when there is one.
     */
    private void onQuestions(Resource<List<UserInfoQuestion>> resource) {
        switch (resource.getStatus()) {
            case LOADING:
                binding.cardLoadingContainer.setVisibility(View.VISIBLE);
                binding.progressLoading.setVisibility(View.VISIBLE);
                binding.buttonRetry.setVisibility(View.GONE);
                binding.linearQuestionAnswerContainer.setVisibility(View.INVISIBLE);
                break;
            case SUCCESS:
                binding.cardLoadingContainer.setVisibility(View.GONE);
                // An empty list leaves nothing to ask, so the screen finishes at once. It still
                // opens the next onboarding step when asked to and still sets RESULT_OK.
                if (viewModel.getQuestionCount() == 0) {
                    finishQuestionnaire();
                    return;
                }
                binding.linearQuestionAnswerContainer.setVisibility(View.VISIBLE);
                // Each success installs a new adapter starting at page 0. Setting an adapter does
                // not fire onPageSelected for the first page, so the counter is updated by hand.
                binding.viewpager.setAdapter(new QuestionPagerAdapter());
                updatePageNumber(0);
                break;
            default:
                binding.cardLoadingContainer.setVisibility(View.VISIBLE);
                binding.progressLoading.setVisibility(View.GONE);
                binding.buttonRetry.setVisibility(View.VISIBLE);
                if (resource.getException() != null) {
                    Utility.showToast(resource.getException().getMessage());
                }
                break;
        }
    }

    /**
     * With 5 questions, position 0 shows "1/5" with the Next label and position 4 shows "5/5" with
     * the submit label. The Back card is hidden only on the first page during onboarding.
     */
    private void updatePageNumber(int position) {
        binding.textPageNumber.setText((position + 1) + "/" + viewModel.getQuestionCount());
        binding.textNext.setText(position == viewModel.getQuestionCount() - 1 ? R.string.submit_answers : R.string.next);
        binding.cardBackButton.setVisibility(position == 0 && fromOnboarding ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The layout's click bindings call this method through setListener, and the clicked view
        // is matched by identity.
        if (view == binding.buttonRetry) {
            viewModel.fetchQuestions();
        } else if (view == binding.cardNext) {
            onNextClicked();
        } else if (view == binding.cardBackButton) {
            onBackPressed();
        }
    }

    private void onNextClicked() {
        int position = binding.viewpager.getCurrentItem();
        // A page with no chosen answer cannot be passed, and nothing is sent for it.
        if (!viewModel.isAnswered(position)) {
            Utility.showToast(getString(R.string.please_choose_an_answer));
            return;
        }
        // Answers are sent on every press of Next, so going back and pressing Next again sends
        // that page's answers again.
        viewModel.submitAnswers(position);
        HashMap<String, Object> properties = new HashMap<>();
        // The question number is 1-based, matching the page counter.
        properties.put("question_number", position + 1);
        Analytics.getInstance().sendEvent(QuestionAnswerActivity.class.getSimpleName(), "question_answered", properties);
        // With 3 questions, positions 0 and 1 advance. Position 2 is the last page and completes
        // the questionnaire.
        if (position < viewModel.getQuestionCount() - 1) {
            binding.viewpager.setCurrentItem(position + 1);
        } else {
            // The completed status is stored when the last page is submitted, before the thank-you
            // delay, so leaving during the delay still counts as completed.
            SharedPreferencesHelper.getInstance().setOnboardingQnAStatus("completed");
            binding.linearQuestionAnswerContainer.setVisibility(View.INVISIBLE);
            binding.cardThankYou.setVisibility(View.VISIBLE);
            // The isFinishing() check stops finishQuestionnaire from starting another screen if
            // the user already left during the delay.
            App.mainHander.postDelayed(() -> {
                if (!isFinishing()) {
                    finishQuestionnaire();
                }
            }, THANK_YOU_DURATION);
        }
    }

    /**
     * During onboarding the next step is the product demo when it blocks, then the first catalogue
     * when it is still to be made, else the home screen.
     */
    private void finishQuestionnaire() {
        if (openNextStep) {
            if (SharedPreferencesHelper.getInstance().isOnboardingProductDemoBlocked()) {
                ScheduleProductDemoActivity.beginActivity(this);
            } else if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                CatalogueDetailActivity.beginActivity(this, "", true, true);
            } else {
                MainCataloguesActivity.beginActivity(this);
            }
        }
        // Every path sets RESULT_OK, including the empty-list case. Only a caller that used
        // beginActivityForResult sees it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // getAdapter() is null while questions are loading or have failed, so Back then goes
        // straight to the leaving branches.
        int position = binding.viewpager.getCurrentItem();
        if (binding.viewpager.getAdapter() != null && position > 0) {
            binding.viewpager.setCurrentItem(position - 1);
        } else if (fromOnboarding) {
            // The questionnaire is part of the onboarding; leaving keeps it for the next start.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * FragmentStatePagerAdapter saves and drops page fragments that are off screen. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed. Each page is built
     * from its position alone.
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        QuestionPagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return CheckBoxQuestionAnswerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The count comes from the view model, so it always matches the latest fetched list.
            return viewModel.getQuestionCount();
        }
    }
}
