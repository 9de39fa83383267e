/*
 * Gives typed, direct access to the views of the fragment_catalogue_setting_details layout, so
 * callers need no findViewById lookups. A caller gets an instance from a static inflate method,
 * which builds a new view tree from that layout, or from bind, which wraps a view tree that
 * already exists. Each non-deprecated overload passes the library's default binding component to a
 * deprecated one, and all of them end in a ViewDataBinding static method. Because the class is
 * abstract, the object returned is a concrete subclass that calls the protected constructor, which
 * stores 105 view references in final fields once and never changes them.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Extends ViewDataBinding, so the base class owns the root view and the binding component, and
 * this type adds only the view fields and the factory methods. Code holding a reference of this
 * type can reach every listed view without knowing which concrete subclass was created.
 */
public abstract class FragmentCatalogueSettingDetailsBinding extends ViewDataBinding {
  /**
   * The five Barrier fields are ConstraintLayout helpers that take their position from the views
   * they reference and draw nothing, so code reads them to inspect or adjust layout rather than to
   * show content. Like every field here, each is annotated NonNull, which means the subclass is
   * expected to pass a real view for it.
   */
  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final Barrier barrierBulkOrder;

  @NonNull
  public final Barrier barrierMoq;

  @NonNull
  public final Barrier barrierOutOfStockOrder;

  /**
   * The only field declared as Button. Like the other fields it is public, so any holder of the
   * binding can attach a click listener to it directly.
   */
  @NonNull
  public final Button buttonSaveMoq;

  /**
   * Fifteen ConstraintLayout containers follow. Each reference is final and stays fixed for the
   * life of the binding, so a listener or visibility change set through it always reaches the same
   * view object.
   */
  @NonNull
  public final ConstraintLayout constraintActionButton;

  @NonNull
  public final ConstraintLayout constraintAllowOutOfStock;

  @NonNull
  public final ConstraintLayout constraintBulkOrdering;

  @NonNull
  public final ConstraintLayout constraintCatalogueOpened;

  @NonNull
  public final ConstraintLayout constraintCatalogueVisitors;

  @NonNull
  public final ConstraintLayout constraintChangeLayout;

  @NonNull
  public final ConstraintLayout constraintChangeTheme;

  @NonNull
  public final ConstraintLayout constraintInquiry;

  @NonNull
  public final ConstraintLayout constraintMoq;

  @NonNull
  public final ConstraintLayout constraintOtpVerification;

  @NonNull
  public final ConstraintLayout constraintOutOfStockVisibility;

  @NonNull
  public final ConstraintLayout constraintPdfDownload;

  @NonNull
  public final ConstraintLayout constraintPublishHomepage;

  @NonNull
  public final ConstraintLayout constraintPublishQr;

  @NonNull
  public final ConstraintLayout constraintVisitorIdentity;

  /**
   * The single EditText. Its text is whatever the user typed and may be empty, so callers that
   * read it must handle an empty value themselves.
   */
  @NonNull
  public final EditText editMoq;

  /**
   * Nine ImageView fields follow. Because the references are public and final, a caller can change
   * the image or click handling of each view but cannot replace the view itself.
   */
  @NonNull
  public final ImageView imageActionButton;

  @NonNull
  public final ImageView imageArrowActionButton;

  @NonNull
  public final ImageView imageArrowChangeLayout;

  @NonNull
  public final ImageView imageArrowChangeTheme;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageChangeLayout;

  @NonNull
  public final ImageView imageChangeTheme;

  @NonNull
  public final ImageView imagePublishHomepage;

  @NonNull
  public final ImageView imagePublishQr;

  /**
   * Eleven linear containers follow. Ten are plain LinearLayout, while linearMoqEdit below is the
   * AppCompat LinearLayoutCompat, so code that needs that type can use the field without a cast.
   */
  @NonNull
  public final LinearLayout linearAccessLevelButtonContainer;

  @NonNull
  public final LinearLayoutCompat linearMoqEdit;

  @NonNull
  public final LinearLayout linearPrivacyApiError;

  @NonNull
  public final LinearLayout linearPrivacyContactButton;

  @NonNull
  public final LinearLayout linearPrivacyContainer;

  @NonNull
  public final LinearLayout linearPrivacyRetryButton;

  @NonNull
  public final LinearLayout linearPrivacySettingContainer;

  @NonNull
  public final LinearLayout linearPrivate;

  @NonNull
  public final LinearLayout linearProgress;

  @NonNull
  public final LinearLayout linearPublic;

  @NonNull
  public final LinearLayout linearSemiPrivate;

