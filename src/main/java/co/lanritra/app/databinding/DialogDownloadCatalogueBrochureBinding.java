/*
 * Base binding for the dialog_download_catalogue_brochure layout. It holds the progress bar,
 * cancel text and status text as final fields, which the subclass passes in through the
 * constructor. It adds no variables or listeners, so the holder of the binding makes any changes
 * to these views directly. The static inflate and bind overloads fill in DataBindingUtil's default
 * component when none is given and pass the layout id to the ViewDataBinding helpers.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the dialog_download_catalogue_brochure layout: the progress and status text of preparing the catalogue brochure,
 * and its Cancel button. The layout declares no variables.
 */
public abstract class DialogDownloadCatalogueBrochureBinding extends ViewDataBinding {
  /**
   * The binding never sets progress on this bar, so both its maximum and its current value are up
   * to the caller.
   */
  @NonNull
  public final ProgressBar progressDownload;

  /**
   * Unlike the discount dialog, the binding attaches no click listener here; callers set their
   * own.
   */
  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textStatus;

  /**
   * The subclass passes the views in this order: progress bar, cancel text, status text. This
   * differs from their slot order in the layout mapping, where status comes before cancel.
   */
  protected DialogDownloadCatalogueBrochureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressDownload, TextView textCancel, TextView textStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressDownload = progressDownload;
    this.textCancel = textCancel;
    this.textStatus = textStatus;
  }

  /**
   * The parent root only lends layout parameters unless attachToRoot is true.
   */
  @NonNull
  public static DialogDownloadCatalogueBrochureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogDownloadCatalogueBrochureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDownloadCatalogueBrochureBinding>inflateInternal(inflater, R.layout.dialog_download_catalogue_brochure, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDownloadCatalogueBrochureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogDownloadCatalogueBrochureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDownloadCatalogueBrochureBinding>inflateInternal(inflater, R.layout.dialog_download_catalogue_brochure, null, false, component);
  }

  /**
   * Takes a view already inflated from dialog_download_catalogue_brochure, for example a dialog's
   * content view.
   */
  @NonNull
  public static DialogDownloadCatalogueBrochureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogDownloadCatalogueBrochureBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_download_catalogue_brochure layout, or the cast fails.
    return (DialogDownloadCatalogueBrochureBinding)bind(component, view, R.layout.dialog_download_catalogue_brochure);
  }
}
