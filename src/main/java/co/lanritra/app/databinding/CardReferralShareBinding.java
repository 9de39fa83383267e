/*
 * Gives referral screens the share card layout: two views reached by id, plus four bindable inputs
 * (a ReferralViewModel, a share string, a click listener and a ModelPartnerProgramData). Each
 * input has an abstract setter that a subclass implements and a getter that returns the protected
 * field. Nothing in this class assigns those fields, so a getter returns null unless the subclass
 * stores a value. The static inflate and bind methods create or wrap the binding for
 * R.layout.card_referral_share, and the inputs can be set only after one of them returns.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.modules.referral.ReferralViewModel;
import co.lanritra.app.modules.referral.model.ModelPartnerProgramData;

/**
 * Binding base for the card_referral_share layout: the share card and its share icon, with the
 * referral model, the share text, the click listener and the partner program data.
 */
public abstract class CardReferralShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final LinearLayout linearShareCard;

  @Bindable
  protected ReferralViewModel mModel;

  /**
   * Nullable share text; like the other inputs, it is null until assigned.
   */
  @Bindable
  protected String mShare;

  /**
   * Nullable click listener; null means no handler was supplied.
   */
  @Bindable
  protected OnClickListener mListener;

  @Bindable
  protected ModelPartnerProgramData mData;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected CardReferralShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageShare, LinearLayout linearShareCard) {
    // The two view fields are final and set once here, so they always refer to the views of this
    // one inflation.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageShare = imageShare;
    this.linearShareCard = linearShareCard;
  }

  /**
   * Abstract: the implementing subclass decides how the model reaches the views; null clears it.
   */
  public abstract void setModel(@Nullable ReferralViewModel model);

  @Nullable
  public ReferralViewModel getModel() {
    // Returns the stored field as it stands, which is null before any assignment.
    return mModel;
  }

  public abstract void setShare(@Nullable String share);

  @Nullable
  public String getShare() {
    return mShare;
  }

  public abstract void setListener(@Nullable OnClickListener listener);

  @Nullable
  public OnClickListener getListener() {
    return mListener;
  }

  public abstract void setData(@Nullable ModelPartnerProgramData data);

  @Nullable
  public ModelPartnerProgramData getData() {
    return mData;
  }

  @NonNull
  public static CardReferralShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.card_referral_share; attachToRoot decides whether the tree joins root or
    // only takes layout parameters from it.
    return ViewDataBinding.<CardReferralShareBinding>inflateInternal(inflater, R.layout.card_referral_share, root, attachToRoot, component);
  }

  @NonNull
  public static CardReferralShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add getRoot() to a container.
    return ViewDataBinding.<CardReferralShareBinding>inflateInternal(inflater, R.layout.card_referral_share, null, false, component);
  }

  @NonNull
  public static CardReferralShareBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CardReferralShareBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated card_referral_share layout, or the cast fails.
    return (CardReferralShareBinding)bind(component, view, R.layout.card_referral_share);
  }
}
