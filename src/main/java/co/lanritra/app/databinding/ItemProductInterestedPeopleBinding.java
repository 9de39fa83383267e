/*
 * Gives typed access to the three text views of one item_product_interested_people row, and the
 * ways to get that binding. Callers either inflate the layout, which creates the row and its
 * binding together, or bind a view that was already inflated from it. Every short overload
 * forwards to a longer one with the default binding component. The concrete subclass fills the
 * view fields once in its constructor, and they are never replaced.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the item_product_interested_people layout: one person interested in a product.
 */
public abstract class ItemProductInterestedPeopleBinding extends ViewDataBinding {
  /**
   * Final and non-null, set once from the mapped views, so a holder can keep the binding and skip
   * findViewById for the life of the row.
   */
  @NonNull
  public final android.widget.TextView textPersonName;

  @NonNull
  public final android.widget.TextView textPersonPhone;

  @NonNull
  public final android.widget.TextView textPersonViewTime;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemProductInterestedPeopleBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.TextView textPersonName,
      android.widget.TextView textPersonPhone,
      android.widget.TextView textPersonViewTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textPersonName = textPersonName;
    this.textPersonPhone = textPersonPhone;
    this.textPersonViewTime = textPersonViewTime;
  }

  /**
   * Use this for list rows: with a parent and attachToRoot false, the root's layout parameters are
   * resolved against the parent, but the view is not added to it.
   */
  @NonNull
  public static ItemProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal both inflates the layout and picks the concrete binding class, keyed by the
    // layout resource id.
    return ViewDataBinding.<ItemProductInterestedPeopleBinding>inflateInternal(inflater, R.layout.item_product_interested_people, root, attachToRoot, component);
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to resolve against and are not
   * applied.
   */
  @NonNull
  public static ItemProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProductInterestedPeopleBinding>inflateInternal(inflater, R.layout.item_product_interested_people, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout; nothing is inflated.
   */
  @NonNull
  public static ItemProductInterestedPeopleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductInterestedPeopleBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_product_interested_people layout, or the cast fails.
    return (ItemProductInterestedPeopleBinding)bind(component, view, R.layout.item_product_interested_people);
  }
}
