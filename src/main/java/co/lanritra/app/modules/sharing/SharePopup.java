/*
 * Builds and runs a share menu for one or more catalogues, shown as a PopupWindow anchored under a
 * view or centred on screen. The constructor inflates the layout, shows or hides share channels by
 * catalogue count, and starts three async loads: sender company and user names, the showcase link,
 * and (single catalogue only) GRT eligibility. Callers must then call showPopup to display it.
 * Click handlers read the shared fields link, sentByCompanyName and sentByUserFullName, which stay
 * empty until their promises resolve. The popupClosed flag, set on dismiss, stops late link
 * callbacks from touching the views, and a "local" tag on the publish switch separates code-driven
 * toggles from user toggles.
 */
package co.lanritra.app.modules.sharing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.NotificationManagerCompat;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Catalogue;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.GrtAnalytics;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.databinding.PopupMenuLayoutBinding;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.cataloguedetails.grtshare.DialogShareWithGrt;
import co.lanritra.app.modules.cataloguedownload.DialogDownloadCataloguePdf;
import co.lanritra.app.modules.main.WebsiteSetUpPopup;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.reactmodules.broadcast.ReactBroadcastActivity;
import co.lanritra.app.repository.customdomain.CustomDomainRepository;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.grt.GrtManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MultipleResults;

import timber.log.Timber;

public class SharePopup {

    /**
     * Typed as Context but always assigned the Activity passed to the constructor; handlers cast
     * it to Activity or BaseActivity to reach fragment managers and to show WebsiteSetUpPopup.
     */
    private final Context context;
    private final PopupMenuLayoutBinding binding;
    private final PopupWindow popupWindow;

    /**
     * The promise is created in the constructor. A retry replaces it with a new request before
     * attaching callbacks.
     */
    private Promise<ShowcaseLinkModel, Exception, Void> linkPromise;
    private final ArrayList<String> catalogueIds;
    private final boolean refresh;
    private final String from;

    /**
     * Set only by showPopup and used as the anchor for WebsiteSetUpPopup when publishing reports
     * false; it is null before showPopup has run.
     */
    private View viewAnchor;

    /**
     * Set by the dismiss listener and never reset in this class, so after the first dismiss the
     * link callbacks in fetchLink return without updating the views.
     */
    private boolean popupClosed = false;

    /**
     * Empty until the link promise resolves, and replaced on each success. Share handlers pass it
     * through as is, while the copy handler ignores taps while it is empty.
     */
    private String link = "";

    /**
     * Filled together by fetchCompanyAndUser; both stay empty if either promise fails or has not
     * resolved when a share option is tapped.
     */
    private String sentByUserFullName = "";
    private String sentByCompanyName = "";

    /**
     * Wiring order matters: the dismiss listener and the field initialisation must exist before
     * fetchLink, because link callbacks read popupClosed and write link.
     */
    public SharePopup(final Activity context, final ArrayList<String> catalogueIds, final boolean refresh, final String from) {
        this.context = context;
        this.from = from;
        this.catalogueIds = catalogueIds;
        this.refresh = refresh;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.popup_menu_layout, null, false);
        popupWindow = new PopupWindow(binding.getRoot());
        // Allow touch outside
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Marks the popup closed so async callbacks that resolve later skip their view updates.
        popupWindow.setOnDismissListener(() -> {
            popupClosed = true;
        });
        // Not awaited; share taps that happen before it resolves send empty sender names.
        fetchCompanyAndUser();

        // Checks for the WhatsApp Business package by name, so its button appears only when that
        // app is installed on the device.
        final boolean isW4bInstalled = Utility.appInstalledOrNot(FacebookSdk.getApplicationContext(), "com.whatsapp.w4b");
        binding.whatsappW4bShare.setVisibility(isW4bInstalled ? View.VISIBLE : View.GONE);