  /**
   * Six ProgressBar fields follow, each a separate view, so showing or hiding one has no effect on
   * the others.
   */
  @NonNull
  public final ProgressBar progressBulkOrdering;

  @NonNull
  public final ProgressBar progressMoq;

  @NonNull
  public final ProgressBar progressOutOfStockOrder;

  @NonNull
  public final ProgressBar progressPdfDownload;

  @NonNull
  public final ProgressBar progressPublishHomepageDownload;

  @NonNull
  public final ProgressBar progressStockVisibility;

  /**
   * Forty-five text fields follow in alphabetical order, and all but textPdfDownloadDefaultSetting
   * are declared as plain TextView.
   */
  @NonNull
  public final TextView textAccessLevelDesc;

  @NonNull
  public final TextView textActionButtonSubtitle;

  @NonNull
  public final TextView textActionButtonTitle;

  @NonNull
  public final TextView textBulkOrderingDefaultSetting;

  @NonNull
  public final TextView textBulkOrderingSubtitle;

  @NonNull
  public final TextView textBulkOrderingTitle;

  @NonNull
  public final TextView textCatalogueOpenedSubtitle;

  @NonNull
  public final TextView textCatalogueOpenedTitle;

  @NonNull
  public final TextView textCatalogueVisitorSubtitle;

  @NonNull
  public final TextView textCatalogueVisitorTitle;

  @NonNull
  public final TextView textChangeLayoutSubtitle;

  @NonNull
  public final TextView textChangeLayoutTitle;

  @NonNull
  public final TextView textChangeThemeSubtitle;

  @NonNull
  public final TextView textChangeThemeTitle;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textIdentitySubtitle;

  @NonNull
  public final TextView textIdentityTitle;

  @NonNull
  public final TextView textMemberCount;

  @NonNull
  public final TextView textMoqChange;

  @NonNull
  public final TextView textMoqDefaultSetting;

  @NonNull
  public final TextView textMoqSubtitle;

  @NonNull
  public final TextView textMoqTitle;

  @NonNull
  public final TextView textNewInquirySubtitle;

  @NonNull
  public final TextView textNewInquiryTitle;

  @NonNull
  public final TextView textOtpVerificationSubtitle;

  @NonNull
  public final TextView textOtpVerificationTitle;

  @NonNull
  public final TextView textOutOfStockOrderDefaultSetting;

  @NonNull
  public final TextView textOutOfStockOrderSubtitle;

  @NonNull
  public final TextView textOutOfStockOrderTitle;

  /**
   * Declared as AppCompatTextView rather than TextView, matching its constructor parameter. Since
   * AppCompatTextView extends TextView, the field can still be passed anywhere a TextView is
   * expected.
   */
  @NonNull
  public final AppCompatTextView textPdfDownloadDefaultSetting;

  @NonNull
  public final TextView textPdfDownloadSubtitle;

  @NonNull
  public final TextView textPdfDownloadTitle;

  @NonNull
  public final TextView textPrivacyApiError;

  @NonNull
  public final TextView textPrivacyTitle;

  @NonNull
  public final TextView textPrivate;

  @NonNull
  public final TextView textPublic;

  @NonNull
  public final TextView textPublishHomepageSubtitle;

  @NonNull
  public final TextView textPublishHomepageTitle;

  @NonNull
  public final TextView textPublishQrSubtitle;

  @NonNull
  public final TextView textPublishQrTitle;

  @NonNull
  public final TextView textSemiPrivate;

  @NonNull
  public final TextView textShowQr;

  @NonNull
  public final TextView textStockDefaultSetting;

  @NonNull
  public final TextView textStockVisibilitySubtitle;

  @NonNull
  public final TextView textStockVisibilityTitle;

  /**
   * Eleven SwitchCompat toggles follow. Calling setChecked on any of them notifies an attached
   * OnCheckedChangeListener just as a tap does, so code that restores saved state must be able to
   * tell its own calls apart from user changes.
   */
  @NonNull
  public final SwitchCompat toggleBulkOrdering;

  @NonNull
  public final SwitchCompat toggleCatalogueOpened;

  @NonNull
  public final SwitchCompat toggleCatalogueVisitors;

  @NonNull
  public final SwitchCompat toggleIdentity;

  @NonNull
  public final SwitchCompat toggleNewInquiry;

  @NonNull
  public final SwitchCompat toggleOtpVerification;

  @NonNull
  public final SwitchCompat toggleOutOfStockOrder;

  @NonNull
  public final SwitchCompat togglePdfDownload;

  @NonNull
  public final SwitchCompat togglePublishHomepage;

  @NonNull
  public final SwitchCompat togglePublishQr;

  @NonNull
  public final SwitchCompat toggleStockVisibility;

