/*
 * Exposes the five id-bearing views of the catalogue access screen as final fields and offers
 * static ways to create the binding. The overloads without a component fetch the default one and
 * delegate to the deprecated overloads. Those pass R.layout.activity_catalogue_access_management
 * to inflateInternal or to the superclass bind. The concrete subclass supplies each view through
 * the constructor, so the fields are set once and never change afterwards.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for activity_catalogue_access_management: the header with its back button and title, the progress
 * and error shown while the catalogue's groups load, and the list of those groups.
 */
public abstract class ActivityCatalogueAccessManagementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerAccessGroups;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textTitle;

  /**
   * Only subclasses call this, passing views taken from their bindings array. The argument order,
   * not the field order, decides which view lands in which field.
   */
  protected ActivityCatalogueAccessManagementBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageBack, ProgressBar progressLoading, RecyclerView recyclerAccessGroups, TextView textError, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBack = imageBack;
    this.progressLoading = progressLoading;
    this.recyclerAccessGroups = recyclerAccessGroups;
    this.textError = textError;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityCatalogueAccessManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCatalogueAccessManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here, naming the layout resource that the superclass inflates and
    // wraps in the matching binding.
    return ViewDataBinding.<ActivityCatalogueAccessManagementBinding>inflateInternal(inflater, R.layout.activity_catalogue_access_management, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCatalogueAccessManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCatalogueAccessManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the tree comes back detached, and the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<ActivityCatalogueAccessManagementBinding>inflateInternal(inflater, R.layout.activity_catalogue_access_management, null, false, component);
  }

  @NonNull
  public static ActivityCatalogueAccessManagementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCatalogueAccessManagementBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of an inflated
    // activity_catalogue_access_management layout.
    return (ActivityCatalogueAccessManagementBinding)bind(component, view, R.layout.activity_catalogue_access_management);
  }
}
