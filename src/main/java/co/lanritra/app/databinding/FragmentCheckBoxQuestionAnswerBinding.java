/*
 * Gives typed, final access to the views of one inflated check box question screen: the question
 * text, the answer search box, the answer list, and the selection row with its count and clear
 * text. An instance comes either from inflating the layout anew or from binding a view already
 * inflated from it. Every overload ends in inflateInternal or the base bind lookup with the same
 * layout id. The constructor sets each field once, so the references stay fixed to one view tree
 * for as long as the binding lives.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_check_box_question_answer: the question, a search box over the answers, the
 * answer list and the selection summary with its clear button.
 */
public abstract class FragmentCheckBoxQuestionAnswerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearSelectionContainer;

  @NonNull
  public final RecyclerView recyclerAnswers;

  /**
   * This is the AndroidX appcompat SearchView, not android.widget.SearchView, so any listener
   * attached to it must use the appcompat types.
   */
  @NonNull
  public final SearchView searchAnswer;

  @NonNull
  public final TextView textClear;

  @NonNull
  public final TextView textQuestion;

  @NonNull
  public final TextView textTotalSelected;

  protected FragmentCheckBoxQuestionAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearSelectionContainer, RecyclerView recyclerAnswers,
      SearchView searchAnswer, TextView textClear, TextView textQuestion,
      TextView textTotalSelected) {
    // Sets up the base class first. It keeps the root view and the count of watched observables,
    // which is 0 for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearSelectionContainer = linearSelectionContainer;
    this.recyclerAnswers = recyclerAnswers;
    this.searchAnswer = searchAnswer;
    this.textClear = textClear;
    this.textQuestion = textQuestion;
    this.textTotalSelected = textTotalSelected;
  }

  @NonNull
  public static FragmentCheckBoxQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. When attachToRoot is true the inflated tree is added to root
    // straight away, and otherwise root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCheckBoxQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. The layout id decides which concrete binding class is built.
    return ViewDataBinding.<FragmentCheckBoxQuestionAnswerBinding>inflateInternal(inflater, R.layout.fragment_check_box_question_answer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCheckBoxQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes take effect only once the caller
    // adds it to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCheckBoxQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCheckBoxQuestionAnswerBinding>inflateInternal(inflater, R.layout.fragment_check_box_question_answer, null, false, component);
  }

  @NonNull
  public static FragmentCheckBoxQuestionAnswerBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_check_box_question_answer, because the lookup
    // is keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCheckBoxQuestionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless the view was inflated from this layout.
    return (FragmentCheckBoxQuestionAnswerBinding)bind(component, view, R.layout.fragment_check_box_question_answer);
  }
}
