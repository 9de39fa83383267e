/*
 * Abstract binding type for the joined-referral item layout. It gives callers four TextViews
 * (badge, name, point and time) and holds two bindable values: a ReferralJoined as data and a
 * Float alpha. The constructor stores the views passed in; the getters return the fields, while
 * the setters are left abstract for a subclass to mark dirty and rebind. The static inflate and
 * bind overloads use DataBindingUtil's default component when none is given and use
 * R.layout.item_referral_joined.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.modules.referral.model.ReferralJoined;

public abstract class ItemReferralJoinedBinding extends ViewDataBinding {
  @NonNull
  public final TextView textBadge;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPoint;

  @NonNull
  public final TextView textTime;

  /**
   * Boxed, so it can be null; a binding that unboxes it with safeUnbox gets 0 for null.
   */
  @Bindable
  protected Float mAlpha;

  /**
   * Source of the name, time, point and first-time values shown in the row.
   */
  @Bindable
  protected ReferralJoined mData;

  /**
   * The four TextViews come in the order badge, name, point, time; a caller must keep that order,
   * since all four share a type and a swap would still compile.
   */
  protected ItemReferralJoinedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textBadge, TextView textName, TextView textPoint, TextView textTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textBadge = textBadge;
    this.textName = textName;
    this.textPoint = textPoint;
    this.textTime = textTime;
  }

  /**
   * Abstract so the implementation can set its dirty bit and request a rebind along with storing
   * the value.
   */
  public abstract void setAlpha(@Nullable Float alpha);

  @Nullable
  public Float getAlpha() {
    return mAlpha;
  }

  public abstract void setData(@Nullable ReferralJoined data);

  @Nullable
  public ReferralJoined getData() {
    return mData;
  }

  @NonNull
  public static ItemReferralJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component before delegating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_referral_joined, root,
   *                   attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemReferralJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null component is handed to inflateInternal for the new binding.
    return ViewDataBinding.<ItemReferralJoinedBinding>inflateInternal(inflater, R.layout.item_referral_joined, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReferralJoinedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_referral_joined, null, false,
   *                   component)
   */
  @NonNull
  @Deprecated
  public static ItemReferralJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent null and attach false, so the inflated view is detached.
    return ViewDataBinding.<ItemReferralJoinedBinding>inflateInternal(inflater, R.layout.item_referral_joined, null, false, component);
  }

  public static ItemReferralJoinedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemReferralJoinedBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding, so the cast holds only for a view inflated from
    // item_referral_joined.
    return (ItemReferralJoinedBinding)bind(component, view, R.layout.item_referral_joined);
  }
}
