/*
 * Declares the visitor filter screen's views and its two bindable variables, and offers static
 * factories that inflate or bind fragment_visitor_filter. ViewDataBinding picks the generated
 * subclass from the layout id. The view fields are final and set once in the constructor.
 * setListener and setModel are left to the subclass, which stores the value, marks it dirty and
 * requests a rebind.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel;

/**
 * Binding base for the fragment_visitor_filter layout: the visitors list over the included
 * partial_visitor_upgrade card that shows when the selected filter needs premium, and the
 * show-contacts control below them.
 */
public abstract class FragmentVisitorFilterBinding extends ViewDataBinding {
  /**
   * Binding of the included card, not a plain view. Its variables are set by this binding's
   * passes.
   */
  @NonNull
  public final PartialVisitorUpgradeBinding layoutUpgrade;

  @NonNull
  public final RecyclerView recyclerVisitors;

  @NonNull
  public final TextView textShowContacts;

  /**
   * Last value given to setListener; only the subclass writes it.
   */
  @Bindable
  protected View.OnClickListener mListener;

  @Bindable
  protected VisitorAnalyticsViewModel mModel;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected FragmentVisitorFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PartialVisitorUpgradeBinding layoutUpgrade, RecyclerView recyclerVisitors, TextView textShowContacts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutUpgrade = layoutUpgrade;
    // Registers the card as a child binding, so its rebinds run as part of this binding's pass
    // instead of on their own.
    setContainedBinding(this.layoutUpgrade);
    this.recyclerVisitors = recyclerVisitors;
    this.textShowContacts = textShowContacts;
  }

  /**
   * Passed on to the included upgrade card, whose upgrade text it handles.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Null until setListener has been called.
    return mListener;
  }

  /**
   * Passed on to the included upgrade card, which hides its upgrade text for premium users.
   */
  public abstract void setModel(@Nullable VisitorAnalyticsViewModel model);

  @Nullable
  public VisitorAnalyticsViewModel getModel() {
    // Null until setModel has been called.
    return mModel;
  }

  @NonNull
  public static FragmentVisitorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentVisitorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding created for its root. attachToRoot behaves as in
    // LayoutInflater.
    return ViewDataBinding.<FragmentVisitorFilterBinding>inflateInternal(inflater, R.layout.fragment_visitor_filter, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVisitorFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentVisitorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the inflated root gets no layout params from a container.
    return ViewDataBinding.<FragmentVisitorFilterBinding>inflateInternal(inflater, R.layout.fragment_visitor_filter, null, false, component);
  }

  @NonNull
  public static FragmentVisitorFilterBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentVisitorFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_visitor_filter layout, or the cast fails.
    return (FragmentVisitorFilterBinding)bind(component, view, R.layout.fragment_visitor_filter);
  }
}