        // A single catalogue gets PDF, resell, GRT, broadcast and the publish-to-website switch.
        // Several catalogues get a combined link and lose every option that needs one catalogue
        // id.
        if (catalogueIds.size() == 1) {
            // The refresh flag is passed to the link manager here and again on retry, so a retry
            // requests the link in the same way.
            linkPromise = ShowcaseLinkManager.getInstance().getLink(catalogueIds.get(0), refresh);
            binding.pdfShare.setVisibility(View.VISIBLE);
            binding.resellCatalogue.setVisibility(View.VISIBLE);

            setUpGrt();
            setUpPublishToWebsite();
            // Broadcast visibility comes from a stored preference, read once at construction.
            if(SharedPreferencesHelper.getInstance().isBroadcastAllowed()){
                binding.broadcastShare.setVisibility(View.VISIBLE);
            } else {
                binding.broadcastShare.setVisibility(View.GONE);
            }

        } else {
            // In this branch setUpPublishToWebsite is not called, so the switch has no change
            // listener; fetchLink also hides the publish row whenever more than one id is present.
            linkPromise = ShowcaseLinkManager.getInstance().getMultiCatalogueLink(catalogueIds);
            binding.pdfShare.setVisibility(View.GONE);
            binding.resellCatalogue.setVisibility(View.GONE);
            binding.grtShare.setVisibility(View.GONE);
            binding.broadcastShare.setVisibility(View.GONE);
        }

        // Must run after linkPromise is assigned in both branches, because it attaches callbacks
        // to whatever promise the field holds.
        fetchLink();

