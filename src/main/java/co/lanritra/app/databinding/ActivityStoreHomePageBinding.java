/*
 * Exposes eleven views of activity_store_home_page as final fields, among them the root
 * CoordinatorLayout. It also provides static entry points to inflate that layout or to wrap a view
 * already inflated from it. The overloads without a component fetch DataBindingUtil's default
 * component and delegate to the deprecated Object-taking forms, which give ViewDataBinding the
 * layout id. The concrete subclass supplies the views through the protected constructor in
 * alphabetical field order.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for the store home page: the store link and its preview, share and publish actions,
 * the store sections list and the bottom sheet with the publish and rearrange options.
 */
public abstract class ActivityStoreHomePageBinding extends ViewDataBinding {
  /**
   * Each of these fields is final and set only in the constructor, so a reference taken once stays
   * valid for the binding's life.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final LinearLayout container;

  /**
   * Is the same view as the binding's root: the subclass fills it from slot 0 of the bindings
   * array, which holds the root passed in.
   */
  @NonNull
  public final CoordinatorLayout coordinatorParent;

  @NonNull
  public final TextView publishCatalogue;

  @NonNull
  public final TextView rearrange;

  @NonNull
  public final RecyclerView recyclerStore;

  @NonNull
  public final TextView textLink;

  @NonNull
  public final TextView textPreview;

  @NonNull
  public final TextView textPublish;

  @NonNull
  public final TextView textShare;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityStoreHomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomSheet, LinearLayout container, CoordinatorLayout coordinatorParent,
      TextView publishCatalogue, TextView rearrange, RecyclerView recyclerStore, TextView textLink,
      TextView textPreview, TextView textPublish, TextView textShare, LinearLayout topContainer) {
    // Passing _localFieldCount up sizes the base class's table of watched observables; the
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.container = container;
    this.coordinatorParent = coordinatorParent;
    this.publishCatalogue = publishCatalogue;
    this.rearrange = rearrange;
    this.recyclerStore = recyclerStore;
    this.textLink = textLink;
    this.textPreview = textPreview;
    this.textPublish = textPublish;
    this.textShare = textShare;
    this.topContainer = topContainer;
  }

  @NonNull
  public static ActivityStoreHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; otherwise root only lends its
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityStoreHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding its root gets.
    return ViewDataBinding.<ActivityStoreHomePageBinding>inflateInternal(inflater, R.layout.activity_store_home_page, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStoreHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and the XML root's layout params are
    // not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityStoreHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityStoreHomePageBinding>inflateInternal(inflater, R.layout.activity_store_home_page, null, false, component);
  }

  @NonNull
  public static ActivityStoreHomePageBinding bind(@NonNull View view) {
    // Wraps a view that was inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityStoreHomePageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_store_home_page layout, or the cast fails.
    return (ActivityStoreHomePageBinding)bind(component, view, R.layout.activity_store_home_page);
  }
}
