/*
 * Abstract binding for layout_product_interested_people. It exposes three id-bearing views as
 * public final fields: a ProgressBar, a RecyclerView and a title TextView.
 * LayoutProductInterestedPeopleBindingImpl fills those fields through the protected constructor
 * once mapBindings has found the views. Callers get an instance from inflate, which creates the
 * views, or from bind, which wraps views already inflated. Both kinds end in ViewDataBinding
 * calls, and the overloads without a component supply DataBindingUtil.getDefaultComponent.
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
 * Binding for the layout_product_interested_people bottom sheet: the people interested in one product.
 */
public abstract class LayoutProductInterestedPeopleBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from bindings[1], the view with id progress_interested_people.
   */
  @NonNull
  public final android.widget.ProgressBar progressInterestedPeople;

  /**
   * Comes from bindings[2], the view with id recycler_interested_people; this binding sets no
   * adapter or layout manager on it, so callers must.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerInterestedPeople;

  /**
   * Comes from bindings[3], the view with id text_interested_people_title; the layout binds no
   * text to it, so its text comes from the layout or from callers.
   */
  @NonNull
  public final android.widget.TextView textInterestedPeopleTitle;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected LayoutProductInterestedPeopleBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.ProgressBar progressInterestedPeople,
      androidx.recyclerview.widget.RecyclerView recyclerInterestedPeople,
      android.widget.TextView textInterestedPeopleTitle) {
    // The super call must come first; because the fields are final, these three assignments are
    // the only place they are ever set.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressInterestedPeople = progressInterestedPeople;
    this.recyclerInterestedPeople = recyclerInterestedPeople;
    this.textInterestedPeopleTitle = textInterestedPeopleTitle;
  }

  @NonNull
  public static LayoutProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params even when attachToRoot is false; only a true value adds the tree
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_product_interested_people and returns the binding the library created for
    // its root, already holding all three views.
    return ViewDataBinding.<LayoutProductInterestedPeopleBinding>inflateInternal(inflater, R.layout.layout_product_interested_people, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutProductInterestedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the tree with no parent and without attaching it.
    return ViewDataBinding.<LayoutProductInterestedPeopleBinding>inflateInternal(inflater, R.layout.layout_product_interested_people, null, false, component);
  }

  @NonNull
  public static LayoutProductInterestedPeopleBinding bind(@NonNull View view) {
    // Wraps an existing tree without inflating; the three fields point at views inside that tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutProductInterestedPeopleBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated layout_product_interested_people layout, or the cast fails.
    return (LayoutProductInterestedPeopleBinding)bind(component, view, R.layout.layout_product_interested_people);
  }
}
