/*
 * Declares the general-settings screen's view references and the factories that produce them. The
 * inflate overloads inflate fragment_general_settings and bind it, while bind wraps an existing
 * view of that layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take it as Object. The
 * generated subclass maps the views and passes them to the protected constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_general_settings: the catalogue visitors and PDF download switches, with
 * their progress bars and the PDF default-setting label.
 */
public abstract class FragmentGeneralSettingsBinding extends ViewDataBinding {
  /**
   * All fields are final and set once in the constructor. With no variables declared, the
   * switches, progress bars and label get their state only through these references.
   */
  @NonNull
  public final ConstraintLayout constraintCatalogueVisitors;

  @NonNull
  public final ConstraintLayout constraintPdfDownload;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressCatalogueVisitors;

  @NonNull
  public final ProgressBar progressPdfDownload;

  @NonNull
  public final AppCompatTextView textPdfDownloadDefaultSetting;

  @NonNull
  public final SwitchCompat toggleCatalogueVisitors;

  @NonNull
  public final SwitchCompat togglePdfDownload;

  /**
   * Parameter order is alphabetical by field name and must match the positional casts in the
   * subclass.
   */
  protected FragmentGeneralSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintCatalogueVisitors,
      ConstraintLayout constraintPdfDownload, ImageView imageBack,
      ProgressBar progressCatalogueVisitors, ProgressBar progressPdfDownload,
      AppCompatTextView textPdfDownloadDefaultSetting, SwitchCompat toggleCatalogueVisitors,
      SwitchCompat togglePdfDownload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintCatalogueVisitors = constraintCatalogueVisitors;
    this.constraintPdfDownload = constraintPdfDownload;
    this.imageBack = imageBack;
    this.progressCatalogueVisitors = progressCatalogueVisitors;
    this.progressPdfDownload = progressPdfDownload;
    this.textPdfDownloadDefaultSetting = textPdfDownloadDefaultSetting;
    this.toggleCatalogueVisitors = toggleCatalogueVisitors;
    this.togglePdfDownload = togglePdfDownload;
  }

  /**
   * Delegates with the default component, which is null unless one has been set globally.
   */
  @NonNull
  public static FragmentGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding. attachToRoot decides whether the view is added
    // to root or root only supplies layout parameters.
    return ViewDataBinding.<FragmentGeneralSettingsBinding>inflateInternal(inflater, R.layout.fragment_general_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag leave the returned root view detached.
    return ViewDataBinding.<FragmentGeneralSettingsBinding>inflateInternal(inflater, R.layout.fragment_general_settings, null, false, component);
  }

  @NonNull
  public static FragmentGeneralSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGeneralSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_general_settings, whose layout id maps
    // to this class.
    return (FragmentGeneralSettingsBinding)bind(component, view, R.layout.fragment_general_settings);
  }
}
