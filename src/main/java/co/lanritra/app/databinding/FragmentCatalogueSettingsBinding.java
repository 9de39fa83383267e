/*
 * Gives typed access to the five views with ids in fragment_catalogue_settings: the back image,
 * header text, settings RecyclerView, link ProgressBar and progress text. A subclass maps the
 * views and passes them to the protected constructor, which stores each one in a final public
 * field. The static inflate and bind overloads all resolve through ViewDataBinding for
 * R.layout.fragment_catalogue_settings. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_catalogue_settings: the header with its back button, the list of catalogue
 * settings and the progress shown while the catalogue link is made.
 */
public abstract class FragmentCatalogueSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressCatalogueLink;

  @NonNull
  public final RecyclerView recyclerCatalogueSettings;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textProgress;

  /**
   * Views are taken in field-name order, not layout order. To match,
   * FragmentCatalogueSettingsBindingImpl passes slots 1, 4, 3, 2 and 5, and passes 0 for
   * _localFieldCount.
   */
  protected FragmentCatalogueSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageBack, ProgressBar progressCatalogueLink,
      RecyclerView recyclerCatalogueSettings, TextView textHeader, TextView textProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBack = imageBack;
    this.progressCatalogueLink = progressCatalogueLink;
    this.recyclerCatalogueSettings = recyclerCatalogueSettings;
    this.textHeader = textHeader;
    this.textProgress = textProgress;
  }

  @NonNull
  public static FragmentCatalogueSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the view is added to root; with false,
    // adding it is left to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding made for this layout id.
    return ViewDataBinding.<FragmentCatalogueSettingsBinding>inflateInternal(inflater, R.layout.fragment_catalogue_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCatalogueSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the view detached, so layout attributes on its
    // root that depend on a parent are not applied.
    return ViewDataBinding.<FragmentCatalogueSettingsBinding>inflateInternal(inflater, R.layout.fragment_catalogue_settings, null, false, component);
  }

  @NonNull
  public static FragmentCatalogueSettingsBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from fragment_catalogue_settings.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCatalogueSettingsBinding)bind(component, view, R.layout.fragment_catalogue_settings);
  }
}
