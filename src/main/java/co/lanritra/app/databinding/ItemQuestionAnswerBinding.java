/*
 * Abstract binding type for the question-and-answer item layout, holding two bindable values: a
 * Qna as data and a Question as theme. The getters return the stored fields, while the setters are
 * left to a subclass, which also pushes the values into views. The static inflate and bind
 * overloads use DataBindingUtil's default component when none is passed and route to
 * inflateInternal or bind with R.layout.item_question_answer.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.modules.referral.model.Qna;
import co.lanritra.app.modules.referral.model.Question;

public abstract class ItemQuestionAnswerBinding extends ViewDataBinding {
  @Bindable
  protected Qna mData;

  @Bindable
  protected Question mTheme;

  protected ItemQuestionAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract so that an implementation can set its dirty flag and request a rebind as well as
   * storing the value.
   */
  public abstract void setData(@Nullable Qna data);

  @Nullable
  public Qna getData() {
    return mData;
  }

  /**
   * Like setData, it leaves storing the value and scheduling a rebind to the implementation.
   */
  public abstract void setTheme(@Nullable Question theme);

  @Nullable
  public Question getTheme() {
    return mTheme;
  }

  @NonNull
  public static ItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_question_answer, root,
   *                   attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null component is handed to inflateInternal for the new binding.
    return ViewDataBinding.<ItemQuestionAnswerBinding>inflateInternal(inflater, R.layout.item_question_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_question_answer, null, false,
   *                   component)
   */
  @NonNull
  @Deprecated
  public static ItemQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent null and attach false, so the inflated view is detached.
    return ViewDataBinding.<ItemQuestionAnswerBinding>inflateInternal(inflater, R.layout.item_question_answer, null, false, component);
  }

  public static ItemQuestionAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemQuestionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding is built, so the cast holds only for a view inflated
    // from item_question_answer.
    return (ItemQuestionAnswerBinding)bind(component, view, R.layout.item_question_answer);
  }
}
