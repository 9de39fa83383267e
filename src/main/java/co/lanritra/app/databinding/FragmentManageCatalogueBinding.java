/*
 * Exposes the single FrameLayout of R.layout.fragment_manage_catalogue as a final field. The
 * inflate overloads go through ViewDataBinding.inflateInternal and the bind overloads go through
 * the base bind. Each returns a subclass whose constructor set frameManageCatalogue once. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_manage_catalogue: the catalogue's settings sheet, whose frame shows the settings list
 * or the page of the setting chosen.
 */
public abstract class FragmentManageCatalogueBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameManageCatalogue;

  /**
   * The field is set once here and is final, so the frame a caller adds views to stays fixed for
   * the binding's life.
   */
  protected FragmentManageCatalogueBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameManageCatalogue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameManageCatalogue = frameManageCatalogue;
  }

  @NonNull
  public static FragmentManageCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null unless a default component was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentManageCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentManageCatalogueBinding>inflateInternal(inflater, R.layout.fragment_manage_catalogue, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentManageCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentManageCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back unattached and its layout params are not resolved
    // against a container.
    return ViewDataBinding.<FragmentManageCatalogueBinding>inflateInternal(inflater, R.layout.fragment_manage_catalogue, null, false, component);
  }

  @NonNull
  public static FragmentManageCatalogueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentManageCatalogueBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to create for view, and the result is cast
    // to this type.
    return (FragmentManageCatalogueBinding)bind(component, view, R.layout.fragment_manage_catalogue);
  }
}
