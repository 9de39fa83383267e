/*
 * Abstract binding type for the partner-program settings item layout. It holds ten view references
 * (two ImageViews, five LinearLayouts, one RelativeLayout and two TextViews) and no bindable
 * variables, so callers work with the views directly. The constructor stores each view passed in.
 * The static inflate overloads use DataBindingUtil's default component when none is given and call
 * inflateInternal with R.layout.item_setting_partner_program, and the bind overloads wrap a view
 * already inflated from that layout.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public abstract class ItemSettingPartnerProgramBinding extends ViewDataBinding {
  /**
   * Like every view field here, it is non-null, final and set only in the constructor.
   */
  @NonNull
  public final ImageView imageCoins;

  @NonNull
  public final ImageView imageShare;

  /**
   * One of five LinearLayout fields; callers reach it by this name rather than by a lookup by id.
   */
  @NonNull
  public final LinearLayout linearPhoneVerify;

  @NonNull
  public final LinearLayout linearShareCard;

  @NonNull
  public final LinearLayout linearUnverified;

  @NonNull
  public final LinearLayout linearVerified;

  @NonNull
  public final LinearLayout linearViewDetails;

  /**
   * The only RelativeLayout the binding exposes.
   */
  @NonNull
  public final RelativeLayout relativeSettingReferral;

  /**
   * One of the two TextViews, together with textShareLink.
   */
  @NonNull
  public final TextView textReferralDesc;

  @NonNull
  public final TextView textShareLink;

  /**
   * Five parameters share the LinearLayout type and two share TextView, so the order matters: a
   * caller that swaps them still compiles but wires the wrong view to the field.
   */
  protected ItemSettingPartnerProgramBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageCoins, ImageView imageShare,
      LinearLayout linearPhoneVerify, LinearLayout linearShareCard, LinearLayout linearUnverified,
      LinearLayout linearVerified, LinearLayout linearViewDetails,
      RelativeLayout relativeSettingReferral, TextView textReferralDesc, TextView textShareLink) {
    // The base binding is built before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageCoins = imageCoins;
    this.imageShare = imageShare;
    this.linearPhoneVerify = linearPhoneVerify;
    this.linearShareCard = linearShareCard;
    this.linearUnverified = linearUnverified;
    this.linearVerified = linearVerified;
    this.linearViewDetails = linearViewDetails;
    this.relativeSettingReferral = relativeSettingReferral;
    this.textReferralDesc = textReferralDesc;
    this.textShareLink = textShareLink;
  }

  @NonNull
  public static ItemSettingPartnerProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_setting_partner_program, root,
   *                   attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemSettingPartnerProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null component is handed to inflateInternal for the new binding.
    return ViewDataBinding.<ItemSettingPartnerProgramBinding>inflateInternal(inflater, R.layout.item_setting_partner_program, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingPartnerProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_setting_partner_program, null,
   *                   false, component)
   */
  @NonNull
  @Deprecated
  public static ItemSettingPartnerProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent null and attach false, so the inflated view is detached and gets no layout
    // parameters.
    return ViewDataBinding.<ItemSettingPartnerProgramBinding>inflateInternal(inflater, R.layout.item_setting_partner_program, null, false, component);
  }

  public static ItemSettingPartnerProgramBinding bind(@NonNull View view) {
    // Uses the default component, as the other overloads without a component argument do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemSettingPartnerProgramBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding is created, so the cast holds only for a view inflated
    // from item_setting_partner_program.
    return (ItemSettingPartnerProgramBinding)bind(component, view, R.layout.item_setting_partner_program);
  }
}
