/*
 * Gives typed access to the views of fragment_catalogue_privacy and creates bindings for that
 * layout. A subclass maps the views and passes them to the protected constructor, which stores
 * each one in a final public field, so the references stay fixed for the binding's life. The
 * static inflate and bind overloads all end in ViewDataBinding, which builds the concrete binding
 * for R.layout.fragment_catalogue_privacy. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_catalogue_privacy: the access level buttons (public, semi-private, private)
 * with their description and member count, the loading state and the error state with retry and
 * contact buttons.
 */
public abstract class FragmentCataloguePrivacyBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor and never reassigned, so a caller may keep the
   * reference for as long as the binding lives.
   */
  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final LinearLayout linearAccessLevelButtonContainer;

  @NonNull
  public final LinearLayout linearPrivacyApiError;

  @NonNull
  public final LinearLayout linearPrivacyContactButton;

  @NonNull
  public final LinearLayout linearPrivacyContainer;

  @NonNull
  public final LinearLayout linearPrivacyRetryButton;

  @NonNull
  public final LinearLayout linearPrivate;

  @NonNull
  public final LinearLayout linearProgress;

  @NonNull
  public final LinearLayout linearPublic;

  @NonNull
  public final LinearLayout linearSemiPrivate;

  @NonNull
  public final TextView textAccessLevelDesc;

  @NonNull
  public final TextView textMemberCount;

  @NonNull
  public final TextView textPrivacyApiError;

  @NonNull
  public final TextView textPrivacyTitle;

  @NonNull
  public final TextView textPrivate;

  @NonNull
  public final TextView textPublic;

  @NonNull
  public final TextView textSemiPrivate;

  @NonNull
  public final View viewAccessLevelDivider;

  /**
   * _localFieldCount is the number of observable objects the binding tracks, and
   * FragmentCataloguePrivacyBindingImpl passes 0. The views arrive sorted by field name, not by
   * position in the layout, so the subclass's casts must list them in this same order. Swapping
   * two LinearLayout arguments would still compile and would quietly switch the two fields.
   */
  protected FragmentCataloguePrivacyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageBack, LinearLayout linearAccessLevelButtonContainer,
      LinearLayout linearPrivacyApiError, LinearLayout linearPrivacyContactButton,
      LinearLayout linearPrivacyContainer, LinearLayout linearPrivacyRetryButton,
      LinearLayout linearPrivate, LinearLayout linearProgress, LinearLayout linearPublic,
      LinearLayout linearSemiPrivate, TextView textAccessLevelDesc, TextView textMemberCount,
      TextView textPrivacyApiError, TextView textPrivacyTitle, TextView textPrivate,
      TextView textPublic, TextView textSemiPrivate, View viewAccessLevelDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBack = imageBack;
    this.linearAccessLevelButtonContainer = linearAccessLevelButtonContainer;
    this.linearPrivacyApiError = linearPrivacyApiError;
    this.linearPrivacyContactButton = linearPrivacyContactButton;
    this.linearPrivacyContainer = linearPrivacyContainer;
    this.linearPrivacyRetryButton = linearPrivacyRetryButton;
    this.linearPrivate = linearPrivate;
    this.linearProgress = linearProgress;
    this.linearPublic = linearPublic;
    this.linearSemiPrivate = linearSemiPrivate;
    this.textAccessLevelDesc = textAccessLevelDesc;
    this.textMemberCount = textMemberCount;
    this.textPrivacyApiError = textPrivacyApiError;
    this.textPrivacyTitle = textPrivacyTitle;
    this.textPrivate = textPrivate;
    this.textPublic = textPublic;
    this.textSemiPrivate = textSemiPrivate;
    this.viewAccessLevelDivider = viewAccessLevelDivider;
  }

  /**
   * Without an explicit component the default one is used. For example, inflate(inflater,
   * container, false) becomes inflate(inflater, container, false,
   * DataBindingUtil.getDefaultComponent()).
   */
  @NonNull
  public static FragmentCataloguePrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCataloguePrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated hierarchy is added to root. With false, root only
    // supplies layout parameters and the caller adds the view itself.
    return ViewDataBinding.<FragmentCataloguePrivacyBinding>inflateInternal(inflater, R.layout.fragment_catalogue_privacy, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCataloguePrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCataloguePrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false inflates the view detached, so layout attributes on
    // its root that depend on a parent are not applied.
    return ViewDataBinding.<FragmentCataloguePrivacyBinding>inflateInternal(inflater, R.layout.fragment_catalogue_privacy, null, false, component);
  }

  @NonNull
  public static FragmentCataloguePrivacyBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from fragment_catalogue_privacy, supplying the
    // default component as inflate does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCataloguePrivacyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is fixed, so the binding returned is the one for fragment_catalogue_privacy,
    // and the cast names that same type.
    return (FragmentCataloguePrivacyBinding)bind(component, view, R.layout.fragment_catalogue_privacy);
  }
}
