/*
 * Gives typed, final access to the three option rows of the catalogue choice screen, and offers
 * inflate and bind entry points to get an instance. All inflate overloads end in inflateInternal
 * with this layout id and all bind overloads in the base bind lookup, so the concrete binding that
 * fills the fields depends only on that id. The fields are set once in the constructor and stay
 * tied to one inflated tree.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_create_or_add_to_existing_catalogue: the choices for the selected
 * products (add them to a new catalogue, add them to an existing one, move them to an existing one).
 */
public abstract class FragmentCreateOrAddToExistingCatalogueBinding extends ViewDataBinding {
  /**
   * This row, like the two below, is a LinearLayout, so a click listener goes on the whole row
   * rather than on a child view.
   */
  @NonNull
  public final LinearLayout linearAddToExistingCatalogue;

  @NonNull
  public final LinearLayout linearCreateNewCatalogue;

  @NonNull
  public final LinearLayout linearMoveToExistingCatalogue;

  protected FragmentCreateOrAddToExistingCatalogueBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearAddToExistingCatalogue, LinearLayout linearCreateNewCatalogue, LinearLayout linearMoveToExistingCatalogue) {
    // Sets up the base class with the root and the observable count before the fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearAddToExistingCatalogue = linearAddToExistingCatalogue;
    this.linearCreateNewCatalogue = linearCreateNewCatalogue;
    this.linearMoveToExistingCatalogue = linearMoveToExistingCatalogue;
  }

  @NonNull
  public static FragmentCreateOrAddToExistingCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. root only supplies layout params unless attachToRoot is true, in
    // which case the tree is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCreateOrAddToExistingCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. The layout id picks the concrete binding class.
    return ViewDataBinding.<FragmentCreateOrAddToExistingCatalogueBinding>inflateInternal(inflater, R.layout.fragment_create_or_add_to_existing_catalogue, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreateOrAddToExistingCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes wait until the caller places it in
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCreateOrAddToExistingCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCreateOrAddToExistingCatalogueBinding>inflateInternal(inflater, R.layout.fragment_create_or_add_to_existing_catalogue, null, false, component);
  }

  @NonNull
  public static FragmentCreateOrAddToExistingCatalogueBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_create_or_add_to_existing_catalogue, since the
    // lookup is keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCreateOrAddToExistingCatalogueBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout.
    return (FragmentCreateOrAddToExistingCatalogueBinding)bind(component, view, R.layout.fragment_create_or_add_to_existing_catalogue);
  }
}
