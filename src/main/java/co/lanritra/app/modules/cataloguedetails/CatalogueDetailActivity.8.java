package co.lanritra.app.modules.cataloguedetails;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.CatalogueShowcasesValueEvent;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.SharePopupMenu;
import co.lanritra.app.StartedViewingEvent;
import co.lanritra.app.StoppedViewingEvent;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.qsconnect.DialogBetaFeature;
import co.lanritra.app.repository.dealernetwork.DealerNetworkManager;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.onboarding.OnboardingEvent;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.product.ProductsDeleted;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MultipleResults;

public class CatalogueDetailActivity extends BaseActivity implements
        CatalogueProductsFragment.EditModeChangedListener,
        OnProductActionsListener<Product>,
        ImageUploadTypeDialog.UploadTypeListener,
        CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener,
        DialogChooseAppShareImages.DialogListener,
        BulkProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener,
        OnBulkProductMoreDataChange,
        ICatalogueSettingListener {

    Catalogue mCatalogue;
    WeakReference<SharePopupMenu> sharePopupMenu;
    CoordinatorLayout vContainerView;
    TextView vInquiryNumberTextView;
    TextView vNewInquiriesCount;
    LinearLayout vUploadCoverBar;
    TextView vVisitorsNumberTextView;
    TextView vNewVisitorsCount;
    LinearLayout vUploadTextContainer;
    ProgressBar vUploadingProgressBar;
    TextView vUploadingTextView;
    TextView vRemainingTextView;
    LinearLayout vActionsContainer;
    MenuItem menuItemSearch;
    CatalogueProductsFragment vProductsFragment;
    String catalogueId;
    boolean resellerGroupCreationAllowed;

    private boolean refreshData = false;
    boolean isPreviewClicked;
    boolean uploadCoverBarFadeAnimationOn;

    /**
     * Runs only if a preview was requested; the flag is cleared before the request, so later
     * calls, such as each showcase event, don't start a second link generation.
     */
    private void generateLinkAndPreviewCatalogue() {
        //shows catalogue preview once the share link has been generated
        if (!isPreviewClicked) return;
        isPreviewClicked = false;
        DeferredManager deferredManager = new DefaultDeferredManager();
        showProgressDisplay(getString(R.string.generating_link), getString(R.string.just_a_moment));
        // Waits for both the share link and the signed-in user; results are read by index, so
        // index 0 must stay the link and index 1 the user.
        deferredManager.when(ShowcaseLinkManager.getInstance().getLink(catalogueId, mCatalogue.isStale())
                , App.getSelfUser())
                .then(new DoneCallback<MultipleResults>() {
                    @Override
                    public void onDone(MultipleResults results) {
                        // Skips the work once the activity is finishing, since the progress
                        // display and preview need a live activity.
                        if (isFinishing()) return;
                        hideProgressDisplay();
                        String deepLinkText = ((ShowcaseLinkModel) results.get(0).getResult()).getLink();
                        String ownerName = ((User) results.get(1).getResult()).getFullName();
                        previewCatalogue(deepLinkText, ownerName);
                    }
                });
    }

    private void requestQSConnectAccess() {
        DialogBetaFeature feature = DealerNetworkManager.getInstance().requestAccessDialog();
        // The access request starts only after the dialog's button is clicked, and the loader
        // stays on until the request succeeds.
        feature.setOnClickListener(view -> {
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "requested_info_for_reseller_channel", new HashMap<String, Object>());
            if (isFinishing()) return;
            feature.setLoaderStatus(true);
            DealerNetworkManager.getInstance().sendAccessRequest()
                    .then(o -> {
                        if (isFinishing()) return;
                        feature.dismiss();
                        Utility.showToast(getString(R.string.we_have_received_your_request));
                    }).fail(e
                    -> Utility.showToast(getString(R.string.something_went_wrong))
            );
        });
        feature.show(getFragmentManager(), "");
    }

    /**
     * Users who can't create reseller groups are sent to the access request dialog instead;
     * publishing itself runs only after the user confirms.
     */
    private void publishCatalogueToReseller() {
        if (!resellerGroupCreationAllowed) {
            requestQSConnectAccess();
            return;
        }
        Runnable publishCatalogue = () -> {
            ProgressDisplayer progressDisplayer = getProgressDisplayerFactory()
                    .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
            progressDisplayer.setTitle(getString(R.string.publishing_catalogue_to_resellers));
            progressDisplayer.setMessage(getString(R.string.just_a_moment));
            progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
            progressDisplayer.setCancelable(true);
            progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
            progressDisplayer.show();
            DealerNetworkManager.getInstance().publishCatalogue(mCatalogue.getId())
                    .then(o -> {
                                // The analytics event is sent even if the activity is already
                                // finishing; only the UI updates are skipped.
                                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_published_to_resellers", new HashMap<String, Object>() {{
                                    Catalogue.fillProperties(mCatalogue, this);
                                }});
                                if (isFinishing()) return;
                                progressDisplayer.dismiss();
                                Utility.showToast(getString(R.string.catalogue_published_to_resellers));
                            }
                    ).fail(e -> {
                if (isFinishing()) return;
                progressDisplayer.dismiss();
                Utility.showToast(e.getMessage());
            });
        };

        Utility.confirmationDialog(this, getString(R.string.publish_to_resellers),
                getString(R.string.are_you_sure_you_want_to_publish_this_catalogue_to_your_resellers), publishCatalogue);
    }

    /**
     * Mirrors publishCatalogueToReseller, with the same access check and confirmation, but calls
     * unpublish.
     */
    private void UnPublishCatalogueFromReseller() {
        if (!resellerGroupCreationAllowed) {
            requestQSConnectAccess();
            return;
        }
        Runnable unPublishCatalogue = () -> {
            ProgressDisplayer progressDisplayer = getProgressDisplayerFactory()
                    .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
            progressDisplayer.setTitle(getString(R.string.unpublishing_catalogue));
            progressDisplayer.setMessage(getString(R.string.just_a_moment));
            progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
            progressDisplayer.setCancelable(true);
            progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
            progressDisplayer.show();
            DealerNetworkManager.getInstance().unpublishCatalogue(mCatalogue.getId())
                    .then(o -> {
                                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_unpublished_to_resellers", new HashMap<String, Object>() {{
                                    Catalogue.fillProperties(mCatalogue, this);
                                }});
                                if (isFinishing()) return;
                                progressDisplayer.dismiss();
                                Utility.showToast(getString(R.string.catalogue_unpublished_from_resellers));
                            }
                    ).fail(e -> {
                        if (isFinishing()) return;
                        progressDisplayer.dismiss();
                        Utility.showToast(e.getMessage());
                    }
            );
        };

        Utility.confirmationDialog(this, getString(R.string.unpublish_from_resellers),
                getString(R.string.are_you_sure_you_want_to_unpublish_this_catalogue_to_your_resellers), unPublishCatalogue);
    }

    private void deleteMultipleProducts() {
        if (mCatalogue == null) return;

        HashMap<String, Object> event = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, event);
        event.put("button_type", "catalogue_detail_menu");
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_delete_items", event);

        // Picks the plural or singular message from the selection size when the method is called;
        // the count is formatted into the text right away.
        String snackBarMsg = mCatalogue.selectedProductIds.size() > 1
                ? String.format(getString(R.string.products_deleted_count), mCatalogue.selectedProductIds.size())
                : String.format(getString(R.string.product_deleted_count), mCatalogue.selectedProductIds.size());

        // Copies the selection into a local list and array before deleting, because the selection
        // set is cleared later and the callbacks still need the original ids.
        ArrayList<String> productIds = new ArrayList<>(mCatalogue.selectedProductIds);
        String catalogueId = mCatalogue.getId();
        String[] arrayProductIds = productIds.toArray(new String[0]);
        // Every id is recorded in ProductsDeleted before the request is sent.
        for (int i = 0; i < productIds.size(); i++) {
            ProductsDeleted.getInstance().putProductDeleted(mCatalogue.getId(), productIds.get(i));
        }
        // The server delete starts only after removeSelectedProducts reports true; if it reports
        // false, nothing further happens.
        mCatalogue.removeSelectedProducts(this, deleted -> {
            if (!deleted) return;
            // A single product gets a snackbar, while several products get a toast showing the
            // count.
            if(arrayProductIds.length == 1) {
                Utility.showSnackbarToast(vContainerView, getString(R.string.deleting_product),
                        getResources().getColor(R.color.contextual_outline_color));
            } else {
                Utility.showToast(getString(R.string.deleting_products_value, arrayProductIds.length));
            }
            ProductManager.getInstance().deleteProducts(catalogueId, arrayProductIds)
                    .then(o -> {
                        if (isFinishing()) return;
                        // The id was captured before the request, so this checks the id the delete
                        // was actually sent for.
                        if (catalogueId == null || catalogueId.isEmpty()) return;

                        Utility.showSnackbarToast(vContainerView, snackBarMsg, getResources().getColor(R.color.dark_primary));

                        // Loops over the live selection, which is cleared right after, while the
                        // fragment removals below use the copied list.
                        for (String productId : mCatalogue.selectedProductIds) {
                            mCatalogue.removeTemporaryProduct(productId);
                            mCatalogue.getProductList().remove(productId);
                            mCatalogue.products.remove(productId);
                        }
                        mCatalogue.selectedProductIds.clear();

                        HashMap<String, Object> evt = new HashMap<>();
                        Catalogue.fillProperties(mCatalogue, evt);
                        evt.put("button_type", "catalogue_detail_menu");
                        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_items_deleted", evt);
                        // Selection mode is stopped before onSelectionChanged, so listeners see
                        // the emptied selection with selection mode off.
                        vProductsFragment.stopSelectionMode();
                        onSelectionChanged();

                        for (String productId : productIds) {
                            vProductsFragment.removeProduct(productId);
                        }
                        vProductsFragment.refreshView();
                        refreshState();
                    }).fail(e ->  {
                        if (isFinishing()) return;
                        Utility.showToast(getString(R.string.something_went_wrong));
                    });
        });
    }

    /**
     * Shows the confirmation before making a catalogue from the chosen products; isDuplicate
     * selects the dialog title and the analytics event name, and the message is singular or plural
     * by count.
     */
    private void showSelectedProductCatalogueDialog(boolean isDuplicate, ArrayList<String> productIds) {

        Utility.showAlertDialog(CatalogueDetailActivity.this, "",
                isDuplicate ? getString(R.string.duplicate_catalogue) : getString(R.string.create_a_new_catalogue),
                productIds.size() > 1 ? String.format(getString(R.string.do_you_want_to_create_a_new_catalogue_with_products), productIds.size())
                        : String.format(getString(R.string.do_you_want_to_create_a_new_catalogue_with_product), productIds.size()),
                getString(R.string.yes),
                getString(R.string.cancel),
                new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String message, DialogInterface dialogInterface, int whichButton) {
                        // Collapses an open search view before the new catalogue is created.
                        if (menuItemSearch != null) {
                            menuItemSearch.collapseActionView();
                        }

                        HashMap<String, Object> values = new HashMap<>();
                        Catalogue.fillProperties(mCatalogue, values);
                        values.put("selected_products", productIds);

                        if (isDuplicate) {
                            Analytics.getInstance().sendEvent("DuplicateCatalogueDialog", "yes_button_clicked", values);
                        } else {
                            Analytics.getInstance().sendEvent("CreateNewCatalogueDialog", "yes_button_clicked", values);
                        }
                        dialogInterface.dismiss();
                        createSelectedProductCatalogue(isDuplicate);
                    }

                    @Override
                    public void onNegativeClicked(String message, DialogInterface dialogInterface, int whichButton) {

                        HashMap<String, Object> values = new HashMap<>();

                        Catalogue.fillProperties(mCatalogue, values);

                        if (isDuplicate) {
                            Analytics.getInstance().sendEvent("DuplicateCatalogueDialog",
                                    "cancel_button_clicked", values);
                        } else {
                            Analytics.getInstance().sendEvent("CreateNewCatalogueDialog",
                                    "cancel_button_clicked", values);
                        }
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Passes a product id only when exactly one product is selected; otherwise null is passed with
     * the catalogue id.
     */
    private void ChooseShareDialog() {
        String productId = null;
        if (mCatalogue.getSelectedProductIds().size() == 1) {
            productId = mCatalogue.getSelectedProductIds().get(0);
        }
        DialogChooseAppShareImages dialog = DialogChooseAppShareImages.newInstance(mCatalogue.getId(), productId);
        dialog.show(getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());
    }

    public Action getIndexApiAction() {
        Thing object = new
                Thing.Builder()
                .setName("CatalogueDetail Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Returns a boxed Long that refreshInquiriesTab unboxes into a long.
     */
    public Long getInquiriesCount() {
        return mCatalogue.getCatalogueSortMeta().getInquiries();
    }

    public long getUnreadInquiriesCount() {
        return mCatalogue.getCatalogueSortMeta().getUnreadInquiries();
    }

    /**
     * Does nothing until the sort meta is loaded; the new-inquiries badge is hidden when there are
     * no unread inquiries.
     */
    public void refreshInquiriesTab() {
        if (mCatalogue.getCatalogueSortMeta() != null) {
            long unreadInquiries = getUnreadInquiriesCount();
            long inquiries = getInquiriesCount();
            vInquiryNumberTextView.setText("" + inquiries);

            if (unreadInquiries > 0) {
                vNewInquiriesCount.setVisibility(View.VISIBLE);
                vNewInquiriesCount.setText("+" + unreadInquiries);
            } else {
                vNewInquiriesCount.setText("0");
                vNewInquiriesCount.setVisibility(View.GONE);
            }
        }
    }

    public void manageUploadingViews(Catalogue catalogue) {
        if (catalogue == null) return;
        // Nothing is changed while editing mode is on, so the upload bar and action row keep their
        // current state.
        if (catalogue.isEditingModeOn()) return;
        if (vActionsContainer == null || vUploadCoverBar == null || vUploadTextContainer == null) return;
        // The guard above checks the catalogue passed in, but this check and the refresh at the
        // end read the field mCatalogue.
        if (mCatalogue.isPrepared()) {

            vActionsContainer.setVisibility(View.VISIBLE);
            vUploadTextContainer.setVisibility(View.GONE);

            // The flag stops a second fade from starting while one is already running; it is
            // cleared in both onAnimationEnd and onAnimationCancel, so a cancelled fade doesn't
            // block later ones.
            if (!uploadCoverBarFadeAnimationOn) {
                if (vProductsFragment != null && vProductsFragment.mAdapter != null) {
                    vProductsFragment.mAdapter.refreshData();
                }

                uploadCoverBarFadeAnimationOn = true;
                // Posting defers the fade until the bar has been laid out, so the alpha animation
                // runs on a drawn view.
                vUploadCoverBar.post(new Runnable() {
                    @Override
                    public void run() {
                        Animator animator =
                                ObjectAnimator.ofFloat(vUploadCoverBar, "alpha", 1.0f, 0.0f);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(800);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                setViews();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hides the bar, then restores full alpha, so the next time the
                                // catalogue is not prepared the bar shows again at full opacity.
                                vUploadCoverBar.setVisibility(View.GONE);
                                vUploadCoverBar.setAlpha(1.0f);
                                uploadCoverBarFadeAnimationOn = false;
                                setViews();
                                // The onboarding event is posted only when the fade finishes
                                // normally, not when it is cancelled.
                                EventBus.getDefault().post(new OnboardingEvent(OnboardingManager.EventType.CATALOGUE_PREVIEWED));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                vUploadCoverBar.setVisibility(View.GONE);
                                vUploadCoverBar.setAlpha(1.0f);
                                uploadCoverBarFadeAnimationOn = false;
                                setViews();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                    }
                });
            }
        } else {
            vActionsContainer.setVisibility(View.GONE);
            vUploadCoverBar.setVisibility(View.VISIBLE);
            vUploadTextContainer.setVisibility(View.VISIBLE);
        }
        refreshUploadingViews(mCatalogue);
    }

    public void refreshUploadingViews(Catalogue catalogue) {
        if (catalogue == null) return;

        int pictures = catalogue.getPicturesPercentUploaded();
        int videos = catalogue.getVideosPercentUploaded();
        int remainingPictures = catalogue.getRemainingPictures();
        int remainingVideos = catalogue.getRemainingVideos();

        String uploadingText;
        String remainingText;
        int percentage;

        // Checks videos first, so when nothing of either type remains the pictures-only text is
        // shown.
        if (remainingVideos <= 0) {
            uploadingText = getString(R.string.uploading_your_pictures,
                    pictures);
            remainingText = getString(R.string.pictures_remaining,
                    remainingPictures);
            percentage = pictures;
        } else if (remainingPictures <= 0) {
            uploadingText = getString(R.string.uploading_your_videos,
                    videos);
            remainingText = getResources()
                    .getQuantityString(R.plurals.videos_remaining_text,
                            remainingVideos, remainingVideos);
            percentage = videos;
        } else {
            uploadingText = getString(R.string.uploading_your_pictures_videos,
                    pictures,
                    videos);
            remainingText = getString(R.string.pictures_videos_remaining,
                    remainingPictures,
                    remainingVideos);
            // Averages the two upload percentages with integer division, so each type counts
            // equally whatever its item count; for example 70% pictures and 45% videos show 57.
            percentage = (pictures + videos) / 2;
        }

        vUploadingTextView.setText(uploadingText);
        vRemainingTextView.setText(remainingText);

        // Shows an indeterminate bar until either upload reports progress, so a fresh upload isn't
        // drawn as a stuck empty bar.
        if (pictures == 0 && videos == 0) {
            vUploadingProgressBar.setIndeterminate(true);
        } else {
            vUploadingProgressBar.setIndeterminate(false);
            vUploadingProgressBar.setProgress(percentage);
        }
    }

    /**
     * Visitor count is formatted with the default locale; the badge and onboarding check run only
     * when the sort meta is present.
     */
    public void refreshVisitorsTab() {
        if (mCatalogue.getCatalogueSortMeta() != null) {
            vVisitorsNumberTextView.setText(String.format(Locale.getDefault(), "%d",
                    mCatalogue.getCatalogueSortMeta().getVisitors()));
            refreshNewVisitorsJewel();
            checkForVisitorCardOnboarding();
        }
    }

    /**
     * Reads the sort meta without a null check, so callers must make sure it is loaded, as
     * refreshVisitorsTab does.
     */
    public void refreshNewVisitorsJewel() {
        long unreadVisitors =
                mCatalogue.getCatalogueSortMeta().getUnreadVisitors();
        if (unreadVisitors > 0) {
            vNewVisitorsCount.setVisibility(View.VISIBLE);
            vNewVisitorsCount.setText("+" + unreadVisitors);
        } else {
            vNewVisitorsCount.setText("" + unreadVisitors);
            vNewVisitorsCount.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CatalogueShowcasesValueEvent event) {
        // The catalogue id is compared ignoring case; the preview step below runs for every
        // showcase event, whichever catalogue it is for.
        if (mCatalogue != null && !TextUtils.isEmpty(event.getCatalogueId()) && mCatalogue.getId().equalsIgnoreCase(event.getCatalogueId())) {
            // The share menu is held by a weak reference, so it may already have been collected.
            if (sharePopupMenu != null && sharePopupMenu.get() != null && mCatalogue.getCatalogueShowcase() != null) {
                sharePopupMenu.get().initViewForShowcase(mCatalogue.getCatalogueShowcase());
            }
        }
        generateLinkAndPreviewCatalogue();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StoppedViewingEvent event) {
        if (mCatalogue == null) return;
        // Events without a catalogue id are ignored; only events for this catalogue refresh the
        // visitor views.
        if (event.catalogueId == null || event.catalogueId.isEmpty()) {
            return;
        }
        if (event.catalogueId.equals(mCatalogue.getId())) {
            refreshVisitorsTab();
            setViews();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StartedViewingEvent event) {
        // Same handling as the stopped-viewing event: only events for this catalogue refresh the
        // visitor views.
        if (mCatalogue == null) return;
        if (event.catalogueId == null || event.catalogueId.isEmpty()) {
            return;
        }
        if (event.catalogueId.equals(mCatalogue.getId())) {
            refreshVisitorsTab();
            setViews();
        }
    }
}
