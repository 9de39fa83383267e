/*
 * Declares typed fields for the two buttons of the dialog_ask_for_question_and_answer layout, plus
 * the static entry points that inflate or bind it. Every inflate overload ends in inflateInternal
 * with that layout id, and every bind overload ends in the base bind, whose result is cast to this
 * type. The overloads without a component argument supply DataBindingUtil's default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the prompt to answer the onboarding questions: its later and answer now buttons.
 */
public abstract class DialogAskForQuestionAndAnswerBinding extends ViewDataBinding {
  /**
   * Holds the view with id button_negative, which DialogAskForQuestionAndAnswerBindingImpl takes
   * from slot 1; being final, it is fixed once construction ends.
   */
  @NonNull
  public final Button buttonNegative;

  /**
   * Holds the view with id button_positive, taken from slot 2.
   */
  @NonNull
  public final Button buttonPositive;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogAskForQuestionAndAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonNegative, Button buttonPositive) {
    // The base class gets the root and the observable count before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
  }

  @NonNull
  public static DialogAskForQuestionAndAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogAskForQuestionAndAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters and may be null.
    return ViewDataBinding.<DialogAskForQuestionAndAnswerBinding>inflateInternal(inflater, R.layout.dialog_ask_for_question_and_answer, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAskForQuestionAndAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogAskForQuestionAndAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the returned root carries no layout parameters from a
    // container.
    return ViewDataBinding.<DialogAskForQuestionAndAnswerBinding>inflateInternal(inflater, R.layout.dialog_ask_for_question_and_answer, null, false, component);
  }

  @NonNull
  public static DialogAskForQuestionAndAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogAskForQuestionAndAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind chooses the binding class from the layout id; the cast holds only when view is
    // the root of this layout.
    return (DialogAskForQuestionAndAnswerBinding)bind(component, view, R.layout.dialog_ask_for_question_and_answer);
  }
}
