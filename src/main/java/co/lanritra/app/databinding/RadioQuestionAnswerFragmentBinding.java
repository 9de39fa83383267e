/*
 * Gives typed access to the three views of the radio_question_answer_fragment layout:
 * recyclerAnswers, textQuestion and textSelection. The protected constructor assigns each of them
 * once. The inflate overloads build the tree from R.layout.radio_question_answer_fragment, and the
 * bind overloads attach to an existing tree. Both return an instance of a concrete subclass, using
 * DataBindingUtil.getDefaultComponent() when no component is given. No bindable variables are
 * declared, so the class only holds view references.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

public abstract class RadioQuestionAnswerFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerAnswers;
    @NonNull
    public final TextView textQuestion;
    @NonNull
    public final TextView textSelection;

    /**
     * The two TextView parameters share a type, so swapping their positions in a caller would
     * compile but mix up textQuestion and textSelection.
     */
    protected RadioQuestionAnswerFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView recyclerAnswers, TextView textQuestion,
            TextView textSelection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerAnswers = recyclerAnswers;
        this.textQuestion = textQuestion;
        this.textSelection = textSelection;
    }

    /**
     * root supplies layout parameters, and the view is added to root only when attachToRoot is
     * true.
     */
    @NonNull
    public static RadioQuestionAnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RadioQuestionAnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RadioQuestionAnswerFragmentBinding>inflateInternal(inflater, R.layout.radio_question_answer_fragment, root, attachToRoot, component);
    }

    /**
     * Inflates with a null root and attachToRoot false, so the view has no parent.
     */
    @NonNull
    public static RadioQuestionAnswerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RadioQuestionAnswerFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<RadioQuestionAnswerFragmentBinding>inflateInternal(inflater, R.layout.radio_question_answer_fragment, null, false, component);
    }

    /**
     * view must be the root of a radio_question_answer_fragment tree. Otherwise the cast in the
     * two-argument form fails.
     */
    public static RadioQuestionAnswerFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RadioQuestionAnswerFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (RadioQuestionAnswerFragmentBinding)bind(component, view, R.layout.radio_question_answer_fragment);
    }
}
