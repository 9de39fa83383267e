/*
 * Exposes typed, never-null references to the views of the login_activity layout, together with
 * one nullable Boolean variable, isLightTheme. Callers get an instance from one of the inflate or
 * bind factories. Each factory runs the data binding library's inflateInternal or bind against
 * R.layout.login_activity, and the library builds the concrete subclass. That subclass constructor
 * passes every view to the protected constructor here, which stores each one in a public final
 * field. Once the instance exists, the view fields cannot be reassigned. Only the isLightTheme
 * variable changes afterwards, through the abstract setter.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Abstract because the setter for isLightTheme and the rebinding logic live in the concrete
 * subclass. This class only holds the view references and the factories.
 */
public abstract class LoginActivityBinding extends ViewDataBinding {
  /**
   * Each view field is assigned exactly once, in the constructor, from a view found in the
   * inflated layout. It stays non-null for the life of the binding.
   */
  @NonNull
  public final TextView appLabel;

  @NonNull
  public final AppCompatImageView bsImageWhatsapp;

  @NonNull
  public final ProgressBar bsProgressLoginWithWhatsapp;

  @NonNull
  public final CardView cardLoginAnonymously;

  @NonNull
  public final CardView cardLoginWithFacebook;

  @NonNull
  public final CardView cardLoginWithGoogle;

  @NonNull
  public final CardView cardLoginWithWhatsapp;

  @NonNull
  public final CardView cardSignInBottomSheet;

  @NonNull
  public final RelativeLayout container;

  /**
   * The one editable text input among the fields.
   */
  @NonNull
  public final AppCompatEditText editCompanyName;

  @NonNull
  public final AppCompatImageView imageBsFacebook;

  @NonNull
  public final AppCompatImageView imageBsGoogle;

  @NonNull
  public final AppCompatImageView imageFacebook;

  @NonNull
  public final AppCompatImageView imageGoogle;

  @NonNull
  public final AppCompatImageView imageShop;

  @NonNull
  public final AppCompatImageView imageWhatsapp;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayoutCompat linearExistingUserSignIn;

  @NonNull
  public final LinearLayout linearLoginAnonymously;

  @NonNull
  public final LinearLayout linearLoginContainer;

  @NonNull
  public final LinearLayout linearSignInBottomSheet;

  @NonNull
  public final RelativeLayout logoContainer;

  /**
   * Progress bars sit next to sign-in entries, and progressShop sits next to imageShop, so code
   * can show progress beside each choice.
   */
  @NonNull
  public final ProgressBar progressLoginWithWhatsapp;

  @NonNull
  public final ProgressBar progressShop;

  @NonNull
  public final RelativeLayout relativeBsLoginWithFacebook;

  @NonNull
  public final RelativeLayout relativeBsLoginWithGoogle;

  @NonNull
  public final RelativeLayout relativeBsLoginWithWhatsapp;

  @NonNull
  public final RelativeLayout relativeLoginWithFacebook;

  @NonNull
  public final RelativeLayout relativeLoginWithGoogle;

  @NonNull
  public final RelativeLayout relativeLoginWithWhatsapp;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final AppCompatTextView textBrandName;

  @NonNull
  public final AppCompatTextView textEgBrandName;

  @NonNull
  public final TextView textNoSignIn;

  @NonNull
  public final AppCompatTextView textTagline;

  @NonNull
  public final TextView tvTermsCondition;

  /**
   * Backing field for the bindable isLightTheme variable. It starts as null and is written only by
   * the subclass's setIsLightTheme.
   */
  @Bindable
  protected Boolean mIsLightTheme;

