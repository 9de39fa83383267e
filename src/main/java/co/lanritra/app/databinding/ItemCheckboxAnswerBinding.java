/*
 * Holds typed references to the five views of one answer card and provides the ways to get them.
 * The inflate overloads build a fresh view tree for the item_checkbox_answer layout, and bind
 * attaches to a tree that already exists. Every overload ends in ViewDataBinding's inflateInternal
 * or bind. When the caller passes no component, DataBindingUtil's default component is used.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_checkbox_answer layout: one multiple-choice answer card.
 * AnswersAdapter fills the views itself; the layout declares no variables.
 */
public abstract class ItemCheckboxAnswerBinding extends ViewDataBinding {
  /**
   * The root of the layout, which is why it fills slot 0 of the mapped views instead of a numbered
   * id slot.
   */
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final CheckBox checkboxAnswer;

  @NonNull
  public final ImageView imageAnswer;

  @NonNull
  public final TextView textAnswer;

  @NonNull
  public final TextView textSubtitle;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemCheckboxAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardContainer, CheckBox checkboxAnswer, ImageView imageAnswer, TextView textAnswer,
      TextView textSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    // The fields are final and assigned once here, so a recycled row keeps pointing at the same
    // five views each time it is filled again.
    this.cardContainer = cardContainer;
    this.checkboxAnswer = checkboxAnswer;
    this.imageAnswer = imageAnswer;
    this.textAnswer = textAnswer;
    this.textSubtitle = textSubtitle;
  }

  @NonNull
  public static ItemCheckboxAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this form for list rows. Passing the parent with attachToRoot false makes the card's
    // layout_ attributes resolve against that parent, while whoever holds the parent still does
    // the attaching.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCheckboxAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCheckboxAnswerBinding>inflateInternal(inflater, R.layout.item_checkbox_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCheckboxAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, so the
    // card's size depends on whatever container adds it later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCheckboxAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCheckboxAnswerBinding>inflateInternal(inflater, R.layout.item_checkbox_answer, null, false, component);
  }

  @NonNull
  public static ItemCheckboxAnswerBinding bind(@NonNull View view) {
    // Falls back to the default component, which is null unless the app has set one through
    // DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCheckboxAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_checkbox_answer layout, or the cast fails.
    return (ItemCheckboxAnswerBinding)bind(component, view, R.layout.item_checkbox_answer);
  }
}
