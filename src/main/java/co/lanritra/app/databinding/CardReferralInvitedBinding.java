/*
 * Declares the ways to get a binding for the card_referral_invited layout: two inflate paths that
 * build a new view tree from R.layout.card_referral_invited, and one bind path that wraps a tree
 * that already exists. Each path has an overload that fills in DataBindingUtil's default component
 * and a deprecated overload that takes the component directly. Because the class is abstract,
 * callers always receive a subclass instance. With no ids in the layout, that instance offers
 * nothing beyond the ViewDataBinding base.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the card_referral_invited layout. No app code binds it yet, so it exposes no views
 * and declares no variables.
 */
public abstract class CardReferralInvitedBinding extends ViewDataBinding {
  /**
   * No view has an id, so only the root and the observable count (_localFieldCount) are
   * passed on.
   */
  protected CardReferralInvitedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // The only subclass shown passes 0 here, because it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CardReferralInvitedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and hands off to the four-argument overload, which does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralInvitedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new tree is added to root; with false, root only supplies layout
    // parameters, as LayoutInflater.inflate does.
    return ViewDataBinding.<CardReferralInvitedBinding>inflateInternal(inflater, R.layout.card_referral_invited, root, attachToRoot, component);
  }

  @NonNull
  public static CardReferralInvitedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes take effect only once the caller
    // adds it to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralInvitedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so nothing is attached and the caller must add getRoot() to a parent.
    return ViewDataBinding.<CardReferralInvitedBinding>inflateInternal(inflater, R.layout.card_referral_invited, null, false, component);
  }

  @NonNull
  public static CardReferralInvitedBinding bind(@NonNull View view) {
    // Uses the default component; the view must already have been inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralInvitedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated card_referral_invited layout, or the cast fails.
    return (CardReferralInvitedBinding)bind(component, view, R.layout.card_referral_invited);
  }
}
