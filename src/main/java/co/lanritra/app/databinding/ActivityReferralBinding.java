/*
 * Declares the referral screen's typed views and two nested card bindings, plus the static
 * factories that produce the binding for R.layout.activity_referral. The constructor stores the
 * included card bindings and registers each one with setContainedBinding, which links the card to
 * this binding as its container. inflate builds the tree and bind wraps an existing one; both
 * defer to ViewDataBinding, and the short overloads pass DataBindingUtil's default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the referral screen: the congratulations banner (for a user who joined through a
 * referral), the reward points with the redeem button, and the included share-link and referrals
 * cards.
 */
public abstract class ActivityReferralBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRedeem;

  /**
   * Binding of the included card_referrals layout, not a View.
   */
  @NonNull
  public final CardReferralsBinding cardReferrals;

  /**
   * Binding of the included card_referral_share layout, not a View.
   */
  @NonNull
  public final CardReferralShareBinding cardShare;

  @NonNull
  public final ImageView imageCloseCongratulations;

  @NonNull
  public final LinearLayout linearCongratulations;

  @NonNull
  public final TextView textAmountEarned;

  @NonNull
  public final TextView textInvitedBy;

  @NonNull
  public final TextView textRewardPoints;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityReferralBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonRedeem,
      CardReferralsBinding cardReferrals,
      CardReferralShareBinding cardShare,
      ImageView imageCloseCongratulations,
      LinearLayout linearCongratulations,
      TextView textAmountEarned,
      TextView textInvitedBy,
      TextView textRewardPoints) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRedeem = buttonRedeem;
    this.cardReferrals = cardReferrals;
    // Marks this binding as the card's container, so a rebind that the card requests goes through
    // this binding's pass instead of its own.
    setContainedBinding(this.cardReferrals);
    this.cardShare = cardShare;
    // Creates the same container link for the share card.
    setContainedBinding(this.cardShare);
    this.imageCloseCongratulations = imageCloseCongratulations;
    this.linearCongratulations = linearCongratulations;
    this.textAmountEarned = textAmountEarned;
    this.textInvitedBy = textInvitedBy;
    this.textRewardPoints = textRewardPoints;
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's current default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which concrete binding ViewDataBinding builds; with attachToRoot
    // false, root only supplies layout parameters.
    return ViewDataBinding.<ActivityReferralBinding>inflateInternal(inflater, R.layout.activity_referral, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and leaves the root view detached for the caller to place.
    return ViewDataBinding.<ActivityReferralBinding>inflateInternal(inflater, R.layout.activity_referral, null, false, component);
  }

  @NonNull
  public static ActivityReferralBinding bind(@NonNull View view) {
    // Uses the same default-component delegation as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityReferralBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless view is the root of an inflated activity_referral tree.
    return (ActivityReferralBinding)bind(component, view, R.layout.activity_referral);
  }
}