  /**
   * Declared as a plain View, so only the base View API is available through this field.
   */
  @NonNull
  public final View viewAccessLevelDivider;

  /**
   * Takes the binding component, the root view and the local field count for the base class, then
   * one view per field in exactly the order the fields are declared, which is alphabetical by
   * name. That makes 108 parameters: 3 for the base and 105 views. Many neighbouring parameters
   * share a type, such as the 45 text views in a row, so a subclass that passed two of them in
   * swapped positions would still compile yet wire the wrong views.
   */
  protected FragmentCatalogueSettingDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier4, Barrier barrier5, Barrier barrierBulkOrder,
      Barrier barrierMoq, Barrier barrierOutOfStockOrder, Button buttonSaveMoq,
      ConstraintLayout constraintActionButton, ConstraintLayout constraintAllowOutOfStock,
      ConstraintLayout constraintBulkOrdering, ConstraintLayout constraintCatalogueOpened,
      ConstraintLayout constraintCatalogueVisitors, ConstraintLayout constraintChangeLayout,
      ConstraintLayout constraintChangeTheme, ConstraintLayout constraintInquiry,
      ConstraintLayout constraintMoq, ConstraintLayout constraintOtpVerification,
      ConstraintLayout constraintOutOfStockVisibility, ConstraintLayout constraintPdfDownload,
      ConstraintLayout constraintPublishHomepage, ConstraintLayout constraintPublishQr,
      ConstraintLayout constraintVisitorIdentity, EditText editMoq, ImageView imageActionButton,
      ImageView imageArrowActionButton, ImageView imageArrowChangeLayout,
      ImageView imageArrowChangeTheme, ImageView imageBack, ImageView imageChangeLayout,
      ImageView imageChangeTheme, ImageView imagePublishHomepage, ImageView imagePublishQr,
      LinearLayout linearAccessLevelButtonContainer, LinearLayoutCompat linearMoqEdit,
      LinearLayout linearPrivacyApiError, LinearLayout linearPrivacyContactButton,
      LinearLayout linearPrivacyContainer, LinearLayout linearPrivacyRetryButton,
      LinearLayout linearPrivacySettingContainer, LinearLayout linearPrivate,
      LinearLayout linearProgress, LinearLayout linearPublic, LinearLayout linearSemiPrivate,
      ProgressBar progressBulkOrdering, ProgressBar progressMoq, ProgressBar progressOutOfStockOrder,
      ProgressBar progressPdfDownload, ProgressBar progressPublishHomepageDownload,
      ProgressBar progressStockVisibility, TextView textAccessLevelDesc,
      TextView textActionButtonSubtitle, TextView textActionButtonTitle,
      TextView textBulkOrderingDefaultSetting, TextView textBulkOrderingSubtitle,
      TextView textBulkOrderingTitle, TextView textCatalogueOpenedSubtitle,
      TextView textCatalogueOpenedTitle, TextView textCatalogueVisitorSubtitle,
      TextView textCatalogueVisitorTitle, TextView textChangeLayoutSubtitle,
      TextView textChangeLayoutTitle, TextView textChangeThemeSubtitle,
      TextView textChangeThemeTitle, TextView textHeader, TextView textIdentitySubtitle,
      TextView textIdentityTitle, TextView textMemberCount, TextView textMoqChange,
      TextView textMoqDefaultSetting, TextView textMoqSubtitle, TextView textMoqTitle,
      TextView textNewInquirySubtitle, TextView textNewInquiryTitle,
      TextView textOtpVerificationSubtitle, TextView textOtpVerificationTitle,
      TextView textOutOfStockOrderDefaultSetting, TextView textOutOfStockOrderSubtitle,
      TextView textOutOfStockOrderTitle, AppCompatTextView textPdfDownloadDefaultSetting,
      TextView textPdfDownloadSubtitle, TextView textPdfDownloadTitle,
      TextView textPrivacyApiError, TextView textPrivacyTitle, TextView textPrivate,
      TextView textPublic, TextView textPublishHomepageSubtitle, TextView textPublishHomepageTitle,
      TextView textPublishQrSubtitle, TextView textPublishQrTitle, TextView textSemiPrivate,
      TextView textShowQr, TextView textStockDefaultSetting, TextView textStockVisibilitySubtitle,
      TextView textStockVisibilityTitle, SwitchCompat toggleBulkOrdering,
      SwitchCompat toggleCatalogueOpened, SwitchCompat toggleCatalogueVisitors,
      SwitchCompat toggleIdentity, SwitchCompat toggleNewInquiry, SwitchCompat toggleOtpVerification,
      SwitchCompat toggleOutOfStockOrder, SwitchCompat togglePdfDownload,
      SwitchCompat togglePublishHomepage, SwitchCompat togglePublishQr,
      SwitchCompat toggleStockVisibility, View viewAccessLevelDivider) {
    // Runs first, as Java requires, and hands the three base values to ViewDataBinding unchanged
    // so it holds the root view and its own bookkeeping before any field here is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each of the 105 assignments copies a parameter into the final field of the same name.
    // Nothing is checked for null here, so the NonNull annotations depend on the caller passing
    // real views.
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.barrierBulkOrder = barrierBulkOrder;
    this.barrierMoq = barrierMoq;
    this.barrierOutOfStockOrder = barrierOutOfStockOrder;
    this.buttonSaveMoq = buttonSaveMoq;
    this.constraintActionButton = constraintActionButton;
    this.constraintAllowOutOfStock = constraintAllowOutOfStock;
    this.constraintBulkOrdering = constraintBulkOrdering;
    this.constraintCatalogueOpened = constraintCatalogueOpened;
    this.constraintCatalogueVisitors = constraintCatalogueVisitors;
    this.constraintChangeLayout = constraintChangeLayout;
    this.constraintChangeTheme = constraintChangeTheme;
    this.constraintInquiry = constraintInquiry;
    this.constraintMoq = constraintMoq;
    this.constraintOtpVerification = constraintOtpVerification;
    this.constraintOutOfStockVisibility = constraintOutOfStockVisibility;
    this.constraintPdfDownload = constraintPdfDownload;
    this.constraintPublishHomepage = constraintPublishHomepage;
    this.constraintPublishQr = constraintPublishQr;
    this.constraintVisitorIdentity = constraintVisitorIdentity;
    this.editMoq = editMoq;
    this.imageActionButton = imageActionButton;
    this.imageArrowActionButton = imageArrowActionButton;
    this.imageArrowChangeLayout = imageArrowChangeLayout;
    this.imageArrowChangeTheme = imageArrowChangeTheme;
    this.imageBack = imageBack;
    this.imageChangeLayout = imageChangeLayout;
    this.imageChangeTheme = imageChangeTheme;
    this.imagePublishHomepage = imagePublishHomepage;
    this.imagePublishQr = imagePublishQr;
    this.linearAccessLevelButtonContainer = linearAccessLevelButtonContainer;
    this.linearMoqEdit = linearMoqEdit;
    this.linearPrivacyApiError = linearPrivacyApiError;
    this.linearPrivacyContactButton = linearPrivacyContactButton;
    this.linearPrivacyContainer = linearPrivacyContainer;
    this.linearPrivacyRetryButton = linearPrivacyRetryButton;
    this.linearPrivacySettingContainer = linearPrivacySettingContainer;
    this.linearPrivate = linearPrivate;
    this.linearProgress = linearProgress;
    this.linearPublic = linearPublic;
    this.linearSemiPrivate = linearSemiPrivate;
    this.progressBulkOrdering = progressBulkOrdering;
    this.progressMoq = progressMoq;
    this.progressOutOfStockOrder = progressOutOfStockOrder;
    this.progressPdfDownload = progressPdfDownload;
    this.progressPublishHomepageDownload = progressPublishHomepageDownload;
    this.progressStockVisibility = progressStockVisibility;
    this.textAccessLevelDesc = textAccessLevelDesc;
    this.textActionButtonSubtitle = textActionButtonSubtitle;
    this.textActionButtonTitle = textActionButtonTitle;
    this.textBulkOrderingDefaultSetting = textBulkOrderingDefaultSetting;
    this.textBulkOrderingSubtitle = textBulkOrderingSubtitle;
    this.textBulkOrderingTitle = textBulkOrderingTitle;
    this.textCatalogueOpenedSubtitle = textCatalogueOpenedSubtitle;
    this.textCatalogueOpenedTitle = textCatalogueOpenedTitle;
    this.textCatalogueVisitorSubtitle = textCatalogueVisitorSubtitle;
    this.textCatalogueVisitorTitle = textCatalogueVisitorTitle;
    this.textChangeLayoutSubtitle = textChangeLayoutSubtitle;
    this.textChangeLayoutTitle = textChangeLayoutTitle;
    this.textChangeThemeSubtitle = textChangeThemeSubtitle;
    this.textChangeThemeTitle = textChangeThemeTitle;
    this.textHeader = textHeader;
    this.textIdentitySubtitle = textIdentitySubtitle;
    this.textIdentityTitle = textIdentityTitle;
    this.textMemberCount = textMemberCount;
    this.textMoqChange = textMoqChange;
    this.textMoqDefaultSetting = textMoqDefaultSetting;
    this.textMoqSubtitle = textMoqSubtitle;
    this.textMoqTitle = textMoqTitle;
    this.textNewInquirySubtitle = textNewInquirySubtitle;
    this.textNewInquiryTitle = textNewInquiryTitle;
    this.textOtpVerificationSubtitle = textOtpVerificationSubtitle;
    this.textOtpVerificationTitle = textOtpVerificationTitle;
    this.textOutOfStockOrderDefaultSetting = textOutOfStockOrderDefaultSetting;
    this.textOutOfStockOrderSubtitle = textOutOfStockOrderSubtitle;
    this.textOutOfStockOrderTitle = textOutOfStockOrderTitle;
    this.textPdfDownloadDefaultSetting = textPdfDownloadDefaultSetting;
    this.textPdfDownloadSubtitle = textPdfDownloadSubtitle;
    this.textPdfDownloadTitle = textPdfDownloadTitle;
    this.textPrivacyApiError = textPrivacyApiError;
    this.textPrivacyTitle = textPrivacyTitle;
    this.textPrivate = textPrivate;
    this.textPublic = textPublic;
    this.textPublishHomepageSubtitle = textPublishHomepageSubtitle;
    this.textPublishHomepageTitle = textPublishHomepageTitle;
    this.textPublishQrSubtitle = textPublishQrSubtitle;
    this.textPublishQrTitle = textPublishQrTitle;
    this.textSemiPrivate = textSemiPrivate;
    this.textShowQr = textShowQr;
    this.textStockDefaultSetting = textStockDefaultSetting;
    this.textStockVisibilitySubtitle = textStockVisibilitySubtitle;
    this.textStockVisibilityTitle = textStockVisibilityTitle;
    this.toggleBulkOrdering = toggleBulkOrdering;
    this.toggleCatalogueOpened = toggleCatalogueOpened;
    this.toggleCatalogueVisitors = toggleCatalogueVisitors;
    this.toggleIdentity = toggleIdentity;
    this.toggleNewInquiry = toggleNewInquiry;
    this.toggleOtpVerification = toggleOtpVerification;
    this.toggleOutOfStockOrder = toggleOutOfStockOrder;
    this.togglePdfDownload = togglePdfDownload;
    this.togglePublishHomepage = togglePublishHomepage;
    this.togglePublishQr = togglePublishQr;
    this.toggleStockVisibility = toggleStockVisibility;
    this.viewAccessLevelDivider = viewAccessLevelDivider;
  }

  /**
   * Inflates a fresh view tree from the layout for the given parent. With attachToRoot true the
   * tree is added to root; with false, root only supplies layout parameters for the tree's top
   * view and the caller must add the view itself.
   */
  @NonNull
  public static FragmentCatalogueSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil.getDefaultComponent() as the component, so the result is the same
    // as calling the four-argument overload with that value.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked Deprecated, yet every three-argument call takes this path. It lets the caller choose
   * the binding component, and a null component is passed on as is, with no check here.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to ViewDataBinding.inflateInternal with this layout's resource id. The explicit
    // type argument gives the result this class's type, so no cast appears here.
    return ViewDataBinding.<FragmentCatalogueSettingDetailsBinding>inflateInternal(inflater, R.layout.fragment_catalogue_setting_details, root, attachToRoot, component);
  }

  /**
   * Inflates the layout with no parent. With no parent to build layout parameters from, the layout
   * attributes on the layout's top element are not applied until the view is added to some parent.
   */
  @NonNull
  public static FragmentCatalogueSettingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the same default component as the three-argument inflate, routed to the two-argument
    // overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant that fixes root to null and attachToRoot to false, so only the component
   * varies.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueSettingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false explicitly, so inflate(inflater) behaves the same as inflate(inflater,
    // null, false).
    return ViewDataBinding.<FragmentCatalogueSettingDetailsBinding>inflateInternal(inflater, R.layout.fragment_catalogue_setting_details, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated, for example by a plain LayoutInflater call,
   * instead of creating new views. The given view is expected to be the top view of this layout.
   */
  public static FragmentCatalogueSettingDetailsBinding bind(@NonNull View view) {
    // Uses the default component, as the matching inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that every bind call ends in; it lets the caller pick the binding
   * component.
   */
  @Deprecated
  public static FragmentCatalogueSettingDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls the static ViewDataBinding.bind with the component, the view and this layout's
    // resource id, then casts the result to this type before returning it.
    return (FragmentCatalogueSettingDetailsBinding)bind(component, view, R.layout.fragment_catalogue_setting_details);
  }
}
