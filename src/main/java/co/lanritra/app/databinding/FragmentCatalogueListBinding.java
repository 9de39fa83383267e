/*
 * Exposes the catalogue list screen's views, along with a bindable click listener, as fields of
 * one binding type. The concrete subclass implements setListener, while getListener returns
 * whatever was stored last. The static inflate and bind methods all target
 * R.layout.fragment_catalogue_list and default the component through DataBindingUtil. A caller
 * inflates or binds, sets the listener, and then drives the two lists and the loading, empty and
 * retry views through the fields.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_catalogue_list: the catalogue labels, the list of catalogues, and the
 * loading, empty and retry states.
 */
public abstract class FragmentCatalogueListBinding extends ViewDataBinding {
  /**
   * The view fields are final and are filled once by the constructor. Unlike the listener, they
   * never change after construction.
   */
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout linearLoadingContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerCatalogueLabel;

  @NonNull
  public final RecyclerView recyclerCatalogueList;

  @NonNull
  public final TextView textLabelFilterEmpty;

  @NonNull
  public final TextView textLoading;

  @NonNull
  public final TextView textNoCatalogues;

  /**
   * Holds the listener last passed to setListener. It stays null until a listener is set, and null
   * is also an allowed value, in which case the retry button gets no click handler.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * The subclass provides each view already cast and in this parameter order. _localFieldCount is
   * 0 because no observable fields are tracked.
   */
  protected FragmentCatalogueListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonRetry, LinearLayout linearLoadingContainer, ProgressBar progress,
      RecyclerView recyclerCatalogueLabel, RecyclerView recyclerCatalogueList,
      TextView textLabelFilterEmpty, TextView textLoading, TextView textNoCatalogues) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.linearLoadingContainer = linearLoadingContainer;
    this.progress = progress;
    this.recyclerCatalogueLabel = recyclerCatalogueLabel;
    this.recyclerCatalogueList = recyclerCatalogueList;
    this.textLabelFilterEmpty = textLabelFilterEmpty;
    this.textLoading = textLoading;
    this.textNoCatalogues = textNoCatalogues;
  }

  /**
   * The concrete binding stores the listener, marks it dirty, and schedules a rebind, so the retry
   * button picks it up on the next binding pass rather than right away.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Returns the stored reference as is, including null if none has been set.
    return mListener;
  }

  @NonNull
  public static FragmentCatalogueListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and continues through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters and the returned view has no
    // parent.
    return ViewDataBinding.<FragmentCatalogueListBinding>inflateInternal(inflater, R.layout.fragment_catalogue_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCatalogueListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is created detached and without parent layout
    // parameters.
    return ViewDataBinding.<FragmentCatalogueListBinding>inflateInternal(inflater, R.layout.fragment_catalogue_list, null, false, component);
  }

  @NonNull
  public static FragmentCatalogueListBinding bind(@NonNull View view) {
    // Wraps an existing view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the result, which holds only when view is the root of
    // fragment_catalogue_list.
    return (FragmentCatalogueListBinding)bind(component, view, R.layout.fragment_catalogue_list);
  }
}
