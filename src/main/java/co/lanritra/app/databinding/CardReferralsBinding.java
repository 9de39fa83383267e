/*
 * Declares the views and variables of the referrals card layout, which a concrete subclass fills
 * in. The joined-referrals list and the heading text are held as fields. A model and a counts
 * object are exposed through abstract setters and plain getters. Every static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.card_referrals, and uses
 * DataBindingUtil's default component when none is given.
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
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.modules.referral.ReferralViewModel;
import co.lanritra.app.modules.referral.model.ReferralCounts;

public abstract class CardReferralsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerReferralsJoined;

  @NonNull
  public final TextView textYourReferral;

  @Bindable
  protected ReferralViewModel mModel;

  @Bindable
  protected ReferralCounts mCount;

  protected CardReferralsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerReferralsJoined, TextView textYourReferral) {
    // _localFieldCount tells the base class how many observables the subclass will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerReferralsJoined = recyclerReferralsJoined;
    this.textYourReferral = textYourReferral;
  }

  public abstract void setModel(@Nullable ReferralViewModel model);

  @Nullable
  public ReferralViewModel getModel() {
    return mModel;
  }

  public abstract void setCount(@Nullable ReferralCounts count);

  @Nullable
  public ReferralCounts getCount() {
    return mCount;
  }

  @NonNull
  public static CardReferralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates card_referrals and returns its binding. attachToRoot decides whether the new view
    // is added to root.
    return ViewDataBinding.<CardReferralsBinding>inflateInternal(inflater, R.layout.card_referrals, root, attachToRoot, component);
  }

  @NonNull
  public static CardReferralsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the view is inflated without a container's layout params and left
    // unattached.
    return ViewDataBinding.<CardReferralsBinding>inflateInternal(inflater, R.layout.card_referrals, null, false, component);
  }

  @NonNull
  public static CardReferralsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a card_referrals layout.
    return (CardReferralsBinding)bind(component, view, R.layout.card_referrals);
  }
}
