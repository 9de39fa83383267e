/*
 * Declares the views of the rearrange sheet and the entry points that produce a binding for
 * fragment_store_rearrange_bottom_sheet. inflate creates the tree and binds it in one call, and
 * bind wraps a tree that already exists. Every path ends in ViewDataBinding with this layout id.
 * The overloads without a component use the default component from DataBindingUtil.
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
 * Binding for the store page's rearrange sheet: the published catalogues in their order, its
 * progress and message, and the save action.
 */
public abstract class FragmentStoreRearrangeBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerRearrange;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textSave;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order.
   */
  protected FragmentStoreRearrangeBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView recyclerRearrange, TextView textMessage, TextView textSave) {
    // The views are stored after super returns and are final, so they stay fixed for the life of
    // the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerRearrange = recyclerRearrange;
    this.textMessage = textMessage;
    this.textSave = textSave;
  }

  @NonNull
  public static FragmentStoreRearrangeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload; the default component may be null if the app never set
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStoreRearrangeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the sheet is added to root and the returned binding is still the
    // sheet's own, not root's.
    return ViewDataBinding.<FragmentStoreRearrangeBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_store_rearrange_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStoreRearrangeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStoreRearrangeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the sheet root is returned unattached and is ready to be added to a
    // container later.
    return ViewDataBinding.<FragmentStoreRearrangeBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_store_rearrange_bottom_sheet, null, false, component);
  }

  @NonNull
  public static FragmentStoreRearrangeBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStoreRearrangeBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the mapper recognises the view as the root of this layout.
    return (FragmentStoreRearrangeBottomSheetBinding)bind(component, view, R.layout.fragment_store_rearrange_bottom_sheet);
  }
}
