/*
 * Maps layout resource ids to the data binding classes that wrap an inflated root view, and maps
 * tag strings and binding field ids back to layout ids and names. getDataBinder turns an R.layout
 * id into a dense internal number from 1 to 175 through INTERNAL_LAYOUT_ID_LOOKUP. It derives a
 * group from that number and calls one of four dispatch methods, which check the root view's tag
 * before constructing the matching BindingImpl. getLayoutId and convertBrIdToString read two
 * nested static tables that are built on first use. All three tables are filled once in static
 * initializers and only read afterwards.
 */
package co.lanritra.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.databinding.ActivityAddressBindingImpl;
import co.lanritra.app.databinding.ActivityCatalogueAccessManagementBindingImpl;
import co.lanritra.app.databinding.ActivityChooseAppLanguageBindingImpl;
import co.lanritra.app.databinding.ActivityChooseContactsBindingImpl;
import co.lanritra.app.databinding.ActivityCompanyInfoBindingImpl;
import co.lanritra.app.databinding.ActivityCreateGroupBindingImpl;
import co.lanritra.app.databinding.ActivityCreateVariantOptionBindingImpl;
import co.lanritra.app.databinding.ActivityEditProductVariantBindingImpl;
import co.lanritra.app.databinding.ActivityGroupMembersBindingImpl;
import co.lanritra.app.databinding.ActivityManageGroupsBindingImpl;
import co.lanritra.app.databinding.ActivityNotificationDialogBindingImpl;
import co.lanritra.app.databinding.ActivityNotificationTriggerBindingImpl;
import co.lanritra.app.databinding.ActivityPaymentReminderBindingImpl;
import co.lanritra.app.databinding.ActivityPhoneAuthBindingImpl;
import co.lanritra.app.databinding.ActivityPremiumBindingImpl;
import co.lanritra.app.databinding.ActivityPreviewProductImageBindingImpl;
import co.lanritra.app.databinding.ActivityPrivacySettingsBindingImpl;
import co.lanritra.app.databinding.ActivityProductAnalyticsBindingImpl;
import co.lanritra.app.databinding.ActivityQuestionAnswerBindingImpl;
import co.lanritra.app.databinding.ActivityRateUsBindingImpl;
import co.lanritra.app.databinding.ActivityReferralBindingImpl;
import co.lanritra.app.databinding.ActivityScheduleProductDemoBindingImpl;
import co.lanritra.app.databinding.ActivityShowAllGroupsBindingImpl;
import co.lanritra.app.databinding.ActivitySplashBindingImpl;
import co.lanritra.app.databinding.ActivityStoreHomePageBindingImpl;
import co.lanritra.app.databinding.ActivityTestBindingImpl;
import co.lanritra.app.databinding.ActivityTestSubsBindingImpl;
import co.lanritra.app.databinding.ActivityVideoBindingImpl;
import co.lanritra.app.databinding.ActivityVisitorsFilterBindingImpl;
import co.lanritra.app.databinding.ActivityYoutubePlayerBindingImpl;
import co.lanritra.app.databinding.BottomSheetSignInBindingImpl;
import co.lanritra.app.databinding.CardReferralDashboardBindingImpl;
import co.lanritra.app.databinding.CardReferralInvitedBindingImpl;
import co.lanritra.app.databinding.CardReferralShareBindingImpl;
import co.lanritra.app.databinding.CardReferralsBindingImpl;
import co.lanritra.app.databinding.CataloguePublishedListFragmentBindingImpl;
import co.lanritra.app.databinding.CataloguesFragmentBindingImpl;
import co.lanritra.app.databinding.DialogAccountAlreadyExistsBindingImpl;
import co.lanritra.app.databinding.DialogAddTaxBindingImpl;
import co.lanritra.app.databinding.DialogApplyTaxOnAllProductsBindingImpl;
import co.lanritra.app.databinding.DialogAskForQuestionAndAnswerBindingImpl;
import co.lanritra.app.databinding.DialogAskToRateUsBindingImpl;
import co.lanritra.app.databinding.DialogBulkIncreaseDecreasePricingBindingImpl;
import co.lanritra.app.databinding.DialogChangeLayoutBindingImpl;
import co.lanritra.app.databinding.DialogChoosePrivacyLevelBindingImpl;
import co.lanritra.app.databinding.DialogCustomDomainBindingImpl;
import co.lanritra.app.databinding.DialogCustomShareTextBindingImpl;
import co.lanritra.app.databinding.DialogDeviceSwitchCurrentDeviceBindingImpl;
import co.lanritra.app.databinding.DialogDiscountPercentBindingImpl;
import co.lanritra.app.databinding.DialogDownloadCatalogueBrochureBindingImpl;
import co.lanritra.app.databinding.DialogDownloadCataloguePdfBindingImpl;
import co.lanritra.app.databinding.DialogDownloadMultiCatalogueBrochureBindingImpl;
import co.lanritra.app.databinding.DialogEditCustomPaymentLinkFieldBindingImpl;
import co.lanritra.app.databinding.DialogFeatureLimitReachedBindingImpl;
import co.lanritra.app.databinding.DialogGeneratePaymentLinkBindingImpl;
import co.lanritra.app.databinding.DialogImagesPickedForVariantBindingImpl;
import co.lanritra.app.databinding.DialogLanguageSelectionBindingImpl;
import co.lanritra.app.databinding.DialogMultipleDevicesNotAllowedBindingImpl;
import co.lanritra.app.databinding.DialogNotificationTriggerBindingImpl;
import co.lanritra.app.databinding.DialogOnboardingPermissionBindingImpl;
import co.lanritra.app.databinding.DialogOrderConfirmationMessageBindingImpl;
import co.lanritra.app.databinding.DialogPaymentReminderBindingImpl;
import co.lanritra.app.databinding.DialogPremiumActivateBindingImpl;
import co.lanritra.app.databinding.DialogPremiumFeatureBindingImpl;
import co.lanritra.app.databinding.DialogProductInventoryBindingImpl;
import co.lanritra.app.databinding.DialogReferralBindingImpl;
import co.lanritra.app.databinding.DialogReferralJoinedBindingImpl;
import co.lanritra.app.databinding.DialogResetToDefaultBindingImpl;
import co.lanritra.app.databinding.DialogShareWithGrtBindingImpl;
import co.lanritra.app.databinding.DialogSimulateFakeVisitorBindingImpl;
import co.lanritra.app.databinding.DialogSortProductBindingImpl;
import co.lanritra.app.databinding.DialogSortProductConfirmationBindingImpl;
import co.lanritra.app.databinding.DialogTrialExpiredBindingImpl;
import co.lanritra.app.databinding.DialogUpgradeToPremiumBindingImpl;
import co.lanritra.app.databinding.DialogWhatsappOptionsBindingImpl;
import co.lanritra.app.databinding.FilterBooleanPropertyBindingImpl;
import co.lanritra.app.databinding.FilterMultiSelectDropdpownPropertyBindingImpl;
import co.lanritra.app.databinding.FilterRangePropertyBindingImpl;
import co.lanritra.app.databinding.FragmentActivationCodeBindingImpl;
import co.lanritra.app.databinding.FragmentB2bSettingsBindingImpl;
import co.lanritra.app.databinding.FragmentBetaFeatureDialogBindingImpl;
import co.lanritra.app.databinding.FragmentBulkEditProductDetailsBindingImpl;
import co.lanritra.app.databinding.FragmentBulkInventoryBindingImpl;
import co.lanritra.app.databinding.FragmentBulkNotesBindingImpl;
import co.lanritra.app.databinding.FragmentCatalogueInventoryBindingImpl;
import co.lanritra.app.databinding.FragmentCatalogueListBindingImpl;
import co.lanritra.app.databinding.FragmentCatalogueNotificationBindingImpl;
import co.lanritra.app.databinding.FragmentCataloguePrivacyBindingImpl;
import co.lanritra.app.databinding.FragmentCatalogueSettingDetailsBindingImpl;
import co.lanritra.app.databinding.FragmentCatalogueSettingsBindingImpl;
import co.lanritra.app.databinding.FragmentChannelJoinRequestListBindingImpl;
import co.lanritra.app.databinding.FragmentCheckBoxQuestionAnswerBindingImpl;
import co.lanritra.app.databinding.FragmentCreateOrAddToExistingCatalogueBindingImpl;
import co.lanritra.app.databinding.FragmentCustomFieldBindingImpl;
import co.lanritra.app.databinding.FragmentDialogBulkInventoryBindingImpl;
import co.lanritra.app.databinding.FragmentDialogPrivacyModuleActivateBindingImpl;
import co.lanritra.app.databinding.FragmentEditProductDetailsBindingImpl;
import co.lanritra.app.databinding.FragmentEditProductVariantBindingImpl;
import co.lanritra.app.databinding.FragmentFilterPriceDialogBindingImpl;
import co.lanritra.app.databinding.FragmentGeneralSettingsBindingImpl;
import co.lanritra.app.databinding.FragmentGroupMembersListBindingImpl;
import co.lanritra.app.databinding.FragmentInventoryBindingImpl;
import co.lanritra.app.databinding.FragmentLeadCaptureBindingImpl;
import co.lanritra.app.databinding.FragmentManageCatalogueBindingImpl;
import co.lanritra.app.databinding.FragmentPremiumFeatureBindingImpl;
import co.lanritra.app.databinding.FragmentProductAnalyticsBindingImpl;
import co.lanritra.app.databinding.FragmentProductInventoryAndVariantBindingImpl;
import co.lanritra.app.databinding.FragmentProductNotesBindingImpl;
import co.lanritra.app.databinding.FragmentProductOptionListBindingImpl;
import co.lanritra.app.databinding.FragmentProductVariantsInventoryBindingImpl;
import co.lanritra.app.databinding.FragmentPublishQRBindingImpl;
import co.lanritra.app.databinding.FragmentResellerChannelDialogBindingImpl;
import co.lanritra.app.databinding.FragmentStorePublishBottomSheetBindingImpl;
import co.lanritra.app.databinding.FragmentStorePublishCatalogueBindingImpl;
import co.lanritra.app.databinding.FragmentStoreRearrangeBottomSheetBindingImpl;
import co.lanritra.app.databinding.FragmentThemeLayoutBindingImpl;
import co.lanritra.app.databinding.FragmentVariantBasicDetailsBindingImpl;
import co.lanritra.app.databinding.FragmentVisitorFilterBindingImpl;
import co.lanritra.app.databinding.ItemAnswerBindingImpl;
import co.lanritra.app.databinding.ItemCatalogueDefaultGroupBindingImpl;
import co.lanritra.app.databinding.ItemCataloguePublishedBindingImpl;
import co.lanritra.app.databinding.ItemChannelJoinRequestBindingImpl;
import co.lanritra.app.databinding.ItemCheckboxAnswerBindingImpl;
import co.lanritra.app.databinding.ItemChooseLanguageBindingImpl;
import co.lanritra.app.databinding.ItemCompanyDefaultGroupBindingImpl;
import co.lanritra.app.databinding.ItemContactBindingImpl;
import co.lanritra.app.databinding.ItemCopyToCatalogueRowBindingImpl;
import co.lanritra.app.databinding.ItemCreateGroupBindingImpl;
import co.lanritra.app.databinding.ItemFilterOptionSelectedBindingImpl;
import co.lanritra.app.databinding.ItemGlobalProductOptionBindingImpl;
import co.lanritra.app.databinding.ItemGroupMemberBindingImpl;
import co.lanritra.app.databinding.ItemInputAnswerBindingImpl;
import co.lanritra.app.databinding.ItemLanguageBindingImpl;
import co.lanritra.app.databinding.ItemLoadMoreBindingImpl;
import co.lanritra.app.databinding.ItemManageGroupRowBindingImpl;
import co.lanritra.app.databinding.ItemNotificationTriggerBindingImpl;
import co.lanritra.app.databinding.ItemOtherGroupBindingImpl;
import co.lanritra.app.databinding.ItemPremiumFeatureBindingImpl;
import co.lanritra.app.databinding.ItemPriceOptionBindingImpl;
import co.lanritra.app.databinding.ItemProductInterestBindingImpl;
import co.lanritra.app.databinding.ItemProductInterestLoadMoreBindingImpl;
import co.lanritra.app.databinding.ItemProductInterestedPeopleBindingImpl;
import co.lanritra.app.databinding.ItemProductInterestedPeopleLoadMoreBindingImpl;
import co.lanritra.app.databinding.ItemProductOptionBindingImpl;
import co.lanritra.app.databinding.ItemProductVariantBindingImpl;
import co.lanritra.app.databinding.ItemProductVariantInventoryBindingImpl;
import co.lanritra.app.databinding.ItemProductVariantInventoryShimmerBindingImpl;
import co.lanritra.app.databinding.ItemProductVariantShimmerBindingImpl;
import co.lanritra.app.databinding.ItemQuestionAnswerBindingImpl;
import co.lanritra.app.databinding.ItemReferralJoinedBindingImpl;
import co.lanritra.app.databinding.ItemSettingPartnerProgramBindingImpl;
import co.lanritra.app.databinding.ItemTaxBindingImpl;
import co.lanritra.app.databinding.ItemVariantAddImageBindingImpl;
import co.lanritra.app.databinding.ItemVariantImageBindingImpl;
import co.lanritra.app.databinding.ItemVariantImagePickedBindingImpl;
import co.lanritra.app.databinding.ItemViewGroupBindingImpl;
import co.lanritra.app.databinding.ItemVisitorBindingImpl;
import co.lanritra.app.databinding.ItemVisitorTagBindingImpl;
import co.lanritra.app.databinding.ItemVisitorTagEmptyBindingImpl;
import co.lanritra.app.databinding.LayoutFilterLoaderBindingImpl;
import co.lanritra.app.databinding.LayoutPaymentOptionsBindingImpl;
import co.lanritra.app.databinding.LayoutPremiumFeaturesBindingImpl;
import co.lanritra.app.databinding.LayoutProductInterestedPeopleBindingImpl;
import co.lanritra.app.databinding.LayoutSubsSmallNoteBindingImpl;
import co.lanritra.app.databinding.LoginActivityBindingImpl;
import co.lanritra.app.databinding.PartialVisitorUpgradeBindingImpl;
import co.lanritra.app.databinding.PopupMenuLayoutBindingImpl;
import co.lanritra.app.databinding.ProductFilterHeaderBindingImpl;
import co.lanritra.app.databinding.ProductVariantsFragmentBindingImpl;
import co.lanritra.app.databinding.RadioQuestionAnswerFragmentBindingImpl;
import co.lanritra.app.databinding.RowCatalogueLabelBindingImpl;
import co.lanritra.app.databinding.RowCatalogueSettingsDataBindingImpl;
import co.lanritra.app.databinding.RowCatalogueSettingsSingleDataBindingImpl;
import co.lanritra.app.databinding.RowCustomFieldNumberBindingImpl;
import co.lanritra.app.databinding.RowCustomFieldStringBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no instance fields; every table is static, so all instances share the same lookups, filled
 * during class initialization. Unknown layout ids, unknown tags and unknown field ids produce null
 * or 0 rather than an exception. The exceptions these methods throw on purpose come from a missing
 * or mismatched tag on a view whose layout is in the table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids begin at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as an unknown layout. An entry numbered 0 could never be dispatched.
   * activity_address, first in the list, takes 1 and lands in group (1 - 1) / 50 = 0.
   */
  private static final int LAYOUT_ACTIVITYADDRESS = 1;

  /**
   * The internal ids are private to this class and only need to be positive and unique. They have
   * no numeric relation to the R.layout ids they are paired with in the static block. Here 2 gives
   * (2 - 1) / 50 = 0, so internalGetViewDataBinding0 handles this layout.
   */
  private static final int LAYOUT_ACTIVITYCATALOGUEACCESSMANAGEMENT = 2;

  private static final int LAYOUT_ACTIVITYCHOOSEAPPLANGUAGE = 3;

  /**
   * Each constant is used twice: as the value for its R.layout key in the static block, and as a
   * case label in one dispatch method. A change that moves a value into another group of 50, for
   * example from 4 to 60, sends the layout to internalGetViewDataBinding1 while its case stays in
   * internalGetViewDataBinding0. getDataBinder then returns null for that layout instead of a
   * binding.
   */
  private static final int LAYOUT_ACTIVITYCHOOSECONTACTS = 4;

  private static final int LAYOUT_ACTIVITYCOMPANYINFO = 5;

  /**
   * Two constants with the same value inside one dispatch method would not compile, because Java
   * rejects duplicate case labels. The SparseIntArray itself would accept a repeated value without
   * complaint.
   */
  private static final int LAYOUT_ACTIVITYCREATEGROUP = 6;

  private static final int LAYOUT_ACTIVITYCREATEVARIANTOPTION = 7;

  private static final int LAYOUT_ACTIVITYEDITPRODUCTVARIANT = 8;

  /**
   * Group 0 holds ids 1 through 50, running from activity_address to
   * dialog_download_catalogue_brochure; 10 gives (10 - 1) / 50 = 0.
   */
  private static final int LAYOUT_ACTIVITYGROUPMEMBERS = 9;

  private static final int LAYOUT_ACTIVITYMANAGEGROUPS = 10;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONDIALOG = 11;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONTRIGGER = 12;

  private static final int LAYOUT_ACTIVITYPAYMENTREMINDER = 13;

  private static final int LAYOUT_ACTIVITYPHONEAUTH = 14;

  private static final int LAYOUT_ACTIVITYPREMIUM = 15;

  private static final int LAYOUT_ACTIVITYPREVIEWPRODUCTIMAGE = 16;

  private static final int LAYOUT_ACTIVITYPRIVACYSETTINGS = 17;

  private static final int LAYOUT_ACTIVITYPRODUCTANALYTICS = 18;

  private static final int LAYOUT_ACTIVITYQUESTIONANSWER = 19;

  private static final int LAYOUT_ACTIVITYRATEUS = 20;

  private static final int LAYOUT_ACTIVITYREFERRAL = 21;

  private static final int LAYOUT_ACTIVITYSCHEDULEPRODUCTDEMO = 22;

  private static final int LAYOUT_ACTIVITYSHOWALLGROUPS = 23;

  /**
   * activity_splash is 24. Its case accepts only the tag layout/activity_splash_0, and
   * InnerLayoutIdLookup maps that same string back to R.layout.activity_splash, so both directions
   * agree on this layout.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 24;

  private static final int LAYOUT_ACTIVITYSTOREHOMEPAGE = 25;

  private static final int LAYOUT_ACTIVITYTEST = 26;

  private static final int LAYOUT_ACTIVITYTESTSUBS = 27;

  private static final int LAYOUT_ACTIVITYVIDEO = 28;

  private static final int LAYOUT_ACTIVITYVISITORSFILTER = 29;

  /**
   * The numbers follow the sorted layout names. The thirty activity_ layouts take 1 to 30, and
   * activity_youtube_player, last among them, is followed by bottom_sheet_sign_in at 31.
   */
  private static final int LAYOUT_ACTIVITYYOUTUBEPLAYER = 30;

  /**
   * bottom_sheet_sign_in is the only layout here with a bottom_sheet_ prefix. Like every id from 1
   * to 50, it is dispatched through internalGetViewDataBinding0.
   */
  private static final int LAYOUT_BOTTOMSHEETSIGNIN = 31;

  private static final int LAYOUT_CARDREFERRALDASHBOARD = 32;

  /**
   * card_referral_invited (33) sorts before card_referral_share (34) because, after the shared
   * card_referral_ prefix, 'i' precedes 's'.
   */
  private static final int LAYOUT_CARDREFERRALINVITED = 33;

  /**
   * card_referrals is 35 although it is declared before card_referral_share at 34. The numbers
   * follow the sort order of the names. Comparing card_referral_share with card_referrals at the
   * fourteenth character puts '_' (code 95) before 's' (code 115), so the share layout gets the
   * lower id.
   */
  private static final int LAYOUT_CARDREFERRALS = 35;

  /**
   * Declaration order means nothing to Java here; only the values count. 34 and 35 are both unique
   * and both in group 0, since (34 - 1) / 50 and (35 - 1) / 50 are 0.
   */
  private static final int LAYOUT_CARDREFERRALSHARE = 34;

  /**
   * catalogue_published_list_fragment (36) sorts before catalogues_fragment (37) for the same
   * reason as the card_referral pair. At the tenth character, '_' comes before 's'.
   */
  private static final int LAYOUT_CATALOGUEPUBLISHEDLISTFRAGMENT = 36;

  /**
   * 37 closes the layouts whose names start with c; the dialog_ layouts follow, from 38 to 75.
   */
  private static final int LAYOUT_CATALOGUESFRAGMENT = 37;

  /**
   * The dialog_ range 38 to 75 straddles a group boundary. Ids 38 through 50 are handled in
   * internalGetViewDataBinding0 and 51 through 75 in internalGetViewDataBinding1, so neighbouring
   * dialog layouts live in different methods.
   */
  private static final int LAYOUT_DIALOGACCOUNTALREADYEXISTS = 38;

  private static final int LAYOUT_DIALOGADDTAX = 39;

  private static final int LAYOUT_DIALOGAPPLYTAXONALLPRODUCTS = 40;

  private static final int LAYOUT_DIALOGASKFORQUESTIONANDANSWER = 41;

  private static final int LAYOUT_DIALOGASKTORATEUS = 42;

  private static final int LAYOUT_DIALOGBULKINCREASEDECREASEPRICING = 43;

  private static final int LAYOUT_DIALOGCHANGELAYOUT = 44;

  private static final int LAYOUT_DIALOGCHOOSEPRIVACYLEVEL = 45;

  private static final int LAYOUT_DIALOGCUSTOMDOMAIN = 46;

  private static final int LAYOUT_DIALOGCUSTOMSHARETEXT = 47;

  private static final int LAYOUT_DIALOGDEVICESWITCHCURRENTDEVICE = 48;

  private static final int LAYOUT_DIALOGDISCOUNTPERCENT = 49;

  /**
   * 50 is the last id of group 0: (50 - 1) / 50 = 49 / 50 = 0 in integer division. That makes this
   * layout the final case of internalGetViewDataBinding0.
   */
  private static final int LAYOUT_DIALOGDOWNLOADCATALOGUEBROCHURE = 50;

  /**
   * 51 opens group 1, since (51 - 1) / 50 = 1. dialog_download_catalogue_pdf is therefore handled
   * by internalGetViewDataBinding1, even though its name sorts right after the brochure layout at
   * 50.
   */
  private static final int LAYOUT_DIALOGDOWNLOADCATALOGUEPDF = 51;

  private static final int LAYOUT_DIALOGDOWNLOADMULTICATALOGUEBROCHURE = 52;

  private static final int LAYOUT_DIALOGEDITCUSTOMPAYMENTLINKFIELD = 53;

  private static final int LAYOUT_DIALOGFEATURELIMITREACHED = 54;

  private static final int LAYOUT_DIALOGGENERATEPAYMENTLINK = 55;

  private static final int LAYOUT_DIALOGIMAGESPICKEDFORVARIANT = 56;

  private static final int LAYOUT_DIALOGLANGUAGESELECTION = 57;

  private static final int LAYOUT_DIALOGMULTIPLEDEVICESNOTALLOWED = 58;

  private static final int LAYOUT_DIALOGNOTIFICATIONTRIGGER = 59;

  private static final int LAYOUT_DIALOGONBOARDINGPERMISSION = 60;

  private static final int LAYOUT_DIALOGORDERCONFIRMATIONMESSAGE = 61;

  private static final int LAYOUT_DIALOGPAYMENTREMINDER = 62;

  private static final int LAYOUT_DIALOGPREMIUMACTIVATE = 63;

  private static final int LAYOUT_DIALOGPREMIUMFEATURE = 64;

  private static final int LAYOUT_DIALOGPRODUCTINVENTORY = 65;

  private static final int LAYOUT_DIALOGREFERRAL = 66;

  private static final int LAYOUT_DIALOGREFERRALJOINED = 67;

  private static final int LAYOUT_DIALOGRESETTODEFAULT = 68;

  private static final int LAYOUT_DIALOGSHAREWITHGRT = 69;

  private static final int LAYOUT_DIALOGSIMULATEFAKEVISITOR = 70;

  private static final int LAYOUT_DIALOGSORTPRODUCT = 71;

  private static final int LAYOUT_DIALOGSORTPRODUCTCONFIRMATION = 72;

  private static final int LAYOUT_DIALOGTRIALEXPIRED = 73;

  private static final int LAYOUT_DIALOGUPGRADETOPREMIUM = 74;

  /**
   * 75 is the last dialog_ id. (75 - 1) / 50 = 1 keeps it in internalGetViewDataBinding1, next to
   * the filter_ layouts that follow.
   */
  private static final int LAYOUT_DIALOGWHATSAPPOPTIONS = 75;

  /**
   * The filter_ layouts take 76 to 78, between the dialog_ and fragment_ ranges, all in group (76
   * - 1) / 50 = 1.
   */
  private static final int LAYOUT_FILTERBOOLEANPROPERTY = 76;

  /**
   * The layout name is used exactly as spelled, and its tag is
   * layout/filter_multi_select_dropdpown_property_0. A tag spelled any other way fails the equals
   * check in its case and throws.
   */
  private static final int LAYOUT_FILTERMULTISELECTDROPDPOWNPROPERTY = 77;

  private static final int LAYOUT_FILTERRANGEPROPERTY = 78;

  /**
   * The fragment_ layouts run from 79 to 118 and cross the 100/101 boundary, so they are split
   * between internalGetViewDataBinding1 and internalGetViewDataBinding2.
   */
  private static final int LAYOUT_FRAGMENTACTIVATIONCODE = 79;

  /**
   * fragment_b2b_settings (80) sorts before fragment_beta_feature_dialog (81). After fragment_b,
   * the digit '2' (code 50) precedes the letter 'e' (code 101).
   */
  private static final int LAYOUT_FRAGMENTB2BSETTINGS = 80;

  private static final int LAYOUT_FRAGMENTBETAFEATUREDIALOG = 81;

  private static final int LAYOUT_FRAGMENTBULKEDITPRODUCTDETAILS = 82;

  private static final int LAYOUT_FRAGMENTBULKINVENTORY = 83;

  private static final int LAYOUT_FRAGMENTBULKNOTES = 84;

  private static final int LAYOUT_FRAGMENTCATALOGUEINVENTORY = 85;

  private static final int LAYOUT_FRAGMENTCATALOGUELIST = 86;

  private static final int LAYOUT_FRAGMENTCATALOGUENOTIFICATION = 87;

  private static final int LAYOUT_FRAGMENTCATALOGUEPRIVACY = 88;

  /**
   * fragment_catalogue_setting_details (89) precedes fragment_catalogue_settings (90). After the
   * shared fragment_catalogue_setting, '_' (95) sorts before 's' (115).
   */
  private static final int LAYOUT_FRAGMENTCATALOGUESETTINGDETAILS = 89;

  private static final int LAYOUT_FRAGMENTCATALOGUESETTINGS = 90;

  private static final int LAYOUT_FRAGMENTCHANNELJOINREQUESTLIST = 91;

  private static final int LAYOUT_FRAGMENTCHECKBOXQUESTIONANSWER = 92;

  private static final int LAYOUT_FRAGMENTCREATEORADDTOEXISTINGCATALOGUE = 93;

  private static final int LAYOUT_FRAGMENTCUSTOMFIELD = 94;

  private static final int LAYOUT_FRAGMENTDIALOGBULKINVENTORY = 95;

  private static final int LAYOUT_FRAGMENTDIALOGPRIVACYMODULEACTIVATE = 96;

  private static final int LAYOUT_FRAGMENTEDITPRODUCTDETAILS = 97;

  private static final int LAYOUT_FRAGMENTEDITPRODUCTVARIANT = 98;

  /**
   * 99 still gives (99 - 1) / 50 = 1; group 1 ends with fragment_general_settings at 100.
   */
  private static final int LAYOUT_FRAGMENTFILTERPRICEDIALOG = 99;

  /**
   * 100 is the last id of group 1: (100 - 1) / 50 = 99 / 50 = 1 in integer division.
   */
  private static final int LAYOUT_FRAGMENTGENERALSETTINGS = 100;

  /**
   * 101 opens group 2, because (101 - 1) / 50 = 2; internalGetViewDataBinding2 covers 101 through
   * 150.
   */
  private static final int LAYOUT_FRAGMENTGROUPMEMBERSLIST = 101;

  private static final int LAYOUT_FRAGMENTINVENTORY = 102;

  private static final int LAYOUT_FRAGMENTLEADCAPTURE = 103;

  private static final int LAYOUT_FRAGMENTMANAGECATALOGUE = 104;

  private static final int LAYOUT_FRAGMENTPREMIUMFEATURE = 105;

  private static final int LAYOUT_FRAGMENTPRODUCTANALYTICS = 106;

  private static final int LAYOUT_FRAGMENTPRODUCTINVENTORYANDVARIANT = 107;

  private static final int LAYOUT_FRAGMENTPRODUCTNOTES = 108;

  private static final int LAYOUT_FRAGMENTPRODUCTOPTIONLIST = 109;

  private static final int LAYOUT_FRAGMENTPRODUCTVARIANTSINVENTORY = 110;

  /**
   * The tag for this layout is layout/fragment_publish_q_r_0, with an underscore between q and r.
   * It follows the resource name fragment_publish_q_r, not the spelling of the class
   * FragmentPublishQRBindingImpl.
   */
  private static final int LAYOUT_FRAGMENTPUBLISHQR = 111;

  private static final int LAYOUT_FRAGMENTRESELLERCHANNELDIALOG = 112;

  private static final int LAYOUT_FRAGMENTSTOREPUBLISHBOTTOMSHEET = 113;

  private static final int LAYOUT_FRAGMENTSTOREPUBLISHCATALOGUE = 114;

  private static final int LAYOUT_FRAGMENTSTOREREARRANGEBOTTOMSHEET = 115;

  private static final int LAYOUT_FRAGMENTTHEMELAYOUT = 116;

  private static final int LAYOUT_FRAGMENTVARIANTBASICDETAILS = 117;

  /**
   * 118 is the last fragment_ id; item_answer at 119 starts the item_ layouts.
   */
  private static final int LAYOUT_FRAGMENTVISITORFILTER = 118;

  /**
   * The item_ layouts take 119 to 159. 119 through 150 fall in group 2 and 151 through 159 in
   * group 3, since (151 - 1) / 50 = 3.
   */
  private static final int LAYOUT_ITEMANSWER = 119;

  private static final int LAYOUT_ITEMCATALOGUEDEFAULTGROUP = 120;

  private static final int LAYOUT_ITEMCATALOGUEPUBLISHED = 121;

  private static final int LAYOUT_ITEMCHANNELJOINREQUEST = 122;

  private static final int LAYOUT_ITEMCHECKBOXANSWER = 123;

  private static final int LAYOUT_ITEMCHOOSELANGUAGE = 124;

  private static final int LAYOUT_ITEMCOMPANYDEFAULTGROUP = 125;

  private static final int LAYOUT_ITEMCONTACT = 126;

  private static final int LAYOUT_ITEMCOPYTOCATALOGUEROW = 127;

  private static final int LAYOUT_ITEMCREATEGROUP = 128;

  private static final int LAYOUT_ITEMFILTEROPTIONSELECTED = 129;

  private static final int LAYOUT_ITEMGLOBALPRODUCTOPTION = 130;

  private static final int LAYOUT_ITEMGROUPMEMBER = 131;

  private static final int LAYOUT_ITEMINPUTANSWER = 132;

  private static final int LAYOUT_ITEMLANGUAGE = 133;

  private static final int LAYOUT_ITEMLOADMORE = 134;

  private static final int LAYOUT_ITEMMANAGEGROUPROW = 135;

  private static final int LAYOUT_ITEMNOTIFICATIONTRIGGER = 136;

  private static final int LAYOUT_ITEMOTHERGROUP = 137;

  private static final int LAYOUT_ITEMPREMIUMFEATURE = 138;

  private static final int LAYOUT_ITEMPRICEOPTION = 139;

  /**
   * item_product_interest (140) is a prefix of the next three layout names. A prefix sorts before
   * any longer name that extends it, so it takes the lowest of 140 to 143.
   */
  private static final int LAYOUT_ITEMPRODUCTINTEREST = 140;

  /**
   * item_product_interested_people is 142, after item_product_interest_load_more at 141. Both
   * start with item_product_interest, and the next character is 'e' (code 101) in one and '_'
   * (code 95) in the other, so the load_more layout sorts first.
   */
  private static final int LAYOUT_ITEMPRODUCTINTERESTEDPEOPLE = 142;

  /**
   * item_product_interested_people_load_more (143) extends item_product_interested_people (142),
   * so it follows that name directly.
   */
  private static final int LAYOUT_ITEMPRODUCTINTERESTEDPEOPLELOADMORE = 143;

  /**
   * Declared after 142 and 143, but only the value matters. All four of 140 to 143 fall in group
   * 2, for example (141 - 1) / 50 = 2.
   */
  private static final int LAYOUT_ITEMPRODUCTINTERESTLOADMORE = 141;

  private static final int LAYOUT_ITEMPRODUCTOPTION = 144;

  private static final int LAYOUT_ITEMPRODUCTVARIANT = 145;

  private static final int LAYOUT_ITEMPRODUCTVARIANTINVENTORY = 146;

  /**
   * item_product_variant_inventory_shimmer (147) comes before item_product_variant_shimmer (148):
   * after item_product_variant_ the next letters are 'i' and 's'.
   */
  private static final int LAYOUT_ITEMPRODUCTVARIANTINVENTORYSHIMMER = 147;

  private static final int LAYOUT_ITEMPRODUCTVARIANTSHIMMER = 148;

  private static final int LAYOUT_ITEMQUESTIONANSWER = 149;

  /**
   * 150 is the last id of group 2: (150 - 1) / 50 = 149 / 50 = 2.
   */
  private static final int LAYOUT_ITEMREFERRALJOINED = 150;

  /**
   * 151 opens group 3: (151 - 1) / 50 = 3. Group 3 is the only partly filled group, with 25 ids
   * from 151 to 175.
   */
  private static final int LAYOUT_ITEMSETTINGPARTNERPROGRAM = 151;

  private static final int LAYOUT_ITEMTAX = 152;

  private static final int LAYOUT_ITEMVARIANTADDIMAGE = 153;

  private static final int LAYOUT_ITEMVARIANTIMAGE = 154;

  private static final int LAYOUT_ITEMVARIANTIMAGEPICKED = 155;

  private static final int LAYOUT_ITEMVIEWGROUP = 156;

  private static final int LAYOUT_ITEMVISITOR = 157;

  private static final int LAYOUT_ITEMVISITORTAG = 158;

  private static final int LAYOUT_ITEMVISITORTAGEMPTY = 159;

  /**
   * The layout_ names take 160 to 164, all inside group 3, since (160 - 1) / 50 = 3.
   */
  private static final int LAYOUT_LAYOUTFILTERLOADER = 160;

  private static final int LAYOUT_LAYOUTPAYMENTOPTIONS = 161;

  private static final int LAYOUT_LAYOUTPREMIUMFEATURES = 162;

  private static final int LAYOUT_LAYOUTPRODUCTINTERESTEDPEOPLE = 163;

  private static final int LAYOUT_LAYOUTSUBSSMALLNOTE = 164;

  /**
   * login_activity (165) follows layout_subs_small_note (164) because "lo" sorts after "la".
   */
  private static final int LAYOUT_LOGINACTIVITY = 165;

  private static final int LAYOUT_PARTIALVISITORUPGRADE = 166;

  private static final int LAYOUT_POPUPMENULAYOUT = 167;

  private static final int LAYOUT_PRODUCTFILTERHEADER = 168;

  /**
   * product_variants_fragment (169) follows product_filter_header (168) because, after product_,
   * 'f' comes before 'v'.
   */
  private static final int LAYOUT_PRODUCTVARIANTSFRAGMENT = 169;

  private static final int LAYOUT_RADIOQUESTIONANSWERFRAGMENT = 170;

  private static final int LAYOUT_ROWCATALOGUELABEL = 171;

  private static final int LAYOUT_ROWCATALOGUESETTINGSDATA = 172;

  private static final int LAYOUT_ROWCATALOGUESETTINGSSINGLEDATA = 173;

  private static final int LAYOUT_ROWCUSTOMFIELDNUMBER = 174;

  /**
   * 175 is the highest id and equals the number of layouts; (175 - 1) / 50 = 3. Ids up to 200
   * would still compute group 3. From 201 upward the group would be 4, which getDataBinder's
   * switch has no case for, so such a layout would get null.
   */
  private static final int LAYOUT_ROWCUSTOMFIELDSTRING = 175;

  /**
   * Keys are R.layout resource ids and values are the internal ids above. The capacity of 175
   * equals the number of put calls below, so the array holds every entry without growing. Java
   * runs static initializers in text order, so this array exists by the time the block below fills
   * it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(175);

  static {
    // Runs once, when the class is initialized. A layout whose R.layout id is missing here gets 0
    // from the lookup, and getDataBinder returns null for it without looking at the view's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_address, LAYOUT_ACTIVITYADDRESS);
    // Each put pairs a resource id from co.lanritra.app.R.layout with an internal id. The same
    // resource id appears once more, as a value in InnerLayoutIdLookup; the two tables must name
    // the same layouts for a tag to round-trip.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_catalogue_access_management, LAYOUT_ACTIVITYCATALOGUEACCESSMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_choose_app_language, LAYOUT_ACTIVITYCHOOSEAPPLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_choose_contacts, LAYOUT_ACTIVITYCHOOSECONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_company_info, LAYOUT_ACTIVITYCOMPANYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_create_group, LAYOUT_ACTIVITYCREATEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_create_variant_option, LAYOUT_ACTIVITYCREATEVARIANTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_edit_product_variant, LAYOUT_ACTIVITYEDITPRODUCTVARIANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_group_members, LAYOUT_ACTIVITYGROUPMEMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_manage_groups, LAYOUT_ACTIVITYMANAGEGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_notification_dialog, LAYOUT_ACTIVITYNOTIFICATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_notification_trigger, LAYOUT_ACTIVITYNOTIFICATIONTRIGGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_payment_reminder, LAYOUT_ACTIVITYPAYMENTREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_phone_auth, LAYOUT_ACTIVITYPHONEAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_premium, LAYOUT_ACTIVITYPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_preview_product_image, LAYOUT_ACTIVITYPREVIEWPRODUCTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_privacy_settings, LAYOUT_ACTIVITYPRIVACYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_product_analytics, LAYOUT_ACTIVITYPRODUCTANALYTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_question_answer, LAYOUT_ACTIVITYQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_rate_us, LAYOUT_ACTIVITYRATEUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_referral, LAYOUT_ACTIVITYREFERRAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_schedule_product_demo, LAYOUT_ACTIVITYSCHEDULEPRODUCTDEMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_show_all_groups, LAYOUT_ACTIVITYSHOWALLGROUPS);
    // activity_splash maps to 24, so getDataBinder computes (24 - 1) / 50 = 0 and hands the view
    // to internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_store_home_page, LAYOUT_ACTIVITYSTOREHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_test_subs, LAYOUT_ACTIVITYTESTSUBS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_visitors_filter, LAYOUT_ACTIVITYVISITORSFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.activity_youtube_player, LAYOUT_ACTIVITYYOUTUBEPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.bottom_sheet_sign_in, LAYOUT_BOTTOMSHEETSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.card_referral_dashboard, LAYOUT_CARDREFERRALDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.card_referral_invited, LAYOUT_CARDREFERRALINVITED);
    // card_referral_share is put before card_referrals to match their values 34 and 35.
    // SparseIntArray keeps its keys sorted internally, so the order of these puts does not change
    // what get returns.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.card_referral_share, LAYOUT_CARDREFERRALSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.card_referrals, LAYOUT_CARDREFERRALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.catalogue_published_list_fragment, LAYOUT_CATALOGUEPUBLISHEDLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.catalogues_fragment, LAYOUT_CATALOGUESFRAGMENT);
    // dialog_account_already_exists maps to 38, the first dialog_ id, still within group 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_account_already_exists, LAYOUT_DIALOGACCOUNTALREADYEXISTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_add_tax, LAYOUT_DIALOGADDTAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_apply_tax_on_all_products, LAYOUT_DIALOGAPPLYTAXONALLPRODUCTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_ask_for_question_and_answer, LAYOUT_DIALOGASKFORQUESTIONANDANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_ask_to_rate_us, LAYOUT_DIALOGASKTORATEUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_bulk_increase_decrease_pricing, LAYOUT_DIALOGBULKINCREASEDECREASEPRICING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_change_layout, LAYOUT_DIALOGCHANGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_choose_privacy_level, LAYOUT_DIALOGCHOOSEPRIVACYLEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_custom_domain, LAYOUT_DIALOGCUSTOMDOMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_custom_share_text, LAYOUT_DIALOGCUSTOMSHARETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_device_switch_current_device, LAYOUT_DIALOGDEVICESWITCHCURRENTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_discount_percent, LAYOUT_DIALOGDISCOUNTPERCENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_download_catalogue_brochure, LAYOUT_DIALOGDOWNLOADCATALOGUEBROCHURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_download_catalogue_pdf, LAYOUT_DIALOGDOWNLOADCATALOGUEPDF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_download_multi_catalogue_brochure, LAYOUT_DIALOGDOWNLOADMULTICATALOGUEBROCHURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_edit_custom_payment_link_field, LAYOUT_DIALOGEDITCUSTOMPAYMENTLINKFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_feature_limit_reached, LAYOUT_DIALOGFEATURELIMITREACHED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_generate_payment_link, LAYOUT_DIALOGGENERATEPAYMENTLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_images_picked_for_variant, LAYOUT_DIALOGIMAGESPICKEDFORVARIANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_language_selection, LAYOUT_DIALOGLANGUAGESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_multiple_devices_not_allowed, LAYOUT_DIALOGMULTIPLEDEVICESNOTALLOWED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_notification_trigger, LAYOUT_DIALOGNOTIFICATIONTRIGGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_onboarding_permission, LAYOUT_DIALOGONBOARDINGPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_order_confirmation_message, LAYOUT_DIALOGORDERCONFIRMATIONMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_payment_reminder, LAYOUT_DIALOGPAYMENTREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_premium_activate, LAYOUT_DIALOGPREMIUMACTIVATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_premium_feature, LAYOUT_DIALOGPREMIUMFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_product_inventory, LAYOUT_DIALOGPRODUCTINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_referral, LAYOUT_DIALOGREFERRAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_referral_joined, LAYOUT_DIALOGREFERRALJOINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_reset_to_default, LAYOUT_DIALOGRESETTODEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_share_with_grt, LAYOUT_DIALOGSHAREWITHGRT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_simulate_fake_visitor, LAYOUT_DIALOGSIMULATEFAKEVISITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_sort_product, LAYOUT_DIALOGSORTPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_sort_product_confirmation, LAYOUT_DIALOGSORTPRODUCTCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_trial_expired, LAYOUT_DIALOGTRIALEXPIRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_upgrade_to_premium, LAYOUT_DIALOGUPGRADETOPREMIUM);
    // dialog_whatsapp_options maps to 75, so (75 - 1) / 50 = 1 routes it to
    // internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.dialog_whatsapp_options, LAYOUT_DIALOGWHATSAPPOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.filter_boolean_property, LAYOUT_FILTERBOOLEANPROPERTY);
    // The R field name repeats the layout file's spelling. Renaming the layout file renames this
    // field, so this line and the tag literal in its case must change together.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.filter_multi_select_dropdpown_property, LAYOUT_FILTERMULTISELECTDROPDPOWNPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.filter_range_property, LAYOUT_FILTERRANGEPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_activation_code, LAYOUT_FRAGMENTACTIVATIONCODE);
    // fragment_b2b_settings maps to 80, which (80 - 1) / 50 = 1 sends to
    // internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_b2b_settings, LAYOUT_FRAGMENTB2BSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_beta_feature_dialog, LAYOUT_FRAGMENTBETAFEATUREDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_bulk_edit_product_details, LAYOUT_FRAGMENTBULKEDITPRODUCTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_bulk_inventory, LAYOUT_FRAGMENTBULKINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_bulk_notes, LAYOUT_FRAGMENTBULKNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_catalogue_inventory, LAYOUT_FRAGMENTCATALOGUEINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_catalogue_list, LAYOUT_FRAGMENTCATALOGUELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_catalogue_notification, LAYOUT_FRAGMENTCATALOGUENOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_catalogue_privacy, LAYOUT_FRAGMENTCATALOGUEPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_catalogue_setting_details, LAYOUT_FRAGMENTCATALOGUESETTINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_catalogue_settings, LAYOUT_FRAGMENTCATALOGUESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_channel_join_request_list, LAYOUT_FRAGMENTCHANNELJOINREQUESTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_check_box_question_answer, LAYOUT_FRAGMENTCHECKBOXQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_create_or_add_to_existing_catalogue, LAYOUT_FRAGMENTCREATEORADDTOEXISTINGCATALOGUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_custom_field, LAYOUT_FRAGMENTCUSTOMFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_dialog_bulk_inventory, LAYOUT_FRAGMENTDIALOGBULKINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_dialog_privacy_module_activate, LAYOUT_FRAGMENTDIALOGPRIVACYMODULEACTIVATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_edit_product_details, LAYOUT_FRAGMENTEDITPRODUCTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_edit_product_variant, LAYOUT_FRAGMENTEDITPRODUCTVARIANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_filter_price_dialog, LAYOUT_FRAGMENTFILTERPRICEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_general_settings, LAYOUT_FRAGMENTGENERALSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_group_members_list, LAYOUT_FRAGMENTGROUPMEMBERSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_inventory, LAYOUT_FRAGMENTINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_lead_capture, LAYOUT_FRAGMENTLEADCAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_manage_catalogue, LAYOUT_FRAGMENTMANAGECATALOGUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_premium_feature, LAYOUT_FRAGMENTPREMIUMFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_product_analytics, LAYOUT_FRAGMENTPRODUCTANALYTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_product_inventory_and_variant, LAYOUT_FRAGMENTPRODUCTINVENTORYANDVARIANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_product_notes, LAYOUT_FRAGMENTPRODUCTNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_product_option_list, LAYOUT_FRAGMENTPRODUCTOPTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_product_variants_inventory, LAYOUT_FRAGMENTPRODUCTVARIANTSINVENTORY);
    // fragment_publish_q_r maps to 111, which (111 - 1) / 50 = 2 sends to
    // internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_publish_q_r, LAYOUT_FRAGMENTPUBLISHQR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_reseller_channel_dialog, LAYOUT_FRAGMENTRESELLERCHANNELDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_store_publish_bottom_sheet, LAYOUT_FRAGMENTSTOREPUBLISHBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_store_publish_catalogue, LAYOUT_FRAGMENTSTOREPUBLISHCATALOGUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_store_rearrange_bottom_sheet, LAYOUT_FRAGMENTSTOREREARRANGEBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_theme_layout, LAYOUT_FRAGMENTTHEMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_variant_basic_details, LAYOUT_FRAGMENTVARIANTBASICDETAILS);
    // fragment_visitor_filter maps to 118, the last fragment_ entry, in group (118 - 1) / 50 = 2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.fragment_visitor_filter, LAYOUT_FRAGMENTVISITORFILTER);
    // item_answer maps to 119. The item_ entries from here through 159 cover the end of group 2
    // and the start of group 3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_answer, LAYOUT_ITEMANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_catalogue_default_group, LAYOUT_ITEMCATALOGUEDEFAULTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_catalogue_published, LAYOUT_ITEMCATALOGUEPUBLISHED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_channel_join_request, LAYOUT_ITEMCHANNELJOINREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_checkbox_answer, LAYOUT_ITEMCHECKBOXANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_choose_language, LAYOUT_ITEMCHOOSELANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_company_default_group, LAYOUT_ITEMCOMPANYDEFAULTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_contact, LAYOUT_ITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_copy_to_catalogue_row, LAYOUT_ITEMCOPYTOCATALOGUEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_create_group, LAYOUT_ITEMCREATEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_filter_option_selected, LAYOUT_ITEMFILTEROPTIONSELECTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_global_product_option, LAYOUT_ITEMGLOBALPRODUCTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_group_member, LAYOUT_ITEMGROUPMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_input_answer, LAYOUT_ITEMINPUTANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_language, LAYOUT_ITEMLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_load_more, LAYOUT_ITEMLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_manage_group_row, LAYOUT_ITEMMANAGEGROUPROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_notification_trigger, LAYOUT_ITEMNOTIFICATIONTRIGGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_other_group, LAYOUT_ITEMOTHERGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_premium_feature, LAYOUT_ITEMPREMIUMFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_price_option, LAYOUT_ITEMPRICEOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_interest, LAYOUT_ITEMPRODUCTINTEREST);
    // item_product_interest_load_more maps to 141 even though its put sits between the entries for
    // 140 and 142; the values, not the put order, decide dispatch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_interest_load_more, LAYOUT_ITEMPRODUCTINTERESTLOADMORE);
    // item_product_interested_people maps to 142, one above the load_more layout before it, in
    // line with the character-code ordering of the two names.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_interested_people, LAYOUT_ITEMPRODUCTINTERESTEDPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_interested_people_load_more, LAYOUT_ITEMPRODUCTINTERESTEDPEOPLELOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_option, LAYOUT_ITEMPRODUCTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_variant, LAYOUT_ITEMPRODUCTVARIANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_variant_inventory, LAYOUT_ITEMPRODUCTVARIANTINVENTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_variant_inventory_shimmer, LAYOUT_ITEMPRODUCTVARIANTINVENTORYSHIMMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_product_variant_shimmer, LAYOUT_ITEMPRODUCTVARIANTSHIMMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_question_answer, LAYOUT_ITEMQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_referral_joined, LAYOUT_ITEMREFERRALJOINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_setting_partner_program, LAYOUT_ITEMSETTINGPARTNERPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_tax, LAYOUT_ITEMTAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_variant_add_image, LAYOUT_ITEMVARIANTADDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_variant_image, LAYOUT_ITEMVARIANTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_variant_image_picked, LAYOUT_ITEMVARIANTIMAGEPICKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_view_group, LAYOUT_ITEMVIEWGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_visitor, LAYOUT_ITEMVISITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_visitor_tag, LAYOUT_ITEMVISITORTAG);
    // item_visitor_tag_empty maps to 159, the last item_ id. It is dispatched by
    // internalGetViewDataBinding3, because (159 - 1) / 50 = 3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.item_visitor_tag_empty, LAYOUT_ITEMVISITORTAGEMPTY);
    // layout_filter_loader maps to 160, the first of the five layout_ entries, all in group 3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.layout_filter_loader, LAYOUT_LAYOUTFILTERLOADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.layout_payment_options, LAYOUT_LAYOUTPAYMENTOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.layout_premium_features, LAYOUT_LAYOUTPREMIUMFEATURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.layout_product_interested_people, LAYOUT_LAYOUTPRODUCTINTERESTEDPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.layout_subs_small_note, LAYOUT_LAYOUTSUBSSMALLNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.partial_visitor_upgrade, LAYOUT_PARTIALVISITORUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.popup_menu_layout, LAYOUT_POPUPMENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.product_filter_header, LAYOUT_PRODUCTFILTERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.product_variants_fragment, LAYOUT_PRODUCTVARIANTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.radio_question_answer_fragment, LAYOUT_RADIOQUESTIONANSWERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.row_catalogue_label, LAYOUT_ROWCATALOGUELABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.row_catalogue_settings_data, LAYOUT_ROWCATALOGUESETTINGSDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.row_catalogue_settings_single_data, LAYOUT_ROWCATALOGUESETTINGSSINGLEDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.row_custom_field_number, LAYOUT_ROWCUSTOMFIELDNUMBER);
    // Last of the 175 entries. row_custom_field_string maps to 175, the top id of group 3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(co.lanritra.app.R.layout.row_custom_field_string, LAYOUT_ROWCUSTOMFIELDSTRING);
  }

  /**
   * Handles internal ids 1 to 50. Each case compares the view's tag with the single tag string its
   * layout accepts. It then either constructs that layout's BindingImpl from the given component
   * and view, or throws IllegalArgumentException naming the layout and the tag it received. Every
   * case returns or throws, so control never falls from one case into the next.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // getDataBinder only calls this method for internal ids 1 to 50, and each of those values has
    // a case below. For those inputs the switch exits through a return or a throw.
    GET_LAYOUT:switch (internalId) {
        case  LAYOUT_ACTIVITYADDRESS: {
          // equals is called on the string literal, so the comparison is null-safe, although
          // getDataBinder has already rejected a null tag. The tag must match character for
          // character, including the layout/ prefix and the _0 suffix.
          if ("layout/activity_address_0".equals(tag)) {
            return new ActivityAddressBindingImpl(component, view);
          }
          // Reached when the view carries a different tag, for example layout/activity_splash_0.
          // The message then reads "The tag for activity_address is invalid. Received:
          // layout/activity_splash_0", naming the expected layout and the actual tag through
          // string concatenation of the tag object.
          throw new IllegalArgumentException("The tag for activity_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCATALOGUEACCESSMANAGEMENT: {
          if ("layout/activity_catalogue_access_management_0".equals(tag)) {
            return new ActivityCatalogueAccessManagementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_catalogue_access_management is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEAPPLANGUAGE: {
          if ("layout/activity_choose_app_language_0".equals(tag)) {
            return new ActivityChooseAppLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_app_language is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSECONTACTS: {
          if ("layout/activity_choose_contacts_0".equals(tag)) {
            return new ActivityChooseContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPANYINFO: {
          if ("layout/activity_company_info_0".equals(tag)) {
            return new ActivityCompanyInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_company_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEGROUP: {
          if ("layout/activity_create_group_0".equals(tag)) {
            return new ActivityCreateGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEVARIANTOPTION: {
          if ("layout/activity_create_variant_option_0".equals(tag)) {
            return new ActivityCreateVariantOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_variant_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPRODUCTVARIANT: {
          if ("layout/activity_edit_product_variant_0".equals(tag)) {
            return new ActivityEditProductVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_product_variant is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPMEMBERS: {
          if ("layout/activity_group_members_0".equals(tag)) {
            return new ActivityGroupMembersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_members is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANAGEGROUPS: {
          if ("layout/activity_manage_groups_0".equals(tag)) {
            return new ActivityManageGroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manage_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFICATIONDIALOG: {
          if ("layout/activity_notification_dialog_0".equals(tag)) {
            return new ActivityNotificationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFICATIONTRIGGER: {
          if ("layout/activity_notification_trigger_0".equals(tag)) {
            return new ActivityNotificationTriggerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_trigger is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTREMINDER: {
          if ("layout/activity_payment_reminder_0".equals(tag)) {
            return new ActivityPaymentReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONEAUTH: {
          if ("layout/activity_phone_auth_0".equals(tag)) {
            return new ActivityPhoneAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREMIUM: {
          if ("layout/activity_premium_0".equals(tag)) {
            return new ActivityPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEWPRODUCTIMAGE: {
          if ("layout/activity_preview_product_image_0".equals(tag)) {
            return new ActivityPreviewProductImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview_product_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVACYSETTINGS: {
          if ("layout/activity_privacy_settings_0".equals(tag)) {
            return new ActivityPrivacySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTANALYTICS: {
          if ("layout/activity_product_analytics_0".equals(tag)) {
            return new ActivityProductAnalyticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_analytics is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQUESTIONANSWER: {
          if ("layout/activity_question_answer_0".equals(tag)) {
            return new ActivityQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRATEUS: {
          if ("layout/activity_rate_us_0".equals(tag)) {
            return new ActivityRateUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rate_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREFERRAL: {
          if ("layout/activity_referral_0".equals(tag)) {
            return new ActivityReferralBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_referral is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCHEDULEPRODUCTDEMO: {
          if ("layout/activity_schedule_product_demo_0".equals(tag)) {
            return new ActivityScheduleProductDemoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_schedule_product_demo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWALLGROUPS: {
          if ("layout/activity_show_all_groups_0".equals(tag)) {
            return new ActivityShowAllGroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_all_groups is invalid. Received: " + tag);
        }
        // Id 24. A view tagged layout/activity_splash_0 yields a new ActivitySplashBindingImpl;
        // any other non-null tag reaches the throw below.
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTOREHOMEPAGE: {
          if ("layout/activity_store_home_page_0".equals(tag)) {
            return new ActivityStoreHomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_store_home_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEST: {
          if ("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTESTSUBS: {
          if ("layout/activity_test_subs_0".equals(tag)) {
            return new ActivityTestSubsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test_subs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new ActivityVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVISITORSFILTER: {
          if ("layout/activity_visitors_filter_0".equals(tag)) {
            return new ActivityVisitorsFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_visitors_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYYOUTUBEPLAYER: {
          if ("layout/activity_youtube_player_0".equals(tag)) {
            return new ActivityYoutubePlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_youtube_player is invalid. Received: " + tag);
        }
        // Id 31. A root view inflated from bottom_sheet_sign_in must carry
        // layout/bottom_sheet_sign_in_0 to get a BottomSheetSignInBindingImpl.
        case  LAYOUT_BOTTOMSHEETSIGNIN: {
          if ("layout/bottom_sheet_sign_in_0".equals(tag)) {
            return new BottomSheetSignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDREFERRALDASHBOARD: {
          if ("layout/card_referral_dashboard_0".equals(tag)) {
            return new CardReferralDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_referral_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDREFERRALINVITED: {
          if ("layout/card_referral_invited_0".equals(tag)) {
            return new CardReferralInvitedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_referral_invited is invalid. Received: " + tag);
        }
        // Case 34 is listed before case 35, following the values rather than the order in which
        // the two constants are declared. Switch matching itself does not depend on the order of
        // cases.
        case  LAYOUT_CARDREFERRALSHARE: {
          if ("layout/card_referral_share_0".equals(tag)) {
            return new CardReferralShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_referral_share is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDREFERRALS: {
          if ("layout/card_referrals_0".equals(tag)) {
            return new CardReferralsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_referrals is invalid. Received: " + tag);
        }
        case  LAYOUT_CATALOGUEPUBLISHEDLISTFRAGMENT: {
          if ("layout/catalogue_published_list_fragment_0".equals(tag)) {
            return new CataloguePublishedListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for catalogue_published_list_fragment is invalid. Received: " + tag);
        }
        // Id 37, the last layout starting with c; its tag literal uses the plural catalogues_
        // spelling of the layout name.
        case  LAYOUT_CATALOGUESFRAGMENT: {
          if ("layout/catalogues_fragment_0".equals(tag)) {
            return new CataloguesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for catalogues_fragment is invalid. Received: " + tag);
        }
        // Id 38, the first dialog_ case; the dialog layouts continue in this method up to id 50
        // and then move to internalGetViewDataBinding1.
        case  LAYOUT_DIALOGACCOUNTALREADYEXISTS: {
          if ("layout/dialog_account_already_exists_0".equals(tag)) {
            return new DialogAccountAlreadyExistsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_account_already_exists is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDTAX: {
          if ("layout/dialog_add_tax_0".equals(tag)) {
            return new DialogAddTaxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_tax is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAPPLYTAXONALLPRODUCTS: {
          if ("layout/dialog_apply_tax_on_all_products_0".equals(tag)) {
            return new DialogApplyTaxOnAllProductsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_apply_tax_on_all_products is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGASKFORQUESTIONANDANSWER: {
          if ("layout/dialog_ask_for_question_and_answer_0".equals(tag)) {
            return new DialogAskForQuestionAndAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ask_for_question_and_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGASKTORATEUS: {
          if ("layout/dialog_ask_to_rate_us_0".equals(tag)) {
            return new DialogAskToRateUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ask_to_rate_us is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBULKINCREASEDECREASEPRICING: {
          if ("layout/dialog_bulk_increase_decrease_pricing_0".equals(tag)) {
            return new DialogBulkIncreaseDecreasePricingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bulk_increase_decrease_pricing is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGELAYOUT: {
          if ("layout/dialog_change_layout_0".equals(tag)) {
            return new DialogChangeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEPRIVACYLEVEL: {
          if ("layout/dialog_choose_privacy_level_0".equals(tag)) {
            return new DialogChoosePrivacyLevelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_privacy_level is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCUSTOMDOMAIN: {
          if ("layout/dialog_custom_domain_0".equals(tag)) {
            return new DialogCustomDomainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_domain is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCUSTOMSHARETEXT: {
          if ("layout/dialog_custom_share_text_0".equals(tag)) {
            return new DialogCustomShareTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_share_text is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDEVICESWITCHCURRENTDEVICE: {
          if ("layout/dialog_device_switch_current_device_0".equals(tag)) {
            return new DialogDeviceSwitchCurrentDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_device_switch_current_device is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDISCOUNTPERCENT: {
          if ("layout/dialog_discount_percent_0".equals(tag)) {
            return new DialogDiscountPercentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_discount_percent is invalid. Received: " + tag);
        }
        // Id 50, the final case of this method. Its neighbour dialog_download_catalogue_pdf at 51
        // is matched in internalGetViewDataBinding1.
        case  LAYOUT_DIALOGDOWNLOADCATALOGUEBROCHURE: {
          if ("layout/dialog_download_catalogue_brochure_0".equals(tag)) {
            return new DialogDownloadCatalogueBrochureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download_catalogue_brochure is invalid. Received: " + tag);
        }
      }
    // Reached only for an internalId outside 1 to 50. getDataBinder, the only caller, never passes
    // such a value here.
    return null;
  }

  /**
   * Handles internal ids 51 to 100, from dialog_download_catalogue_pdf to
   * fragment_general_settings. It uses the same pattern of exact tag check, construction or
   * IllegalArgumentException as the first group.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    GET_LAYOUT:switch (internalId) {
        // Id 51, the first case of group 1. A binding is constructed anew on every matching call;
        // this code keeps no cache, so binding the same view twice creates two binding objects.
        case  LAYOUT_DIALOGDOWNLOADCATALOGUEPDF: {
          if ("layout/dialog_download_catalogue_pdf_0".equals(tag)) {
            return new DialogDownloadCataloguePdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download_catalogue_pdf is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDOWNLOADMULTICATALOGUEBROCHURE: {
          if ("layout/dialog_download_multi_catalogue_brochure_0".equals(tag)) {
            return new DialogDownloadMultiCatalogueBrochureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_download_multi_catalogue_brochure is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITCUSTOMPAYMENTLINKFIELD: {
          if ("layout/dialog_edit_custom_payment_link_field_0".equals(tag)) {
            return new DialogEditCustomPaymentLinkFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_custom_payment_link_field is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFEATURELIMITREACHED: {
          if ("layout/dialog_feature_limit_reached_0".equals(tag)) {
            return new DialogFeatureLimitReachedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_feature_limit_reached is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGENERATEPAYMENTLINK: {
          if ("layout/dialog_generate_payment_link_0".equals(tag)) {
            return new DialogGeneratePaymentLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_generate_payment_link is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGIMAGESPICKEDFORVARIANT: {
          if ("layout/dialog_images_picked_for_variant_0".equals(tag)) {
            return new DialogImagesPickedForVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_images_picked_for_variant is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLANGUAGESELECTION: {
          if ("layout/dialog_language_selection_0".equals(tag)) {
            return new DialogLanguageSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_language_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMULTIPLEDEVICESNOTALLOWED: {
          if ("layout/dialog_multiple_devices_not_allowed_0".equals(tag)) {
            return new DialogMultipleDevicesNotAllowedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_multiple_devices_not_allowed is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTIFICATIONTRIGGER: {
          if ("layout/dialog_notification_trigger_0".equals(tag)) {
            return new DialogNotificationTriggerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notification_trigger is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGONBOARDINGPERMISSION: {
          if ("layout/dialog_onboarding_permission_0".equals(tag)) {
            return new DialogOnboardingPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_onboarding_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGORDERCONFIRMATIONMESSAGE: {
          if ("layout/dialog_order_confirmation_message_0".equals(tag)) {
            return new DialogOrderConfirmationMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_order_confirmation_message is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPAYMENTREMINDER: {
          if ("layout/dialog_payment_reminder_0".equals(tag)) {
            return new DialogPaymentReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_payment_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPREMIUMACTIVATE: {
          if ("layout/dialog_premium_activate_0".equals(tag)) {
            return new DialogPremiumActivateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_premium_activate is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPREMIUMFEATURE: {
          if ("layout/dialog_premium_feature_0".equals(tag)) {
            return new DialogPremiumFeatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_premium_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRODUCTINVENTORY: {
          if ("layout/dialog_product_inventory_0".equals(tag)) {
            return new DialogProductInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_product_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREFERRAL: {
          if ("layout/dialog_referral_0".equals(tag)) {
            return new DialogReferralBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_referral is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREFERRALJOINED: {
          if ("layout/dialog_referral_joined_0".equals(tag)) {
            return new DialogReferralJoinedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_referral_joined is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRESETTODEFAULT: {
          if ("layout/dialog_reset_to_default_0".equals(tag)) {
            return new DialogResetToDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reset_to_default is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHAREWITHGRT: {
          if ("layout/dialog_share_with_grt_0".equals(tag)) {
            return new DialogShareWithGrtBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share_with_grt is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSIMULATEFAKEVISITOR: {
          if ("layout/dialog_simulate_fake_visitor_0".equals(tag)) {
            return new DialogSimulateFakeVisitorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_simulate_fake_visitor is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSORTPRODUCT: {
          if ("layout/dialog_sort_product_0".equals(tag)) {
            return new DialogSortProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sort_product is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSORTPRODUCTCONFIRMATION: {
          if ("layout/dialog_sort_product_confirmation_0".equals(tag)) {
            return new DialogSortProductConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sort_product_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRIALEXPIRED: {
          if ("layout/dialog_trial_expired_0".equals(tag)) {
            return new DialogTrialExpiredBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_trial_expired is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPGRADETOPREMIUM: {
          if ("layout/dialog_upgrade_to_premium_0".equals(tag)) {
            return new DialogUpgradeToPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_upgrade_to_premium is invalid. Received: " + tag);
        }
        // Id 75, the last dialog_ case, handled here because (75 - 1) / 50 = 1.
        case  LAYOUT_DIALOGWHATSAPPOPTIONS: {
          if ("layout/dialog_whatsapp_options_0".equals(tag)) {
            return new DialogWhatsappOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_whatsapp_options is invalid. Received: " + tag);
        }
        // Id 76, the first of three filter_ cases that sit between the dialog_ and fragment_
        // cases.
        case  LAYOUT_FILTERBOOLEANPROPERTY: {
          if ("layout/filter_boolean_property_0".equals(tag)) {
            return new FilterBooleanPropertyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_boolean_property is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERMULTISELECTDROPDPOWNPROPERTY: {
          // The literal keeps the layout's spelling dropdpown. A tag written as dropdown would not
          // match and would lead to the throw below.
          if ("layout/filter_multi_select_dropdpown_property_0".equals(tag)) {
            return new FilterMultiSelectDropdpownPropertyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_multi_select_dropdpown_property is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERRANGEPROPERTY: {
          if ("layout/filter_range_property_0".equals(tag)) {
            return new FilterRangePropertyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_range_property is invalid. Received: " + tag);
        }
        // Id 79, the first fragment_ case; (79 - 1) / 50 = 1 places it in this method rather than
        // in internalGetViewDataBinding2.
        case  LAYOUT_FRAGMENTACTIVATIONCODE: {
          if ("layout/fragment_activation_code_0".equals(tag)) {
            return new FragmentActivationCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_activation_code is invalid. Received: " + tag);
        }
        // Id 80. The tag contains the digits of b2b exactly as in the layout name:
        // layout/fragment_b2b_settings_0.
        case  LAYOUT_FRAGMENTB2BSETTINGS: {
          if ("layout/fragment_b2b_settings_0".equals(tag)) {
            return new FragmentB2bSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_b2b_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBETAFEATUREDIALOG: {
          if ("layout/fragment_beta_feature_dialog_0".equals(tag)) {
            return new FragmentBetaFeatureDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_beta_feature_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBULKEDITPRODUCTDETAILS: {
          if ("layout/fragment_bulk_edit_product_details_0".equals(tag)) {
            return new FragmentBulkEditProductDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bulk_edit_product_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBULKINVENTORY: {
          if ("layout/fragment_bulk_inventory_0".equals(tag)) {
            return new FragmentBulkInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bulk_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBULKNOTES: {
          if ("layout/fragment_bulk_notes_0".equals(tag)) {
            return new FragmentBulkNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bulk_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATALOGUEINVENTORY: {
          if ("layout/fragment_catalogue_inventory_0".equals(tag)) {
            return new FragmentCatalogueInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_catalogue_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATALOGUELIST: {
          if ("layout/fragment_catalogue_list_0".equals(tag)) {
            return new FragmentCatalogueListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_catalogue_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATALOGUENOTIFICATION: {
          if ("layout/fragment_catalogue_notification_0".equals(tag)) {
            return new FragmentCatalogueNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_catalogue_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATALOGUEPRIVACY: {
          if ("layout/fragment_catalogue_privacy_0".equals(tag)) {
            return new FragmentCataloguePrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_catalogue_privacy is invalid. Received: " + tag);
        }
        // Id 89. fragment_catalogue_setting_details and fragment_catalogue_settings at 90 are
        // separate layouts with separate tags, and neither tag matches the other case.
        case  LAYOUT_FRAGMENTCATALOGUESETTINGDETAILS: {
          if ("layout/fragment_catalogue_setting_details_0".equals(tag)) {
            return new FragmentCatalogueSettingDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_catalogue_setting_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATALOGUESETTINGS: {
          if ("layout/fragment_catalogue_settings_0".equals(tag)) {
            return new FragmentCatalogueSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_catalogue_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANNELJOINREQUESTLIST: {
          if ("layout/fragment_channel_join_request_list_0".equals(tag)) {
            return new FragmentChannelJoinRequestListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_channel_join_request_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHECKBOXQUESTIONANSWER: {
          if ("layout/fragment_check_box_question_answer_0".equals(tag)) {
            return new FragmentCheckBoxQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_check_box_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEORADDTOEXISTINGCATALOGUE: {
          if ("layout/fragment_create_or_add_to_existing_catalogue_0".equals(tag)) {
            return new FragmentCreateOrAddToExistingCatalogueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_or_add_to_existing_catalogue is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMFIELD: {
          if ("layout/fragment_custom_field_0".equals(tag)) {
            return new FragmentCustomFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_field is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGBULKINVENTORY: {
          if ("layout/fragment_dialog_bulk_inventory_0".equals(tag)) {
            return new FragmentDialogBulkInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_bulk_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGPRIVACYMODULEACTIVATE: {
          if ("layout/fragment_dialog_privacy_module_activate_0".equals(tag)) {
            return new FragmentDialogPrivacyModuleActivateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_privacy_module_activate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPRODUCTDETAILS: {
          if ("layout/fragment_edit_product_details_0".equals(tag)) {
            return new FragmentEditProductDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_product_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPRODUCTVARIANT: {
          if ("layout/fragment_edit_product_variant_0".equals(tag)) {
            return new FragmentEditProductVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_product_variant is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILTERPRICEDIALOG: {
          if ("layout/fragment_filter_price_dialog_0".equals(tag)) {
            return new FragmentFilterPriceDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filter_price_dialog is invalid. Received: " + tag);
        }
        // Id 100, the final case of this method. The next fragment_ layout,
        // fragment_group_members_list at 101, is matched in internalGetViewDataBinding2.
        case  LAYOUT_FRAGMENTGENERALSETTINGS: {
          if ("layout/fragment_general_settings_0".equals(tag)) {
            return new FragmentGeneralSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_general_settings is invalid. Received: " + tag);
        }
      }
    // Reached only for ids outside 51 to 100, which getDataBinder never passes here.
    return null;
  }

  /**
   * Handles internal ids 101 to 150: the remaining fragment_ layouts and the item_ layouts up to
   * item_referral_joined.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    GET_LAYOUT:switch (internalId) {
        // Id 101, the first case of group 2, since (101 - 1) / 50 = 2.
        case  LAYOUT_FRAGMENTGROUPMEMBERSLIST: {
          if ("layout/fragment_group_members_list_0".equals(tag)) {
            return new FragmentGroupMembersListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_members_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINVENTORY: {
          if ("layout/fragment_inventory_0".equals(tag)) {
            return new FragmentInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADCAPTURE: {
          if ("layout/fragment_lead_capture_0".equals(tag)) {
            return new FragmentLeadCaptureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lead_capture is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMANAGECATALOGUE: {
          if ("layout/fragment_manage_catalogue_0".equals(tag)) {
            return new FragmentManageCatalogueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manage_catalogue is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREMIUMFEATURE: {
          if ("layout/fragment_premium_feature_0".equals(tag)) {
            return new FragmentPremiumFeatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_premium_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTANALYTICS: {
          if ("layout/fragment_product_analytics_0".equals(tag)) {
            return new FragmentProductAnalyticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_analytics is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTINVENTORYANDVARIANT: {
          if ("layout/fragment_product_inventory_and_variant_0".equals(tag)) {
            return new FragmentProductInventoryAndVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_inventory_and_variant is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTNOTES: {
          if ("layout/fragment_product_notes_0".equals(tag)) {
            return new FragmentProductNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTOPTIONLIST: {
          if ("layout/fragment_product_option_list_0".equals(tag)) {
            return new FragmentProductOptionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_option_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRODUCTVARIANTSINVENTORY: {
          if ("layout/fragment_product_variants_inventory_0".equals(tag)) {
            return new FragmentProductVariantsInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_product_variants_inventory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPUBLISHQR: {
          // The accepted tag is layout/fragment_publish_q_r_0, with an underscore between q and r.
          // A tag without it fails here even though the class built below is named
          // FragmentPublishQRBindingImpl.
          if ("layout/fragment_publish_q_r_0".equals(tag)) {
            return new FragmentPublishQRBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_publish_q_r is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESELLERCHANNELDIALOG: {
          if ("layout/fragment_reseller_channel_dialog_0".equals(tag)) {
            return new FragmentResellerChannelDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reseller_channel_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOREPUBLISHBOTTOMSHEET: {
          if ("layout/fragment_store_publish_bottom_sheet_0".equals(tag)) {
            return new FragmentStorePublishBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_publish_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOREPUBLISHCATALOGUE: {
          if ("layout/fragment_store_publish_catalogue_0".equals(tag)) {
            return new FragmentStorePublishCatalogueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_publish_catalogue is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOREREARRANGEBOTTOMSHEET: {
          if ("layout/fragment_store_rearrange_bottom_sheet_0".equals(tag)) {
            return new FragmentStoreRearrangeBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_rearrange_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHEMELAYOUT: {
          if ("layout/fragment_theme_layout_0".equals(tag)) {
            return new FragmentThemeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_theme_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVARIANTBASICDETAILS: {
          if ("layout/fragment_variant_basic_details_0".equals(tag)) {
            return new FragmentVariantBasicDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_variant_basic_details is invalid. Received: " + tag);
        }
        // Id 118, the last fragment_ case; item_ cases follow.
        case  LAYOUT_FRAGMENTVISITORFILTER: {
          if ("layout/fragment_visitor_filter_0".equals(tag)) {
            return new FragmentVisitorFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_visitor_filter is invalid. Received: " + tag);
        }
        // Id 119. The component argument is passed through unchanged to each BindingImpl
        // constructor; this class never reads it itself, so whatever the caller passed, null
        // included, reaches the binding as is.
        case  LAYOUT_ITEMANSWER: {
          if ("layout/item_answer_0".equals(tag)) {
            return new ItemAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATALOGUEDEFAULTGROUP: {
          if ("layout/item_catalogue_default_group_0".equals(tag)) {
            return new ItemCatalogueDefaultGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_catalogue_default_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATALOGUEPUBLISHED: {
          if ("layout/item_catalogue_published_0".equals(tag)) {
            return new ItemCataloguePublishedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_catalogue_published is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHANNELJOINREQUEST: {
          if ("layout/item_channel_join_request_0".equals(tag)) {
            return new ItemChannelJoinRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_channel_join_request is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHECKBOXANSWER: {
          if ("layout/item_checkbox_answer_0".equals(tag)) {
            return new ItemCheckboxAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_checkbox_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHOOSELANGUAGE: {
          if ("layout/item_choose_language_0".equals(tag)) {
            return new ItemChooseLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_choose_language is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYDEFAULTGROUP: {
          if ("layout/item_company_default_group_0".equals(tag)) {
            return new ItemCompanyDefaultGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_company_default_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACT: {
          if ("layout/item_contact_0".equals(tag)) {
            return new ItemContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOPYTOCATALOGUEROW: {
          if ("layout/item_copy_to_catalogue_row_0".equals(tag)) {
            return new ItemCopyToCatalogueRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_copy_to_catalogue_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCREATEGROUP: {
          if ("layout/item_create_group_0".equals(tag)) {
            return new ItemCreateGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_create_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTEROPTIONSELECTED: {
          if ("layout/item_filter_option_selected_0".equals(tag)) {
            return new ItemFilterOptionSelectedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_option_selected is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGLOBALPRODUCTOPTION: {
          if ("layout/item_global_product_option_0".equals(tag)) {
            return new ItemGlobalProductOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_global_product_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPMEMBER: {
          if ("layout/item_group_member_0".equals(tag)) {
            return new ItemGroupMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINPUTANSWER: {
          if ("layout/item_input_answer_0".equals(tag)) {
            return new ItemInputAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_input_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLANGUAGE: {
          if ("layout/item_language_0".equals(tag)) {
            return new ItemLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOADMORE: {
          if ("layout/item_load_more_0".equals(tag)) {
            return new ItemLoadMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_load_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMANAGEGROUPROW: {
          if ("layout/item_manage_group_row_0".equals(tag)) {
            return new ItemManageGroupRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_manage_group_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONTRIGGER: {
          if ("layout/item_notification_trigger_0".equals(tag)) {
            return new ItemNotificationTriggerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification_trigger is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOTHERGROUP: {
          if ("layout/item_other_group_0".equals(tag)) {
            return new ItemOtherGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_other_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPREMIUMFEATURE: {
          if ("layout/item_premium_feature_0".equals(tag)) {
            return new ItemPremiumFeatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_premium_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRICEOPTION: {
          if ("layout/item_price_option_0".equals(tag)) {
            return new ItemPriceOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_price_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTINTEREST: {
          if ("layout/item_product_interest_0".equals(tag)) {
            return new ItemProductInterestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_interest is invalid. Received: " + tag);
        }
        // Id 141 appears between 140 and 142 here, in value order, even though its constant is
        // declared after those for 142 and 143.
        case  LAYOUT_ITEMPRODUCTINTERESTLOADMORE: {
          if ("layout/item_product_interest_load_more_0".equals(tag)) {
            return new ItemProductInterestLoadMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_interest_load_more is invalid. Received: " + tag);
        }
        // Id 142. Its tag, layout/item_product_interested_people_0, differs from the tag for id
        // 140 only by the letters "ed_people", so a view from one layout cannot pass the other's
        // check.
        case  LAYOUT_ITEMPRODUCTINTERESTEDPEOPLE: {
          if ("layout/item_product_interested_people_0".equals(tag)) {
            return new ItemProductInterestedPeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_interested_people is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTINTERESTEDPEOPLELOADMORE: {
          if ("layout/item_product_interested_people_load_more_0".equals(tag)) {
            return new ItemProductInterestedPeopleLoadMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_interested_people_load_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTOPTION: {
          if ("layout/item_product_option_0".equals(tag)) {
            return new ItemProductOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTVARIANT: {
          if ("layout/item_product_variant_0".equals(tag)) {
            return new ItemProductVariantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_variant is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTVARIANTINVENTORY: {
          if ("layout/item_product_variant_inventory_0".equals(tag)) {
            return new ItemProductVariantInventoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_variant_inventory is invalid. Received: " + tag);
        }
        // Id 147. The shimmer layouts have their own tags, so a shimmer row view cannot be bound
        // through the case for item_product_variant_inventory at 146.
        case  LAYOUT_ITEMPRODUCTVARIANTINVENTORYSHIMMER: {
          if ("layout/item_product_variant_inventory_shimmer_0".equals(tag)) {
            return new ItemProductVariantInventoryShimmerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_variant_inventory_shimmer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTVARIANTSHIMMER: {
          if ("layout/item_product_variant_shimmer_0".equals(tag)) {
            return new ItemProductVariantShimmerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_product_variant_shimmer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMQUESTIONANSWER: {
          if ("layout/item_question_answer_0".equals(tag)) {
            return new ItemQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_question_answer is invalid. Received: " + tag);
        }
        // Id 150, the last case of this method; item_setting_partner_program at 151 is matched in
        // internalGetViewDataBinding3.
        case  LAYOUT_ITEMREFERRALJOINED: {
          if ("layout/item_referral_joined_0".equals(tag)) {
            return new ItemReferralJoinedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_referral_joined is invalid. Received: " + tag);
        }
      }
    // Reached only for ids outside 101 to 150, which getDataBinder never passes here.
    return null;
  }

  /**
   * Handles internal ids 151 to 175. Ids 176 to 200 would also compute group 3 but have no case
   * here and would return null.
   */
  private final ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component,
      View view, int internalId, Object tag) {
    GET_LAYOUT:switch (internalId) {
        // Id 151, the first case of group 3, since (151 - 1) / 50 = 3.
        case  LAYOUT_ITEMSETTINGPARTNERPROGRAM: {
          if ("layout/item_setting_partner_program_0".equals(tag)) {
            return new ItemSettingPartnerProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_setting_partner_program is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTAX: {
          if ("layout/item_tax_0".equals(tag)) {
            return new ItemTaxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tax is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVARIANTADDIMAGE: {
          if ("layout/item_variant_add_image_0".equals(tag)) {
            return new ItemVariantAddImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_variant_add_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVARIANTIMAGE: {
          if ("layout/item_variant_image_0".equals(tag)) {
            return new ItemVariantImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_variant_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVARIANTIMAGEPICKED: {
          if ("layout/item_variant_image_picked_0".equals(tag)) {
            return new ItemVariantImagePickedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_variant_image_picked is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWGROUP: {
          if ("layout/item_view_group_0".equals(tag)) {
            return new ItemViewGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVISITOR: {
          if ("layout/item_visitor_0".equals(tag)) {
            return new ItemVisitorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_visitor is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVISITORTAG: {
          if ("layout/item_visitor_tag_0".equals(tag)) {
            return new ItemVisitorTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_visitor_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVISITORTAGEMPTY: {
          if ("layout/item_visitor_tag_empty_0".equals(tag)) {
            return new ItemVisitorTagEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_visitor_tag_empty is invalid. Received: " + tag);
        }
        // Id 160, the first of the five layout_ cases; the tag literal therefore starts with
        // layout/layout_.
        case  LAYOUT_LAYOUTFILTERLOADER: {
          if ("layout/layout_filter_loader_0".equals(tag)) {
            return new LayoutFilterLoaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_filter_loader is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYMENTOPTIONS: {
          if ("layout/layout_payment_options_0".equals(tag)) {
            return new LayoutPaymentOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_payment_options is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPREMIUMFEATURES: {
          if ("layout/layout_premium_features_0".equals(tag)) {
            return new LayoutPremiumFeaturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_premium_features is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPRODUCTINTERESTEDPEOPLE: {
          if ("layout/layout_product_interested_people_0".equals(tag)) {
            return new LayoutProductInterestedPeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_product_interested_people is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSUBSSMALLNOTE: {
          if ("layout/layout_subs_small_note_0".equals(tag)) {
            return new LayoutSubsSmallNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subs_small_note is invalid. Received: " + tag);
        }
        // Id 165. The tag is layout/login_activity_0, with login before activity, unlike the
        // activity_ layouts at 1 to 30.
        case  LAYOUT_LOGINACTIVITY: {
          if ("layout/login_activity_0".equals(tag)) {
            return new LoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTIALVISITORUPGRADE: {
          if ("layout/partial_visitor_upgrade_0".equals(tag)) {
            return new PartialVisitorUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_visitor_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPMENULAYOUT: {
          if ("layout/popup_menu_layout_0".equals(tag)) {
            return new PopupMenuLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_menu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTFILTERHEADER: {
          if ("layout/product_filter_header_0".equals(tag)) {
            return new ProductFilterHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_filter_header is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTVARIANTSFRAGMENT: {
          if ("layout/product_variants_fragment_0".equals(tag)) {
            return new ProductVariantsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_variants_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RADIOQUESTIONANSWERFRAGMENT: {
          if ("layout/radio_question_answer_fragment_0".equals(tag)) {
            return new RadioQuestionAnswerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for radio_question_answer_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCATALOGUELABEL: {
          if ("layout/row_catalogue_label_0".equals(tag)) {
            return new RowCatalogueLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_catalogue_label is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCATALOGUESETTINGSDATA: {
          if ("layout/row_catalogue_settings_data_0".equals(tag)) {
            return new RowCatalogueSettingsDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_catalogue_settings_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCATALOGUESETTINGSSINGLEDATA: {
          if ("layout/row_catalogue_settings_single_data_0".equals(tag)) {
            return new RowCatalogueSettingsSingleDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_catalogue_settings_single_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCUSTOMFIELDNUMBER: {
          if ("layout/row_custom_field_number_0".equals(tag)) {
            return new RowCustomFieldNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_custom_field_number is invalid. Received: " + tag);
        }
        // Id 175, the highest internal id and the last case of the last group.
        case  LAYOUT_ROWCUSTOMFIELDSTRING: {
          if ("layout/row_custom_field_string_0".equals(tag)) {
            return new RowCustomFieldStringBindingImpl(component, view);
          }
          // A mismatch for the final layout throws like every other case; nothing beyond this case
          // catches a wrong tag.
          throw new IllegalArgumentException("The tag for row_custom_field_string is invalid. Received: " + tag);
        }
      }
    // Reached only for ids outside 151 to 175; getDataBinder passes this method only values in 151
    // to 175.
    return null;
  }

  /**
   * Turns a layout resource id into a binding for an already inflated root view. It looks up the
   * internal id, getting 0 and returning null when the layout is not one of the 175 here. It then
   * requires a non-null tag on the view, computes the group as (id - 1) / 50 and delegates.
   * Example: an R.layout id that maps to 97 gives (97 - 1) / 50 = 1, so
   * internalGetViewDataBinding1 checks the tag against layout/fragment_edit_product_details_0.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is absent, which is why no internal id uses 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not in the table skips every tag check and returns null, so an unknown layout
    // causes no exception here.
    if(localizedLayoutId > 0) {
      // Only the root view passed in is read; its tag tells which layout produced it.
      final Object tag = view.getTag();
      // The null check runs before dispatch. A view with no tag therefore fails with a plain
      // RuntimeException, not the IllegalArgumentException the per-layout cases throw for a wrong
      // tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are dispatched in groups of 50 to keep each method small
      int baseId = (localizedLayoutId - 1) / 50;
      // For internal ids 1 to 175, baseId is 0 to 3, and each value has a branch, so a known
      // layout returns from one of the four calls. Example: id 150 gives 149 / 50 = 2 and goes to
      // internalGetViewDataBinding2, while id 151 gives 150 / 50 = 3.
      switch(baseId) {
        case 0:  {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1:  {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        case 2:  {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
        case 3:  {
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the lookup returned 0, or when baseId falls outside 0 to 3, which internal ids
    // 1 to 175 cannot produce.
    return null;
  }

  /**
   * Overload that receives several root views for one layout. It checks that the array is
   * non-empty and that the first view has a tag, but its switch has no cases. Every call that gets
   * past the tag check therefore returns null, and none of the 175 layouts here is bound through
   * this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      // For a layout in the table, a first view without a tag throws here even though the empty
      // switch below would have returned null anyway.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a view tag such as layout/item_tax_0 to R.layout.item_tax. Passing that id
   * to getDataBinder yields internal id 152, whose case checks the same string. The round trip
   * works only while InnerLayoutIdLookup and the tag literals in the cases agree.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 at once, and 0 is also the answer for any tag not in the map, so a caller
    // cannot tell the two apart.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class. The 175-entry map
    // is therefore built on the first call and reused by every later one.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional unboxes tmpVal only when it is non-null, so a missing tag returns 0 instead
    // of throwing a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding field id to its name, for example 35 to "model" and 0 to "_all". Unlike
   * getLayoutId it has no default: SparseArray.get returns null for ids outside 0 to 58, and that
   * null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first read of InnerBrLookup.sKeys initializes the nested class and fills its 59 entries.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on each call, holding a new instance of the base adapters mapper
   * from androidx.databinding.library.baseAdapters. Nothing from this class's tables is handed to
   * it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the field-name table behind convertBrIdToString. As a separate static nested class it is
   * initialized only when sKeys is first read, not when the outer class is initialized. A process
   * that never converts a field id never builds this table.
   */
  private static class InnerBrLookup {
    /**
     * 59 slots for keys 0 through 58. The keys are dense, so get(i) returns a name for 0 ≤ i ≤ 58
     * and null for anything else.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(59);

    static {
      // Key 0 is "_all". Keys 1 to 58 follow the character-code order of the names, from
      // accessLevel to valueSelected.
      sKeys.put(0, "_all");
      sKeys.put(1, "accessLevel");
      sKeys.put(2, "activated");
      sKeys.put(3, "alpha");
      sKeys.put(4, "alreadyPurchased");
      sKeys.put(5, "autoReduceInventory");
      sKeys.put(6, "catalogueName");
      sKeys.put(7, "companyLevelGroupEnabled");
      sKeys.put(8, "contactEmail");
      sKeys.put(9, "contactName");
      sKeys.put(10, "contactNumber");
      sKeys.put(11, "count");
      sKeys.put(12, "currency");
      sKeys.put(13, "data");
      sKeys.put(14, "desc");
      sKeys.put(15, "errorOccurred");
      sKeys.put(16, "googlePlayError");
      sKeys.put(17, "groupName");
      // inProgress (18) precedes inventoryConfigurationModel (19) because, after "in", 'P' (code
      // 80) sorts before 'v' (code 118). Upper-case letters come first in this ordering.
      sKeys.put(18, "inProgress");
      sKeys.put(19, "inventoryConfigurationModel");
      sKeys.put(20, "inventoryCount");
      sKeys.put(21, "inventorySelected");
      sKeys.put(22, "isAdded");
      sKeys.put(23, "isDarkBackground");
      sKeys.put(24, "isLightTheme");
      sKeys.put(25, "isPremiumCompany");
      sKeys.put(26, "isSelected");
      sKeys.put(27, "left");
      // listener (28) precedes listeners (29) because a name sorts before any longer name it is a
      // prefix of.
      sKeys.put(28, "listener");
      sKeys.put(29, "listeners");
      sKeys.put(30, "loaded");
      sKeys.put(31, "memberCount");
      sKeys.put(32, "memberEmail");
      sKeys.put(33, "memberName");
      sKeys.put(34, "memberPhone");
      // Id 35 is "model", the example used for convertBrIdToString: passing 35 returns this
      // string.
      sKeys.put(35, "model");
      sKeys.put(36, "negativeButtonText");
      sKeys.put(37, "onWhatsappSelection");
      sKeys.put(38, "optionSelected");
      sKeys.put(39, "planData");
      sKeys.put(40, "positiveButtonText");
      sKeys.put(41, "premiumData");
      sKeys.put(42, "priceLoaded");
      sKeys.put(43, "productListLoaded");
      sKeys.put(44, "right");
      sKeys.put(45, "rowType");
      sKeys.put(46, "share");
      sKeys.put(47, "showAllowOrder");
      sKeys.put(48, "showCompareButton");
      sKeys.put(49, "showLoader");
      sKeys.put(50, "showPlusButton");
      sKeys.put(51, "theme");
      sKeys.put(52, "title");
      sKeys.put(53, "totalContacts");
      sKeys.put(54, "totalGroupContacts");
      sKeys.put(55, "totalGroupCount");
      sKeys.put(56, "trackInventory");
      sKeys.put(57, "trialDays");
      // Key 58 is the last entry. Any id above 58, or below 0, returns null from
      // convertBrIdToString.
      sKeys.put(58, "valueSelected");
    }
  }

  /**
   * Backs getLayoutId. Its keys are the same tag strings the dispatch cases compare against, and
   * its values are R.layout ids. It is built on the first read of sKeys, not when the outer class
   * is initialized.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With capacity 175, HashMap rounds its table up to 256 buckets. At the default load factor of
     * 0.75 it resizes only after 192 entries, so the 175 puts below never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(175);

    static {
      // Each key is the layout name wrapped as layout/<name>_0, and each value is the matching
      // R.layout id, which is also a key in INTERNAL_LAYOUT_ID_LOOKUP.
      // getLayoutId("layout/activity_address_0") followed by getDataBinder therefore reaches
      // internal id 1 and the activity_address case.
      sKeys.put("layout/activity_address_0", co.lanritra.app.R.layout.activity_address);
      sKeys.put("layout/activity_catalogue_access_management_0", co.lanritra.app.R.layout.activity_catalogue_access_management);
      sKeys.put("layout/activity_choose_app_language_0", co.lanritra.app.R.layout.activity_choose_app_language);
      sKeys.put("layout/activity_choose_contacts_0", co.lanritra.app.R.layout.activity_choose_contacts);
      sKeys.put("layout/activity_company_info_0", co.lanritra.app.R.layout.activity_company_info);
      sKeys.put("layout/activity_create_group_0", co.lanritra.app.R.layout.activity_create_group);
      sKeys.put("layout/activity_create_variant_option_0", co.lanritra.app.R.layout.activity_create_variant_option);
      sKeys.put("layout/activity_edit_product_variant_0", co.lanritra.app.R.layout.activity_edit_product_variant);
      sKeys.put("layout/activity_group_members_0", co.lanritra.app.R.layout.activity_group_members);
      sKeys.put("layout/activity_manage_groups_0", co.lanritra.app.R.layout.activity_manage_groups);
      sKeys.put("layout/activity_notification_dialog_0", co.lanritra.app.R.layout.activity_notification_dialog);
      sKeys.put("layout/activity_notification_trigger_0", co.lanritra.app.R.layout.activity_notification_trigger);
      sKeys.put("layout/activity_payment_reminder_0", co.lanritra.app.R.layout.activity_payment_reminder);
      sKeys.put("layout/activity_phone_auth_0", co.lanritra.app.R.layout.activity_phone_auth);
      sKeys.put("layout/activity_premium_0", co.lanritra.app.R.layout.activity_premium);
      sKeys.put("layout/activity_preview_product_image_0", co.lanritra.app.R.layout.activity_preview_product_image);
      sKeys.put("layout/activity_privacy_settings_0", co.lanritra.app.R.layout.activity_privacy_settings);
      sKeys.put("layout/activity_product_analytics_0", co.lanritra.app.R.layout.activity_product_analytics);
      sKeys.put("layout/activity_question_answer_0", co.lanritra.app.R.layout.activity_question_answer);
      sKeys.put("layout/activity_rate_us_0", co.lanritra.app.R.layout.activity_rate_us);
      sKeys.put("layout/activity_referral_0", co.lanritra.app.R.layout.activity_referral);
      sKeys.put("layout/activity_schedule_product_demo_0", co.lanritra.app.R.layout.activity_schedule_product_demo);
      sKeys.put("layout/activity_show_all_groups_0", co.lanritra.app.R.layout.activity_show_all_groups);
      sKeys.put("layout/activity_splash_0", co.lanritra.app.R.layout.activity_splash);
      sKeys.put("layout/activity_store_home_page_0", co.lanritra.app.R.layout.activity_store_home_page);
      sKeys.put("layout/activity_test_0", co.lanritra.app.R.layout.activity_test);
      sKeys.put("layout/activity_test_subs_0", co.lanritra.app.R.layout.activity_test_subs);
      sKeys.put("layout/activity_video_0", co.lanritra.app.R.layout.activity_video);
      sKeys.put("layout/activity_visitors_filter_0", co.lanritra.app.R.layout.activity_visitors_filter);
      sKeys.put("layout/activity_youtube_player_0", co.lanritra.app.R.layout.activity_youtube_player);
      sKeys.put("layout/bottom_sheet_sign_in_0", co.lanritra.app.R.layout.bottom_sheet_sign_in);
      sKeys.put("layout/card_referral_dashboard_0", co.lanritra.app.R.layout.card_referral_dashboard);
      sKeys.put("layout/card_referral_invited_0", co.lanritra.app.R.layout.card_referral_invited);
      // card_referral_share is entered before card_referrals here, as in the other two tables. A
      // HashMap's lookups do not depend on insertion order, so the order is only for readability.
      sKeys.put("layout/card_referral_share_0", co.lanritra.app.R.layout.card_referral_share);
      // The tag for card_referrals has no underscore before the final s of its name, so it cannot
      // collide with the card_referral_ tags above.
      sKeys.put("layout/card_referrals_0", co.lanritra.app.R.layout.card_referrals);
      sKeys.put("layout/catalogue_published_list_fragment_0", co.lanritra.app.R.layout.catalogue_published_list_fragment);
      sKeys.put("layout/catalogues_fragment_0", co.lanritra.app.R.layout.catalogues_fragment);
      sKeys.put("layout/dialog_account_already_exists_0", co.lanritra.app.R.layout.dialog_account_already_exists);
      sKeys.put("layout/dialog_add_tax_0", co.lanritra.app.R.layout.dialog_add_tax);
      sKeys.put("layout/dialog_apply_tax_on_all_products_0", co.lanritra.app.R.layout.dialog_apply_tax_on_all_products);
      sKeys.put("layout/dialog_ask_for_question_and_answer_0", co.lanritra.app.R.layout.dialog_ask_for_question_and_answer);
      sKeys.put("layout/dialog_ask_to_rate_us_0", co.lanritra.app.R.layout.dialog_ask_to_rate_us);
      sKeys.put("layout/dialog_bulk_increase_decrease_pricing_0", co.lanritra.app.R.layout.dialog_bulk_increase_decrease_pricing);
      sKeys.put("layout/dialog_change_layout_0", co.lanritra.app.R.layout.dialog_change_layout);
      sKeys.put("layout/dialog_choose_privacy_level_0", co.lanritra.app.R.layout.dialog_choose_privacy_level);
      sKeys.put("layout/dialog_custom_domain_0", co.lanritra.app.R.layout.dialog_custom_domain);
      sKeys.put("layout/dialog_custom_share_text_0", co.lanritra.app.R.layout.dialog_custom_share_text);
      sKeys.put("layout/dialog_device_switch_current_device_0", co.lanritra.app.R.layout.dialog_device_switch_current_device);
      sKeys.put("layout/dialog_discount_percent_0", co.lanritra.app.R.layout.dialog_discount_percent);
      sKeys.put("layout/dialog_download_catalogue_brochure_0", co.lanritra.app.R.layout.dialog_download_catalogue_brochure);
      sKeys.put("layout/dialog_download_catalogue_pdf_0", co.lanritra.app.R.layout.dialog_download_catalogue_pdf);
      sKeys.put("layout/dialog_download_multi_catalogue_brochure_0", co.lanritra.app.R.layout.dialog_download_multi_catalogue_brochure);
      sKeys.put("layout/dialog_edit_custom_payment_link_field_0", co.lanritra.app.R.layout.dialog_edit_custom_payment_link_field);
      sKeys.put("layout/dialog_feature_limit_reached_0", co.lanritra.app.R.layout.dialog_feature_limit_reached);
      sKeys.put("layout/dialog_generate_payment_link_0", co.lanritra.app.R.layout.dialog_generate_payment_link);
      sKeys.put("layout/dialog_images_picked_for_variant_0", co.lanritra.app.R.layout.dialog_images_picked_for_variant);
      sKeys.put("layout/dialog_language_selection_0", co.lanritra.app.R.layout.dialog_language_selection);
      sKeys.put("layout/dialog_multiple_devices_not_allowed_0", co.lanritra.app.R.layout.dialog_multiple_devices_not_allowed);
      sKeys.put("layout/dialog_notification_trigger_0", co.lanritra.app.R.layout.dialog_notification_trigger);
      sKeys.put("layout/dialog_onboarding_permission_0", co.lanritra.app.R.layout.dialog_onboarding_permission);
      sKeys.put("layout/dialog_order_confirmation_message_0", co.lanritra.app.R.layout.dialog_order_confirmation_message);
      sKeys.put("layout/dialog_payment_reminder_0", co.lanritra.app.R.layout.dialog_payment_reminder);
      sKeys.put("layout/dialog_premium_activate_0", co.lanritra.app.R.layout.dialog_premium_activate);
      sKeys.put("layout/dialog_premium_feature_0", co.lanritra.app.R.layout.dialog_premium_feature);
      sKeys.put("layout/dialog_product_inventory_0", co.lanritra.app.R.layout.dialog_product_inventory);
      sKeys.put("layout/dialog_referral_0", co.lanritra.app.R.layout.dialog_referral);
      sKeys.put("layout/dialog_referral_joined_0", co.lanritra.app.R.layout.dialog_referral_joined);
      sKeys.put("layout/dialog_reset_to_default_0", co.lanritra.app.R.layout.dialog_reset_to_default);
      sKeys.put("layout/dialog_share_with_grt_0", co.lanritra.app.R.layout.dialog_share_with_grt);
      sKeys.put("layout/dialog_simulate_fake_visitor_0", co.lanritra.app.R.layout.dialog_simulate_fake_visitor);
      sKeys.put("layout/dialog_sort_product_0", co.lanritra.app.R.layout.dialog_sort_product);
      sKeys.put("layout/dialog_sort_product_confirmation_0", co.lanritra.app.R.layout.dialog_sort_product_confirmation);
      sKeys.put("layout/dialog_trial_expired_0", co.lanritra.app.R.layout.dialog_trial_expired);
      sKeys.put("layout/dialog_upgrade_to_premium_0", co.lanritra.app.R.layout.dialog_upgrade_to_premium);
      sKeys.put("layout/dialog_whatsapp_options_0", co.lanritra.app.R.layout.dialog_whatsapp_options);
      sKeys.put("layout/filter_boolean_property_0", co.lanritra.app.R.layout.filter_boolean_property);
      // The key keeps the spelling dropdpown, matching the literal in the id-77 case. getLayoutId
      // returns 0 for a tag spelled dropdown.
      sKeys.put("layout/filter_multi_select_dropdpown_property_0", co.lanritra.app.R.layout.filter_multi_select_dropdpown_property);
      sKeys.put("layout/filter_range_property_0", co.lanritra.app.R.layout.filter_range_property);
      sKeys.put("layout/fragment_activation_code_0", co.lanritra.app.R.layout.fragment_activation_code);
      sKeys.put("layout/fragment_b2b_settings_0", co.lanritra.app.R.layout.fragment_b2b_settings);
      sKeys.put("layout/fragment_beta_feature_dialog_0", co.lanritra.app.R.layout.fragment_beta_feature_dialog);
      sKeys.put("layout/fragment_bulk_edit_product_details_0", co.lanritra.app.R.layout.fragment_bulk_edit_product_details);
      sKeys.put("layout/fragment_bulk_inventory_0", co.lanritra.app.R.layout.fragment_bulk_inventory);
      sKeys.put("layout/fragment_bulk_notes_0", co.lanritra.app.R.layout.fragment_bulk_notes);
      sKeys.put("layout/fragment_catalogue_inventory_0", co.lanritra.app.R.layout.fragment_catalogue_inventory);
      sKeys.put("layout/fragment_catalogue_list_0", co.lanritra.app.R.layout.fragment_catalogue_list);
      sKeys.put("layout/fragment_catalogue_notification_0", co.lanritra.app.R.layout.fragment_catalogue_notification);
      sKeys.put("layout/fragment_catalogue_privacy_0", co.lanritra.app.R.layout.fragment_catalogue_privacy);
      sKeys.put("layout/fragment_catalogue_setting_details_0", co.lanritra.app.R.layout.fragment_catalogue_setting_details);
      sKeys.put("layout/fragment_catalogue_settings_0", co.lanritra.app.R.layout.fragment_catalogue_settings);
      sKeys.put("layout/fragment_channel_join_request_list_0", co.lanritra.app.R.layout.fragment_channel_join_request_list);
      sKeys.put("layout/fragment_check_box_question_answer_0", co.lanritra.app.R.layout.fragment_check_box_question_answer);
      sKeys.put("layout/fragment_create_or_add_to_existing_catalogue_0", co.lanritra.app.R.layout.fragment_create_or_add_to_existing_catalogue);
      sKeys.put("layout/fragment_custom_field_0", co.lanritra.app.R.layout.fragment_custom_field);
      sKeys.put("layout/fragment_dialog_bulk_inventory_0", co.lanritra.app.R.layout.fragment_dialog_bulk_inventory);
      sKeys.put("layout/fragment_dialog_privacy_module_activate_0", co.lanritra.app.R.layout.fragment_dialog_privacy_module_activate);
      sKeys.put("layout/fragment_edit_product_details_0", co.lanritra.app.R.layout.fragment_edit_product_details);
      sKeys.put("layout/fragment_edit_product_variant_0", co.lanritra.app.R.layout.fragment_edit_product_variant);
      sKeys.put("layout/fragment_filter_price_dialog_0", co.lanritra.app.R.layout.fragment_filter_price_dialog);
      // fragment_general_settings, internal id 100, is the last layout served by
      // internalGetViewDataBinding1; getLayoutId returns its R.layout id for this exact tag.
      sKeys.put("layout/fragment_general_settings_0", co.lanritra.app.R.layout.fragment_general_settings);
      // The next entry, fragment_group_members_list, belongs to internal id 101 and is dispatched
      // by internalGetViewDataBinding2.
      sKeys.put("layout/fragment_group_members_list_0", co.lanritra.app.R.layout.fragment_group_members_list);
      sKeys.put("layout/fragment_inventory_0", co.lanritra.app.R.layout.fragment_inventory);
      sKeys.put("layout/fragment_lead_capture_0", co.lanritra.app.R.layout.fragment_lead_capture);
      sKeys.put("layout/fragment_manage_catalogue_0", co.lanritra.app.R.layout.fragment_manage_catalogue);
      sKeys.put("layout/fragment_premium_feature_0", co.lanritra.app.R.layout.fragment_premium_feature);
      sKeys.put("layout/fragment_product_analytics_0", co.lanritra.app.R.layout.fragment_product_analytics);
      sKeys.put("layout/fragment_product_inventory_and_variant_0", co.lanritra.app.R.layout.fragment_product_inventory_and_variant);
      sKeys.put("layout/fragment_product_notes_0", co.lanritra.app.R.layout.fragment_product_notes);
      sKeys.put("layout/fragment_product_option_list_0", co.lanritra.app.R.layout.fragment_product_option_list);
      sKeys.put("layout/fragment_product_variants_inventory_0", co.lanritra.app.R.layout.fragment_product_variants_inventory);
      // The key uses q_r with an underscore. getLayoutId("layout/fragment_publish_qr_0") finds
      // nothing and returns 0.
      sKeys.put("layout/fragment_publish_q_r_0", co.lanritra.app.R.layout.fragment_publish_q_r);
      sKeys.put("layout/fragment_reseller_channel_dialog_0", co.lanritra.app.R.layout.fragment_reseller_channel_dialog);
      sKeys.put("layout/fragment_store_publish_bottom_sheet_0", co.lanritra.app.R.layout.fragment_store_publish_bottom_sheet);
      sKeys.put("layout/fragment_store_publish_catalogue_0", co.lanritra.app.R.layout.fragment_store_publish_catalogue);
      sKeys.put("layout/fragment_store_rearrange_bottom_sheet_0", co.lanritra.app.R.layout.fragment_store_rearrange_bottom_sheet);
      sKeys.put("layout/fragment_theme_layout_0", co.lanritra.app.R.layout.fragment_theme_layout);
      sKeys.put("layout/fragment_variant_basic_details_0", co.lanritra.app.R.layout.fragment_variant_basic_details);
      sKeys.put("layout/fragment_visitor_filter_0", co.lanritra.app.R.layout.fragment_visitor_filter);
      sKeys.put("layout/item_answer_0", co.lanritra.app.R.layout.item_answer);
      sKeys.put("layout/item_catalogue_default_group_0", co.lanritra.app.R.layout.item_catalogue_default_group);
      sKeys.put("layout/item_catalogue_published_0", co.lanritra.app.R.layout.item_catalogue_published);
      sKeys.put("layout/item_channel_join_request_0", co.lanritra.app.R.layout.item_channel_join_request);
      sKeys.put("layout/item_checkbox_answer_0", co.lanritra.app.R.layout.item_checkbox_answer);
      sKeys.put("layout/item_choose_language_0", co.lanritra.app.R.layout.item_choose_language);
      sKeys.put("layout/item_company_default_group_0", co.lanritra.app.R.layout.item_company_default_group);
      sKeys.put("layout/item_contact_0", co.lanritra.app.R.layout.item_contact);
      sKeys.put("layout/item_copy_to_catalogue_row_0", co.lanritra.app.R.layout.item_copy_to_catalogue_row);
      sKeys.put("layout/item_create_group_0", co.lanritra.app.R.layout.item_create_group);
      sKeys.put("layout/item_filter_option_selected_0", co.lanritra.app.R.layout.item_filter_option_selected);
      sKeys.put("layout/item_global_product_option_0", co.lanritra.app.R.layout.item_global_product_option);
      sKeys.put("layout/item_group_member_0", co.lanritra.app.R.layout.item_group_member);
      sKeys.put("layout/item_input_answer_0", co.lanritra.app.R.layout.item_input_answer);
      sKeys.put("layout/item_language_0", co.lanritra.app.R.layout.item_language);
      sKeys.put("layout/item_load_more_0", co.lanritra.app.R.layout.item_load_more);
      sKeys.put("layout/item_manage_group_row_0", co.lanritra.app.R.layout.item_manage_group_row);
      sKeys.put("layout/item_notification_trigger_0", co.lanritra.app.R.layout.item_notification_trigger);
      sKeys.put("layout/item_other_group_0", co.lanritra.app.R.layout.item_other_group);
      sKeys.put("layout/item_premium_feature_0", co.lanritra.app.R.layout.item_premium_feature);
      sKeys.put("layout/item_price_option_0", co.lanritra.app.R.layout.item_price_option);
      sKeys.put("layout/item_product_interest_0", co.lanritra.app.R.layout.item_product_interest);
      // Tags differ from the item_product_interested_ keys below at the character after
      // item_product_interest, so each of the four product-interest tags maps to its own layout.
      sKeys.put("layout/item_product_interest_load_more_0", co.lanritra.app.R.layout.item_product_interest_load_more);
      // layout/item_product_interested_people_0 maps to R.layout.item_product_interested_people,
      // which INTERNAL_LAYOUT_ID_LOOKUP turns into 142.
      sKeys.put("layout/item_product_interested_people_0", co.lanritra.app.R.layout.item_product_interested_people);
      sKeys.put("layout/item_product_interested_people_load_more_0", co.lanritra.app.R.layout.item_product_interested_people_load_more);
      sKeys.put("layout/item_product_option_0", co.lanritra.app.R.layout.item_product_option);
      sKeys.put("layout/item_product_variant_0", co.lanritra.app.R.layout.item_product_variant);
      sKeys.put("layout/item_product_variant_inventory_0", co.lanritra.app.R.layout.item_product_variant_inventory);
      sKeys.put("layout/item_product_variant_inventory_shimmer_0", co.lanritra.app.R.layout.item_product_variant_inventory_shimmer);
      sKeys.put("layout/item_product_variant_shimmer_0", co.lanritra.app.R.layout.item_product_variant_shimmer);
      sKeys.put("layout/item_question_answer_0", co.lanritra.app.R.layout.item_question_answer);
      // item_referral_joined closes the set served by internalGetViewDataBinding2, at internal id
      // 150.
      sKeys.put("layout/item_referral_joined_0", co.lanritra.app.R.layout.item_referral_joined);
      // item_setting_partner_program opens the set served by internalGetViewDataBinding3, at
      // internal id 151.
      sKeys.put("layout/item_setting_partner_program_0", co.lanritra.app.R.layout.item_setting_partner_program);
      sKeys.put("layout/item_tax_0", co.lanritra.app.R.layout.item_tax);
      sKeys.put("layout/item_variant_add_image_0", co.lanritra.app.R.layout.item_variant_add_image);
      sKeys.put("layout/item_variant_image_0", co.lanritra.app.R.layout.item_variant_image);
      sKeys.put("layout/item_variant_image_picked_0", co.lanritra.app.R.layout.item_variant_image_picked);
      sKeys.put("layout/item_view_group_0", co.lanritra.app.R.layout.item_view_group);
      sKeys.put("layout/item_visitor_0", co.lanritra.app.R.layout.item_visitor);
      sKeys.put("layout/item_visitor_tag_0", co.lanritra.app.R.layout.item_visitor_tag);
      sKeys.put("layout/item_visitor_tag_empty_0", co.lanritra.app.R.layout.item_visitor_tag_empty);
      sKeys.put("layout/layout_filter_loader_0", co.lanritra.app.R.layout.layout_filter_loader);
      sKeys.put("layout/layout_payment_options_0", co.lanritra.app.R.layout.layout_payment_options);
      sKeys.put("layout/layout_premium_features_0", co.lanritra.app.R.layout.layout_premium_features);
      sKeys.put("layout/layout_product_interested_people_0", co.lanritra.app.R.layout.layout_product_interested_people);
      sKeys.put("layout/layout_subs_small_note_0", co.lanritra.app.R.layout.layout_subs_small_note);
      sKeys.put("layout/login_activity_0", co.lanritra.app.R.layout.login_activity);
      sKeys.put("layout/partial_visitor_upgrade_0", co.lanritra.app.R.layout.partial_visitor_upgrade);
      sKeys.put("layout/popup_menu_layout_0", co.lanritra.app.R.layout.popup_menu_layout);
      sKeys.put("layout/product_filter_header_0", co.lanritra.app.R.layout.product_filter_header);
      sKeys.put("layout/product_variants_fragment_0", co.lanritra.app.R.layout.product_variants_fragment);
      sKeys.put("layout/radio_question_answer_fragment_0", co.lanritra.app.R.layout.radio_question_answer_fragment);
      sKeys.put("layout/row_catalogue_label_0", co.lanritra.app.R.layout.row_catalogue_label);
      sKeys.put("layout/row_catalogue_settings_data_0", co.lanritra.app.R.layout.row_catalogue_settings_data);
      sKeys.put("layout/row_catalogue_settings_single_data_0", co.lanritra.app.R.layout.row_catalogue_settings_single_data);
      sKeys.put("layout/row_custom_field_number_0", co.lanritra.app.R.layout.row_custom_field_number);
      // Last of the 175 entries, matching INTERNAL_LAYOUT_ID_LOOKUP entry for entry.
      // getLayoutId("layout/row_custom_field_string_0") gives the R.layout id that getDataBinder
      // maps to internal id 175.
      sKeys.put("layout/row_custom_field_string_0", co.lanritra.app.R.layout.row_custom_field_string);
    }
  }
}
