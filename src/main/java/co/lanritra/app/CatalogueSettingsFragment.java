/*
 * Builds the settings screen for one catalogue: it loads the catalogue by id, fills each settings
 * row with its current value from a repository or from the catalogue's showcase, and writes user
 * changes back. initializeViews drives setup by calling one initialize method per section; rows
 * with remote values show a progress bar, fetch through promises, then fill the switch and a label
 * saying whether the value is set on the catalogue or inherited from the company. Switch changes
 * made from code are fenced by a flag or a view tag, so the checked-change listeners, which send
 * network writes, react only to user input. Toggle rows are collected in switchSettings so
 * onDestroy can detach their listeners, and the fragment takes QR publish events from EventBus
 * between onStart and onStop.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import co.lanritra.app.analytics.events.groupmanagement.EventAccessLevel;
import co.lanritra.app.analytics.events.inventory.InventoryEvent;
import co.lanritra.app.analytics.events.privacysetting.PrivacySettingsEvent;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.models.catalogueaccessmanagement.AccessLevelApiResponseModel;
import co.lanritra.app.models.catalogueaccessmanagement.CatalogueAccessLevel;
import co.lanritra.app.models.catalogueexperiments.AcceptPaymentsOnOrderConfirmationModel;
import co.lanritra.app.models.inventory.InventoryConfigLevel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.catalogueaccessmanagement.CatalogueAccessManagementActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.inventory.DialogInventoryResetOutOfStock;
import co.lanritra.app.modules.main.WebsiteSetUpPopup;
import co.lanritra.app.modules.premium.DialogPrivacyModuleActivateFragment;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productedit.DialogResetToDefault;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.catalogueexperiments.AcceptPaymentsOnOrderConfirmation;
import co.lanritra.app.repository.cataloguesettings.CaptureShippingAddressManager;
import co.lanritra.app.repository.cataloguesettings.CatalogueExperimentManager;
import co.lanritra.app.repository.cataloguesettings.EnablePdfDownloadManager;
import co.lanritra.app.repository.cataloguesettings.EnableProductImageDownloadManager;
import co.lanritra.app.repository.customdomain.CustomDomainRepository;
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.inventory.InventoryOutOfStockConfigManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.paymentsdashboard.PaymentsDashboardRepository;
import co.lanritra.app.repository.premium.PremiumSkuRepository;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.internal.LinkedTreeMap;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Settings screen for a single catalogue, created through newInstance with the catalogue id. The
 * host must be a BaseActivity, because onAttach casts the context to that type.
 */
public class CatalogueSettingsFragment extends BaseFragment {

	/**
	 * Id of the catalogue being edited, read from the arguments in onCreate. The inventory,
	 * payment-reset and MOQ retry paths use this id rather than the id of the loaded Catalogue
	 * object.
	 */
	String mCatalogueId;
	/**
	 * Host activity, cast in onAttach. It supplies the older FragmentManager used to show upgrade
	 * dialogs, and its isFinishing check keeps async callbacks from touching views after the
	 * screen has closed.
	 */
	BaseActivity activity;
	TextView vDeleteCatalogueButton;
	LinearLayout vCreateNewLinkContainer;
	LinearLayout vSettingsContainer;
	LinearLayout vQRCodeContainer;

	LinearLayout vVisitorSettingContainer;
	private LinearLayout vPublishToDomainCatalogue;
	private LinearLayout vSetFirstProductAsCover;
	/**
	 * Every ToggleSwitchSetting built by the initialize methods is appended here so onDestroy can
	 * clear their listeners. Rebuilding views, either after link creation or on a PublishQR event,
	 * appends new entries next to the old ones instead of replacing them.
	 */
	ArrayList<ToggleSwitchSetting> switchSettings = new ArrayList<>();
	boolean inventoryFlagListener =false;

	LinearLayout linearShowOutOfStock;
	SwitchCompat switchShowOutOfStock;
	ProgressBar progressShowOutOfStock;
	AppCompatTextView textShowOutOfStockDefault;
	View viewShowOutOfStockDivider;

	LinearLayout allowOrder;
	LinearLayout linearAllowOrder;
	SwitchCompat switchAllowOrder;
	ProgressBar progressAllowOrder;
	AppCompatTextView textAllowOrderDefault;
	View viewAllowOrderDivider;
	/**
	 * Guard for the two inventory switches. While it is true, their checked-change listeners
	 * return at once, so setChecked calls made from code send no writes. It starts true, which
	 * keeps both listeners silent until setUpOutOfStockConfig has applied the first loaded values
	 * and set it back to false.
	 */
	Boolean outOfStockConfigLocallyUpdated = true;

	DialogInventoryResetOutOfStock dialogInventoryResetOutOfStock;

	LinearLayout linearPrivacySettingContainer;
	View viewAccessLevelDivider;
	LinearLayout linearPrivacyContactButton;
    LinearLayout linearAccessLevelButtonContainer;
    LinearLayout linearPublic;
	LinearLayout linearPrivate;
	LinearLayout linearSemiPrivate;
	TextView textAccessLevelDesc;
	TextView textPublic;
	TextView textSemiPrivate;
	TextView textPrivate;
	TextView textPrivacyTitle;
	TextView textMemberCount;
	TextView textPrivacyApiError;
	LinearLayout linearPrivacyApiError;
	LinearLayout linearProgress;
	LinearLayout linearPrivacyContainer;
	LinearLayout linearPrivacyRetryButton;
	/**
	 * Access level currently drawn, recorded by setPrivacySelection. The privacy click handler
	 * sends it as the previous level in the change event.
	 */
	EventAccessLevel from;
	/**
	 * Raw access level string from the latest privacy response, one of DEFAULT, SEMI_PRIVATE or
	 * PRIVATE. setupPrivacyView stores it, and the contact button reads it to decide which
	 * access-management screen to open.
	 */
	String accessLevel;

    LinearLayout linearPaymentsSettingContainer;
    LinearLayout acceptPayments;
    LinearLayout linearAcceptPayments;
    SwitchCompat switchAcceptPayments;
    ProgressBar progressAcceptPayments;
    TextView textAcceptPaymentsDefault;
    private AppCompatTextView textOrderConfirmationDefault;

	SwitchCompat switchEnablePdfDownload;
    ProgressBar progressBarEnablePdfDownloadUpdating;
    AppCompatTextView textEnablePdfDownloadDefault;

	SwitchCompat switchEnableProductImageDownload;
	ProgressBar progressBarEnableProductImageDownloadUpdating;
	AppCompatTextView textEnableProductImageDownloadDefault;

	SwitchCompat switchCaptureShippingAddress;
	ProgressBar progressBarCaptureShippingAddressUpdating;
	AppCompatTextView textCaptureShippingAddressDefault;

	SwitchCompat switchEnableBulkOrdering;
	ProgressBar progressBarEnableBulkOrderingUpdating;
	AppCompatTextView textEnableBulkOrderingDefault;

	Boolean privacyApiCallInProgress = true;
	
