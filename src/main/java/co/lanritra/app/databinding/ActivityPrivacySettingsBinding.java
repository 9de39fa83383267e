/*
 * Gives typed access to the views of the privacy settings layout, plus one bindable click listener
 * that a concrete subclass must store and apply through setListener. Each static inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.activity_privacy_settings, and each bind
 * overload wraps a view that is already inflated. The fields are final and are set once in the
 * constructor, so a binding keeps the same view objects for its whole life. The overloads that
 * take no component use DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Abstract, so instances come from inflate or bind, which return the concrete subclass for this
 * layout.
 */
public abstract class ActivityPrivacySettingsBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardChangePrivacy;

  @NonNull
  public final CardView cardManageCustomerGroups;

  @NonNull
  public final CardView cardManageGlobalAllowedGroups;

  @NonNull
  public final CardView cardManageGlobalBlockedGroups;

  @NonNull
  public final ImageView imagePrivacyIcon;

  @NonNull
  public final LinearLayout linearChangePrivacy;

  @NonNull
  public final LinearLayout linearHeader;

  @NonNull
  public final LinearLayout linearManageCustomerGroups;

  @NonNull
  public final LinearLayout linearManageGlobalAllowedGroups;

  @NonNull
  public final LinearLayout linearManageGlobalBlockedGroups;

  @NonNull
  public final LinearLayout linearMessageContainer;

  @NonNull
  public final LinearLayout linearPrivacySettingContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textPrivacyState;

  @NonNull
  public final TextView textRetry;

  @NonNull
  public final TextView textTotalAllowedGroups;

  @NonNull
  public final TextView textTotalBlockedGroups;

  @NonNull
  public final TextView textTotalCustomerGroup;

  /**
   * Written by the subclass in setListener and read back by getListener. The annotation lets
   * changes to it be announced as a bindable property.
   */
  @Bindable
  protected OnClickListener mListener;

  /**
   * Receives views that the subclass has already found and cast. The parameter order must match
   * the order of the subclass's casts, or a view would be stored in the wrong field.
   * _localFieldCount is the number of observed fields the base class tracks.
   */
  protected ActivityPrivacySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardChangePrivacy, CardView cardManageCustomerGroups,
      CardView cardManageGlobalAllowedGroups, CardView cardManageGlobalBlockedGroups,
      ImageView imagePrivacyIcon, LinearLayout linearChangePrivacy, LinearLayout linearHeader,
      LinearLayout linearManageCustomerGroups, LinearLayout linearManageGlobalAllowedGroups,
      LinearLayout linearManageGlobalBlockedGroups, LinearLayout linearMessageContainer,
      LinearLayout linearPrivacySettingContainer, ProgressBar progress, TextView textMessage,
      TextView textPrivacyState, TextView textRetry, TextView textTotalAllowedGroups,
      TextView textTotalBlockedGroups, TextView textTotalCustomerGroup) {
    // The base constructor must run first; each view field is assigned after it, exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardChangePrivacy = cardChangePrivacy;
    this.cardManageCustomerGroups = cardManageCustomerGroups;
    this.cardManageGlobalAllowedGroups = cardManageGlobalAllowedGroups;
    this.cardManageGlobalBlockedGroups = cardManageGlobalBlockedGroups;
    this.imagePrivacyIcon = imagePrivacyIcon;
    this.linearChangePrivacy = linearChangePrivacy;
    this.linearHeader = linearHeader;
    this.linearManageCustomerGroups = linearManageCustomerGroups;
    this.linearManageGlobalAllowedGroups = linearManageGlobalAllowedGroups;
    this.linearManageGlobalBlockedGroups = linearManageGlobalBlockedGroups;
    this.linearMessageContainer = linearMessageContainer;
    this.linearPrivacySettingContainer = linearPrivacySettingContainer;
    this.progress = progress;
    this.textMessage = textMessage;
    this.textPrivacyState = textPrivacyState;
    this.textRetry = textRetry;
    this.textTotalAllowedGroups = textTotalAllowedGroups;
    this.textTotalBlockedGroups = textTotalBlockedGroups;
    this.textTotalCustomerGroup = textTotalCustomerGroup;
  }

  /**
   * The subclass implementation stores the listener, marks the binding dirty and requests a
   * rebind, so the listener reaches the views on the next binding pass.
   */
  public abstract void setListener(@Nullable OnClickListener listener);

  @Nullable
  public OnClickListener getListener() {
    // Returns the last value given to setListener, or null if none has been set.
    return mListener;
  }

  @NonNull
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component. If attachToRoot is true, the
    // inflated layout is added to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this type by the
    // explicit type argument.
    return ViewDataBinding.<ActivityPrivacySettingsBinding>inflateInternal(inflater, R.layout.activity_privacy_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place getRoot() into the view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachToRoot mean the layout params of the root view are not resolved
    // against any parent.
    return ViewDataBinding.<ActivityPrivacySettingsBinding>inflateInternal(inflater, R.layout.activity_privacy_settings, null, false, component);
  }

  public static ActivityPrivacySettingsBinding bind(@NonNull View view) {
    // Binds a view that was inflated from this layout without data binding, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with a ClassCastException if the binding found for the view is not of this
    // type.
    return (ActivityPrivacySettingsBinding)bind(component, view, R.layout.activity_privacy_settings);
  }
}
