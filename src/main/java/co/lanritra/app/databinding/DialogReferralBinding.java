/*
 * Declares the referral dialog's binding: seven non-null view fields set once by the constructor,
 * and static factories that inflate R.layout.dialog_referral or bind an existing view of it. Each
 * overload without a component passes DataBindingUtil's default component to its deprecated
 * counterpart, which does the work through ViewDataBinding.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public abstract class DialogReferralBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardInviteFriends;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageLock;

  @NonNull
  public final TextView imageSeeMore;

  @NonNull
  public final LinearLayout linearButtonContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView textTitle;

  /**
   * A subclass calls this with views it has already cast. The local field count goes straight to
   * ViewDataBinding.
   */
  protected DialogReferralBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardInviteFriends, ImageView imageClose, ImageView imageLock, TextView imageSeeMore,
      LinearLayout linearButtonContainer, ProgressBar progress, AppCompatTextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardInviteFriends = cardInviteFriends;
    this.imageClose = imageClose;
    this.imageLock = imageLock;
    this.imageSeeMore = imageSeeMore;
    this.linearButtonContainer = linearButtonContainer;
    this.progress = progress;
    this.textTitle = textTitle;
  }

  /**
   * attachToRoot decides whether the inflated layout is added to root.
   */
  @NonNull
  public static DialogReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogReferralBinding>inflateInternal(inflater, R.layout.dialog_referral, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the layout's root gets no layout params from
   * a parent.
   */
  @NonNull
  public static DialogReferralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogReferralBinding>inflateInternal(inflater, R.layout.dialog_referral, null, false, component);
  }

  @NonNull
  public static DialogReferralBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReferralBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a dialog_referral layout.
    return (DialogReferralBinding)bind(component, view, R.layout.dialog_referral);
  }
}