	/**
	 * Keys that tell resetToDefault which inventory row to reset. They are only compared against
	 * each other in its switch, so their string values have no further meaning.
	 */
	private final String SHOW_OUT_OF_STOCK ="SHOW_OF_OF_STOCK";
	private final String ALLOW_ORDER ="ALLOW_ORDER";
	private EditText editMoq;
	private TextView textMoq;
	private AppCompatTextView textResetToDefaultMoq;
	private LinearLayout linearChangeMoq;
	private LinearLayout linearEditMoq;
	private LinearLayout linearDataContainerMoq;
	private LinearLayout linearLoadingMoq;
	private Button buttonSaveMoq;
	private ProgressBar progressBarMoq;
	private ProgressBar progressSavingMoq;
	private TextView textRetryMoq;
	/**
	 * Maps an edit field's tag to the input type that enableEditText applies. The only key is moq,
	 * which accepts numbers with a decimal point. The map is built with double-brace
	 * initialisation, which creates an anonymous HashMap subclass.
	 */
	private HashMap<String, Integer> editTextInputTypeMap = new HashMap<String, Integer>() {
		{
			put("moq", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by newInstance. The catalogue id is the only state restored
		// from them; nothing is read from savedInstanceState.
		final Bundle bundle = getArguments();
		mCatalogueId = bundle.getString("catalogue_id");
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// When shown as a dialog, the settings open in a bottom sheet that uses this fragment's
		// theme.
		return new BottomSheetDialog(getContext(), getTheme());
	}

	/**
	 * Factory that stores the catalogue id under catalogue_id, the key onCreate reads back.
	 */
	public static CatalogueSettingsFragment newInstance(String catalogueId) {
		CatalogueSettingsFragment fragment = new CatalogueSettingsFragment();
		final Bundle args = new Bundle();
		args.putString("catalogue_id", catalogueId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host context is a BaseActivity. Later code assumes
		// that cast succeeded.
		activity = (BaseActivity) context;
	}

	@Override
	public void onResumeCalled() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.catalogue_settings_fragment, container, false);
		vDeleteCatalogueButton = view.findViewById(R.id.delete_catalogue_button);
		vCreateNewLinkContainer = view.findViewById(R.id.create_link_container);
		vSettingsContainer = view.findViewById(R.id.settings_container);
		vQRCodeContainer = view.findViewById(R.id.qr_code_container);
		// Both containers start hidden, and initializeViews reveals exactly one of them once the
		// catalogue has loaded. Nothing is shown before the showcase check has run.
		vSettingsContainer.setVisibility(View.GONE);
		vCreateNewLinkContainer.setVisibility(View.GONE);

		vCreateNewLinkContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reloads the catalogue and asks it to get or create its showcase link behind a
				// progress dialog. On completion, initializeViews runs again on the same root
				// view, so the settings sections replace the create-link prompt. That rerun
				// registers a fresh set of toggle settings in switchSettings next to any earlier
				// ones.
				DataManager.getCatalogueForId(mCatalogueId, false).then(new DoneCallback<Catalogue>() {
					@Override
					public void onDone(Catalogue catalogue) {

						catalogue.getOrCreateCatalogueLink(getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG), new Callback<ShowcaseLinkModel>() {

							@Override
							public void done(ShowcaseLinkModel model) {
								initializeViews(view);
							}
						});

					}
				});

			}
		});
		initializeViews(view);
		return view;

	}

	public void initializeViews(View view) {


		// Loads the catalogue by id and picks one of two states. If it has a showcase, every
		// settings section is initialised; if it has no showcase, or the catalogue is null, only
		// the create-link prompt is shown.
		DataManager.getCatalogueForId(mCatalogueId, false).then(new DoneCallback<Catalogue>() {
			@Override
			public void onDone(Catalogue catalogue) {

				if(catalogue != null) {

					// Both are hidden first so that a rerun after link creation starts from a
					// known state before one of them is made visible.
					vSettingsContainer.setVisibility(View.GONE);
					vCreateNewLinkContainer.setVisibility(View.GONE);

					if (catalogue.getCatalogueShowcase() != null) {
						vSettingsContainer.setVisibility(View.VISIBLE);

						// Order matters in one spot. initializePublishCatalogueToDomain and
						// initialiseSetFirstProductAsCover run after initializeQRCode, and both
						// hide the setting icon inside the QR container, overriding the visibility
						// initializeQRCode gave it from the shared preference.
						initializeVisitorSetting(view, catalogue);
						initializeRequestVerification(view, catalogue);
						initializeOTPSetting(view,catalogue);
						initializeLinkSettingsHeader(view, catalogue);
						initializeNotificationsSettingsHeader(view, catalogue);
						initializeCatalogueOpenNotification(view, catalogue);
						initializeInquiryNotification(view, catalogue);
						initializeQRCode(view, catalogue);
						initializeInventorySetting(view,catalogue);
						initializePrivacySetting(view,catalogue);
						initializeEnablePdfDownload(view, catalogue);
						initializeEnableProductImageDownload(view, catalogue);
						initializePublishCatalogueToDomain(view, catalogue);
						initialiseSetFirstProductAsCover(view, catalogue);
						initializeCaptureShippingAddress(view, catalogue);
						initializeMoq(view,catalogue);
						initializeEnableBulkOrdering(view, catalogue);
					}
					else {
						vCreateNewLinkContainer.setVisibility(View.VISIBLE);
					}

					// The delete handler is installed on every successful catalogue load, with or
					// without a showcase. It logs a click event with the catalogue's properties
					// before asking the catalogue to delete itself.
					vDeleteCatalogueButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							HashMap<String, Object> eventDetails = new HashMap<String, Object>();
							if (catalogue != null) {
								Catalogue.fillProperties(catalogue, eventDetails);
							}
							eventDetails.put("button_type", "catalogue_settings");
							Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_delete_clicked", eventDetails);
							// deleteCatalogue receives the host activity. Its done callback logs
							// catalogue_deleted and finishes the host with result code 3, putting
							// the deleted id under catalogue_id for the caller to read.
							catalogue.deleteCatalogue(activity, new GenericCallback() {

								@Override
								public void done() {

									HashMap<String, Object> eventDetails = new HashMap<String, Object>();
									if (catalogue != null) {
										Catalogue.fillProperties(catalogue, eventDetails);
									}
									eventDetails.put("button_type", "catalogue_settings");
									Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_deleted", eventDetails);
									Intent data = new Intent();
									data.putExtra("catalogue_id", catalogue.getId());
									getActivity().setResult(3, data);
									getActivity().finish();

								}
							});

						}
					});

				}
				else {
					vCreateNewLinkContainer.setVisibility(View.VISIBLE);
					vSettingsContainer.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * Sets up the publish-to-QR toggle. Row visibility depends only on the publish_qr_code shared
	 * preference. The switch state comes from the company's QR showcase and is on only when that
	 * showcase's catalogue id map contains this catalogue. onEventMainThread runs this method
	 * again, and each run adds another toggle to switchSettings.
	 */
	private void initializeQRCode(View view, Catalogue catalogue) {
		vQRCodeContainer = view.findViewById(R.id.qr_code_container);
		final ImageView settingIcon = vQRCodeContainer.findViewById(R.id.setting_icon);
		settingIcon.setImageResource(R.drawable.ic_qrcode);
		if(SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("publish_qr_code")) {
			vQRCodeContainer.setVisibility(View.VISIBLE);
			settingIcon.setVisibility(View.VISIBLE);
		} else {
			vQRCodeContainer.setVisibility(View.GONE);
			settingIcon.setVisibility(View.GONE);
		}

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(vQRCodeContainer);
		toggleSwitchSetting.setTitle(getString(R.string.publish_to_qr));
		toggleSwitchSetting.setSubtitle(getString(R.string.publish_this_catalogue_to_your_dynamic_qr_code));
		toggleSwitchSetting.setExtraText(getString(R.string.go_to_my_qr));
		// Tapping the extra text opens the QR code screen. The getActivity check skips the launch
		// once the fragment is detached.
		toggleSwitchSetting.setOnInfoLayoutListener(new ToggleSwitchSetting.OnInfoLayoutClickListener() {
			@Override
			public void onInfoLayoutClick() {

			if(getActivity() != null) {
				QRCodeActivity.beginActivity(getActivity());
			}

			}
		});
		// The value passed to the callback is ignored; the code reads the cached meta from
		// DataManager.qrCodeMetaCache instead. If there is no meta, or the meta has no showcase
		// id, the switch is left off.
		DataManager.getQRShowcaseMeta().then(new DoneCallback<Object>() {
			@Override
			public void onDone(Object result) {
				QRCodeMeta qrCodeMeta = DataManager.qrCodeMetaCache;
				if (qrCodeMeta != null) {
					if (!TextUtils.isEmpty(qrCodeMeta.getQRShowcaseId())) {
						DataManager.getGroupCatalogueShowcaseForId(qrCodeMeta.getQRShowcaseId(), true).then(new DoneCallback<Showcase>() {
							@Override
							public void onDone(Showcase showcase) {

								// The switch update is posted through App.mainHander, so the view
								// changes run on the main thread even if the showcase callback
								// arrives on another thread.
								App.mainHander.post(() ->
								{
									if (showcase.getCatalogueId().containsKey(catalogue.getId())) {
										toggleSwitchSetting.setExtraLayoutVisibility(View.VISIBLE);
										toggleSwitchSetting.setSwitch(true);
									} else {
										toggleSwitchSetting.setExtraLayoutVisibility(View.GONE);
										toggleSwitchSetting.setSwitch(false);
									}

								});

							}
						});
					}
					else {
						toggleSwitchSetting.setSwitch(false);
					}
				} else {
					toggleSwitchSetting.setSwitch(false);
				}
			}
		});

		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {
				// Without the QR_CODE plan feature, the upgrade dialog opens and the switch is put
				// back off, undoing the user's toggle. The off handler below mirrors this by
				// putting the switch back on.
				if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.QR_CODE)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.QR_CODE);
					dialog.show(activity.getFragmentManager(),"");
					toggleSwitchSetting.setSwitch(false);
					return;
				}

				HashMap<String, Object> eventDetails = new HashMap<String, Object>();
				Catalogue.fillProperties(catalogue,eventDetails);
				eventDetails.put("isPublished",true);
				Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "qr_catalogue_publish", eventDetails);

				toggleSwitchSetting.setExtraLayoutVisibility(View.VISIBLE);
				// The cached meta picks one of three paths. A showcase id without a code id calls
				// generateQRCode. A showcase id with a code id adds this catalogue to that
				// showcase and saves it. No meta, or no showcase id, creates a new showcase
				// holding only this catalogue, records its id in the company QR meta, and
				// generates the code after that record reports success.
				DataManager.getQRShowcaseMeta().then(new DoneCallback<Object>() {
					@Override
					public void onDone(Object result) {
						// Add this catalogue to the qr showcase
						QRCodeMeta qrCodeMeta = DataManager.qrCodeMetaCache;
						if (qrCodeMeta != null && !TextUtils.isEmpty(qrCodeMeta.getQRShowcaseId())) {
							if(TextUtils.isEmpty(qrCodeMeta.getCodeId())) {
								generateQRCode(toggleSwitchSetting);
							} else {
								DataManager.getGroupCatalogueShowcaseForId(qrCodeMeta.getQRShowcaseId(), true).then(new DoneCallback<Showcase>() {
									@Override
									public void onDone(Showcase showcase) {
										showcase.addCatalogueIdAndSave(catalogue.getId());
									}
								});
							}

						}
						// No qr showcase yet: create one holding this catalogue
						else {
							Set<String> catalogueIds = new HashSet<>();
							catalogueIds.add(catalogue.getId());
							// The new showcase holds just this catalogue. Its id is written into
							// the company QR meta in the next step, which is what lets later
							// toggles find it.
							DataManager.createMultipleCatalogueLink("", catalogueIds, true, new Callback<Showcase>() {
								@Override
								public void done(Showcase result) {
									if (result != null) {
										// add showcase id in the meta data
										DataManager.setCompanyQRMeta(result.getId()).then(new DoneCallback<Object>() {
											@Override
											public void onDone(Object result) {
												// The meta update counts as successful only if it
												// yields Boolean true. Any other result stops here,
												// and the switch stays on without a code being
												// requested.
												if (result != null && result instanceof Boolean && (Boolean) result) {
													generateQRCode(toggleSwitchSetting);
												}
											}
										});
									}
								}
							});
						}
					}
				}).fail(new FailCallback() {
					@Override
					public void onFail(Object result) {
					}
				});
			}

			@Override
			public void onSwitchToggledOff() {

				if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.QR_CODE)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.QR_CODE);
					dialog.show(activity.getFragmentManager(),"");
					toggleSwitchSetting.setSwitch(true);
					return;
				}

				HashMap<String, Object> eventDetails = new HashMap<String, Object>();
				Catalogue.fillProperties(catalogue,eventDetails);
				eventDetails.put("isPublished",false);
				Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "qr_catalogue_publish", eventDetails);

				// Turning off hides the extra text at once. If a QR showcase id is recorded, this
				// catalogue is removed from that showcase and the showcase is saved; the code id
				// in the meta is not touched.
				toggleSwitchSetting.setExtraLayoutVisibility(View.GONE);
				// Remove this catalogue from the qr showcase
				DataManager.getQRShowcaseMeta().then(new DoneCallback<Object>() {
					@Override
					public void onDone(Object result) {
						QRCodeMeta qrCodeMeta = DataManager.qrCodeMetaCache;
						if (qrCodeMeta != null && !TextUtils.isEmpty(qrCodeMeta.getQRShowcaseId())) {
							DataManager.getGroupCatalogueShowcaseForId(qrCodeMeta.getQRShowcaseId(), true).then(new DoneCallback<Showcase>() {
								@Override
								public void onDone(Showcase showcase) {
									showcase.removeCatalogueIdAndSave(catalogue.getId());
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Requests a QR code for the company's QR showcase, authenticated with the Firebase ID token
	 * of the signed-in user. getIdToken(false) reuses the cached token unless it has expired. Any
	 * failure before the request is sent turns the switch back off and shows a toast.
	 */
	private void generateQRCode(ToggleSwitchSetting toggleSwitchSetting) {
		if (NetworkManager.isNetworkConnected()) {
			FirebaseAuth fbAuth = FirebaseAuth.getInstance();
			FirebaseUser fbUser = fbAuth.getCurrentUser();

			fbUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
				@Override
				public void onComplete(@NonNull Task<GetTokenResult> task) {
					if (!task.isSuccessful() || task.getResult() == null) {
						toggleSwitchSetting.setSwitch(false);
						Utility.showToast(App.context.getString(R.string.something_went_wrong_please_try_again));
						return;
					}
					final String tokenId = task.getResult().getToken();
					DataManager.getQRShowcaseMeta().then(new DoneCallback<Object>() {
					@Override
					public void onDone(Object result) {
						QRCodeMeta qrCodeMeta = DataManager.qrCodeMetaCache;
						// Only when no qr code exists yet and no request is in flight
						if ((qrCodeMeta == null || TextUtils.isEmpty(qrCodeMeta.getCodeId())) && DataManager.generateQRPromise == null) {
							// DataManager.generateQRPromise marks a request in flight. It is set
							// to this deferred's promise before the call and cleared in both
							// callbacks. A second toggle while a request is running therefore
							// skips the request, and so does a meta that already has a code id.
							Deferred deferred = new DeferredObject();
							DataManager.generateQRPromise = deferred.promise();
							RetrofitInterface retrofitInterface = RetrofitBuilder.getRetrofitInstanceForQRCode().create(RetrofitInterface.class);
							FirebaseIdTokenForQRCode firebaseIdTokenForQRCode = new FirebaseIdTokenForQRCode();
							firebaseIdTokenForQRCode.setIdToken(tokenId);
							retrofitInterface.generateQRCode(firebaseIdTokenForQRCode).enqueue(new retrofit2.Callback<HashMap>() {
								@Override
								public void onResponse(Call<HashMap> call, Response<HashMap> response) {
									// A response body that holds qr_id counts as success; anything
									// else, including an empty body, turns the switch off. Toasts
									// are shown only while the activity is alive, but the
									// in-flight marker is cleared and the deferred settled in
									// every case, so later requests are never blocked.
									if (getActivity() != null && !getActivity().isFinishing()) {
										if (response.body() != null && response.body().containsKey("qr_id")) {
											Utility.showToast(getString(R.string.catalogue_published_to_qr));
										} else {
											toggleSwitchSetting.setSwitch(false);
											Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
										}
									}
									DataManager.generateQRPromise = null;
									// The deferred resolves with true even when the request fails.
									// Its promise signals only that the request has ended, not
									// whether it succeeded.
									if (deferred.isPending()) {
										deferred.resolve(true);
									}
								}

								@Override
								public void onFailure(Call<HashMap> call, Throwable t) {
									toggleSwitchSetting.setSwitch(false);
									DataManager.generateQRPromise = null;
									if (deferred.isPending()) {
										deferred.resolve(true);
									}
									Utility.showToast(App.context.getString(R.string.something_went_wrong_please_try_again));
								}
							});
						}

					}
				});
				}
			});

		} else {
			// With no connection, the switch goes back off at once and no token is requested.
			toggleSwitchSetting.setSwitch(false);
			Utility.showToast(getString(R.string.you_are_not_connected_to_the_internet));
		}

	}
	/**
	 * Header for the link section. The subtitle shows the showcase link; it stays visible but
	 * keeps its layout text when there is no showcase.
	 */
	public void initializeLinkSettingsHeader(View view, Catalogue catalogue) {

		LinearLayout header = view.findViewById(R.id.catalogue_link_settings_header);
		TextView title = header.findViewById(R.id.title);
		TextView subtitle = header.findViewById(R.id.subtitle);

		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.catalogue_link));

		subtitle.setVisibility(View.VISIBLE);
		if(catalogue.getCatalogueShowcase() != null) {
			subtitle.setText(catalogue.getCatalogueShowcase().getLink());
		}

	}

	/**
	 * The notifications header shows only a title, so its subtitle is removed from the layout.
	 */
	public void initializeNotificationsSettingsHeader(View view, Catalogue catalogue) {
		LinearLayout header = view.findViewById(R.id.notifications_settings_header);
		TextView title = header.findViewById(R.id.title);
		TextView subtitle = header.findViewById(R.id.subtitle);

		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.notifications));
		subtitle.setVisibility(View.GONE);

	}

	/**
	 * The switch is on while the showcase is not expired. Each handler changes the showcase only
	 * when its state actually differs, so toggling to the current state sends no update and logs
	 * no event.
	 */
	public void initializeVisitorSetting(View view, final Catalogue catalogue) {

		 vVisitorSettingContainer = view.findViewById(R.id.visitor_setting_container);

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(vVisitorSettingContainer);
		toggleSwitchSetting.setTitle(getString(R.string.enable_catalogue_visitors));
		toggleSwitchSetting.setSubtitle(getString(R.string.allow_visitors_to_view_catalogue_link));

		toggleSwitchSetting.setSwitch(!catalogue.getCatalogueShowcase().isExpired());
		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {

				if(catalogue.getCatalogueShowcase().isExpired()) {
					catalogue.getCatalogueShowcase().makeLive();

					HashMap<String, Object> eventDetails = new HashMap<String, Object>();
					Catalogue.fillProperties(catalogue, eventDetails);
					Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Enable catalogue visitors", eventDetails);
				}

			}

			@Override
			public void onSwitchToggledOff() {

				if(!catalogue.getCatalogueShowcase().isExpired()) {
					catalogue.getCatalogueShowcase().makeExpired();

					HashMap<String, Object> eventDetails = new HashMap<String, Object>();
					Catalogue.fillProperties(catalogue, eventDetails);
					Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Disable catalogue visitors", eventDetails);
				}

			}

		});

	}

	/**
	 * Visitor-identity toggle, gated by the REQUEST_VISITOR_IDENTITY plan feature. A blocked
	 * toggle opens the upgrade dialog and restores the previous position: off after a blocked on,
	 * on after a blocked off. Allowed toggles write to the showcase only when the flag actually
	 * changes.
	 */
	private void initializeRequestVerification(View view, final Catalogue catalogue) {

		LinearLayout requestVerification = view.findViewById(R.id.request_verification_container);

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(requestVerification);
		toggleSwitchSetting.setTitle(getString(R.string.request_visitor_identity));
		toggleSwitchSetting.setSubtitle(getString(R.string.require_catalogue_visitors_to_enter_name));

		toggleSwitchSetting.setSwitch(catalogue.getCatalogueShowcase().getIdentityVerification());
		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {

				if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.REQUEST_VISITOR_IDENTITY)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.REQUEST_VISITOR_IDENTITY);
					dialog.show(activity.getFragmentManager(),"");
					toggleSwitchSetting.setSwitch(false);
					return;
				}
				if(!catalogue.getCatalogueShowcase().getIdentityVerification()) {
					catalogue.getCatalogueShowcase().setIdentityVerification(true);

					HashMap<String, Object> eventDetails = new HashMap<String, Object>();
					Catalogue.fillProperties(catalogue, eventDetails);
					Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Enable request visitor identity", eventDetails);
				}

			}

			@Override
			public void onSwitchToggledOff() {

				if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.REQUEST_VISITOR_IDENTITY)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.REQUEST_VISITOR_IDENTITY);
					dialog.show(activity.getFragmentManager(),"");
					toggleSwitchSetting.setSwitch(true);
					return;
				}
				if(catalogue.getCatalogueShowcase().getIdentityVerification()) {
					catalogue.getCatalogueShowcase().setIdentityVerification(false);

					HashMap<String, Object> eventDetails = new HashMap<String, Object>();
					Catalogue.fillProperties(catalogue, eventDetails);
					Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Disable request visitor identity", eventDetails);
				}

			}

		});

	}

	/**
	 * Same pattern as the identity toggle, for OTP phone verification gated by
	 * ENABLE_OTP_VERIFICATION. The showcase flag is written and the event logged only when the
	 * value actually changes.
	 */
	public void initializeOTPSetting(View view, final Catalogue catalogue) {
		LinearLayout otpVerification = view.findViewById(R.id.otp_setting_container);

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(otpVerification);
		toggleSwitchSetting.setTitle(getString(R.string.enable_otp_verification));
		toggleSwitchSetting.setSubtitle(getString(R.string.require_visitors_to_verify_their_phone_number_via_otp_sms));

		toggleSwitchSetting.setSwitch(catalogue.getCatalogueShowcase().getOTPVerification());
		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {

				if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.ENABLE_OTP_VERIFICATION)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.ENABLE_OTP_VERIFICATION);
					dialog.show(activity.getFragmentManager(),"");
					toggleSwitchSetting.setSwitch(false);
					return;
				}
				if(!catalogue.getCatalogueShowcase().getOTPVerification()) {
					catalogue.getCatalogueShowcase().setOTPVerification(true);

					HashMap<String, Object> eventDetails = new HashMap<String, Object>();
					Catalogue.fillProperties(catalogue, eventDetails);
					Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Enable request visitor OTP", eventDetails);
				}

			}

			@Override
			public void onSwitchToggledOff() {

				if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.ENABLE_OTP_VERIFICATION)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.ENABLE_OTP_VERIFICATION);
					dialog.show(activity.getFragmentManager(),"");
					toggleSwitchSetting.setSwitch(true);
					return;
				}
				if(catalogue.getCatalogueShowcase().getOTPVerification()) {
					catalogue.getCatalogueShowcase().setOTPVerification(false);

					HashMap<String, Object> eventDetails = new HashMap<String, Object>();
					Catalogue.fillProperties(catalogue, eventDetails);
					Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Disable request visitor OTP", eventDetails);
				}

			}

		});

	}

	/**
	 * Image-download toggle that writes straight to the showcase, with no plan check and no
	 * analytics event. Its title and subtitle are literal strings rather than resources.
	 */
	public void initializePhotoDownloadSetting(View view, final Catalogue catalogue) {
		LinearLayout photoDownloads = view.findViewById(R.id.photo_download_setting_container);

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(photoDownloads);
		toggleSwitchSetting.setTitle("Enable photo downloads");
		toggleSwitchSetting.setSubtitle("Allow catalogue visitors to save photos");

		toggleSwitchSetting.setSwitch(catalogue.getCatalogueShowcase().areImageDownloadsAllowed());
		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {

				if(!catalogue.getCatalogueShowcase().areImageDownloadsAllowed()) {
					catalogue.getCatalogueShowcase().setImageDownloadAllowed(true);
				}

			}

			@Override
			public void onSwitchToggledOff() {

				if(catalogue.getCatalogueShowcase().areImageDownloadsAllowed()) {
					catalogue.getCatalogueShowcase().setImageDownloadAllowed(false);
				}

			}

		});

	}

	/**
	 * Mirrors the catalogue's NOTIFICATION_CATALOGUE_OPENED preference. Each toggle writes the
	 * preference without comparing it to the current value, then logs an event.
	 */
	public void initializeCatalogueOpenNotification(View view, final Catalogue catalogue) {

		LinearLayout catalogueOpenNotification = view.findViewById(R.id.catalogue_open_setting_container);

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(catalogueOpenNotification);
		toggleSwitchSetting.setTitle(getString(R.string.catalogue_opened));
		toggleSwitchSetting.setSubtitle(getString(R.string.notify_whenever_a_visitor_opens_this_catalogue));

		if(catalogue.shouldNotifyForCatalogueOpen()) {
			toggleSwitchSetting.setSwitch(true);
		}
		else {
			toggleSwitchSetting.setSwitch(false);
		}

		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {

				catalogue.setNotificationPreference(Catalogue.NOTIFICATION_CATALOGUE_OPENED, true);

				HashMap<String, Object> eventDetails = new HashMap<String, Object>();
				Catalogue.fillProperties(catalogue, eventDetails);
				Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Enable catalogue opened notifications", eventDetails);

			}

			@Override
			public void onSwitchToggledOff() {

				catalogue.setNotificationPreference(Catalogue.NOTIFICATION_CATALOGUE_OPENED, false);

				HashMap<String, Object> eventDetails = new HashMap<String, Object>();
				Catalogue.fillProperties(catalogue, eventDetails);
				Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Disable catalogue opened notifications", eventDetails);

			}

		});

	}

	/**
	 * Same as the catalogue-opened toggle, but for the NOTIFICATION_NEW_INQUIRY preference and the
	 * inquiry events.
	 */
	public void initializeInquiryNotification(View view, final Catalogue catalogue) {

		LinearLayout inquiryNotification = view.findViewById(R.id.inquiry_setting_container);

		final ToggleSwitchSetting toggleSwitchSetting = new ToggleSwitchSetting();
		switchSettings.add(toggleSwitchSetting);
		toggleSwitchSetting.setContainerView(inquiryNotification);
		toggleSwitchSetting.setTitle(getString(R.string.new_inquiry));
		toggleSwitchSetting.setSubtitle(getString(R.string.notify_whenever_a_new_inquiry_comes_in));

		if(catalogue.shouldNotifyForInquiry()) {
			toggleSwitchSetting.setSwitch(true);
		}
		else {
			toggleSwitchSetting.setSwitch(false);
		}

		toggleSwitchSetting.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {

			@Override
			public void onSwitchToggledOn() {

				catalogue.setNotificationPreference(Catalogue.NOTIFICATION_NEW_INQUIRY, true);

				HashMap<String, Object> eventDetails = new HashMap<String, Object>();
				Catalogue.fillProperties(catalogue, eventDetails);
				Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Enable catalogue inquiry notifications", eventDetails);

			}

			@Override
			public void onSwitchToggledOff() {

				catalogue.setNotificationPreference(Catalogue.NOTIFICATION_NEW_INQUIRY, false);

				HashMap<String, Object> eventDetails = new HashMap<String, Object>();
				Catalogue.fillProperties(catalogue, eventDetails);
				Analytics.getInstance().sendEvent(MainCataloguesActivity.class.getSimpleName(), "Disable catalogue inquiry notifications", eventDetails);

			}

		});

	}

	/**
	 * Registering here and unregistering in onStop means PublishQR events reach this fragment only
	 * while it is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		Analytics.getInstance().sendEvent("START - "+this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}



	/**
	 * EventBus calls this on the main thread whenever a PublishQR event is posted. It reloads the
	 * catalogue and rebuilds the QR toggle against the fragment's current root view, reading the
	 * publish state again from the QR showcase.
	 */
	public void onEventMainThread(PublishQR publishQR) {
		DataManager.getCatalogueForId(mCatalogueId, false).then(new DoneCallback<Catalogue>() {
			@Override
			public void onDone(Catalogue catalogue) {

				initializeQRCode(CatalogueSettingsFragment.this.getView(), catalogue);
			}
		});
	}

	/**
	 * Detaches the toggle listener of every registered setting before destruction, so a switch
	 * change arriving afterwards runs no handler.
	 */
	@Override
	public void onDestroy() {
		for (ToggleSwitchSetting setting :
				switchSettings) {
			setting.setOnSwitchToggledListener(null);
		}
		super.onDestroy();
	}

	/**
	 * Refreshes the access level quietly each time the fragment resumes, for example after the
	 * access-management screen opened from the contact button closes. The null check stands in for
	 * "initializePrivacySetting has already bound the privacy views". Passing false keeps the
	 * current layout and updates only the selection and member count.
	 */
	@Override
	public void onResume() {
		super.onResume();
			if (linearAccessLevelButtonContainer != null) {
				getPrivacyState(mCatalogueId, false);
			}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Binds the three access-level buttons, the contact button and the retry button, then loads
	 * the current level with the loading view shown.
	 */
	private void initializePrivacySetting(View view,Catalogue catalogue) {

		LinearLayout privacyLayout = view.findViewById(R.id.catalogue_privacy);
		TextView title = privacyLayout.findViewById(R.id.title);
		title.setText(getString(R.string.access_level));


		linearPrivacySettingContainer = view.findViewById(R.id.linear_privacy_setting_container);
		viewAccessLevelDivider = view.findViewById(R.id.view_access_level_divider);
		linearPrivacyContactButton = view.findViewById(R.id.linear_privacy_contact_button);
        linearAccessLevelButtonContainer = view.findViewById(R.id.linear_access_level_button_container);
        linearPublic = view.findViewById(R.id.linear_public);
		linearPrivate = view.findViewById(R.id.linear_private);
		linearSemiPrivate = view.findViewById(R.id.linear_semi_private);
		textAccessLevelDesc = view.findViewById(R.id.text_access_level_desc);
		textPublic = view.findViewById(R.id.text_public);
		textSemiPrivate = view.findViewById(R.id.text_semi_private);
		textPrivate = view.findViewById(R.id.text_private);
		textPrivacyTitle = view.findViewById(R.id.text_privacy_title);
		textMemberCount = view.findViewById(R.id.text_member_count);
		textPrivacyApiError = view.findViewById(R.id.text_privacy_api_error);
		linearPrivacyApiError = view.findViewById(R.id.linear_privacy_api_error);
		linearProgress = view.findViewById(R.id.linear_progress);
		linearPrivacyContainer = view.findViewById(R.id.linear_privacy_container);
		linearPrivacyRetryButton = view.findViewById(R.id.linear_privacy_retry_button);

		// Shared click handler for the public, semi-private and private buttons. While the privacy
		// module is inactive it only upsells: the upgrade dialog if a platinum plan exists,
		// otherwise the activation dialog, whose hide action removes the whole privacy section.
		// Otherwise it maps the clicked view to an event level and an API string, where public
		// maps to DEFAULT.
		View.OnClickListener listener = v -> {

			if (!SharedPreferencesHelper.getInstance().getPrivacySettingsActive()) {

			if(getActivity() == null || getActivity().isFinishing()) {
				return;
			}

				if(PremiumSkuRepository.getInstance().doesPlatinumPlanExist()) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRIVACY_MODULE);
					if(getActivity() != null && !getActivity().isFinishing()) {
						dialog.show(getActivity().getFragmentManager(), "");
					}

				} else {
					DialogPrivacyModuleActivateFragment dialog = DialogPrivacyModuleActivateFragment.newInstance();
					dialog.setOnClickListener(new DialogPrivacyModuleActivateFragment.OnClickListener() {

						@Override
						public void onHideClick() {

							((LinearLayout) vSettingsContainer.findViewById(R.id.catalogue_privacy)).setVisibility(View.GONE);

						}

						@Override
						public void onActivateClick() {

						}

					});
					dialog.show(getActivity().getFragmentManager(),null);
				}

			return;
			}

			EventAccessLevel accessLevel = null;
			String accessLevelString = "";

			switch (v.getId()) {
				case R.id.linear_public:
					accessLevel = EventAccessLevel.PUBLIC;
					accessLevelString = "DEFAULT";
					break;

				case R.id.linear_private:
					accessLevel = EventAccessLevel.PRIVATE;
					accessLevelString = "PRIVATE";
					break;

				case R.id.linear_semi_private:
					accessLevel = EventAccessLevel.SEMI_PRIVATE;
					accessLevelString = "SEMI_PRIVATE";
					break;

				default:
					break;
			}

			// The progress view replaces the buttons while the write runs. The change event is
			// sent before the call, with from as the previous level and the clicked level as the
			// new one.
			linearProgress.setVisibility(View.VISIBLE);
			linearPrivacyApiError.setVisibility(View.GONE);
			linearPrivacyContainer.setVisibility(View.GONE);

			if(getActivity() != null) {
				PrivacySettingsEvent.cataloguePrivacyChanged(getActivity(), catalogue.getId(), from, accessLevel);
			}

			// On success, the response redraws the selection together with its member count. On
			// failure, setupPrivacyView is not called, so the previous selection stays drawn and
			// the error message appears as a toast.
			AccessLevelManager.getInstance().setAccessLevel("CATALOGUE", catalogue.getId(), accessLevelString)
					.then(model -> {
				linearProgress.setVisibility(View.GONE);
				linearPrivacyApiError.setVisibility(View.GONE);
				linearPrivacyContainer.setVisibility(View.VISIBLE);

				setupPrivacyView(model.getAccessLevel(),model.getMemberCount());

			}).fail(e -> {
				linearProgress.setVisibility(View.GONE);
				linearPrivacyApiError.setVisibility(View.GONE);
				linearPrivacyContainer.setVisibility(View.VISIBLE);
				Utility.showToast(e.getMessage());
			});

		};

		linearPublic.setOnClickListener(listener);
		linearSemiPrivate.setOnClickListener(listener);
		linearPrivate.setOnClickListener(listener);

		// Opens access management for the level currently shown: the blocked list for SEMI_PRIVATE
		// and the allowed list for PRIVATE. For DEFAULT nothing happens, and setPrivacySelection
		// hides this button for that level anyway.
		linearPrivacyContactButton.setOnClickListener(v -> {
			if (!SharedPreferencesHelper.getInstance().getPrivacySettingsActive()) {


				if(getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				DialogPrivacyModuleActivateFragment dialog = DialogPrivacyModuleActivateFragment.newInstance();
				dialog.setOnClickListener(new DialogPrivacyModuleActivateFragment.OnClickListener() {

					@Override
					public void onHideClick() {

						((LinearLayout) vSettingsContainer.findViewById(R.id.catalogue_privacy)).setVisibility(View.GONE);

					}

					@Override
					public void onActivateClick() {

					}

				});
				dialog.show(getActivity().getFragmentManager(),null);
				return;
			}

			// accessLevel holds the last value stored by setupPrivacyView, so the screen that
			// opens always matches the highlighted button.
			switch (accessLevel) {
				case "PRIVATE":
                    try {
                        CatalogueAccessManagementActivity.beginActivity(getContext(), CatalogueAccessLevel.PRIVATE, catalogue.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;

				case "SEMI_PRIVATE":
                    try {
                        CatalogueAccessManagementActivity.beginActivity(getContext(), CatalogueAccessLevel.SEMI_PRIVATE, catalogue.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;

				default:
					break;
			}
		});

		linearPrivacyRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads the access level with the loading view shown.
				getPrivacyState(catalogue.getId(),true);
			}
		});

		getPrivacyState(catalogue.getId(),true);

	}

	/**
	 * Stores the level for the contact button before redrawing, so that button always acts on what
	 * is displayed.
	 */
	private void setupPrivacyView(String accessLevel, int memberCount) {

		this.accessLevel = accessLevel;
		setPrivacySelection(accessLevel,memberCount);

	}

	/**
	 * Reads the access level through a callback that can fire twice, once from cache and once from
	 * the server. With showLoadingView, the first response hides the progress view. The server and
	 * error handlers change the layout only while progress is still visible, so a cached result
	 * already on screen is never replaced by the error view. Every response redraws the selection,
	 * and every error shows a toast.
	 */
	private void getPrivacyState(String catalogueId, Boolean showLoadingView) {
		if(showLoadingView) {
			linearPrivacyApiError.setVisibility(View.GONE);
			linearProgress.setVisibility(View.VISIBLE);
			linearPrivacyContainer.setVisibility(View.GONE);
			linearAccessLevelButtonContainer.setVisibility(View.GONE);
		}
		AccessLevelManager.getInstance().getCatalogueAccessLevel(catalogueId, new ApiCallback<AccessLevelApiResponseModel, Exception>() {
			@Override
			public void cacheResponse(AccessLevelApiResponseModel model) {
				if(showLoadingView) {
					linearProgress.setVisibility(View.GONE);
					linearPrivacyApiError.setVisibility(View.GONE);
					linearPrivacyContainer.setVisibility(View.VISIBLE);
                    linearAccessLevelButtonContainer.setVisibility(View.VISIBLE);
				}
				setupPrivacyView(model.getAccessLevel(),model.getMemberCount());
			}

			@Override
			public void serverResponse(AccessLevelApiResponseModel model) {
				if(showLoadingView) {
					if (linearProgress.getVisibility() == View.VISIBLE) {
						linearProgress.setVisibility(View.GONE);
						linearPrivacyApiError.setVisibility(View.GONE);
						linearPrivacyContainer.setVisibility(View.VISIBLE);
                        linearAccessLevelButtonContainer.setVisibility(View.VISIBLE);
					}
				}
				setupPrivacyView(model.getAccessLevel(),model.getMemberCount());
			}

			@Override
			public void error(Exception e) {
				if(showLoadingView) {
					if (linearProgress.getVisibility() == View.VISIBLE) {
						linearProgress.setVisibility(View.GONE);
						linearPrivacyContainer.setVisibility(View.GONE);
						linearPrivacyApiError.setVisibility(View.VISIBLE);
						textPrivacyApiError.setText(e.getMessage());
					}
				}
				Utility.showToast(e.getMessage());
			}
		});
	}

	/**
	 * Resets all three buttons to unselected and hides the contact button, then highlights the
	 * button for the given level. An unrecognised string leaves all three unselected. The member
	 * count picks a message; for SEMI_PRIVATE, 0 says none are blocked, 1 uses the singular
	 * string, and 4 formats contacts_are_blocked with 4 in the default locale.
	 */
	private void setPrivacySelection(String accessLevel, int memberCount) {
		// Returns early once the fragment is detached, because every drawable and colour lookup
		// below needs a context.
		if (getContext() == null) {
			return;
		}
		linearPrivate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.access_level_unselected_bg));
		linearSemiPrivate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.access_level_unselected_bg));
		linearPublic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.access_level_unselected_bg));

		textPrivate.setTextColor(Color.BLACK);
		textPublic.setTextColor(Color.BLACK);
		textSemiPrivate.setTextColor(Color.BLACK);

        linearPrivacyContactButton.setVisibility(View.GONE);

		switch (accessLevel) {

			case "DEFAULT":
				from = EventAccessLevel.PUBLIC;
				linearPublic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.access_level_selected_bg));
				textPublic.setTextColor(Color.WHITE);
				viewAccessLevelDivider.setVisibility(View.GONE);
				textAccessLevelDesc.setText(getString(R.string.allow_anyone_with_a_link_to_view_your_catalogue));
				break;

			case "SEMI_PRIVATE":
				from = EventAccessLevel.SEMI_PRIVATE;
				textPrivacyTitle.setText(getString(R.string.blocked_contacts));
				// The colours depend on the count. For SEMI_PRIVATE, a count of 0 uses the literal
				// colour and any higher count uses light_red. For PRIVATE below they are swapped,
				// so 0 is shown in light_red.
				if(memberCount == 0) {
					textMemberCount.setTextColor(Color.parseColor("#FF2826E7"));
					textMemberCount.setText(getString(R.string.no_contacts_are_blocked));
				} else if(memberCount == 1) {
					textMemberCount.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
					textMemberCount.setText(getString(R.string.one_contact_is_blocked));
				} else {
					textMemberCount.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
					textMemberCount.setText(String.format(Locale.getDefault(), getString(R.string.contacts_are_blocked), memberCount));
				}
				linearSemiPrivate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.access_level_selected_bg));
				textSemiPrivate.setTextColor(Color.WHITE);
				linearPrivacyContactButton.setVisibility(View.VISIBLE);
				viewAccessLevelDivider.setVisibility(View.VISIBLE);
				textAccessLevelDesc.setText(getString(R.string.block_certain_people_or_groups_of_people_from_viewing_your_catalogue));
				break;

			case "PRIVATE":
				from = EventAccessLevel.PRIVATE;
				textPrivacyTitle.setText(getString(R.string.allowed_contacts));
				if(memberCount == 0) {
					textMemberCount.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
				    textMemberCount.setText(getString(R.string.no_one_is_allowed_to_access_the_catalogue));
				} else if(memberCount == 1) {
					textMemberCount.setTextColor(Color.parseColor("#FF2826E7"));
					textMemberCount.setText(getString(R.string.one_contact_is_allowed));
				} else {
					textMemberCount.setTextColor(Color.parseColor("#FF2826E7"));
					textMemberCount.setText(String.format(Locale.getDefault(), getString(R.string.contacts_are_allowed), memberCount));
				}
				linearPrivate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.access_level_selected_bg));
				textPrivate.setTextColor(Color.WHITE);
				linearPrivacyContactButton.setVisibility(View.VISIBLE);
				viewAccessLevelDivider.setVisibility(View.VISIBLE);
				textAccessLevelDesc.setText(getString(R.string.allow_only_certain_people_or_groups_of_people_to_view_your_catalogue));
				break;
		}
	}

	/**
	 * Sets up the out-of-stock visibility row and the allow-order row. Both a row tap and its
	 * switch can change a value: the row sends the opposite of the current checked state, the
	 * switch sends its new state. After a successful write, either path reloads the whole config
	 * through setUpOutOfStockConfig. Every write needs the INVENTORY_MANAGEMENT feature and a
	 * network connection.
	 */
	private void initializeInventorySetting(View view,Catalogue catalogue) {
		LinearLayout inventoryLayout = view.findViewById(R.id.catalogue_inventory);
		TextView title = inventoryLayout.findViewById(R.id.title);
		title.setText(getString(R.string.inventory));
		inventoryLayout.findViewById(R.id.subtitle).setVisibility(View.GONE);

		LinearLayout showOutOfStockLayout = view.findViewById(R.id.show_out_of_stock);
		TextView showOutOfStockLayoutTitle = showOutOfStockLayout.findViewById(R.id.setting_title);
		showOutOfStockLayoutTitle.setText(getString(R.string.out_of_stock_visibility));
		TextView showOutOfStockLayoutSubTitle = showOutOfStockLayout.findViewById(R.id.setting_subtitle);
		showOutOfStockLayoutSubTitle.setText(R.string.show_out_of_stock_product_in_catalogue);
		linearShowOutOfStock = showOutOfStockLayout.findViewById(R.id.linear_catalogue_setting);
		switchShowOutOfStock = showOutOfStockLayout.findViewById(R.id.switch_setting);
		progressShowOutOfStock = showOutOfStockLayout.findViewById(R.id.progress_setting_updating);
		textShowOutOfStockDefault = showOutOfStockLayout.findViewById(R.id.text_reset_to_default);
		viewShowOutOfStockDivider = view.findViewById(R.id.view_show_out_of_stock_divider);

		allowOrder = view.findViewById(R.id.allow_order);
		TextView allowOrderTitle = allowOrder.findViewById(R.id.setting_title);
		allowOrderTitle.setText(getString(R.string.allow_order_on_out_of_stock_product));
		TextView allowOrderSubTitle = allowOrder.findViewById(R.id.setting_subtitle);
		allowOrderSubTitle.setText(getString(R.string.allow_customers_to_place_an_order_on_out_of_stock_items));
		LinearLayout allowOrderLinearSetting = allowOrder.findViewById(R.id.linear_catalogue_setting);
		linearAllowOrder = allowOrderLinearSetting;
		switchAllowOrder = allowOrder.findViewById(R.id.switch_setting);
		progressAllowOrder = allowOrder.findViewById(R.id.progress_setting_updating);
		textAllowOrderDefault = allowOrder.findViewById(R.id.text_reset_to_default);
		viewAllowOrderDivider = view.findViewById(R.id.view_allow_order_divider);

		linearShowOutOfStock.setOnClickListener(v -> {
			if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
				showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
				return;
			}
			if (!NetworkManager.isNetworkConnected()) {
				Utility.showToast(getString(R.string.please_connect_to_the_internet));
				return;
			}
			//No more action on click as its being updated
			if (progressShowOutOfStock.getVisibility() == View.VISIBLE) {
				return;
			}
			// The event value is the state after the tap. For example, a checked switch means
			// out-of-stock items are shown, so a tap logs HIDE and sends false.
			InventoryEvent.outOfStockVisibilitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.CATALOGUE, switchShowOutOfStock.isChecked() ? InventoryEvent.InventoryEventValue.HIDE : InventoryEvent.InventoryEventValue.SHOW);

			switchShowOutOfStock.setVisibility(View.GONE);
			progressShowOutOfStock.setVisibility(View.VISIBLE);
			InventoryOutOfStockConfigManager.getInstance().setCatalogueShowOutOfStock(mCatalogueId, !switchShowOutOfStock.isChecked()).then(result -> {
				setUpOutOfStockConfig(mCatalogueId);
			}).fail(e -> {
				switchShowOutOfStock.setVisibility(View.VISIBLE);
				progressShowOutOfStock.setVisibility(View.GONE);
				Utility.showToast(getString(R.string.something_went_wrong));
			});
		});

		linearAllowOrder.setOnClickListener(v -> {
			if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
				showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
				return;
			}
			if (!NetworkManager.isNetworkConnected()) {
				Utility.showToast(getString(R.string.please_connect_to_the_internet));
				return;
			}
			//No more action on click as its being updated
			if (progressAllowOrder.getVisibility() == View.VISIBLE) {
				return;
			}
			InventoryEvent.allowOrderOnOosSettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.CATALOGUE, switchAllowOrder.isChecked() ? InventoryEvent.InventoryEventValue.NO : InventoryEvent.InventoryEventValue.YES);
			switchAllowOrder.setVisibility(View.GONE);
			progressAllowOrder.setVisibility(View.VISIBLE);
			InventoryOutOfStockConfigManager.getInstance().setCatalogueAllowOrdersOnOutOfStock(mCatalogueId, !switchAllowOrder.isChecked()).then(result -> {
				setUpOutOfStockConfig(mCatalogueId);
			}).fail(e -> {
				switchAllowOrder.setVisibility(View.VISIBLE);
				progressAllowOrder.setVisibility(View.GONE);
				Utility.showToast(getString(R.string.something_went_wrong));
			});
		});

		// Returns at once while the guard flag is set. If the feature check or the network check
		// fails, the switch is flipped back to !b through updateOutOfStockConfigLocally. That
		// helper raises the guard around the flip, so the reversal does not re-enter this
		// listener.
		switchShowOutOfStock.setOnCheckedChangeListener((compoundButton, b) -> {
			if (outOfStockConfigLocallyUpdated) {
				return;
			}
			if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
				showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
				updateOutOfStockConfigLocally(compoundButton, !b);
				return;
			}
			if (!NetworkManager.isNetworkConnected()) {
				Utility.showToast(getString(R.string.please_connect_to_the_internet));
				updateOutOfStockConfigLocally(compoundButton, !b);
				return;
			}
			InventoryEvent.outOfStockVisibilitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.CATALOGUE, b ? InventoryEvent.InventoryEventValue.SHOW : InventoryEvent.InventoryEventValue.HIDE);

			switchShowOutOfStock.setVisibility(View.GONE);
			progressShowOutOfStock.setVisibility(View.VISIBLE);
			InventoryOutOfStockConfigManager.getInstance().setCatalogueShowOutOfStock(mCatalogueId, b).then(result -> {
				setUpOutOfStockConfig(mCatalogueId);
			}).fail(e -> {
				switchShowOutOfStock.setVisibility(View.VISIBLE);
				progressShowOutOfStock.setVisibility(View.GONE);
				Utility.showToast(getString(R.string.something_went_wrong));
			});
		});

		// Same flow as the visibility switch, for allow-order: YES or NO is logged from the new
		// state, and the new state is written.
		switchAllowOrder.setOnCheckedChangeListener((compoundButton, b) -> {
			if (outOfStockConfigLocallyUpdated) {
				return;
			}
			if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
				showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
				updateOutOfStockConfigLocally(compoundButton, !b);
				return;
			}
			if (!NetworkManager.isNetworkConnected()) {
				Utility.showToast(getString(R.string.please_connect_to_the_internet));
				updateOutOfStockConfigLocally(compoundButton, !b);
				return;
			}
			InventoryEvent.allowOrderOnOosSettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.CATALOGUE, b ? InventoryEvent.InventoryEventValue.YES : InventoryEvent.InventoryEventValue.NO);
			switchAllowOrder.setVisibility(View.GONE);
			progressAllowOrder.setVisibility(View.VISIBLE);
			InventoryOutOfStockConfigManager.getInstance().setCatalogueAllowOrdersOnOutOfStock(mCatalogueId, b).then(result -> {
				setUpOutOfStockConfig(mCatalogueId);
			}).fail(e -> {
				switchAllowOrder.setVisibility(View.VISIBLE);
				progressAllowOrder.setVisibility(View.GONE);
				Utility.showToast(getString(R.string.something_went_wrong));
			});
		});

		textShowOutOfStockDefault.setOnClickListener(view1 -> resetToDefault(SHOW_OUT_OF_STOCK));

		textAllowOrderDefault.setOnClickListener(view1 -> resetToDefault(ALLOW_ORDER));

		// Both switches start hidden behind their progress bars, and both reset labels stay hidden
		// until the first config load completes.
		switchShowOutOfStock.setVisibility(View.GONE);
		switchAllowOrder.setVisibility(View.GONE);
		progressShowOutOfStock.setVisibility(View.VISIBLE);
		progressAllowOrder.setVisibility(View.VISIBLE);
		textShowOutOfStockDefault.setVisibility(View.GONE);
		textAllowOrderDefault.setVisibility(View.GONE);
		setUpOutOfStockConfig(mCatalogueId);
	}

	/**
	 * Sets a switch without triggering a write by raising the guard only for the setChecked call.
	 * Because the guard is lowered afterwards, a call made before the first load has completed
	 * also unlocks the listeners.
	 */
	private void updateOutOfStockConfigLocally(CompoundButton compoundButton, boolean b) {
		outOfStockConfigLocallyUpdated = true;
		compoundButton.setChecked(b);
		outOfStockConfigLocallyUpdated = false;
	}

	/**
	 * Asks for confirmation, then drops the catalogue-level value of one inventory row so the
	 * company value applies again. The label text doubles as state: the flow continues only when
	 * the label reads reset_to_company_default. setUpOutOfStockConfig sets that text when the
	 * value's level is CATALOGUE, so for inherited values the tap does nothing.
	 */
	private void resetToDefault(String type) {

		if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
			showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
			return;
		}

		if (!NetworkManager.isNetworkConnected()) {
			Utility.showToast(getString(R.string.please_connect_to_the_internet));
			return;
		}

		DialogResetToDefault drtd = DialogResetToDefault.newInstance(InventoryConfigLevel.CATALOGUE);
		switch (type) {
			case SHOW_OUT_OF_STOCK:

				if (!textShowOutOfStockDefault.getText().equals(getString(R.string.reset_to_company_default))) {
					return;
				}
				drtd.setOnClickListener(v -> {

					// The dialog reports clicks on all of its views; only the reset button goes on
					// to write.
					if (v.getId() != R.id.text_reset) {
						return;
					}
					InventoryEvent.outOfStockVisibilitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.CATALOGUE, InventoryEvent.InventoryEventValue.DEFAULT);
					Utility.showToast(getString(R.string.resetting_to_company_setting));
					switchShowOutOfStock.setVisibility(View.GONE);
					progressShowOutOfStock.setVisibility(View.VISIBLE);
					textShowOutOfStockDefault.setVisibility(View.GONE);

					// Writing null clears the catalogue override. The fetched company is not used
					// by the write. On success, the full config is reloaded, which brings back the
					// inherited value and the company label.
					App.getSelfCompany().then(company -> {
						InventoryOutOfStockConfigManager.getInstance().setCatalogueShowOutOfStock(mCatalogueId, null).then(result -> {
							setUpOutOfStockConfig(mCatalogueId);
						}).fail(e -> {
							Utility.showToast(getString(R.string.something_went_wrong));
							switchShowOutOfStock.setVisibility(View.VISIBLE);
							progressShowOutOfStock.setVisibility(View.GONE);
							textShowOutOfStockDefault.setVisibility(View.VISIBLE);
						});
					});
				});
				break;
			case ALLOW_ORDER:
				if (!textAllowOrderDefault.getText().equals(getString(R.string.reset_to_company_default))) {
					return;
				}
				drtd.setOnClickListener(v -> {

					if (v.getId() != R.id.text_reset) {
						return;
					}
					InventoryEvent.allowOrderOnOosSettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.CATALOGUE, InventoryEvent.InventoryEventValue.DEFAULT);
					Utility.showToast(getString(R.string.resetting_to_company_setting));
					switchAllowOrder.setVisibility(View.GONE);
					progressAllowOrder.setVisibility(View.VISIBLE);
					textAllowOrderDefault.setVisibility(View.GONE);

					App.getSelfCompany().then(company -> {
						InventoryOutOfStockConfigManager.getInstance().setCatalogueAllowOrdersOnOutOfStock(mCatalogueId, null).then(result -> {
							setUpOutOfStockConfig(mCatalogueId);
						}).fail(e -> {
							Utility.showToast(getString(R.string.something_went_wrong));
							switchAllowOrder.setVisibility(View.VISIBLE);
							progressAllowOrder.setVisibility(View.GONE);
							textAllowOrderDefault.setVisibility(View.VISIBLE);
						});
					});
				});
				break;
			default:
				return;
		}

		// The confirmation dialog is shown only while the host activity is alive.
		if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
			drtd.show(getActivity().getSupportFragmentManager(), "");
		}
	}

	/**
	 * Loads the effective inventory config for the company and this catalogue, then applies it
	 * with the guard raised so the setChecked calls send no writes. The allow-order row is shown
	 * only while out-of-stock items are visible. Each label reads reset_to_company_default with a
	 * border at CATALOGUE level, otherwise currently_managed_by_company_settings with no
	 * background. A failed load changes nothing, and the progress bars stay up.
	 */
	private void setUpOutOfStockConfig(String catalogueId) {
		App.getSelfCompany().then(company -> {
			InventoryOutOfStockConfigManager.getInstance().getInventoryConfig(company.getId(), catalogueId).then(model -> {
				outOfStockConfigLocallyUpdated = true;
				switchShowOutOfStock.setChecked(model.getOutOfStockVisibility().getValue());
				switchAllowOrder.setChecked(model.getAllowOrdersOnOutOfStock().getValue());
				switchShowOutOfStock.setVisibility(View.VISIBLE);
				progressShowOutOfStock.setVisibility(View.GONE);
				textShowOutOfStockDefault.setVisibility(View.VISIBLE);
				textAllowOrderDefault.setVisibility(View.VISIBLE);

				// For example, visibility false hides the allow-order row and its divider, and
				// progressAllowOrder is left unchanged in that branch.
				if (model.getOutOfStockVisibility().getValue()) {
					switchAllowOrder.setVisibility(View.VISIBLE);
					progressAllowOrder.setVisibility(View.GONE);
					allowOrder.setVisibility(View.VISIBLE);
					viewAllowOrderDivider.setVisibility(View.VISIBLE);
				} else {
					allowOrder.setVisibility(View.GONE);
					viewAllowOrderDivider.setVisibility(View.GONE);
				}

				if (model.getOutOfStockVisibility().getLevel() == InventoryConfigLevel.CATALOGUE) {
					textShowOutOfStockDefault.setText(getString(R.string.reset_to_company_default));
					textShowOutOfStockDefault.setBackgroundResource(R.drawable.reset_to_company_border);
				} else {
					textShowOutOfStockDefault.setText(getString(R.string.currently_managed_by_company_settings));
					textShowOutOfStockDefault.setBackgroundResource(0);
				}

				if (model.getAllowOrdersOnOutOfStock().getLevel() == InventoryConfigLevel.CATALOGUE) {
					textAllowOrderDefault.setText(getString(R.string.reset_to_company_default));
					textAllowOrderDefault.setBackgroundResource(R.drawable.reset_to_company_border);
				} else {
					textAllowOrderDefault.setText(getString(R.string.currently_managed_by_company_settings));
					textAllowOrderDefault.setBackgroundResource(0);
				}
				outOfStockConfigLocallyUpdated = false;
			}).fail(e -> {

			});
		});
	}

	/**
	 * Sets up the accept-payments toggle, first reading its effective value for this catalogue and
	 * the catalogue's owning company. The whole payments section follows the showPaymentsOptions
	 * LiveData, observed with this fragment as lifecycle owner; a null value leaves the section as
	 * it is.
	 */
	private void initializePaymentSettings(View view,Catalogue catalogue) {
	    linearPaymentsSettingContainer = view.findViewById(R.id.linear_payments_setting_container);
		LinearLayout paymentLayout = view.findViewById(R.id.catalogue_payments);
		TextView title = paymentLayout.findViewById(R.id.title);
		title.setText(getString(R.string.payments));
		paymentLayout.findViewById(R.id.subtitle).setVisibility(View.GONE);

		acceptPayments = view.findViewById(R.id.accept_payments);
		TextView acceptPaymentsTitle = acceptPayments.findViewById(R.id.setting_title);
        acceptPaymentsTitle.setText(getString(R.string.enable_payments));
		TextView acceptPaymentsSubtitle = acceptPayments.findViewById(R.id.setting_subtitle);
        acceptPaymentsSubtitle.setText(getString(R.string.collect_payments_on_your_catalogue_and_disallow_visitors_from_confirming_an_order_without_payment));
		linearAcceptPayments = acceptPayments.findViewById(R.id.linear_catalogue_setting);
		switchAcceptPayments = acceptPayments.findViewById(R.id.switch_setting);
		progressAcceptPayments = acceptPayments.findViewById(R.id.progress_setting_updating);
		textAcceptPaymentsDefault = acceptPayments.findViewById(R.id.text_reset_to_default);

		textAcceptPaymentsDefault.setOnClickListener(view1 -> resetAcceptPaymentToCompany());

		showAcceptPaymentLoader(true);

		// The row flips the switch through setAcceptPaymentSwitch, whose tag keeps the checked
		// listener from sending a second write. The row then sends the write itself and, on
		// success, reloads the data.
		linearAcceptPayments.setOnClickListener(v -> {
		    if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PAYMENTS)) {
				showPremiumDialog(PremiumFeatureName.PAYMENTS);
				return;
            }

		    // change state of switch
            boolean checked = !switchAcceptPayments.isChecked();
            setAcceptPaymentSwitch(checked);

            showAcceptPaymentLoader(true);

            AcceptPaymentsOnOrderConfirmation.getInstance().setAcceptPaymentsOnOrderConfirmation(catalogue.getId(), checked).then(result -> {
                fetchPaymentData();
                showAcceptPaymentLoader(false);
                textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
            }).fail(e -> {
                showAcceptPaymentLoader(false);
                textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
                Utility.showToast(getString(R.string.something_went_wrong));
            });
        });

		// A non-null tag means the change came from code, so only untagged changes are written.
		switchAcceptPayments.setOnCheckedChangeListener((compoundButton, b) -> {

		    if (switchAcceptPayments.getTag() != null) return;

            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PAYMENTS)) {
                showPremiumDialog(PremiumFeatureName.PAYMENTS);
                setAcceptPaymentSwitch(!b);
                return;
            }

			AcceptPaymentsOnOrderConfirmation.getInstance().setAcceptPaymentsOnOrderConfirmation(catalogue.getId(), b).then(result -> {
                fetchPaymentData();
                showAcceptPaymentLoader(false);
                textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
            }).fail(e -> {
                showAcceptPaymentLoader(false);
                textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
                Utility.showToast(getString(R.string.something_went_wrong));
            });

        });

		// This first read uses the catalogue's owning company id. Later reads in fetchPaymentData
		// use the signed-in user's representing company id instead.
		AcceptPaymentsOnOrderConfirmation.getInstance().getCatalogueAcceptPaymentsOnOrderConfirmation(catalogue.getId(), catalogue.getBelongsToCompanyId()).then(model -> {
		    setAcceptPaymentData(model);
        }).fail(e -> Utility.showToast(e.getLocalizedMessage()));

		PaymentsDashboardRepository.getInstance().getShowPaymentsOptions().observe(this, showPaymentsOptions -> {
		    if (showPaymentsOptions != null) {
		        linearPaymentsSettingContainer.setVisibility(showPaymentsOptions ? View.VISIBLE : View.GONE);
            }
        });
	}

	/**
	 * Reads the accept-payments value again for mCatalogueId, using the signed-in user's
	 * representing company id, and applies it through setAcceptPaymentData. A failed read restores
	 * the switch and label and shows the error message.
	 */
	final void fetchPaymentData() {
        App.getSelfUser().then(self -> {
            final String representingCompanyId = self.getRepresentingCompanyId();
            AcceptPaymentsOnOrderConfirmation.getInstance().getCatalogueAcceptPaymentsOnOrderConfirmation(mCatalogueId, representingCompanyId)
                    .then(model -> {
                        setAcceptPaymentData(model);
                    }).fail(e -> {
                        showAcceptPaymentLoader(false);
                        textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
                        Utility.showToast(e.getMessage());
                    });
        });
    }

	/**
	 * Asks for confirmation, then clears the catalogue-level accept-payments value by writing
	 * null. As with the inventory reset, it goes on only when the label reads
	 * reset_to_company_default, which setAcceptPaymentData sets whenever the value is not of
	 * COMPANY type.
	 */
	private void resetAcceptPaymentToCompany() {

		if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
			showPremiumDialog(PremiumFeatureName.PAYMENTS);
			return;

		}

		if (!NetworkManager.isNetworkConnected()) {
			Utility.showToast(getString(R.string.please_connect_to_the_internet));
			return;
		}

		DialogResetToDefault drtd = DialogResetToDefault.newInstance(InventoryConfigLevel.CATALOGUE);

		if (!textAcceptPaymentsDefault.getText().equals(getString(R.string.reset_to_company_default))) {
			return;
		}
		drtd.setOnClickListener(v -> {

			if (v.getId() != R.id.text_reset) {
				return;
			}

			Utility.showToast(getString(R.string.resetting_to_company_setting));

			showAcceptPaymentLoader(true);

			// After a successful reset, fetchPaymentData reloads the value and hides the loader
			// through setAcceptPaymentData.
			AcceptPaymentsOnOrderConfirmation.getInstance().setAcceptPaymentsOnOrderConfirmation(mCatalogueId, null).then(result -> {
			    fetchPaymentData();
			}).fail(e -> {
			    Utility.showToast(getString(R.string.something_went_wrong));
				showAcceptPaymentLoader(false);
				textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
			});

		});

		if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
			drtd.show(getActivity().getSupportFragmentManager(), "");
		}

	}

	/**
	 * Swaps the switch and reset label for the progress bar, and back again.
	 */
	final void showAcceptPaymentLoader(boolean show) {
	    if (show) {
            progressAcceptPayments.setVisibility(View.VISIBLE);
            switchAcceptPayments.setVisibility(View.GONE);
            textAcceptPaymentsDefault.setVisibility(View.GONE);
        }
        else {
            progressAcceptPayments.setVisibility(View.GONE);
            switchAcceptPayments.setVisibility(View.VISIBLE);
            textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a loaded value. The label text records whether the catalogue overrides the company
     * setting, and resetAcceptPaymentToCompany reads that text.
     */
    private void setAcceptPaymentData(AcceptPaymentsOnOrderConfirmationModel model) {
		setAcceptPaymentSwitch(model.isValue());
        textAcceptPaymentsDefault.setVisibility(View.VISIBLE);
        showAcceptPaymentLoader(false);
        if (model.getType() == AcceptPaymentsOnOrderConfirmationModel.AcceptPaymentsOnOrderConfirmationType.COMPANY) {
            textAcceptPaymentsDefault.setText(getString(R.string.currently_managed_by_company_settings));
        }
        else {
            textAcceptPaymentsDefault.setText(getString(R.string.reset_to_company_default));
        }
    }

	/**
	 * Tags the switch for the duration of setChecked. The checked listener returns on any non-null
	 * tag, so this change is not written back.
	 */
	private void setAcceptPaymentSwitch(Boolean checked) {
        switchAcceptPayments.setTag("local");
        switchAcceptPayments.setChecked(checked);
        switchAcceptPayments.setTag(null);
    }

    /**
     * Sets up the PDF-download toggle. The switch carries the tag manually_setting until the first
     * value has loaded, so the checked listener ignores changes in that window. After that the tag
     * is an empty string, and every checked change shows progress and writes the new value for the
     * user's representing company and this catalogue. A row tap shows progress and toggles the
     * switch, which goes through the same listener.
     */
    private void initializeEnablePdfDownload(View view, final Catalogue catalogue) {
		LinearLayout enablePdfDownload = view.findViewById(R.id.enable_pdf_download);
		TextView enablePdfDownloadTitle = enablePdfDownload.findViewById(R.id.setting_title);
        enablePdfDownloadTitle.setText(R.string.enable_pdf_download);
		TextView enablePdfDownloadSubtitle = enablePdfDownload.findViewById(R.id.setting_subtitle);
        enablePdfDownloadSubtitle.setText(R.string.show_pdf_download_button_in_catalogue_and_allow_visitors);
		LinearLayout enablePdfDownloadLinearSetting = enablePdfDownload.findViewById(R.id.linear_catalogue_setting);
        switchEnablePdfDownload = enablePdfDownload.findViewById(R.id.switch_setting);
		progressBarEnablePdfDownloadUpdating = enablePdfDownload.findViewById(R.id.progress_setting_updating);
        textEnablePdfDownloadDefault = enablePdfDownload.findViewById(R.id.text_reset_to_default);

        showEnablePdfDownloadProgress(true);
        switchEnablePdfDownload.setTag("manually_setting");
        App.getSelfUser().then(self -> {
            String companyId = self.getRepresentingCompanyId();
            EnablePdfDownloadManager.getInstance().getCatalogueEnablePdfDownloadPromise(companyId, catalogue.getId())
                    .then(model -> {
                        showEnablePdfDownloadProgress(false);
                        setEnablePdfDownloadData(model);
                        switchEnablePdfDownload.setTag("");
                    }).fail(e -> Utility.showToast(getString(R.string.something_went_wrong)));
        });

        switchEnablePdfDownload.setOnCheckedChangeListener((compoundButton, b) -> {
            // Only the exact tag manually_setting blocks the write; an empty string or null lets
            // it through.
            if (switchEnablePdfDownload.getTag() != null && switchEnablePdfDownload.getTag().equals("manually_setting")) return;

            showEnablePdfDownloadProgress(true);
            App.getSelfUser().then(self -> {
                String companyId = self.getRepresentingCompanyId();
                EnablePdfDownloadManager.getInstance().setCatalogueEnablePdfDownloadPromise(companyId, catalogue.getId(), b)
                        .then(model -> {
                            showEnablePdfDownloadProgress(false);
                            setEnablePdfDownloadData(model);
                        }).fail(e -> {
                    Utility.showToast(getString(R.string.something_went_wrong));
                    showEnablePdfDownloadProgress(false);
                });
            });
        });

		enablePdfDownloadLinearSetting.setOnClickListener(v -> {
            if (progressBarEnablePdfDownloadUpdating.getVisibility() == View.VISIBLE) {
                Utility.showToast("Please wait while updating");
            }
            showEnablePdfDownloadProgress(true);
            switchEnablePdfDownload.toggle();
        });

        // One reset dialog is built per initialisation and reused by every tap on the label.
        // Confirming writes null to clear the catalogue override, then applies the returned model.
        DialogResetToDefault drtd = DialogResetToDefault.newInstance("ENABLE_PDF_DOWNLOAD");

        drtd.setOnClickListener(v -> {

            if (v.getId() != R.id.text_reset) {
                return;
            }

            showEnablePdfDownloadProgress(true);
            App.getSelfUser().then(self -> {
                String companyId = self.getRepresentingCompanyId();
                EnablePdfDownloadManager.getInstance().setCatalogueEnablePdfDownloadPromise(companyId, catalogue.getId(), null)
                        .then(model -> {
                            showEnablePdfDownloadProgress(false);
                            setEnablePdfDownloadData(model);
                        }).fail(e -> {
                    Utility.showToast(getString(R.string.something_went_wrong));
                    showEnablePdfDownloadProgress(false);
                });
            });
        });

        // A label tap opens the dialog only when the label reads reset_to_company_default, meaning
        // the catalogue has its own value.
        textEnablePdfDownloadDefault.setOnClickListener(v -> {
            if (!textEnablePdfDownloadDefault.getText().equals(getString(R.string.reset_to_company_default))) {
                return;
            }
            if (progressBarEnablePdfDownloadUpdating.getVisibility() == View.VISIBLE) {
                Utility.showToast("Please wait while updating");
            }
            if (getFragmentManager() != null) {
                drtd.show(getFragmentManager(), null);
            }
        });
	}

	/**
	 * Sets the label by source: COMPANY gets the managed-by-company text with no background, and
	 * any other type gets the reset text with a border. The switch is set inside the tag guard,
	 * and the tag then becomes an empty string, which allows writes again.
	 */
	private void setEnablePdfDownloadData(EnablePdfDownloadManager.EnablePdfDownloadModel model) {
        if (model.getType() == EnablePdfDownloadManager.Type.COMPANY) {
            textEnablePdfDownloadDefault.setText(R.string.currently_managed_by_company_settings);
            textEnablePdfDownloadDefault.setBackgroundResource(0);
        }
        else {
            textEnablePdfDownloadDefault.setText(getString(R.string.reset_to_company_default));
            textEnablePdfDownloadDefault.setBackgroundResource(R.drawable.reset_to_company_border);
        }
        switchEnablePdfDownload.setTag("manually_setting");
        switchEnablePdfDownload.setChecked(model.getValue());
        switchEnablePdfDownload.setTag("");
    }

    /**
     * Progress replaces both the switch and its label while a read or write for this row is
     * running.
     */
    private void showEnablePdfDownloadProgress(boolean show) {
	    if (show) {
	        switchEnablePdfDownload.setVisibility(View.GONE);
            textEnablePdfDownloadDefault.setVisibility(View.GONE);
            progressBarEnablePdfDownloadUpdating.setVisibility(View.VISIBLE);
        }
        else {
	        switchEnablePdfDownload.setVisibility(View.VISIBLE);
            textEnablePdfDownloadDefault.setVisibility(View.VISIBLE);
            progressBarEnablePdfDownloadUpdating.setVisibility(View.GONE);
        }
    }

	/**
	 * Sets up the publish-to-homepage toggle. It reads whether the catalogue is published on the
	 * company's custom domain and applies the result only while the host activity is alive.
	 */
	private void initializePublishCatalogueToDomain(View view, final Catalogue catalogue) {
	    vPublishToDomainCatalogue = view.findViewById(R.id.catalogue_publish_to_domain_container);
        vPublishToDomainCatalogue.setVisibility(View.VISIBLE);
        ImageView iconView = vQRCodeContainer.findViewById(R.id.setting_icon);
        iconView.setImageResource(R.drawable.ic_qrcode);
        iconView.setVisibility(View.GONE);

	    ToggleSwitchSetting toggleCataloguePublishToWebsite = new ToggleSwitchSetting();
        switchSettings.add(toggleCataloguePublishToWebsite);
        toggleCataloguePublishToWebsite.setContainerView(vPublishToDomainCatalogue);
        toggleCataloguePublishToWebsite.setTitle(getString(R.string.publish_to_homepage));
        toggleCataloguePublishToWebsite.setSubtitle(getString(R.string.display_this_catalogue_on_your_public_homepage));
        toggleCataloguePublishToWebsite.showProgressBar();

        App.getSelfUser().then(self -> {
            CustomDomainRepository.getInstance(self.getRepresentingCompanyId()).isCataloguePublished(catalogue.getId())
                    .then(isPublished -> {
                        if (activity != null && !activity.isFinishing()) {
                            toggleCataloguePublishToWebsite.hideProgressBar();
                            toggleCataloguePublishToWebsite.setSwitch(isPublished);
                        }
                    }).fail(e -> {
                        if (activity != null && !activity.isFinishing()) {
                            toggleCataloguePublishToWebsite.hideProgressBar();
                            Utility.showToast(getString(R.string.something_went_wrong));
                        }
                    });
        });

        toggleCataloguePublishToWebsite.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {
            @Override
            public void onSwitchToggledOn() {
                Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "publish_catalogue_to_homepage", new HashMap<String, Object>());
                publishCatalogue(toggleCataloguePublishToWebsite, catalogue, true);
            }

            @Override
            public void onSwitchToggledOff() {
                Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "publish_catalogue_to_homepage", new HashMap<String, Object>());
                // Turning off passes null, not false, as the publish value. publishCatalogue's
                // revert logic depends on that.
                publishCatalogue(toggleCataloguePublishToWebsite, catalogue, null);
            }
        });
    }

	/**
	 * Publishes or unpublishes the catalogue on the company's custom domain, with makePublish true
	 * to publish and null to unpublish. Every revert sets makePublish == null: a failed publish
	 * puts the switch back off, and a failed unpublish puts it back on. While a request is already
	 * running, the toggle is reverted at once. A company without a domain link gets the website
	 * setup popup, anchored at this row.
	 */
	private void publishCatalogue(ToggleSwitchSetting toggleSwitchSetting, Catalogue catalogue, Boolean makePublish) {
        App.getSelfUser().then(self -> {
            if (toggleSwitchSetting.isProgressBarVisible()) {
                toggleSwitchSetting.setSwitch(makePublish == null);
                return;
            }
            toggleSwitchSetting.showProgressBar();
            String companyId = self.getRepresentingCompanyId();
            CustomDomainRepository.getInstance(companyId).getDomainLink().then(domainLink -> {

                if (TextUtils.isEmpty(domainLink)) {
                    toggleSwitchSetting.hideProgressBar();
                    toggleSwitchSetting.setSwitch(makePublish == null);
                    WebsiteSetUpPopup.showPopup(getActivity(), vPublishToDomainCatalogue, null);
                    return;
                }

                CustomDomainRepository.getInstance(companyId).publishCatalogue(catalogue.getId(), makePublish)
                        .then(result -> {
                            toggleSwitchSetting.hideProgressBar();
                            // The switch takes the value returned by the repository, not the value
                            // that was requested.
                            toggleSwitchSetting.setSwitch(result);
                        }).fail(e -> {
                            toggleSwitchSetting.hideProgressBar();
                            toggleSwitchSetting.setSwitch(makePublish == null);
                        Utility.showToast(App.context.getString(R.string.something_went_wrong));
                    });

            }).fail(e -> {
                toggleSwitchSetting.hideProgressBar();
                toggleSwitchSetting.setSwitch(makePublish == null);
                Utility.showToast(App.context.getString(R.string.something_went_wrong));
            });

        });
    }

	/**
	 * Sets up the first-product-as-cover toggle from CatalogueManager. Like the domain toggle, it
	 * hides the setting icon in the QR container.
	 */
	private void initialiseSetFirstProductAsCover(View view, final Catalogue catalogue) {
		vSetFirstProductAsCover = view.findViewById(R.id.catalogue_first_product_as_cover);
		vSetFirstProductAsCover.setVisibility(View.VISIBLE);
		ImageView iconView = vQRCodeContainer.findViewById(R.id.setting_icon);
		iconView.setImageResource(R.drawable.ic_qrcode);
		iconView.setVisibility(View.GONE);

		ToggleSwitchSetting toggleSetFirstProductAsCover = new ToggleSwitchSetting();
		switchSettings.add(toggleSetFirstProductAsCover);
		toggleSetFirstProductAsCover.setContainerView(vSetFirstProductAsCover);
		toggleSetFirstProductAsCover.setTitle(getString(R.string.first_product_as_cover));
		toggleSetFirstProductAsCover.setSubtitle(getString(R.string.make_first_image_as_cover));
		toggleSetFirstProductAsCover.showProgressBar();

		CatalogueManager.getInstance().getFirstProductAsCover(catalogue.getId()).then(result -> {
			if (activity != null && !activity.isFinishing()) {
				toggleSetFirstProductAsCover.hideProgressBar();
				// The result is cast to Boolean, so the promise has to deliver one.
				toggleSetFirstProductAsCover.setSwitch((Boolean)result);
			}
		}).fail(e -> {
			if (activity != null && !activity.isFinishing()) {
				toggleSetFirstProductAsCover.hideProgressBar();
				Utility.showToast(getString(R.string.something_went_wrong));
			}
		});

		toggleSetFirstProductAsCover.setOnSwitchToggledListener(new ToggleSwitchSetting.OnSwitchToggledListener() {
			@Override
			public void onSwitchToggledOn() {
				enableCover(toggleSetFirstProductAsCover, catalogue, true);
			}

			@Override
			public void onSwitchToggledOff() {
				disableCover(toggleSetFirstProductAsCover, catalogue, false);

			}
		});


	}



	/**
	 * Sets the first product as cover, then publishes the catalogue on the custom domain with
	 * makePublish true, and sets the switch from the publish result, logging enable or disable to
	 * match. Any failure hides the progress bar and reverts with makePublish == null, which is
	 * false here, so the switch ends off.
	 */
	private void enableCover(ToggleSwitchSetting toggleSwitchSetting, Catalogue catalogue, Boolean makePublish) {
		App.getSelfUser().then(self -> {
			if (toggleSwitchSetting.isProgressBarVisible()) {
				toggleSwitchSetting.setSwitch(makePublish == null);
				return;
			}
			toggleSwitchSetting.showProgressBar();
			String companyId = self.getRepresentingCompanyId();
			CatalogueManager.getInstance().setFirstProductAsCover(catalogue.getId()).then(result -> {
				CustomDomainRepository.getInstance(companyId).publishCatalogue(catalogue.getId(), makePublish)
						.then(result2 -> {
							toggleSwitchSetting.hideProgressBar();
							toggleSwitchSetting.setSwitch(result2);
							HashMap<String, Object> eventDetails = new HashMap<>();
							eventDetails.put("catalogueId", catalogue.getId());
							if(result2) {
								Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "enable_first_product_as_cover", eventDetails);
							}
							else {
								Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "disable_first_product_as_cover", eventDetails);
							}

						}).fail(e -> {
					toggleSwitchSetting.hideProgressBar();
					toggleSwitchSetting.setSwitch(makePublish == null);
					Utility.showToast(App.context.getString(R.string.something_went_wrong));
				});
			}).fail(e -> {
				toggleSwitchSetting.hideProgressBar();
				toggleSwitchSetting.setSwitch(makePublish == null);
				Utility.showToast(App.context.getString(R.string.something_went_wrong));
			});

		});
	}

	/**
	 * Unsets the cover, then calls publishCatalogue with false, as the off handler passes. Since
	 * makePublish is false rather than null, every revert also writes false, and the switch stays
	 * off.
	 */
	private void disableCover(ToggleSwitchSetting toggleSwitchSetting, Catalogue catalogue, Boolean makePublish) {
		App.getSelfUser().then(self -> {
			if (toggleSwitchSetting.isProgressBarVisible()) {
				toggleSwitchSetting.setSwitch(makePublish == null);
				return;
			}
			toggleSwitchSetting.showProgressBar();
			String companyId = self.getRepresentingCompanyId();
			CatalogueManager.getInstance().unsetFirstProductAsCover(catalogue.getId()).then(result -> {
				CustomDomainRepository.getInstance(companyId).publishCatalogue(catalogue.getId(), makePublish)
						.then(result2 -> {
							toggleSwitchSetting.hideProgressBar();
							toggleSwitchSetting.setSwitch(result2);
						}).fail(e -> {
					toggleSwitchSetting.hideProgressBar();
					toggleSwitchSetting.setSwitch(makePublish == null);
					Utility.showToast(App.context.getString(R.string.something_went_wrong));
				});
			}).fail(e -> {
				toggleSwitchSetting.hideProgressBar();
				toggleSwitchSetting.setSwitch(makePublish == null);
				Utility.showToast(App.context.getString(R.string.something_went_wrong));
			});

		});
	}

	/**
	 * Same flow as the PDF-download toggle, backed by EnableProductImageDownloadManager: a tag
	 * guard until the first load, row taps that toggle through the checked listener, and a reused
	 * reset dialog that writes null.
	 */
	private void initializeEnableProductImageDownload(View view, final Catalogue catalogue) {

		LinearLayout enableProductImageDownload = view.findViewById(R.id.enable_product_image_download);
		TextView enableProductImageDownloadTitle = enableProductImageDownload.findViewById(R.id.setting_title);
		enableProductImageDownloadTitle.setText(R.string.enable_product_download);
		TextView enableProductImageDownloadSubtitle = enableProductImageDownload.findViewById(R.id.setting_subtitle);
		enableProductImageDownloadSubtitle.setText(R.string.enable_product_download_desc);
		LinearLayout enableProductImageDownloadLinearSetting = enableProductImageDownload.findViewById(R.id.linear_catalogue_setting);
		switchEnableProductImageDownload = enableProductImageDownload.findViewById(R.id.switch_setting);
		progressBarEnableProductImageDownloadUpdating = enableProductImageDownload.findViewById(R.id.progress_setting_updating);
		textEnableProductImageDownloadDefault = enableProductImageDownload.findViewById(R.id.text_reset_to_default);

		showEnableProductImageDownloadProgress(true);
		switchEnableProductImageDownload.setTag("manually_setting");
		App.getSelfUser().then(self -> {
			String companyId = self.getRepresentingCompanyId();
			EnableProductImageDownloadManager.getInstance().getCatalogueEnableProductImageDownloadPromise(companyId, catalogue.getId())
					.then(model -> {
						showEnableProductImageDownloadProgress(false);
						setEnableProductImageDownloadData(model);
						switchEnableProductImageDownload.setTag("");
					}).fail(e -> Utility.showToast(getString(R.string.something_went_wrong)));
		});

		switchEnableProductImageDownload.setOnCheckedChangeListener((compoundButton, b) -> {
			if (switchEnableProductImageDownload.getTag() != null && switchEnableProductImageDownload.getTag().equals("manually_setting")) return;

			showEnableProductImageDownloadProgress(true);
			App.getSelfUser().then(self -> {
				String companyId = self.getRepresentingCompanyId();
				EnableProductImageDownloadManager.getInstance().setCatalogueEnableProductImageDownloadPromise(companyId, catalogue.getId(), b)
						.then(model -> {
							showEnableProductImageDownloadProgress(false);
							setEnableProductImageDownloadData(model);
						}).fail(e -> {
					Utility.showToast(getString(R.string.something_went_wrong));
					showEnableProductImageDownloadProgress(false);
				});
			});
		});

		enableProductImageDownloadLinearSetting.setOnClickListener(v -> {
			if (progressBarEnableProductImageDownloadUpdating.getVisibility() == View.VISIBLE) {
				Utility.showToast("Please wait while updating");
			}
			showEnableProductImageDownloadProgress(true);
			switchEnableProductImageDownload.toggle();
		});

		DialogResetToDefault drtd = DialogResetToDefault.newInstance("ENABLE_PRODUCT_IMAGE_DOWNLOAD");

		drtd.setOnClickListener(v -> {

			if (v.getId() != R.id.text_reset) {
				return;
			}

			showEnableProductImageDownloadProgress(true);
			App.getSelfUser().then(self -> {
				String companyId = self.getRepresentingCompanyId();
				EnableProductImageDownloadManager.getInstance().setCatalogueEnableProductImageDownloadPromise(companyId, catalogue.getId(), null)
						.then(model -> {
							showEnableProductImageDownloadProgress(false);
							setEnableProductImageDownloadData(model);
						}).fail(e -> {
					Utility.showToast(getString(R.string.something_went_wrong));
					showEnableProductImageDownloadProgress(false);
				});
			});
		});

		textEnableProductImageDownloadDefault.setOnClickListener(v -> {
			if (!textEnableProductImageDownloadDefault.getText().equals(getString(R.string.reset_to_company_default))) {
				return;
			}
			if (progressBarEnableProductImageDownloadUpdating.getVisibility() == View.VISIBLE) {
				Utility.showToast("Please wait while updating");
			}
			if (getFragmentManager() != null) {
				drtd.show(getFragmentManager(), null);
			}
		});
	}

	/**
	 * Same labelling and tag-guarded setChecked as the PDF setter, applied to the image-download
	 * row.
	 */
	private void setEnableProductImageDownloadData(EnableProductImageDownloadManager.EnableProductImageDownloadModel model) {
		if (model.getType() == EnableProductImageDownloadManager.Type.COMPANY) {
			textEnableProductImageDownloadDefault.setText(R.string.currently_managed_by_company_settings);
			textEnableProductImageDownloadDefault.setBackgroundResource(0);
		}
		else {
			textEnableProductImageDownloadDefault.setText(getString(R.string.reset_to_company_default));
			textEnableProductImageDownloadDefault.setBackgroundResource(R.drawable.reset_to_company_border);
		}
		switchEnableProductImageDownload.setTag("manually_setting");
		switchEnableProductImageDownload.setChecked(model.getValue());
		switchEnableProductImageDownload.setTag("");
	}

	private void showEnableProductImageDownloadProgress(boolean show) {
		if (show) {
			switchEnableProductImageDownload.setVisibility(View.GONE);
			textEnableProductImageDownloadDefault.setVisibility(View.GONE);
			progressBarEnableProductImageDownloadUpdating.setVisibility(View.VISIBLE);
		}
		else {
			switchEnableProductImageDownload.setVisibility(View.VISIBLE);
			textEnableProductImageDownloadDefault.setVisibility(View.VISIBLE);
			progressBarEnableProductImageDownloadUpdating.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the checkout-settings header, then sets up the capture-shipping-address toggle. It
	 * follows the same tag-guarded load, write and reset flow as the download toggles, backed by
	 * CaptureShippingAddressManager.
	 */
	private void initializeCaptureShippingAddress(View view, final Catalogue catalogue) {

		LinearLayout header = view.findViewById(R.id.catalogue_checkout_settings);
		TextView title = header.findViewById(R.id.title);
		TextView subtitle = header.findViewById(R.id.subtitle);
		title.setText(R.string.checkout_settings);
		title.setVisibility(View.VISIBLE);
		subtitle.setVisibility(View.GONE);

		LinearLayout captureShippingAddress = view.findViewById(R.id.capture_shipping_address);
		TextView captureShippingAddressTitle = captureShippingAddress.findViewById(R.id.setting_title);
		captureShippingAddressTitle.setText(getString(R.string.capture_shipping_address));
		TextView captureShippingAddressSubTitle = captureShippingAddress.findViewById(R.id.setting_subtitle);
		captureShippingAddressSubTitle.setText(getString(R.string.require_customers_to_enter_their_shipping_address_before_they_can_confirm_an_order));

		LinearLayout linearSetting = captureShippingAddress.findViewById(R.id.linear_catalogue_setting);
		switchCaptureShippingAddress = captureShippingAddress.findViewById(R.id.switch_setting);
		progressBarCaptureShippingAddressUpdating = captureShippingAddress.findViewById(R.id.progress_setting_updating);
		textCaptureShippingAddressDefault = captureShippingAddress.findViewById(R.id.text_reset_to_default);

		showCaptureShippingAddressProgress(true);
		switchCaptureShippingAddress.setTag("manually_setting");
		App.getSelfUser().then(self -> {
			String companyId = self.getRepresentingCompanyId();
			CaptureShippingAddressManager.getInstance().getCatalogueCaptureShippingAddressPromise(companyId, catalogue.getId())
					.then(model -> {
						showCaptureShippingAddressProgress(false);
						setCaptureShippingAddressData(model);
						switchCaptureShippingAddress.setTag("");
					}).fail(e -> Utility.showToast(getString(R.string.something_went_wrong)));
		});

		switchCaptureShippingAddress.setOnCheckedChangeListener((compoundButton, b) -> {
			if (switchCaptureShippingAddress.getTag() != null && switchCaptureShippingAddress.getTag().equals("manually_setting")) return;

			showCaptureShippingAddressProgress(true);
			App.getSelfUser().then(self -> {
				String companyId = self.getRepresentingCompanyId();
				CaptureShippingAddressManager.getInstance().setCatalogueCaptureShippingAddressPromise(companyId, catalogue.getId(), b)
						.then(model -> {
							showCaptureShippingAddressProgress(false);
							setCaptureShippingAddressData(model);
						}).fail(e -> {
					Utility.showToast(getString(R.string.something_went_wrong));
					showCaptureShippingAddressProgress(false);
				});
			});
		});

		linearSetting.setOnClickListener(v -> {
			if (progressBarCaptureShippingAddressUpdating.getVisibility() == View.VISIBLE) {
				Utility.showToast("Please wait while updating");
			}
			showCaptureShippingAddressProgress(true);
			switchCaptureShippingAddress.toggle();
		});

		DialogResetToDefault drtd = DialogResetToDefault.newInstance("CAPTURE_SHIPPING_ADDRESS");

		drtd.setOnClickListener(v -> {

			if (v.getId() != R.id.text_reset) {
				return;
			}

			showCaptureShippingAddressProgress(true);
			App.getSelfUser().then(self -> {
				String companyId = self.getRepresentingCompanyId();
				CaptureShippingAddressManager.getInstance().setCatalogueCaptureShippingAddressPromise(companyId, catalogue.getId(),null)
						.then(model -> {
							showCaptureShippingAddressProgress(false);
							setCaptureShippingAddressData(model);
						}).fail(e -> {
					Utility.showToast(getString(R.string.something_went_wrong));
					showCaptureShippingAddressProgress(false);
				});
			});
		});

		textCaptureShippingAddressDefault.setOnClickListener(v -> {
			if (!textCaptureShippingAddressDefault.getText().equals(getString(R.string.reset_to_company_default))) {
				return;
			}
			if (progressBarCaptureShippingAddressUpdating.getVisibility() == View.VISIBLE) {
				Utility.showToast(getString(R.string.please_wait_while_updating));
			}
			if (getFragmentManager() != null) {
				drtd.show(getFragmentManager(), null);
			}
		});

	}

	private void setCaptureShippingAddressData(CaptureShippingAddressManager.CaptureShippingAddressModel model) {
		if (model.getType() == CaptureShippingAddressManager.Type.COMPANY) {
			textCaptureShippingAddressDefault.setText(R.string.currently_managed_by_company_settings);
			textCaptureShippingAddressDefault.setBackgroundResource(0);
		}
		else {
			textCaptureShippingAddressDefault.setText(getString(R.string.reset_to_company_default));
			textCaptureShippingAddressDefault.setBackgroundResource(R.drawable.reset_to_company_border);
		}
		switchCaptureShippingAddress.setTag("manually_setting");
		switchCaptureShippingAddress.setChecked(model.getValue());
		switchCaptureShippingAddress.setTag("");
	}

	private void showCaptureShippingAddressProgress(boolean show) {
		if (show) {
			switchCaptureShippingAddress.setVisibility(View.GONE);
			textCaptureShippingAddressDefault.setVisibility(View.GONE);
			progressBarCaptureShippingAddressUpdating.setVisibility(View.VISIBLE);
		}
		else {
			switchCaptureShippingAddress.setVisibility(View.VISIBLE);
			textCaptureShippingAddressDefault.setVisibility(View.VISIBLE);
			progressBarCaptureShippingAddressUpdating.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up bulk ordering from CatalogueExperimentManager. Unlike the other tag-guarded toggles,
	 * it checks the BULK_ORDERING feature by name before writes and on row and label taps. The
	 * value is sent as a string: SIZES when enabled, an empty string when disabled, and null to
	 * reset to the company value.
	 */
	private void initializeEnableBulkOrdering(View view, final Catalogue catalogue) {

		LinearLayout enableBulkOrdering = view.findViewById(R.id.enable_bulk_ordering);
		TextView enableBulkOrderingTitle = enableBulkOrdering.findViewById(R.id.setting_title);
		enableBulkOrderingTitle.setText(R.string.b2b_bulk_ordering);
		TextView enableBulkOrderingSubTitle = enableBulkOrdering.findViewById(R.id.setting_subtitle);
		enableBulkOrderingSubTitle.setText(R.string.allow_your_b2b_customers_to_select_multiple_sizes_and_colors_at_once_and_place_large_orders_faster);
		LinearLayout enableBulkOrderingLinearSetting = enableBulkOrdering.findViewById(R.id.linear_catalogue_setting);
		switchEnableBulkOrdering = enableBulkOrdering.findViewById(R.id.switch_setting);
		progressBarEnableBulkOrderingUpdating = enableBulkOrdering.findViewById(R.id.progress_setting_updating);
		textEnableBulkOrderingDefault = enableBulkOrdering.findViewById(R.id.text_reset_to_default);

		showEnableBulkOrderingProgress(true);
		switchEnableBulkOrdering.setTag("manually_setting");

		CatalogueExperimentManager.getInstance().getEnableBulkOrdering(catalogue.getId()).then(result-> {
			showEnableBulkOrderingProgress(false);
			setEnableBulkOrderingData(result);
			switchEnableBulkOrdering.setTag("");
		}).fail(e -> Utility.showToast(getString(R.string.something_went_wrong)));

		switchEnableBulkOrdering.setOnCheckedChangeListener((compoundButton, b) -> {
			if (switchEnableBulkOrdering.getTag() != null && switchEnableBulkOrdering.getTag().equals("manually_setting")) return;

			// A blocked change opens the upgrade dialog and flips the switch back under the tag
			// guard. Afterwards the tag is left null, which still lets later changes through.
			if(!Utility.isFeatureAllowed(PremiumFeatureName.BULK_ORDERING.name())) {
				DialogUpgradeToPremium.newInstance(PremiumFeatureName.BULK_ORDERING).show(activity.getFragmentManager(), "");
				switchEnableBulkOrdering.setTag("manually_setting");
				switchEnableBulkOrdering.setChecked(!b);
				switchEnableBulkOrdering.setTag(null);
				return;
			}

			showEnableBulkOrderingProgress(true);
			Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "bulk_ordering_changed", new HashMap<String, Object>() {
				{
					put("enable", b);
				}
			});
			// For example, turning on writes SIZES and turning off writes the empty string.
			String value = "";
			if (b) {
				value = "SIZES";
			}
			CatalogueExperimentManager.getInstance().setEnableBulkOrdering(catalogue.getId(),value).then(result -> {
				showEnableBulkOrderingProgress(false);
				setEnableBulkOrderingData(result);
			}).fail(e -> {
				Utility.showToast(getString(R.string.something_went_wrong));
				showEnableBulkOrderingProgress(false);
			});
		});

		// When the feature check fails, the row tap returns before showing progress, so no
		// progress bar appears for a blocked user.
		enableBulkOrderingLinearSetting.setOnClickListener(v -> {
			if (progressBarEnableBulkOrderingUpdating.getVisibility() == View.VISIBLE) {
				Utility.showToast(getString(R.string.please_wait_while_updating));
			}
			if(!Utility.isFeatureAllowed(PremiumFeatureName.BULK_ORDERING.name())) {
				DialogUpgradeToPremium.newInstance(PremiumFeatureName.BULK_ORDERING).show(activity.getFragmentManager(), "");
				return;
			}
			showEnableBulkOrderingProgress(true);
			switchEnableBulkOrdering.toggle();
		});

		DialogResetToDefault drtd = DialogResetToDefault.newInstance("BULK_ORDERING");

		drtd.setOnClickListener(v -> {

			if (v.getId() != R.id.text_reset) {
				return;
			}

			showEnableBulkOrderingProgress(true);
			Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "bulk_ordering_changed", new HashMap<String, Object>() {
				{
					put("enable", "default");
				}
			});
			CatalogueExperimentManager.getInstance().setEnableBulkOrdering(catalogue.getId(), null).then(result -> {
				showEnableBulkOrderingProgress(false);
				setEnableBulkOrderingData(result);
			}).fail(e -> {
				Utility.showToast(getString(R.string.something_went_wrong));
				showEnableBulkOrderingProgress(false);
			});
		});

		textEnableBulkOrderingDefault.setOnClickListener(v -> {
			if (!textEnableBulkOrderingDefault.getText().equals(getString(R.string.reset_to_company_default))) {
				return;
			}
			if (progressBarEnableBulkOrderingUpdating.getVisibility() == View.VISIBLE) {
				Utility.showToast(getString(R.string.please_wait_while_updating));
			}
			if(!Utility.isFeatureAllowed(PremiumFeatureName.BULK_ORDERING.name())) {
				DialogUpgradeToPremium.newInstance(PremiumFeatureName.BULK_ORDERING).show(activity.getFragmentManager(), "");
				return;
			}
			if (getFragmentManager() != null) {
				drtd.show(getFragmentManager(), null);
			}
		});

	}

	/**
	 * Reads the response map, whose nested values arrive as Gson LinkedTreeMap objects. A
	 * catalogue value takes precedence and sets the reset label; failing that, a company value
	 * sets the managed-by-company label. The switch takes the boolean under SIZES, defaulting to
	 * false. For example, catalogueValue {SIZES: true} gives on with the reset label; an empty
	 * companyValue alone gives off with the company label.
	 */
	private void setEnableBulkOrderingData(HashMap<String, Object> data) {
		if (data == null) return;
		// Anything that is not a LinkedTreeMap, including a missing key, counts as absent. With
		// neither value present, the label keeps its text and the switch goes off.
		LinkedTreeMap<String, Object> catalogueValue = (data.get("catalogueValue") instanceof LinkedTreeMap) ? (LinkedTreeMap<String, Object>) data.get("catalogueValue") : null;
		LinkedTreeMap<String, Object> companyValue = (data.get("companyValue") instanceof LinkedTreeMap) ? (LinkedTreeMap<String, Object>) data.get("companyValue") : null;

		boolean value = false;
		if (catalogueValue != null) {
			textEnableBulkOrderingDefault.setText(getString(R.string.reset_to_company_default));
			textEnableBulkOrderingDefault.setBackgroundResource(R.drawable.reset_to_company_border);

			if (catalogueValue.containsKey("SIZES")) {
				value = (boolean) catalogueValue.get("SIZES");
			}

		} else if(companyValue != null){
			textEnableBulkOrderingDefault.setText(R.string.currently_managed_by_company_settings);
			textEnableBulkOrderingDefault.setBackgroundResource(0);
			if(companyValue.containsKey("SIZES")){
				value = (boolean) companyValue.get("SIZES");
			}
		}


		switchEnableBulkOrdering.setTag("manually_setting");
		switchEnableBulkOrdering.setChecked(value);
		switchEnableBulkOrdering.setTag("");
	}

	private void showEnableBulkOrderingProgress(boolean show) {
		if (show) {
			switchEnableBulkOrdering.setVisibility(View.GONE);
			textEnableBulkOrderingDefault.setVisibility(View.GONE);
			progressBarEnableBulkOrderingUpdating.setVisibility(View.VISIBLE);
		}
		else {
			switchEnableBulkOrdering.setVisibility(View.VISIBLE);
			textEnableBulkOrderingDefault.setVisibility(View.VISIBLE);
			progressBarEnableBulkOrderingUpdating.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the minimum order quantity row. A company-managed value is shown as read-only text
	 * with a change link that opens the edit field; a catalogue value is editable and has a save
	 * button. Saving parses the field into a Long and writes it at CATALOGUE level. Resetting
	 * writes null and reloads the value.
	 */
	private void initializeMoq(View view, final Catalogue catalogue) {
		editMoq = view.findViewById(R.id.edit_moq);
		textMoq = view.findViewById(R.id.text_moq);
		textResetToDefaultMoq = view.findViewById(R.id.text_reset_to_default_moq);
		linearChangeMoq = view.findViewById(R.id.linear_change_moq);
		linearEditMoq = view.findViewById(R.id.linear_edit_moq);
		linearDataContainerMoq = view.findViewById(R.id.linear_data_container_moq);
		linearLoadingMoq = view.findViewById(R.id.linear_loading_moq);
		buttonSaveMoq = view.findViewById(R.id.button_save_moq);
		progressBarMoq = view.findViewById(R.id.progress_moq);
		textRetryMoq = view.findViewById(R.id.text_retry_moq);
		textRetryMoq.setVisibility(View.GONE);
		// Retry shows the loader again and repeats the fetch. The returned promise is not used
		// here, because setMoqValue updates the views itself.
		textRetryMoq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMoqLoader(true);
				setMoqValue(catalogue.getId());
			}
		});
		progressSavingMoq = view.findViewById(R.id.progress_saving_moq);
		linearDataContainerMoq.setVisibility(View.GONE);
		progressSavingMoq.setVisibility(View.GONE);
		linearChangeMoq.setVisibility(View.GONE);
		textMoq.setVisibility(View.GONE);
		editMoq.setVisibility(View.GONE);
		showMoqLoader(true);

		// Acts only while the change link is visible, meaning the value is company-managed. It
		// opens the field for editing and writes nothing.
		linearEditMoq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (linearChangeMoq.getVisibility() == View.VISIBLE) {
					enableEditText(editMoq, "moq");
					buttonSaveMoq.setVisibility(View.VISIBLE);
					linearChangeMoq.setVisibility(View.GONE);
				}
			}
		});

		buttonSaveMoq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY);
					dialog.show(activity.getFragmentManager(), "");
					return;
				}
				showMoqSavingLoader(true);
				Long value = NumberFormatter.toLong(editMoq.getText().toString());
				Analytics.getInstance().sendEvent(CatalogueSettingsFragment.class.getSimpleName(), "moq_saved"
						, new HashMap<String, Object>() {{put("type", "CATALOGUE");}});
				MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("CATALOGUE", catalogue.getId(), value)
						.then(new DoneCallback<Boolean>() {
							@Override
							public void onDone(Boolean result) {
								// With no parsed value, the stored value is fetched and shown
								// before the saved toast. With a value, the view is updated
								// locally as a CATALOGUE value without a reread; for example,
								// saving 12 shows 12 together with the reset label.
								if (value == null) {
									setMoqValue(catalogue.getId()).then(new DoneCallback<MinimumOrderQuantityManager.MinimumOrderQuantityValue>() {
										@Override
										public void onDone(MinimumOrderQuantityManager.MinimumOrderQuantityValue result) {
											Utility.showToast(getString(R.string.saved));
											showMoqSavingLoader(false);
										}
									});
								}
								else {
									setMoqResult(new MinimumOrderQuantityManager.MinimumOrderQuantityValue(MinimumOrderQuantityManager.Type.CATALOGUE, value));

									textResetToDefaultMoq.setText(getString(R.string.reset_to_company_default));
									textResetToDefaultMoq.setBackgroundResource(R.drawable.reset_to_company_border);
									Utility.showToast(getString(R.string.saved));
									showMoqSavingLoader(false);
								}
							}
						}).fail(new FailCallback<Exception>() {
							@Override
							public void onFail(Exception result) {
								showMoqSavingLoader(false);
								Utility.showToast(getString(R.string.something_went_wrong));
							}
						});
			}
		});

		// Resets the MOQ to the company value after confirmation. As in the other rows, the label
		// must read reset_to_company_default; the feature check comes first, so blocked users see
		// the upgrade dialog either way.
		textResetToDefaultMoq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY)) {
					DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY);
					dialog.show(activity.getFragmentManager(), "");
					return;
				}

				if (!textResetToDefaultMoq.getText().equals(getString(R.string.reset_to_company_default))) {
					return;
				}
				DialogResetToDefault dialogResetToDefault = DialogResetToDefault.newInstance("");
				dialogResetToDefault.setOnClickListener(v1 -> {
					if (v1.getId() != R.id.text_reset) {
						return;
					}
					Utility.showToast(getString(R.string.resetting_to_company_setting));
					showMoqSavingLoader(true);
					// Null clears the catalogue value, and the reread then shows the company value
					// and its label.
					MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("CATALOGUE", catalogue.getId(), null).then(new DoneCallback<Boolean>() {
						@Override
						public void onDone(Boolean result) {
							setMoqValue(catalogue.getId()).then(new DoneCallback<MinimumOrderQuantityManager.MinimumOrderQuantityValue>() {
								@Override
								public void onDone(MinimumOrderQuantityManager.MinimumOrderQuantityValue result) {
									showMoqSavingLoader(false);
								}
							});
						}
					}).fail(new FailCallback<Exception>() {
						@Override
						public void onFail(Exception result) {
							showMoqSavingLoader(false);
							Utility.showToast(getString(R.string.something_went_wrong));
						}
					});
				});
				if (getActivity() != null && !getActivity().isFinishing()) {
					dialogResetToDefault.show(getActivity().getSupportFragmentManager(), "");
				}
			}
		});

		// Initial load. setMoqValue hides the loader shown above when it succeeds, and shows retry
		// when it fails.
		setMoqValue(catalogue.getId());
	}

	/**
	 * Swaps the save button for a progress bar while a write is running, and back again.
	 */
	private void showMoqSavingLoader(boolean show) {
		if (show) {
			buttonSaveMoq.setVisibility(View.GONE);
			progressSavingMoq.setVisibility(View.VISIBLE);
		} else {
			buttonSaveMoq.setVisibility(View.VISIBLE);
			progressSavingMoq.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the catalogue MOQ read in a new promise so callers can act after the views are
	 * updated. On success it applies the value, hides the loader and retry, and resolves with the
	 * value. On failure it hides the data, shows retry and rejects with the error.
	 */
	final Promise<MinimumOrderQuantityManager.MinimumOrderQuantityValue, Exception, Void> setMoqValue(String catalogueId) {
		final Deferred deferred = new DeferredObject();
		Promise promise = deferred.promise();
		MinimumOrderQuantityManager.getInstance().getCatalogueValue(catalogueId)
				.then(new DoneCallback<MinimumOrderQuantityManager.MinimumOrderQuantityValue>() {
					@Override
					public void onDone(MinimumOrderQuantityManager.MinimumOrderQuantityValue result) {
						setMoqResult(result);
						linearLoadingMoq.setVisibility(View.GONE);
						linearDataContainerMoq.setVisibility(View.VISIBLE);
						textRetryMoq.setVisibility(View.GONE);
						deferred.resolve(result);
					}
				}).fail(new FailCallback<Exception>() {
					@Override
					public void onFail(Exception result) {
						linearDataContainerMoq.setVisibility(View.GONE);
						textRetryMoq.setVisibility(View.VISIBLE);
						showMoqLoader(false);
						deferred.reject(result);
					}
				});
		return promise;
	}

	/**
	 * COMPANY values make the field read-only and show the change link; any other type makes it
	 * editable and shows save. A value of 7 shows 7 in both the field and the text. Null empties
	 * both and shows not_set as the hint.
	 */
	private void setMoqResult(MinimumOrderQuantityManager.MinimumOrderQuantityValue result) {
		if (result.getType() == MinimumOrderQuantityManager.Type.COMPANY) {
			buttonSaveMoq.setVisibility(View.GONE);
			textResetToDefaultMoq.setText(R.string.currently_managed_by_company_settings);
			textResetToDefaultMoq.setBackgroundResource(0);
			disableEditText(editMoq);
			buttonSaveMoq.setVisibility(View.GONE);
			linearChangeMoq.setVisibility(View.VISIBLE);
		}
		else {
			textResetToDefaultMoq.setText(getString(R.string.reset_to_company_default));
			textResetToDefaultMoq.setBackgroundResource(R.drawable.reset_to_company_border);
			buttonSaveMoq.setVisibility(View.VISIBLE);
			enableEditText(editMoq, "moq");
			linearChangeMoq.setVisibility(View.GONE);
		}

		if (result.getValue() != null) {
			editMoq.setText(result.getValue() + "");
			editMoq.setHint(getString(R.string.quantity));
			textMoq.setText(result.getValue() + "");
		}
		else {
			editMoq.setText("");
			textMoq.setText("");
			editMoq.setHint(R.string.not_set);
			textMoq.setHint(R.string.not_set);
		}
	}

	/**
	 * Keeps the loading container visible in both cases and toggles only its progress bar.
	 */
	private void showMoqLoader(boolean show) {
		linearLoadingMoq.setVisibility(View.VISIBLE);
		if (show) {
			progressBarMoq.setVisibility(View.VISIBLE);
		}
		else {
			progressBarMoq.setVisibility(View.GONE);
		}

	}

	/**
	 * Besides disabling the given field, switches to the plain text view. It always acts on the
	 * MOQ views, whichever field is passed in.
	 */
	private void disableEditText(EditText editText) {
		editText.setBackground(null);
		editText.setEnabled(false);
		textMoq.setVisibility(View.VISIBLE);
		editMoq.setVisibility(View.GONE);

	}

	/**
	 * Applies the input type stored for the tag in editTextInputTypeMap and moves the cursor to
	 * the end of the existing text.
	 */
	private void enableEditText(EditText editText, String tag) {
		textMoq.setVisibility(View.GONE);
		editMoq.setVisibility(View.VISIBLE);
		editText.setInputType(editTextInputTypeMap.get(tag));
		editText.setFocusable(true);
		editText.setEnabled(true);
		editText.setClickable(true);
		editText.setBackgroundResource(R.drawable.edit_variant_bg);
		editText.setSelection(editText.getText().length());
		editText.setEllipsize(null);
	}

	/**
	 * Shows the upgrade dialog only while the host activity is alive.
	 */
	private void showPremiumDialog(PremiumFeatureName featureName) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			DialogUpgradeToPremium dialog = DialogUpgradeToPremium.newInstance(featureName);
			dialog.show(getActivity().getFragmentManager(), "");
		}

	}
	
}