        handleClickListeners();
    }

    /**
     * Swaps the loading and content areas for the retry row after a failed link load, and also
     * hides the publish row, whose state depends on the link response.
     */
    private void showRetryButton(){
        binding.linearRetryContainer.setVisibility(View.VISIBLE);
        binding.contentContainer.setVisibility(View.GONE);
        binding.loadingContainer.setVisibility(View.GONE);
        binding.linearPublishToWebsite.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner in place of the switch until fetchLink learns the publish state. The
     * listener treats a non-empty tag as a change made by code: it clears the tag and returns, so
     * only real user toggles reach publishCatalog.
     */
    private void setUpPublishToWebsite() {
        binding.progressPublishToWebsite.setVisibility(View.VISIBLE);
        binding.switchPublishToWebsite.setVisibility(View.GONE);
        binding.switchPublishToWebsite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!TextUtils.isEmpty((String) binding.switchPublishToWebsite.getTag())) {
                binding.switchPublishToWebsite.setTag("");
                return;
            }
            publishCatalog(isChecked);
        });
    }

    /**
     * Sends the analytics event, then swaps the switch for the spinner while the request runs. The
     * click handler on the publish row flips the switch itself, so the switch already shows the
     * requested state by the time this runs.
     */
    private void publishCatalog(boolean publish) {
        Analytics.getInstance().sendEvent(SharePopup.class.getSimpleName(), "publish_catalogue_to_homepage", new HashMap<>());
        binding.progressPublishToWebsite.setVisibility(View.VISIBLE);
        binding.switchPublishToWebsite.setVisibility(View.GONE);
        App.getSelfUser().then(user -> {
            String companyId = user.getRepresentingCompanyId();
            // Copying into a HashSet drops duplicate ids before the publish request.
            final Set<String> catalogues = new HashSet<>(catalogueIds);
            CustomDomainRepository.getInstance(companyId).publishCatalogues(catalogues, publish)
                    .then((catalogueWiseStatus) -> {
                        // View updates run only while the popup is still open. A false status
                        // leaves the spinner up, opens WebsiteSetUpPopup at the stored anchor and
                        // dismisses this popup.
                        if (popupWindow.isShowing() && !popupClosed) {
                            if (catalogueWiseStatus) {
                                binding.switchPublishToWebsite.setVisibility(View.VISIBLE);
                                binding.progressPublishToWebsite.setVisibility(View.GONE);
                            } else {
                                binding.switchPublishToWebsite.setVisibility(View.GONE);
                                binding.progressPublishToWebsite.setVisibility(View.VISIBLE);
                                WebsiteSetUpPopup.showPopup((Activity) context, viewAnchor, null);
                                popupWindow.dismiss();
                            }
                        }
                    })
                    .fail(e -> {
                        // On failure the switch is shown again and a generic error toast appears;
                        // nothing happens if the popup was already closed.
                        if (!popupWindow.isShowing()) {
                            return;
                        }
                        binding.switchPublishToWebsite.setVisibility(View.VISIBLE);
                        binding.progressPublishToWebsite.setVisibility(View.GONE);
                        Utility.showToast(context.getString(R.string.something_went_wrong));
                    });
        });
    }

    /**
     * Shows the GRT option only when the current user's representing company is a GRT company; a
     * null user or a failed lookup hides it.
     */
    private void setUpGrt() {
        App.getSelfUser().then(user -> {
            if (user != null && GrtManager.getInstance().isGrtCompany(user.getRepresentingCompanyId())) {
                binding.grtShare.setVisibility(View.VISIBLE);
            } else {
                binding.grtShare.setVisibility(View.GONE);
            }
        }).fail(e -> {
            binding.grtShare.setVisibility(View.GONE);
        });
    }

    /**
     * Resolves company and user together. Results come back in argument order, so index 0 is the
     * Company and index 1 is the User.
     */
    private void fetchCompanyAndUser() {
        new DefaultDeferredManager().when(App.getSelfCompany(), App.getSelfUser()).then((MultipleResults results) -> {
            sentByCompanyName = ((Company) results.get(0).getResult()).getName();
            sentByUserFullName = ((User) results.get(1).getResult()).getFullName();
        });
    }

    /**
     * Computed once: every handler picks the combined-link share path and the "clubbed" analytics
     * event from this flag.
     */
    private void handleClickListeners() {
        boolean isMultipleCatalogues = catalogueIds.size() > 1;

        // Passes the formatted titles (true) and the products of every selected catalogue, sorted
        // by position, to the WhatsApp share intent.
        binding.whatsappShare.setOnClickListener(v -> {
            List<Product> productsList = getProductList();
            ShareUtility.beginWhatsAppIntent(catalogueIds, sentByCompanyName, sentByUserFullName, link,
                    context, getTitlesForSelectedCatalogues(true), productsList, isMultipleCatalogues);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.WhatsApp.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.WhatsApp.name(), getTitlesForSelectedCatalogues(true));
            }
        });

        // Same as WhatsApp but targets the Business app, whose button is visible only when that
        // package was found.
        binding.whatsappW4bShare.setOnClickListener(v -> {
            List<Product> productsList = getProductList();
            ShareUtility.beginWhatsAppForBusinessIntent(catalogueIds, sentByCompanyName, sentByUserFullName, link,
                    context, getTitlesForSelectedCatalogues(true), productsList, isMultipleCatalogues);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.WhatsAppForBusiness.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.WhatsAppForBusiness.name(), getTitlesForSelectedCatalogues(true));
            }
        });

        // SMS uses the plain titles (false), so no asterisk formatting reaches the message.
        binding.smsShare.setOnClickListener(v -> {
            ShareUtility.beginSmsIntent(sentByCompanyName, link, context, getTitlesForSelectedCatalogues(false), isMultipleCatalogues);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.Sms.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.Sms.name(), getTitlesForSelectedCatalogues(false));
            }
        });

        // Visible only for a single catalogue, so index 0 is the catalogue. The share event is
        // sent even when the device is offline and no dialog opened.
        binding.pdfShare.setOnClickListener(v -> {
            if (NetworkManager.isNetworkConnected()) {
                DialogDownloadCataloguePdf.newInstance(catalogueIds.get(0), link).show(((BaseActivity) context).getSupportFragmentManager(), "");
            } else {
                Utility.showToast(context.getString(R.string.please_connect_to_the_internet));
            }
            sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.PdfShare.name(), getTitlesForSelectedCatalogues(true));
        });

        binding.moreShare.setOnClickListener(v -> {
            ShareUtility.showDefaultShareIntent(sentByCompanyName, link, sentByUserFullName, context, getTitlesForSelectedCatalogues(false), isMultipleCatalogues);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.Other.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.Other.name(), getTitlesForSelectedCatalogues(false));
            }
        });

        // Without the RESELL feature an upgrade dialog opens instead, and the event is still sent
        // in both cases.
        binding.resellCatalogue.setOnClickListener(v -> {
            if (FeaturesAccessManager.getInstance().isFeatureAllowed(PremiumFeatureName.RESELL.name())) {
                ShareUtility.shareCatalogueForResell(catalogueIds.get(0), refresh, sentByCompanyName,
                        sentByUserFullName, context, getTitlesForSelectedCatalogues(false), false);
            } else {
                DialogUpgradeToPremium.newInstance(PremiumFeatureName.RESELL).show(((Activity) context).getFragmentManager(), "");
            }
            sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.Resell.name(), getTitlesForSelectedCatalogues(false));
        });

        // Passes the ids and the refresh flag along with the link, so the phone-number flow
        // receives the same inputs used to fetch the link.
        binding.phoneShare.setOnClickListener(v -> {
            ShareUtility.shareOnPhoneNo(sentByCompanyName, link, context, getTitlesForSelectedCatalogues(true),
                    isMultipleCatalogues, catalogueIds, refresh);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.PhoneNo.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.PhoneNo.name(), getTitlesForSelectedCatalogues(true));
            }
        });

        binding.facebookShare.setOnClickListener(v -> {
            ShareUtility.beginFacebookIntent(sentByCompanyName, link, context, getTitlesForSelectedCatalogues(false), isMultipleCatalogues);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.Facebook.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.Facebook.name(), getTitlesForSelectedCatalogues(false));
            }
        });

        binding.emailShare.setOnClickListener(v -> {
            ShareUtility.beginEmailIntent(sentByCompanyName, link, context, getTitlesForSelectedCatalogues(false), isMultipleCatalogues);
            if (isMultipleCatalogues) {
                multipleCatalogueEvent(ShareUtility.ShareOn.Email.name());
            } else {
                sendAnalyticsEvent(from, "Catalogue Shared", ShareUtility.ShareOn.Email.name(), getTitlesForSelectedCatalogues(false));
            }
        });

        // GRT is offered only for a single catalogue. Offline taps show a toast and send no GRT
        // analytics.
        binding.grtShare.setOnClickListener(v -> {
            if (NetworkManager.isNetworkConnected()) {
                GrtAnalytics.shareToGrtClicked((Activity) context, catalogueIds.get(0));
                DialogShareWithGrt.newInstance(catalogueIds.get(0)).show(((Activity) context).getFragmentManager(), "");
            } else {
                Utility.showToast(context.getString(R.string.please_connect_to_the_internet));
            }
        });

        // Opens the group chooser screen with all selected ids and sends an event with no
        // properties.
        binding.broadcastShare.setOnClickListener(v -> {
            ReactBroadcastActivity.beginActivity(context, "ChooseGroupScreen", catalogueIds);
            Analytics.getInstance().sendEvent(from, "broadcast_catalogue", new HashMap<String, Object>() {
            });
        });

        // Puts the loading state back, then builds a new request of the same kind the constructor
        // chose, so one id reuses getLink with refresh and several ids use the combined link.
        binding.textRetry.setOnClickListener(v -> {
            hideRetryButtonShowLoading();
            // A failed promise stays failed, so a new request is made before fetchLink.
            linkPromise = catalogueIds.size() == 1
                    ? ShowcaseLinkManager.getInstance().getLink(catalogueIds.get(0), refresh)
                    : ShowcaseLinkManager.getInstance().getMultiCatalogueLink(catalogueIds);
            fetchLink();
        });

        // Copies the link with the plain titles as the clip label, and only after a link has
        // loaded.
        binding.copyContainer.setOnClickListener(v -> {
            if (link.isEmpty()) {
                return;
            }
            Utility.copyToClipboard(context, getTitlesForSelectedCatalogues(false), link);
            Utility.showToast(context.getString(R.string.link_copied));
        });
        // Ignored while the spinner shows, meaning the state is still loading or a publish request
        // is in flight. The tag is set around setChecked so the switch listener skips this change
        // and publishCatalog runs once per tap.
        binding.linearPublishToWebsite.setOnClickListener(v -> {
            if (binding.progressPublishToWebsite.getVisibility() == View.VISIBLE) {
                return;
            }
            final boolean status = !binding.switchPublishToWebsite.isChecked();
            publishCatalog(status);
            binding.switchPublishToWebsite.setTag("local");
            binding.switchPublishToWebsite.setChecked(status);
            binding.switchPublishToWebsite.setTag("");
        });
    }

    /**
     * Always reports the first catalogue id. A stored hot-company flag sends an extra event before
     * the requested one. Any notification whose id is that catalogue id's hashCode is then
     * cancelled.
     */
    public void sendAnalyticsEvent(String screen, String eventName, String shareOption, String catalogues_name) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("catalogue_id", catalogueIds.get(0));
        properties.put("catalogue_name", catalogues_name);
        if (!TextUtils.isEmpty(shareOption)) {
            properties.put("catalogue_shared_on", shareOption);
        }
        if (SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("KEY_HOT_COMPANY")) {
            // sharing hot-company catalogue
            Analytics.getInstance().sendEvent(screen, "hot_company_catalogue_shared", properties);
        }
        Analytics.getInstance().sendEvent(screen, eventName, properties);

        // dismiss any notification posted for this catalogue
        try {
            // Cancels with a null tag and the id's hashCode. Any exception is logged rather than
            // thrown, so the share flow continues.
            NotificationManagerCompat.from(App.context).cancel(null, catalogueIds.get(0).hashCode());  // remove if any notification
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Event for shares covering several catalogues: it reports the count, the full id list and the
     * channel instead of a single id and name.
     */
    private void multipleCatalogueEvent(final String shareOption) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("catalogues_count", catalogueIds.size());
        properties.put("catalogues_key", catalogueIds);
        properties.put("catalogue_shared_on", shareOption);
        Analytics.getInstance().sendEvent(from, "clubbed_catalogue_shared", properties);
    }

    /**
     * Collects products catalogue by catalogue in the order of catalogueIds, skipping ids
     * DataManager cannot resolve. Each catalogue's products are sorted in place by the position
     * stored in its product map, keyed by product id.
     */
    private List<Product> getProductList() {
        List<Product> allProducts = new ArrayList<>();
        for (String catalogueId : catalogueIds) {
            Catalogue catalogue = DataManager.getCatalogue(catalogueId);
            if (catalogue == null) {
                continue;
            }
            List<Product> products = catalogue.getProducts();
            Collections.sort(products, (product1, product2) -> {
                Long product1Position = NumberFormatter.toLong(catalogue.getProductList().get(product1.getId()));
                Long product2Position = NumberFormatter.toLong(catalogue.getProductList().get(product2.getId()));

                // A missing or unparsable position counts as 1. For example, positions 3, none and
                // 2 sort as none (1), 2, 3, so unpositioned products come first and ties keep
                // their relative order.
                product1Position = product1Position != null ? product1Position : 1L;
                product2Position = product2Position != null ? product2Position : 1L;

                return Long.compare(product1Position, product2Position);
            });
            allProducts.addAll(products);
        }
        return allProducts;
    }

    /**
     * Used by retry: shows only the loading area while the new link request runs.
     */
    private void hideRetryButtonShowLoading(){
        binding.linearRetryContainer.setVisibility(View.GONE);
        binding.contentContainer.setVisibility(View.GONE);
        binding.loadingContainer.setVisibility(View.VISIBLE);
        binding.linearPublishToWebsite.setVisibility(View.GONE);
    }

    /**
     * Attaches handlers to the current linkPromise. Success fills link and shows the content area,
     * and failure shows the retry row; both do nothing once the popup has been dismissed.
     */
    private void fetchLink() {
        binding.loadingContainer.setVisibility(View.VISIBLE);
        binding.contentContainer.setVisibility(View.GONE);
        linkPromise
                .then(showcaseLinkModel -> {
                    if (popupClosed) {
                        return;
                    }
                    link = showcaseLinkModel.getLink();
                    binding.showcaseLinkTextView.setText(link);
                    binding.loadingContainer.setVisibility(View.GONE);
                    binding.contentContainer.setVisibility(View.VISIBLE);
                    // The publish row appears only when the response carries a non-null published
                    // flag and exactly one catalogue is selected. The "local" tag around
                    // setChecked keeps the switch listener from firing a publish request for this
                    // initial state.
                    if (showcaseLinkModel.isAreCataloguePublishedToHomepage() != null && catalogueIds.size()==1) {
                        binding.linearPublishToWebsite.setVisibility(View.VISIBLE);
                        binding.progressPublishToWebsite.setVisibility(View.GONE);
                        binding.switchPublishToWebsite.setTag("local");
                        binding.switchPublishToWebsite.setChecked(showcaseLinkModel.isAreCataloguePublishedToHomepage());
                        binding.switchPublishToWebsite.setTag("");
                        binding.switchPublishToWebsite.setVisibility(View.VISIBLE);
                    } else {
                        binding.progressPublishToWebsite.setVisibility(View.GONE);
                        binding.linearPublishToWebsite.setVisibility(View.GONE);
                        binding.switchPublishToWebsite.setVisibility(View.GONE);
                    }
                })
                .fail(result -> {
                    if (popupClosed) {
                        return;
                    }
                    showRetryButton();
                });
    }

    /**
     * A null anchor returns without showing anything. The anchor is stored for WebsiteSetUpPopup,
     * the width and arrow offset are set from the anchor's on-screen rectangle, and the method
     * then picks anchored or centred display.
     */
    public void showPopup(View anchorView) {
        if (anchorView == null) {
            return;
        }
        this.viewAnchor = anchorView;
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        int deviceWidth = Utility.getDeviceWidth();

        // popup width is the device width minus a 40dp margin, capped at 400dp
        final int limitPopupWidth = Math.min(
                deviceWidth - App.dpToPx(2 * 20), App.dpToPx(400));
        popupWindow.setWidth(limitPopupWidth);
        // Offsets the arrow from the centre of the screen. An anchor centred at x=900 on a 1080px
        // screen gives 900 - 540 = 360px of left margin.
        int xPos = anchorRect.centerX() - deviceWidth / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.arrow.getLayoutParams();
        layoutParams.leftMargin = xPos;
        binding.arrow.setLayoutParams(layoutParams);

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Animation
        popupWindow.setAnimationStyle(R.style.AnimationPopup);

        // Measures a separate, freshly inflated copy of the layout at the popup width with
        // unlimited height. Visibility changes made on the live binding are not part of this
        // measurement.
        int popupHeight = getPopupHeight();
        // The popup goes beneath the anchor only when the anchor's bottom plus the measured height
        // stays within the screen height; otherwise it is centred.
        if (anchorRect.bottom + popupHeight < Utility.getDeviceHeight()) {
            // Display beneath the anchor view
            displayAnchored(anchorView);
        } else {
            displayAtCenter(anchorView);
        }
    }

    private int getPopupHeight() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_menu_layout, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * The x of 20dp matches half of the 40dp width margin, and the popup sits 5dp below the
     * anchor's bottom edge.
     */
    private void displayAnchored(View anchorView) {
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        popupWindow.showAtLocation(anchorView,
                Gravity.NO_GRAVITY,
                App.dpToPx(20),
                anchorRect.bottom + App.dpToPx(5));
    }

    /**
     * The arrow is hidden because a centred popup does not sit next to the anchor.
     */
    private void displayAtCenter(View anchorView) {
        binding.arrow.setVisibility(View.GONE);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Resolves the ids, skipping unknown ones, and sorts them by update time, oldest first. Up to
     * five non-empty titles are appended, each followed by a newline. Titles are wrapped in
     * asterisks when formatting is requested and the stored WhatsApp text contains
     * "*{catalogue_name}*".
     */
    private String getTitlesForSelectedCatalogues(final boolean addFormatting) {
        final int LIMIT = 5;
        StringBuilder titles = new StringBuilder();
        List<Catalogue> catalogues = new ArrayList<>();
        for (String id : catalogueIds) {
            final Catalogue catalogue = DataManager.getCatalogue(id);
            if (catalogue == null) {
                continue;
            }
            catalogues.add(catalogue);
        }
        Collections.sort(catalogues, (catalogue1, catalogue2)
                -> Long.compare(catalogue1.getTimestamp_updated(), catalogue2.getTimestamp_updated()));

        // Counts only titles actually appended, so catalogues with empty titles do not use up the
        // limit of five.
        int counter = 0;// number of titles appended so far

        for (Catalogue catalogue : catalogues) {
            if (catalogue == null || TextUtils.isEmpty(catalogue.getTitle())) {
                continue;
            }

            if (counter < LIMIT) {
                if (SharedPreferencesHelper.getInstance()
                        .getSharedPreference("whatsapp_share_text_v4")
                        .contains("*{catalogue_name}*")
                        && addFormatting) {
                    titles.append("*").append(catalogue.getTitle()).append("*").append('\n');
                } else {
                    titles.append(catalogue.getTitle()).append('\n');
                }
                counter++;
            }
        }
        // The overflow count comes from the number of ids. With 7 ids the output is five titles
        // followed by "+ 2 more".
        if (catalogueIds.size() > LIMIT) {
            titles.append("+ ").append(catalogueIds.size() - LIMIT).append(" more");
        }
        return titles.toString();
    }
}
