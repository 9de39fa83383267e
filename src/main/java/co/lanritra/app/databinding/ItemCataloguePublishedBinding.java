/*
 * Declares the data binding for the published-catalogue item layout. It exposes five of its views
 * as public fields and holds the listener and CataloguePublishedModel values with getters, leaving
 * their setters to the implementation. The static inflate and bind methods all resolve to the
 * item_catalogue_published layout, using the default binding component when none is passed.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;

public abstract class ItemCataloguePublishedBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonPublishChanges;

  @NonNull
  public final CardView cardProductImage;

  @NonNull
  public final ImageView imageProduct;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textPublishedAt;

  /**
   * Protected so the implementation's setters can write it; getListener returns whatever was last
   * set, even before a rebind has run.
   */
  @Bindable
  protected View.OnClickListener mListener;

  @Bindable
  protected CataloguePublishedModel mData;

  /**
   * The local field count is handed to the base class. Views arrive already mapped, in the order
   * buttonPublishChanges, cardProductImage, imageProduct, progress, textPublishedAt.
   */
  protected ItemCataloguePublishedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buttonPublishChanges, CardView cardProductImage, ImageView imageProduct,
      ProgressBar progress, TextView textPublishedAt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPublishChanges = buttonPublishChanges;
    this.cardProductImage = cardProductImage;
    this.imageProduct = imageProduct;
    this.progress = progress;
    this.textPublishedAt = textPublishedAt;
  }

  public abstract void setListener(@Nullable View.OnClickListener Listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  public abstract void setData(@Nullable CataloguePublishedModel Data);

  @Nullable
  public CataloguePublishedModel getData() {
    return mData;
  }

  @NonNull
  public static ItemCataloguePublishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component. attachToRoot follows LayoutInflater
    // rules, so the inflated view is added to root when it is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemCataloguePublishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCataloguePublishedBinding>inflateInternal(inflater, R.layout.item_catalogue_published, root, attachToRoot, component);
  }
  @NonNull
  public static ItemCataloguePublishedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemCataloguePublishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching, so no parent layout parameters are applied.
    return ViewDataBinding.<ItemCataloguePublishedBinding>inflateInternal(inflater, R.layout.item_catalogue_published, null, false, component);
  }
  public static ItemCataloguePublishedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ItemCataloguePublishedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_catalogue_published, and the result is cast to this type.
    return (ItemCataloguePublishedBinding)bind(component, view, R.layout.item_catalogue_published);
  }
}
