/*
 * Gives typed, final access to the views of one inflated custom field screen: the field container,
 * a loading row with its progress bar and retry text, and the empty-state text. An instance comes
 * either from inflating the layout or from binding a view already inflated from it. The inflate
 * overloads end in inflateInternal and the bind overloads in the base bind lookup, all keyed by
 * the same layout id, and the constructor sets each field once.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the fragment_custom_field layout: the views the code looks up by id.
 */
public abstract class FragmentCustomFieldBinding extends ViewDataBinding {
  /**
   * The container that stands apart from the loading row and the empty-state text. The caller
   * decides which of them is visible.
   */
  @NonNull
  public final LinearLayout linearCustomFieldContainer;

  @NonNull
  public final LinearLayout linearCustomFieldLoading;

  @NonNull
  public final ProgressBar progressCustomField;

  @NonNull
  public final TextView textCustomFieldRetry;

  @NonNull
  public final TextView textNoCustomFields;

  protected FragmentCustomFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearCustomFieldContainer,
      LinearLayout linearCustomFieldLoading,
      ProgressBar progressCustomField,
      TextView textCustomFieldRetry,
      TextView textNoCustomFields) {
    // Sets up the base class first with the root and the observable count, which is 0 for this
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearCustomFieldContainer = linearCustomFieldContainer;
    this.linearCustomFieldLoading = linearCustomFieldLoading;
    this.progressCustomField = progressCustomField;
    this.textCustomFieldRetry = textCustomFieldRetry;
    this.textNoCustomFields = textNoCustomFields;
  }

  @NonNull
  public static FragmentCustomFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the tree is added to root, and otherwise
    // root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. The layout id decides the concrete binding class.
    return ViewDataBinding.<FragmentCustomFieldBinding>inflateInternal(inflater, R.layout.fragment_custom_field, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes apply only once the caller adds it
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomFieldBinding>inflateInternal(inflater, R.layout.fragment_custom_field, null, false, component);
  }

  @NonNull
  public static FragmentCustomFieldBinding bind(@NonNull View view) {
    // Uses the default component for the lookup that the overload below performs.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCustomFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_custom_field layout, or the cast fails.
    return (FragmentCustomFieldBinding)bind(component, view, R.layout.fragment_custom_field);
  }
}
