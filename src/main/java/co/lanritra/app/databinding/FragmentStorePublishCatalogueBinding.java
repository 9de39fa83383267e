/*
 * Declares the views of the publish dialog and the ways to get a binding for
 * fragment_store_publish_catalogue. Both inflate paths end in inflateInternal with this layout id,
 * and both bind paths hand the same id to ViewDataBinding.bind, so every path yields a binding for
 * the same tree. The overloads without a component pass DataBindingUtil.getDefaultComponent(). The
 * subclass supplies the views once through the protected constructor, and they stay final
 * afterwards.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the store page's publish dialog: the catalogues not yet published to choose from,
 * its progress and message, the close button and the publish action.
 */
public abstract class FragmentStorePublishCatalogueBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerUnpublishedCatalogues;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textPublish;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order.
   */
  protected FragmentStorePublishCatalogueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageClose, ProgressBar progressBar, RecyclerView recyclerUnpublishedCatalogues, TextView textMessage, TextView textPublish) {
    // _localFieldCount is the number of observable values the base class tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageClose = imageClose;
    this.progressBar = progressBar;
    this.recyclerUnpublishedCatalogues = recyclerUnpublishedCatalogues;
    this.textMessage = textMessage;
    this.textPublish = textPublish;
  }

  @NonNull
  public static FragmentStorePublishCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Use this overload to get the default component together with a parent for layout params;
    // pass attachToRoot as true to have the view added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStorePublishCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed as Object and is checked inside ViewDataBinding; null is accepted.
    return ViewDataBinding.<FragmentStorePublishCatalogueBinding>inflateInternal(inflater, R.layout.fragment_store_publish_catalogue, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStorePublishCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStorePublishCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false builds the dialog root without a parent, so it carries no layout
    // params until something adds it to a container.
    return ViewDataBinding.<FragmentStorePublishCatalogueBinding>inflateInternal(inflater, R.layout.fragment_store_publish_catalogue, null, false, component);
  }

  @NonNull
  public static FragmentStorePublishCatalogueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentStorePublishCatalogueBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this when the tree was inflated elsewhere, for example by a fragment's own inflater; the
    // view must be the root of fragment_store_publish_catalogue.
    return (FragmentStorePublishCatalogueBinding)bind(component, view, R.layout.fragment_store_publish_catalogue);
  }
}
