/*
 * Binds one global product option row to five typed view fields that the constructor sets once.
 * Instances come only from the static methods. The short inflate and bind overloads add
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take the
 * component as Object. Those then call ViewDataBinding to inflate
 * R.layout.item_global_product_option, or to attach to a view that already holds it. Which view
 * fills which field is decided by the concrete subclass from its id map.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_global_product_option layout: one selectable global option
 * (a label or a colour swatch) with its progress state. ProductGlobalOptionAdapter fills
 * the views itself; the layout declares no variables.
 */
public abstract class ItemGlobalProductOptionBinding extends ViewDataBinding {
  /**
   * The swatch card; in the subclass it is an id-mapped child.
   */
  @NonNull
  public final CardView cardColor;

  /**
   * Unlike the other fields, this is the layout's root view, which the subclass takes from slot 0
   * of its mapped array rather than by id.
   */
  @NonNull
  public final CardView cardOptionContainer;

  @NonNull
  public final LinearLayout linearOptionContainer;

  /**
   * Progress indicator inside the row; nothing here shows or hides it.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textLabel;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemGlobalProductOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardColor, CardView cardOptionContainer,
      LinearLayout linearOptionContainer, ProgressBar progress, TextView textLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are final, so a binding reused for another row keeps pointing at these same views.
    this.cardColor = cardColor;
    this.cardOptionContainer = cardOptionContainer;
    this.linearOptionContainer = linearOptionContainer;
    this.progress = progress;
    this.textLabel = textLabel;
  }

  @NonNull
  public static ItemGlobalProductOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the view is returned unattached but still takes layout params from
    // a non-null root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemGlobalProductOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGlobalProductOptionBinding>inflateInternal(inflater, R.layout.item_global_product_option, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGlobalProductOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemGlobalProductOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false makes this the plain, unattached form of the four-argument overload.
    return ViewDataBinding.<ItemGlobalProductOptionBinding>inflateInternal(inflater, R.layout.item_global_product_option, null, false, component);
  }

  @NonNull
  public static ItemGlobalProductOptionBinding bind(@NonNull View view) {
    // The default component may be null; the deprecated overload accepts that.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemGlobalProductOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_global_product_option layout, or the cast fails.
    return (ItemGlobalProductOptionBinding)bind(component, view, R.layout.item_global_product_option);
  }
}
