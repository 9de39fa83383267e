/*
 * Declares the views of the published-catalogue list screen: a retry button, a no-network panel, a
 * progress bar, the catalogue list and a message text. Each is a final field that the subclass
 * supplies from the inflated layout. The layout binds no variables. Every static inflate and bind
 * overload routes to ViewDataBinding with R.layout.catalogue_published_list_fragment, and uses
 * DataBindingUtil's default component when none is passed.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

public abstract class CataloguePublishedListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout linearNoNetwork;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerCatalogues;

  @NonNull
  public final TextView textMessage;

  protected CataloguePublishedListFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, LinearLayout linearNoNetwork,
      ProgressBar progress, RecyclerView recyclerCatalogues, TextView textMessage) {
    // The subclass passes 0 here because nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.linearNoNetwork = linearNoNetwork;
    this.progress = progress;
    this.recyclerCatalogues = recyclerCatalogues;
    this.textMessage = textMessage;
  }

  @NonNull
  public static CataloguePublishedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CataloguePublishedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot decide the parent and whether the new view is added to it.
    return ViewDataBinding.<CataloguePublishedListFragmentBinding>inflateInternal(inflater, R.layout.catalogue_published_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CataloguePublishedListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CataloguePublishedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated without a parent and left unattached, so callers add the root view
    // themselves.
    return ViewDataBinding.<CataloguePublishedListFragmentBinding>inflateInternal(inflater, R.layout.catalogue_published_list_fragment, null, false, component);
  }

  @NonNull
  public static CataloguePublishedListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CataloguePublishedListFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only when view is the root of this layout, since the result is cast to this type.
    return (CataloguePublishedListFragmentBinding)bind(component, view, R.layout.catalogue_published_list_fragment);
  }
}
