/*
 * Declares the views of the published-catalogues sheet and the ways to get a binding for
 * fragment_store_publish_bottom_sheet. The inflate overloads inflate that layout and bind it in
 * one step, while bind attaches to a tree that is already inflated. The overloads without a
 * component fall back to DataBindingUtil.getDefaultComponent(). The subclass supplies the views
 * through the protected constructor, so every field is set once and never changes.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the store page's published-catalogues sheet: the list of published catalogues, its
 * progress and message, and the action that opens the catalogues still to publish.
 */
public abstract class FragmentStorePublishBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerPublishedCatalogues;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textPublishCatalogue;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order.
   */
  protected FragmentStorePublishBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView recyclerPublishedCatalogues, TextView textMessage, TextView textPublishCatalogue) {
    // The field count is the number of observable values the binding may watch; the subclass
    // passes 0, since the layout has no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerPublishedCatalogues = recyclerPublishedCatalogues;
    this.textMessage = textMessage;
    this.textPublishCatalogue = textPublishCatalogue;
  }

  @NonNull
  public static FragmentStorePublishBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was last installed on DataBindingUtil, and it may be null
    // when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStorePublishBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, a non-null root only supplies the layout params of the inflated
    // view and does not receive the view.
    return ViewDataBinding.<FragmentStorePublishBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_store_publish_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStorePublishBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStorePublishBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is returned unattached, and its layout_ attributes are not
    // turned into layout params.
    return ViewDataBinding.<FragmentStorePublishBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_store_publish_bottom_sheet, null, false, component);
  }

  @NonNull
  public static FragmentStorePublishBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStorePublishBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_store_publish_bottom_sheet tree; the layout id tells
    // the mapper which binding to build.
    return (FragmentStorePublishBottomSheetBinding)bind(component, view, R.layout.fragment_store_publish_bottom_sheet);
  }
}
