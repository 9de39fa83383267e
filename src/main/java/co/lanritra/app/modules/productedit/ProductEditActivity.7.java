package co.lanritra.app.modules.productedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.AdapterView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.EnableProductTags;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.PendingVideo;
import co.lanritra.app.Product;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.VideoUploadCompleteNotification;
import co.lanritra.app.eventbus.TagEvent;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import co.lanritra.app.repository.network.model.product.AddVideoRequestBody;
import co.lanritra.app.repository.network.model.product.VideoBody;
import co.lanritra.app.repository.network.model.product.VideoUploadObject;
import co.lanritra.app.repository.network.model.product.Videos;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.services.UploadCatalogueImagesService;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MultipleResults;

import timber.log.Timber;

public class ProductEditActivity extends BaseActivity implements Picker.PickListener, Picker.VideoPickListener,
        ProductImageFragment.SwatchListener,
        ProductImageFragment.ImageLoadListener,
        EditProductImagesRowView.EditProductImagesListener,
        ProductImageFragment.ImageClickListener,
        DialogProductShare.DialogListener,
        DialogChooseAppShareImages.DialogListener,
        ProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener,
        EditProductDetailsFragment.OnProductEditListener,
        OnProductExtraDataChangeListener,
        AdapterView.OnItemSelectedListener,
        OnProductMoqChangeListener,
        OnCustomFieldChangeListener,
        IOnCustomFieldClickListener {

    CoordinatorLayout vContainerView;

    /**
     * These are custom result codes returned by the viewer screens and request codes for launching
     * them; they must not collide with each other or with 7000.
     */
    public static int DELETE_IMAGE = 8002;
    public static int DELETE_VIDEO = 80020;
    public static int SET_AS_DEFAULT = 8001;
    public static int VIEW_PRODUCT_IMAGE = 8000;
    public static int VIEW_PRODUCT_VIDEO = 80001;
    public static int RESULT_PICK_CONTACT = 9002;
    private CreatePaymentLinkPopup createPaymentLinkPopup;

    EditProductImagesRowView vProductImagesEditView;
    Catalogue mCatalogue;
    Product mProduct;
    String mProductId;
    String mCurrentPhotoPath;
    ProductFragmentPagerAdapter mPagerAdapter;
    private ProductEditViewModel model;

    // region Upload Catalogue products
    private void handleMediaUpload(ArrayList<ImageEntry> images, Snackbar snackbar) {
        final ArrayList<HashMap<String, Object>> newPictures = new ArrayList<>();
        final ArrayList<HashMap<String, Object>> productVideos = new ArrayList<>();
        DeferredManager dm = new DefaultDeferredManager();

        String keyForProd = SharedPreferencesHelper.getInstance().getSharedPreference("uuid");
        ArrayList<VideoBody> videoBodies = new ArrayList<>();


        // Every picked entry marks the catalogue as modified, even if adding the picture fails
        // below.
        for (ImageEntry image : images) {
            mCatalogue.isModified = true;

            if (image.isVideo) {
                String videoUrl = image.path;
                String videoId = image.imageId.toString();
                VideoBody videoBody = new VideoBody(keyForProd, videoUrl, videoId);
                videoBodies.add(videoBody);

                // The video is added to the product at once with an empty server id and url; the
                // map copy is kept so the server id can be filled in after upload.
                final HashMap<String, Object> productValuesMap = mProduct.addVideo(image.imageId, "", image.path, false, "");
                productVideos.add(new HashMap<>(productValuesMap));
            } else {
                // A fresh key is made per picture so a failed add can be undone with removePicture
                // by the same key.
                final String newPictureId = DataManager.getValidNewKey();
                try {
                    // image.isVideo is always false in this branch, so the image metadata path is
                    // the one taken.
                    HashMap<String, Object> productValuesMap = mProduct.addPicture(image.imageId, newPictureId, (image.isVideo ? Utility.getVideoMeta(image.path) : Utility.getImageMeta(image.imageId, image.path)), false, image.isVideo);
                    final HashMap<String, Object> pictureMap = new HashMap<>(productValuesMap);
                    pictureMap.put("pictureId", newPictureId);
                    newPictures.add(pictureMap);
                } catch (Exception ex) {
                    ErrorHandler.getInstance().sendErrorReport(ex);
                    ex.printStackTrace();
                    // A picture that fails to add is removed again and left out of newPictures, so
                    // it is never sent to the server.
                    mProduct.removePicture(newPictureId);
                }
            }

        }

        String meuuid = mProduct.getId();
        AddVideoRequestBody videoRequestBody = new AddVideoRequestBody(meuuid, videoBodies);

        snackbar.show();
        // With no pictures the video-only request is sent. If both lists are empty, this branch
        // still runs and the done callback's get(0) calls throw.
        if (newPictures == null || newPictures.isEmpty()) {
            // no image
            dm.when(ProductManager.getInstance().addVideos(videoRequestBody)).then(videoUploadObject -> {
                if (!isFinishing()) {
                    Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), getResources().getColor(R.color.dark_primary));

                    // Only the first picked video gets the server id and url written back, even
                    // when several videos were picked; productVideos and getVideos() must both be
                    // non-empty here or get(0) throws.
                    HashMap<String, Object> prodVideo = productVideos.get(0);
                    prodVideo.put("id", ((Videos) videoUploadObject.getVideos().get(0)).getVideoId());
                    prodVideo.put("url", ProductManager.getInstance().getVideoUrl("",((Videos) videoUploadObject.getVideos().get(0)).getVideoId()));

                    // Re-adding under the same internal id replaces the local entry with one
                    // carrying the server video id and the playback url built from it.
                    mProduct.addVideo((Long) prodVideo.get("internalVideoId"), (String) (String.valueOf(prodVideo.get("id"))), (String) (String.valueOf(prodVideo.get("localAndroidUrl"))), false, ProductManager.getInstance().getVideoUrl("",((Videos) videoUploadObject.getVideos().get(0)).getVideoId()));
                    setVideoClickable(false);
                }

                // The product and catalogue ids are set on the upload object so the upload service
                // can tie the video file to this product.
                videoUploadObject.setProductId(mProduct.getId());
                videoUploadObject.setCatalogueId(mProduct.getBelongsToCatalogueId());
                uploadAdditionalPictureImages(videoUploadObject);
                // The short delay lets the "saved" snackbar appear before the permanent progress
                // snackbar is dismissed.
                App.mainHander.postDelayed(() -> snackbar.dismiss(), 500L);
            }).fail(e -> {
                // When the activity is finishing, the views may be gone, so only a toast is shown
                // and the video entries are left on the product.
                if (isFinishing()) {
                    Utility.showToast(getString(R.string.something_went_wrong));
                } else {
                    // Videos are removed only if their map holds an "id"; on this path no id was
                    // written back, so removal depends on what addVideo put in the map.
                    for (HashMap<String, Object> prodVideo : productVideos) {
                        if (prodVideo != null && prodVideo.containsKey("id")) {
                            mProduct.removeVideo((String) prodVideo.get("id"));
                        }
                    }
                    vProductImagesEditView.refresh();
                    if (e != null) {
                        Utility.showSnackbarToast(vContainerView, getString(R.string.some_error_occurred), getResources().getColor(R.color.alert_red));
                    }
                    App.mainHander.postDelayed(snackbar::dismiss, 500L);
                }
            });
        } else if (videoBodies == null || videoBodies.isEmpty()) {
            // no videos
            dm.when(ProductManager.getInstance().addPictures(mProduct.getId(), newPictures)).then(imageJsonArray -> {
                if (!isFinishing()) {
                    Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), getResources().getColor(R.color.dark_primary));
                    vProductImagesEditView.refresh();
                }
                uploadAdditionalPictureImages(null);
                App.mainHander.postDelayed(() -> snackbar.dismiss(), 500L);
            }).fail(e -> {
                // On failure every picture added locally is rolled back, whether or not the
                // activity is finishing.
                for (HashMap<String, Object> pictureMap : newPictures) {
                    if (pictureMap != null && pictureMap.containsKey("pictureId")) {
                        mProduct.removePicture((String) pictureMap.get("pictureId"));
                    }
                }
                if (isFinishing()) {
                    Utility.showToast(getString(R.string.something_went_wrong));
                } else {
                    vProductImagesEditView.refresh();
                    if (e != null) {
                        Utility.showSnackbarToast(vContainerView, getString(R.string.some_error_occurred), getResources().getColor(R.color.alert_red));
                    }
                    App.mainHander.postDelayed(snackbar::dismiss, 500L);
                }
            });
        } else {
            // Both requests must resolve before the done callback runs; jdeferred keeps results in
            // argument order, so index 0 is the picture response and index 1 is the
            // VideoUploadObject. Reordering the when() arguments would break the cast on the next
            // lines.
            dm.when(ProductManager.getInstance().addPictures(mProduct.getId(), newPictures), ProductManager.getInstance().addVideos(videoRequestBody)).then(new DoneCallback<MultipleResults>() {
                @Override
                public void onDone(MultipleResults multipleResult) {

                    multipleResult.get(0).getResult();
                    VideoUploadObject videoUploadObject = (VideoUploadObject) multipleResult.get(1).getResult();
                    if (!isFinishing()) {
                        Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), getResources().getColor(R.color.dark_primary));

                        HashMap<String, Object> prodVideo = productVideos.get(0);
                        prodVideo.put("id", ((Videos) videoUploadObject.getVideos().get(0)).getVideoId());
                        prodVideo.put("url", ProductManager.getInstance().getVideoUrl("",((Videos) videoUploadObject.getVideos().get(0)).getVideoId()));

                        mProduct.addVideo((Long) prodVideo.get("internalVideoId"), (String) (String.valueOf(prodVideo.get("id"))), (String) (String.valueOf(prodVideo.get("localAndroidUrl"))), false, ProductManager.getInstance().getVideoUrl("",((Videos) videoUploadObject.getVideos().get(0)).getVideoId()));
                        setVideoClickable(false);

                    }

                    videoUploadObject.setProductId(mProduct.getId());
                    videoUploadObject.setCatalogueId(mProduct.getBelongsToCatalogueId());
                    uploadAdditionalPictureImages(videoUploadObject);
                    App.mainHander.postDelayed(() -> snackbar.dismiss(), 500L);
                }
            }).fail(e -> {
                for (HashMap<String, Object> pictureMap : newPictures) {
                    if (pictureMap != null && pictureMap.containsKey("pictureId")) {
                        mProduct.removePicture((String) pictureMap.get("pictureId"));
                    }
                }

                // the videos were already added to the product, so remove them again on error
                for (HashMap<String, Object> prodVideo : productVideos) {
                    if (prodVideo != null && prodVideo.containsKey("id")) {
                        mProduct.removeVideo((String) prodVideo.get("id"));
                    }
                }
                if (isFinishing()) {
                    Utility.showToast(getString(R.string.something_went_wrong));
                } else {
                    vProductImagesEditView.refresh();
                    if (e != null) {
                        Utility.showSnackbarToast(vContainerView, getString(R.string.some_error_occurred), getResources().getColor(R.color.alert_red));
                    }
                    App.mainHander.postDelayed(snackbar::dismiss, 500L);
                }
            });
        }
    }

    // region Upload Catalogue images
    private void uploadAdditionalPictureImages(VideoUploadObject videoUploadObject) {
        // The key set is iterated over a copy so the product's pictures can change during the loop
        // without a concurrent modification error.
        Iterator it = new HashMap<>(mProduct.getPictures()).keySet().iterator();
        final ArrayList<HashMap<String, Object>> listOfPhotos = new ArrayList<>();
        // upload catalogue images
        while (it.hasNext()) {
            try {
                final String imageId = (String) it.next();
                final HashMap pictureMap = (HashMap) mProduct.getPictures().get(imageId);

                // A missing or non-Boolean "prepared" value counts as not prepared, so the picture
                // is queued for upload.
                Boolean picturePrepared = false;
                if (pictureMap.containsKey("prepared") && pictureMap.get("prepared") instanceof Boolean) {
                    picturePrepared = (Boolean) pictureMap.get("prepared");
                }

                final String latestlocalAndroidUrl = (String) pictureMap.get("localAndroidUrl");
                String oUuid = (String) pictureMap.get("uuid");

                // Only unprepared pictures whose uuid matches this device's stored uuid have a
                // local file to upload; pictures from other devices are skipped.
                if (!picturePrepared && !TextUtils.isEmpty(oUuid) && oUuid.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))) {  //we have a local image file, add it to upload list
                    listOfPhotos.add(new HashMap<String, Object>() {{
                        put("productId", mProduct.getId());
                        put("localUrl", latestlocalAndroidUrl);
                        put("imageId", imageId);
                        put("catalogueId", mProduct.getBelongsToCatalogueId());
                        put("internalImageId", pictureMap.get("internalImageId"));
                    }});
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        // The list always holds one element, which is null on the picture-only paths.
        ArrayList<VideoUploadObject> videoList = new ArrayList<VideoUploadObject>();
        videoList.add(videoUploadObject);

        UploadCatalogueImagesService.startActionCatalogueImageUpload(App.context, mProduct.getBelongsToUserId(), mProduct.getBelongsToCatalogueId(), listOfPhotos, videoList);
    }
    // endregion

    private void setOldPicturesListBeforeUpdate() {
        // Default picture first, then the remaining pictures
        final HashMap<String, Object> oldPictures = new HashMap<>(mProduct.getPictures());

        final SetArrayList<String> oldPicturesToSave = new SetArrayList<>();

        // The default picture id is compared case-insensitively below, so a differently cased
        // duplicate is skipped as well.
        oldPicturesToSave.add(mProduct.getDefaultPictureId());

        for (String pictureId : oldPictures.keySet()) {
            if (pictureId.equalsIgnoreCase(mProduct.getDefaultPictureId())) {
                continue;
            }
            oldPicturesToSave.add(pictureId);
        }
        model.setOldPictures(oldPicturesToSave);
    }
    // endregion

    @Override
    public void onCancel() {
        setTheme(R.style.ProductEditActivityTheme);
    }

    @Override
    public void onAnalyticsTriggered(String category, String action, HashMap<String, Object> params) {
        Analytics.getInstance().sendEvent(category, action, params);
    }

    public ProgressDisplayer getNewHorizontalProgressDisplayer() {
        final ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG, R.style.DialogTheme);
        progressDisplayer.setCancelable(false);
        progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
        progressDisplayer.setTitle(getString(R.string.uploading_your_products));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
        return progressDisplayer;
    }

    /**
     * A finished video upload only starts status polling; the video becomes playable once the
     * server reports it is ready.
     */
    public void onEventMainThread(VideoUploadCompleteNotification videoUploadCompleteNotification) {
        final PendingVideo pendingVideo = videoUploadCompleteNotification.getPendingVideo();
        // poll for the status of the uploaded video
        model.pollForStatus(pendingVideo.getVideoId());
    }

    public void onEventMainThread(EnableProductTags event) {
        if (isFinishing()) {
            return;
        }
        updateUI();
    }

    public void onEventMainThread(TagEvent tagEvent) {
        // Events with a blank type or product id are ignored, as are events for other products.
        if (!TextUtils.isEmpty(tagEvent.getType()) && !TextUtils.isEmpty(tagEvent.getProductId())) {
            if (!tagEvent.getProductId().equals(mProductId)) {
                return;
            }

            if (tagEvent.getType().equals("added")) {
                onTagAdded(tagEvent.getTag());
            } else if (tagEvent.getType().equals("deleted")) {
                onTagDeleted(tagEvent.getTag());
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result codes are custom values returned by the image and video viewer screens, not
        // Activity.RESULT_OK.
        if (requestCode == VIEW_PRODUCT_IMAGE) {
            if (resultCode == DELETE_IMAGE) {
                // data is dereferenced without a check, so the viewer must always return an intent
                // with the id extra for these codes.
                final String pictureId = data.getExtras().getString("image_id");
                deleteProductPicture(pictureId);
            } else if (resultCode == SET_AS_DEFAULT) {
                final String pictureId = data.getExtras().getString("image_id");
                setDefaultPicture(pictureId);
            }
        } else if (requestCode == RESULT_PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                createPaymentLinkPopup.onActivityResult(data);
            }
        } else if (requestCode == 7000) {
            if (resultCode == Activity.RESULT_OK) {
                onCameraPictureAddition(mCurrentPhotoPath);
            }
        } else if (requestCode == VIEW_PRODUCT_VIDEO) {
            if (resultCode == DELETE_VIDEO) {
                final String videoId = data.getExtras().getString("video_id");
                deleteProductVideo(videoId);
            }
        }
    }

    private void onCameraPictureAddition(final String path) {
        // The decoded bitmap is discarded.
        BitmapFactory.decodeFile(path);
        final ImageEntry image = new ImageEntry(path);
        final HashMap<String, Object> params = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, params);
        params.put("picture_count", 1);
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                                 "Additional Pictures Uploaded from Camera",
                                 params);
        // The old picture order is saved before the new picture is added so the previous state is
        // kept.
        setOldPicturesListBeforeUpdate();
        addPictureToCurrentProduct(image, new ArrayList<>(), Utility.getSnackbarToastPermanent(vContainerView, getString(R.string.saving_images_in_products), getResources().getColor(R.color.contextual_outline_color)), new ArrayList());
    }

    private void addPictureToCurrentProduct(final ImageEntry image, final ArrayList<String> insertedPicturesIds, final Snackbar snackbar, final ArrayList<HashMap<String, Object>> newPictures) {
        // The picture is only added once the signed-in user resolves; the add request is piped so
        // its success or failure reaches the callbacks below.
        App.getSelfUser().then(new DonePipe<User, String, Exception, Void>() {
            @Override
            public Promise<String, Exception, Void> pipeDone(User user) {
                mCatalogue.isModified = true;
                final String pictureId = DataManager.getValidNewKey();
                try {
                    // Camera images are always passed with image metadata; the isVideo flag is
                    // forwarded unchanged.
                    HashMap<String, Object> productValuesMap = mProduct.addPicture(image.imageId, pictureId, Utility.getImageMeta(image.imageId, image.path), false, image.isVideo);
                    final HashMap<String, Object> pictureMap = new HashMap<>(productValuesMap);
                    pictureMap.put("pictureId", pictureId);
                    insertedPicturesIds.add(pictureId);
                    newPictures.add(pictureMap);
                } catch (Exception ex) {
                    ErrorHandler.getInstance().sendErrorReport(ex);
                    ex.printStackTrace();
                    mProduct.removePicture(pictureId);
                    insertedPicturesIds.remove(pictureId);
                }
                vProductImagesEditView.refresh();
                snackbar.show();
                // If the add failed, newPictures may be empty and an empty list is still sent.
                return ProductManager.getInstance().addPictures(mProduct.getId(), newPictures);
            }
        }).then(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                if (!isFinishing()) {
                    Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), getResources().getColor(R.color.dark_primary));
                }
                uploadAdditionalPictureImages(null);
                App.mainHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snackbar.dismiss();
                    }
                }, 500L);
            }
        }).fail(e -> {
            // The failure handler also runs when getSelfUser fails; newPictures is then empty and
            // nothing is removed.
            for (HashMap<String, Object> pictureMap : newPictures) {
                if (pictureMap != null && pictureMap.containsKey("pictureId")) {
                    mProduct.removePicture((String) pictureMap.get("pictureId"));
                }
            }
            if (isFinishing()) {
                Utility.showToast(getString(R.string.something_went_wrong));
            } else {
                vProductImagesEditView.refresh();
                if (e != null) {
                    Utility.showSnackbarToast(vContainerView, getString(R.string.some_error_occurred), getResources().getColor(R.color.alert_red));
                }
                App.mainHander.postDelayed(snackbar::dismiss, 500L);
            }
        });
    }

    private void deleteProductVideo(String videoId) {
        model.deleteVideo(mProduct.getId(), videoId);
    }

    private void deleteProductPicture(String pictureId) {
        // The default picture cannot be deleted; a new default must be set first.
        if (mProduct.getDefaultPictureId().equals(pictureId)) {
            Utility.showSnackbarToast(vContainerView, getString(R.string.default_picture_of_product_cannot_be_deleted), getResources().getColor(R.color.alert_red));
            return;
        }

        // A product must keep at least one picture, so deleting the last one is refused before any
        // request is made.
        if (mProduct.getPictureUrls().size() == 1) {
            Utility.showSnackbarToast(vContainerView, getString(R.string.product_needs_to_have_an_image), getResources().getColor(R.color.alert_red));
            return;
        }

        final Snackbar snackbar = Utility.getSnackbarToastPermanent(vContainerView, getString(R.string.deleting_picture), ContextCompat.getColor(this, R.color.contextual_outline_color));
        snackbar.show();

        ProductManager.getInstance().deleteProductPicture(mProduct.getId(), pictureId)
                .then(o -> {
                    // The local map is updated only after the server confirms the delete, and this
                    // happens even if the activity is finishing, so the model stays consistent.
                    final HashMap<String, Object> pictures = mProduct.getPictures();
                    if (pictures != null) {
                        pictures.remove(pictureId);
                    }
                    if (isFinishing()) {
                        return;
                    }
                    Utility.showSnackbarToast(vContainerView, getString(R.string.picture_deleted), ContextCompat.getColor(this, R.color.dark_primary));
                    vProductImagesEditView.refresh();
                    mPagerAdapter.notifyDataSetChanged();
                }).fail(e -> {
                    if (isFinishing()) {
                        Utility.showToast(e.getMessage());
                    } else {
                        snackbar.dismiss();
                        Utility.showSnackbarToast(vContainerView, e.getMessage(), getResources().getColor(R.color.alert_red));
                    }
                });
    }

    private void setDefaultPicture(final String pictureId) {
        final Snackbar snackbar = Utility.getSnackbarToastPermanent(vContainerView, getString(R.string.chaning_default_picture), ContextCompat.getColor(this, R.color.contextual_outline_color));
        snackbar.show();
        ProductManager.getInstance().setDefaultPicture(mProduct.getId(), pictureId)
                .then(o -> {
                    // The local default is changed only after the server accepts it.
                    mProduct.setPictureAsDefaultForId(pictureId);
                    // Catalogue meta is refreshed only when this product is one of the first four
                    // in the catalogue order, since only those products affect the meta.
                    if (mCatalogue != null && mCatalogue.getProductOrder(mProductId) < 4) {
                        mCatalogue.setShouldRefreshMeta(true);
                    }
                    if (isFinishing()) {
                        return;
                    }
                    snackbar.dismiss();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), ContextCompat.getColor(this, R.color.dark_primary));
                    mPagerAdapter.notifyDataSetChanged();
                }).fail(e -> {
                    if (isFinishing()) {
                        Utility.showToast(e.getMessage());
                    } else {
                        snackbar.dismiss();
                        Utility.showSnackbarToast(vContainerView, e.getMessage(), getResources().getColor(R.color.alert_red));
                    }
                });
    }
}
