/*
 * Declares the two views of the item_visitor_tag layout, an image and a text, as public final
 * fields and provides static factories to inflate the layout or bind an existing tree. Each
 * factory resolves to ViewDataBinding.inflateInternal or bind with R.layout.item_visitor_tag. The
 * library uses that layout id to create the generated subclass, which fills the fields through the
 * protected constructor. Overloads without a component pass DataBindingUtil.getDefaultComponent().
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
 * Binding for the item_visitor_tag layout: one visitor filter chip, its icon and its name.
 */
public abstract class ItemVisitorTagBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so the field stays tied to the tree the binding
   * was made from.
   */
  @NonNull
  public final android.widget.ImageView imageVisitorTag;

  @NonNull
  public final android.widget.TextView textVisitorTag;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemVisitorTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView imageVisitorTag,
      android.widget.TextView textVisitorTag) {
    // Must come first; the base constructor stores the root and component and prepares the
    // observer slots before the view fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageVisitorTag = imageVisitorTag;
    this.textVisitorTag = textVisitorTag;
  }

  @NonNull
  public static ItemVisitorTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVisitorTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument returns the library's binding as ItemVisitorTagBinding.
    return ViewDataBinding.<ItemVisitorTagBinding>inflateInternal(inflater, R.layout.item_visitor_tag, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVisitorTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVisitorTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the root without parent layout parameters until it is added
    // to a view group.
    return ViewDataBinding.<ItemVisitorTagBinding>inflateInternal(inflater, R.layout.item_visitor_tag, null, false, component);
  }

  @NonNull
  public static ItemVisitorTagBinding bind(@NonNull View view) {
    // Wraps an already inflated tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVisitorTagBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_visitor_tag layout, or the cast fails.
    return (ItemVisitorTagBinding)bind(component, view, R.layout.item_visitor_tag);
  }
}
