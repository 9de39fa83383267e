/*
 * Declares the typed binding for fragment_b2b_settings, which exposes eleven views as public final
 * fields and declares no variables. The generated subclass maps the views and passes them to the
 * protected constructor, which stores each one once. Because there are no variables, callers work
 * with these fields directly rather than through setters. All static inflate and bind overloads
 * resolve to library calls with R.layout.fragment_b2b_settings, and the shorter ones fill in
 * DataBindingUtil's default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_b2b_settings: the catalogue's minimum order quantity editor and the bulk
 * ordering switch, each with its progress and default-setting label.
 */
public abstract class FragmentB2bSettingsBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only in the constructor, so it refers to the same view for
   * the binding's whole lifetime.
   */
  @NonNull
  public final Button buttonSaveMoq;

  @NonNull
  public final ConstraintLayout constraintBulkOrdering;

  @NonNull
  public final EditText editMoq;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressBulkOrdering;

  @NonNull
  public final ProgressBar progressMoq;

  @NonNull
  public final TextView textBulkOrderingDefaultSetting;

  @NonNull
  public final TextView textMoqChange;

  @NonNull
  public final TextView textMoqDefaultSetting;

  @NonNull
  public final TextView textMoqSubtitle;

  @NonNull
  public final SwitchCompat toggleBulkOrdering;

  /**
   * The view parameters follow the alphabetical order of the field names, so the two ProgressBars
   * sit next to each other and the four TextViews sit together. Swapping two arguments of the same
   * type would still compile, but it would store the wrong views.
   */
  protected FragmentB2bSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSaveMoq, ConstraintLayout constraintBulkOrdering, EditText editMoq,
      ImageView imageBack, ProgressBar progressBulkOrdering, ProgressBar progressMoq,
      TextView textBulkOrderingDefaultSetting, TextView textMoqChange,
      TextView textMoqDefaultSetting, TextView textMoqSubtitle, SwitchCompat toggleBulkOrdering) {
    // The superclass is set up with the root and the observed-field count before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSaveMoq = buttonSaveMoq;
    this.constraintBulkOrdering = constraintBulkOrdering;
    this.editMoq = editMoq;
    this.imageBack = imageBack;
    this.progressBulkOrdering = progressBulkOrdering;
    this.progressMoq = progressMoq;
    this.textBulkOrderingDefaultSetting = textBulkOrderingDefaultSetting;
    this.textMoqChange = textMoqChange;
    this.textMoqDefaultSetting = textMoqDefaultSetting;
    this.textMoqSubtitle = textMoqSubtitle;
    this.toggleBulkOrdering = toggleBulkOrdering;
  }

  /**
   * With a non-null root and attachToRoot false, root only supplies layout parameters; with true,
   * the inflated view is added to root.
   */
  @NonNull
  public static FragmentB2bSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentB2bSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentB2bSettingsBinding>inflateInternal(inflater, R.layout.fragment_b2b_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentB2bSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated view gets no parent layout parameters and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentB2bSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, the same as the parentless overload above.
    return ViewDataBinding.<FragmentB2bSettingsBinding>inflateInternal(inflater, R.layout.fragment_b2b_settings, null, false, component);
  }

  @NonNull
  public static FragmentB2bSettingsBinding bind(@NonNull View view) {
    // Binds a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentB2bSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout id passed here is this binding's own layout.
    return (FragmentB2bSettingsBinding)bind(component, view, R.layout.fragment_b2b_settings);
  }
}
