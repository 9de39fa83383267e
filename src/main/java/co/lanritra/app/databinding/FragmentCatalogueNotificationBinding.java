/*
 * Exposes the catalogue notification screen's views as typed final fields: the back image and two
 * constraint rows, each holding a switch. All static inflate and bind methods resolve to
 * R.layout.fragment_catalogue_notification. The overloads that omit the component fill in
 * DataBindingUtil's default one. Callers obtain an instance through one of these methods and then
 * read the switches and rows directly.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_catalogue_notification: the "catalogue opened" and "new inquiry"
 * notification switches.
 */
public abstract class FragmentCatalogueNotificationBinding extends ViewDataBinding {
  /**
   * The five view fields are final and are set once by the constructor from the views the concrete
   * binding located. The parameter order decides which view each field receives.
   */
  @NonNull
  public final ConstraintLayout constraintCatalogueOpened;

  @NonNull
  public final ConstraintLayout constraintInquiry;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final SwitchCompat toggleCatalogueOpened;

  @NonNull
  public final SwitchCompat toggleNewInquiry;

  /**
   * Each view arrives already cast to its field type by the concrete binding, so a mismatch fails
   * there and not here.
   */
  protected FragmentCatalogueNotificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintCatalogueOpened,
      ConstraintLayout constraintInquiry, ImageView imageBack, SwitchCompat toggleCatalogueOpened,
      SwitchCompat toggleNewInquiry) {
    // The base class records the component and root and tracks _localFieldCount observed fields,
    // which is 0 for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintCatalogueOpened = constraintCatalogueOpened;
    this.constraintInquiry = constraintInquiry;
    this.imageBack = imageBack;
    this.toggleCatalogueOpened = toggleCatalogueOpened;
    this.toggleNewInquiry = toggleNewInquiry;
  }

  @NonNull
  public static FragmentCatalogueNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and continues through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root. Otherwise root only lends
    // layout parameters.
    return ViewDataBinding.<FragmentCatalogueNotificationBinding>inflateInternal(inflater, R.layout.fragment_catalogue_notification, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCatalogueNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the view detached, and the caller must add it to a
    // container.
    return ViewDataBinding.<FragmentCatalogueNotificationBinding>inflateInternal(inflater, R.layout.fragment_catalogue_notification, null, false, component);
  }

  @NonNull
  public static FragmentCatalogueNotificationBinding bind(@NonNull View view) {
    // Binds a view that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to be the root of fragment_catalogue_notification, because the layout
    // id passed here is what determines the binding.
    return (FragmentCatalogueNotificationBinding)bind(component, view, R.layout.fragment_catalogue_notification);
  }
}
