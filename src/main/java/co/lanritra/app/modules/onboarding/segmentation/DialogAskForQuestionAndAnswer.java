/*
 * A dialog that invites the user to answer the onboarding questions now or dismiss the invite. A
 * fresh creation stores the time of showing and raises a show counter in preferences. The positive
 * button starts QuestionAnswerActivity through its two-argument overload, so fromOnboarding is
 * false and openNextStep is true, and then closes the dialog.
 */
package co.lanritra.app.modules.onboarding.segmentation;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.databinding.DialogAskForQuestionAndAnswerBinding;

/**
 * Asks the user to answer the onboarding questions still unanswered (BaseActivity shows it at
 * most once a day). Each time it is shown is recorded, for that check.
 */
public class DialogAskForQuestionAndAnswer extends DialogFragment {

    private DialogAskForQuestionAndAnswerBinding binding;

    public static DialogAskForQuestionAndAnswer newInstance() {
        return new DialogAskForQuestionAndAnswer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation counts: after a rotation or a restore the bundle is non-null, so
        // one showing is never recorded twice.
        if (savedInstanceState == null) {
            SharedPreferencesHelper.getInstance().setLastTimeQuestionAnswerAsked();
            SharedPreferencesHelper.getInstance().incrementQuestionAnswerAskCount();
        }
    }

    /**
     * The title feature is requested here, before the fragment's view becomes the dialog content,
     * because requestFeature must be called before content is added.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_ask_for_question_and_answer, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is null once the fragment is detached, and beginActivity then returns
        // without starting anything.
        binding.buttonPositive.setOnClickListener(v -> {
            QuestionAnswerActivity.beginActivity(getActivity(), false);
            dismiss();
        });
        binding.buttonNegative.setOnClickListener(v -> dismiss());
    }
}