  /**
   * The view parameters come in alphabetical field order. The subclass must cast and pass its
   * mapped views in this exact order, or views would land in the wrong fields or fail the casts.
   * _localFieldCount is the number of observable slots the subclass tracks, and the login subclass
   * passes 0.
   */
  protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appLabel, AppCompatImageView bsImageWhatsapp, ProgressBar bsProgressLoginWithWhatsapp,
      CardView cardLoginAnonymously, CardView cardLoginWithFacebook, CardView cardLoginWithGoogle,
      CardView cardLoginWithWhatsapp, CardView cardSignInBottomSheet, RelativeLayout container,
      AppCompatEditText editCompanyName, AppCompatImageView imageBsFacebook,
      AppCompatImageView imageBsGoogle, AppCompatImageView imageFacebook,
      AppCompatImageView imageGoogle, AppCompatImageView imageShop,
      AppCompatImageView imageWhatsapp, ImageView ivLogo,
      LinearLayoutCompat linearExistingUserSignIn, LinearLayout linearLoginAnonymously,
      LinearLayout linearLoginContainer, LinearLayout linearSignInBottomSheet,
      RelativeLayout logoContainer, ProgressBar progressLoginWithWhatsapp,
      ProgressBar progressShop, RelativeLayout relativeBsLoginWithFacebook,
      RelativeLayout relativeBsLoginWithGoogle, RelativeLayout relativeBsLoginWithWhatsapp,
      RelativeLayout relativeLoginWithFacebook, RelativeLayout relativeLoginWithGoogle,
      RelativeLayout relativeLoginWithWhatsapp, ScrollView scrollContainer,
      AppCompatTextView textBrandName, AppCompatTextView textEgBrandName, TextView textNoSignIn,
      AppCompatTextView textTagline, TextView tvTermsCondition) {
    // Lets ViewDataBinding record the component and the root view before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.appLabel = appLabel;
    this.bsImageWhatsapp = bsImageWhatsapp;
    this.bsProgressLoginWithWhatsapp = bsProgressLoginWithWhatsapp;
    this.cardLoginAnonymously = cardLoginAnonymously;
    this.cardLoginWithFacebook = cardLoginWithFacebook;
    this.cardLoginWithGoogle = cardLoginWithGoogle;
    this.cardLoginWithWhatsapp = cardLoginWithWhatsapp;
    this.cardSignInBottomSheet = cardSignInBottomSheet;
    this.container = container;
    this.editCompanyName = editCompanyName;
    this.imageBsFacebook = imageBsFacebook;
    this.imageBsGoogle = imageBsGoogle;
    this.imageFacebook = imageFacebook;
    this.imageGoogle = imageGoogle;
    this.imageShop = imageShop;
    this.imageWhatsapp = imageWhatsapp;
    this.ivLogo = ivLogo;
    this.linearExistingUserSignIn = linearExistingUserSignIn;
    this.linearLoginAnonymously = linearLoginAnonymously;
    this.linearLoginContainer = linearLoginContainer;
    this.linearSignInBottomSheet = linearSignInBottomSheet;
    this.logoContainer = logoContainer;
    this.progressLoginWithWhatsapp = progressLoginWithWhatsapp;
    this.progressShop = progressShop;
    this.relativeBsLoginWithFacebook = relativeBsLoginWithFacebook;
    this.relativeBsLoginWithGoogle = relativeBsLoginWithGoogle;
    this.relativeBsLoginWithWhatsapp = relativeBsLoginWithWhatsapp;
    this.relativeLoginWithFacebook = relativeLoginWithFacebook;
    this.relativeLoginWithGoogle = relativeLoginWithGoogle;
    this.relativeLoginWithWhatsapp = relativeLoginWithWhatsapp;
    this.scrollContainer = scrollContainer;
    this.textBrandName = textBrandName;
    this.textEgBrandName = textEgBrandName;
    this.textNoSignIn = textNoSignIn;
    this.textTagline = textTagline;
    this.tvTermsCondition = tvTermsCondition;
  }

  /**
   * Implemented by the subclass, which decides whether a new value schedules a rebind.
   */
  public abstract void setIsLightTheme(@Nullable Boolean isLightTheme);

  /**
   * Returns whatever was last stored, so it is null until a setter call supplies a value.
   */
  @Nullable
  public Boolean getIsLightTheme() {
    return mIsLightTheme;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent, which is null unless one has been set
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid direct dependency on Data Binding library.
   */
  @NonNull
  @Deprecated
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root. When it is false, root is
    // only used for layout parameters.
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, root, attachToRoot, component);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root view gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid direct dependency on Data Binding library.
   */
  @NonNull
  @Deprecated
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, which matches the single-argument inflate
    // above.
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, null, false, component);
  }

  public static LoginActivityBinding bind(@NonNull View view) {
    // The view must be the root of an inflated login_activity layout, because the lookup is keyed
    // to that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid direct dependency on Data Binding library.
   */
  @Deprecated
  public static LoginActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general binding, and the cast narrows it to this type.
    return (LoginActivityBinding)bind(component, view, R.layout.login_activity);
  }
}
