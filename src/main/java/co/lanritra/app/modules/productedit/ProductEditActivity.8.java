package co.lanritra.app.modules.productedit;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CustomMoveUpBehaviour;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.ImageActivity;
import co.lanritra.app.OtherTagsAdapter;
import co.lanritra.app.PhoneShareDialog;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.SelfProductTagsAdapter;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.Tag;
import co.lanritra.app.Utility;
import co.lanritra.app.VideoActivity;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import co.lanritra.app.repository.network.product.ProductManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import net.yazeed44.imagepicker.util.Picker;

/**
 * This Activity is used as the parent activity for displaying Product Details, with a bottom sheet
 * the user can interact with.
 */

public class ProductEditActivity extends BaseActivity implements Picker.PickListener, Picker.VideoPickListener, ProductImageFragment.SwatchListener, ProductImageFragment.ImageLoadListener, EditProductImagesRowView.EditProductImagesListener, ProductImageFragment.ImageClickListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, ProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, EditProductDetailsFragment.OnProductEditListener, OnProductExtraDataChangeListener, AdapterView.OnItemSelectedListener, OnProductMoqChangeListener, OnCustomFieldChangeListener, IOnCustomFieldClickListener {
    public static int VIEW_PRODUCT_IMAGE = 8000;
    public static int VIEW_PRODUCT_VIDEO = 80001;

    LinearLayout bottomSheet;
    TextView vProductMetaTitle, vProductMetaDescription, vProductMetaPrice;
    CoordinatorLayout vContainerView;
    ProductFieldRowView vTitleView;
    PriceFieldRowView vPriceView;
    ProductFieldRowView vDescriptionView;
    TextWatcher textWatcher;
    CustomMoveUpBehaviour mBottomSheetBehavior;
    String mProductId;

    Product mProduct;

    boolean editMode;
    boolean isEditToolbarOn;


    HashMap<String, Palette.Swatch> swatchProductMap;

    @Nullable
    private CreatePaymentLinkPopup createPaymentLinkPopup;

    String startingProductId;
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    Catalogue mCatalogue;
    SetArrayList<Tag> tagsList, otherTagList;
    SelfProductTagsAdapter selfProductTagsAdapter;
    OtherTagsAdapter otherTagsAdapter;
    LinearLayout vPeekViewContainer;

    boolean isReturning;
    String mCurrentPhotoPath;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 50000 is the gallery read permission request from requestPermissionForGallery.
            case 50000:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // When the user has chosen not to be asked again, no rationale can be shown,
                    // so the app settings screen is opened directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {

                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 106);
                        }

                    }
                }
                break;

            // 70000 is the camera permission request from requestPermissionForCamera.
            case 70000:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // With no rationale allowed, the user is told to enable the camera
                        // permission in app settings instead.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.enable_camera_permission))
                                    .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                                    .setMessage(getString(R.string.lanriTra_needs_camera_permission_rationale))
                                    .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 59000);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Utility.showToast(getString(R.string.cant_access_phone_camera_without_permission));
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            Utility.showToast(getString(R.string.cant_access_phone_camera_without_permission));
                        }
                    }
                }
                break;
        }


        // This is a second switch rather than extra cases, so one request code is checked against
        // both groups independently.
        switch (requestCode) {
            // 5000 is the contacts permission used by the payment link popup. Nothing happens if
            // the popup is no longer present.
            case 5000:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != createPaymentLinkPopup) {
                        createPaymentLinkPopup.contactPermissionGranted();
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // permissions can be empty when the request was cancelled, so the length is
                    // checked before indexing.
                    if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {

                        new android.app.AlertDialog.Builder(this)
                                .setTitle(getString(R.string.enable_contact_permission))
                                .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning))
                                .setMessage(getString(R.string.contact_permission_required_desc))
                                .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, 106);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                                })
                                .create()
                                .show();
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        isReturning = true;
        // In edit mode, back first collapses an expanded sheet to a 120 dp peek. Only a second
        // back, with the sheet not expanded, leaves edit mode and closes the activity.
        if (editMode) {
            int peekHeight = mBottomSheetBehavior.getPeekHeight();
            if (mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                setEditMode(false);
                super.onBackPressed();
            } else {
                peekHeight = App.dpToPx(120);
                mBottomSheetBehavior.setPeekHeight(peekHeight);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners attached to long-lived views are removed, so they no longer keep this activity
        // referenced after destroy.
        if (null != onGlobalLayoutListener) {
            vContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        if (null != vTitleView)
            vTitleView.getEditText().removeTextChangedListener(textWatcher);
        if (null != vPriceView)
            vPriceView.getEditText().removeTextChangedListener(textWatcher);
        if (null != vDescriptionView)
            vDescriptionView.getEditText().removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


    public boolean isEditToolbarOn() {
        return isEditToolbarOn;
    }


    @Override
    public void onSwatchReady(@NonNull String productId, @Nullable Palette.Swatch swatch) {
        swatchProductMap.put(productId, swatch);
        setSwatch();
    }

    public void setSwatch() {
        // With no palette swatch yet for the product, the primary dark colour is used. Its
        // population of 0 only matters for swatch comparisons.
        Palette.Swatch vibrantSwatch = swatchProductMap.get(mProductId);
        if (vibrantSwatch == null) {
            vibrantSwatch = new Palette.Swatch(getResources().getColor(R.color.dark_primary), 0);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.round_rect_product_edit_bottomsheet);
        // SRC_ATOP tints the rounded background while keeping its shape's alpha.
        drawable.setColorFilter(new PorterDuffColorFilter(vibrantSwatch.getRgb(), PorterDuff.Mode.SRC_ATOP));
        vPeekViewContainer.setBackground(drawable);
        vProductMetaTitle.setTextColor(vibrantSwatch.getTitleTextColor());
        vProductMetaDescription.setTextColor(vibrantSwatch.getBodyTextColor());
        vProductMetaPrice.setTextColor(vibrantSwatch.getBodyTextColor());
    }

    @Override
    public void onImageLoaded(@NonNull final String productId, final Bitmap resource, final ImageView finalImageView) {
        if (productId.equals(mProductId)) {
            // Only the starting product takes part in the enter transition. Other pages in the
            // pager just receive their bitmap below.
            if (productId.equals(startingProductId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The transition name must match the one used by the launching screen for the
                    // shared element animation to run.
                    finalImageView.setTransitionName("product");
                }
                // The postponed enter transition resumes only once the target image is about to
                // draw. The listener removes itself, so the transition starts only once for this
                // view.
                finalImageView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Remove our pre-draw listener as we don't need to be notified
                                // anymore.
                                finalImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                                // Check if we need to start the postponed Activity transition.
                                supportStartPostponedEnterTransition();
                                return true;
                            }
                        }
                );
                // Only the product the activity was opened with reaches here. Its data decides
                // whether the sheet opens in editing mode or is shown collapsed once the shared
                // element has been drawn.
                ProductManager.getInstance().getProduct(productId, false).observe(this, resource1 -> {
                    if (resource1 != null && resource1.getData() != null) {
                        Product product = resource1.getData();
                        if (product != null && product.getId().equals(startingProductId)) {

                            // An already loaded product is kept, so a later emission from the
                            // observer does not replace the instance being edited.
                            if (mProduct == null) {
                                mProduct = product;
                            }

                            // Posting to the bottom sheet delays the state change until after its
                            // pending layout pass, so the behaviour works with measured sizes.
                            bottomSheet.post(() -> {

                                if (isProductVirgin()) {
                                    openBottomSheetWithEditingOn();
                                } else {
                                    revealBottomSheet();
                                    hideProductDetailsBottomSheet();
                                }
                            });
                        }
                    }
                });


            }
        }
        // The bitmap is set for every product, including ones that are not currently shown.
        finalImageView.setImageBitmap(resource);

    }

    @Override
    public void onImageFailed(String productId) {
        // A failed load still has to reveal the bottom sheet for the current product, or the sheet
        // would stay hidden with no image.
        if (mProductId.equals(productId)) {
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    if (isProductVirgin()) {
                        openBottomSheetWithEditingOn();
                    } else {
                        revealBottomSheet();
                        hideProductDetailsBottomSheet();
                    }
                }
            });
            Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_load_image), getResources().getColor(R.color.alert_red));

        }
    }

    @Override
    public void onEditProductImageThumbnailClicked(String imagePath) {
        HashMap<String, Object> analyticsMap = new HashMap<>();
        Product.fillProperties(mProduct, analyticsMap);
        Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "edit_image_thumbnail_button_clicked", analyticsMap);
        ImageActivity.beginActivityForResult(this, mProductId, imagePath, VIEW_PRODUCT_IMAGE, ImageActivity.Mode.PRODUCT);
    }

    @Override
    public void onEditProductVideoThumbnailClicked(String link) {
        HashMap<String, Object> analyticsMap = new HashMap<>();
        Product.fillProperties(mProduct, analyticsMap);
        Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "edit_video_thumbnail_button_clicked", analyticsMap);
        VideoActivity.beginActivityForResult(this, mProductId, link, VIEW_PRODUCT_VIDEO);
    }

    @Override
    public void onAddProductImageClicked() {
        openGalleryCameraOptions();
    }


    private void openGalleryCameraOptions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionForGallery();
        } else {
            openGallery();
        }
    }

    private void openCamera() {
        dispatchTakePictureIntent();
    }

    /**
     * The capture intent is sent only if some camera app can handle it and the output file was
     * created. Otherwise nothing is launched.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ErrorHandler.getInstance().sendErrorReport(ex);
                Log.d("ERROR", "COULDNT CREATE FILE");
                requestPermissionForCamera();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must equal the FileProvider authority declared for the package
                // plus ".provider", or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to mCurrentPhotoPath,
                // and the result intent carries no data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 7000);
            }
        }
    }


    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific external pictures directory needs no storage permission on API 19 and
        // above.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    private void openGallery() {
        HashMap<String, Object> analyticsMap = new HashMap<>();
        Product.fillProperties(mProduct, analyticsMap);
        Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "add_more_images_button_clicked", analyticsMap);
        // Any non-empty video key counts as an existing upload, so the picker can limit further
        // video selection.
        boolean isAlreadyUploaded = false;
        if (mProduct.getVideos() != null && mProduct.getVideos().keySet() != null) {
            for (String s : mProduct.getVideos().keySet()) {
                if (!s.isEmpty()) {
                    isAlreadyUploaded = true;
                    break;
                }
            }
        }
        // Camera capture is disabled inside the picker because it is handled separately. Videos
        // are capped at 60 s, which is 60 * 1000 ms.
        new Picker.Builder(this, this, this, R.style.MIP_theme)
                .setFabBackgroundColor(getResources().getColor(R.color.dark_primary))
                .disableCaptureImageFromCamera()
                .setVideosEnabled(true)
                .isVideoAlreadyUploaded(isAlreadyUploaded)
                .setVideoLengthLimitInMilliSeconds(60 * 1000)
                .setImageBackgroundColorWhenChecked(getResources().getColor(R.color.dark_primary))
                .build()
                .startActivity();
    }

    private void requestPermissionForGallery() {
        // Below M, permissions are granted at install, so this check is only reached through the
        // M+ branch of openGalleryCameraOptions.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    50000);
        } else {
            openGallery();
        }
    }

    private void requestPermissionForCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A rationale dialog is shown only when the system says one should be. Otherwise
                // the permission is requested straight away.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.permission_request))
                            .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                            .setMessage(getString(R.string.lanritra_needs_camera_access_to_take_a_photo))
                            .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 70000);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .create()
                            .show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 70000);
                }
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onImageClicked(@NonNull String productId) {
        // Taps on images of products other than the current one are ignored.
        if (mProductId.equals(productId)) {

            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            hideKeyboard();
        }
    }


    @Override
    public void onShareClicked(boolean isTitleAvailable, boolean isPriceAvailable, boolean isPricePerPieceAvailable, int shareLogoLocation, int imageIndex, boolean isSkuAvailable, String category) {
        // A local copy is read once, so the null check and the share call see the same product.
        Product mProduct = this.mProduct;
        if (mProduct == null) {
            return;
        }
        mProduct.share(this, isTitleAvailable, isPriceAvailable
                , isPricePerPieceAvailable, shareLogoLocation, imageIndex
                , shareOn, isSkuAvailable, category);
    }

    /**
     * This holds the target chosen in onAppChosen. It is read later when onShareClicked builds the
     * share.
     */
    ShareUtility.ShareOn shareOn;

    @Override
    public void onAppChosen(ShareUtility.ShareOn shareOn) {
        // The chosen target is stored before any dialog is shown, because the share dialog calls
        // back into onShareClicked, which reads it.
        this.shareOn = shareOn;
        Product mProduct = this.mProduct;
        boolean isTitleAvailable = false, isPriceAvailable = false,
                isPricePerPieceAvailable = false, isSkuAvailable = false;

        if (mProduct != null && !TextUtils.isEmpty(mProduct.getName())) {
            isTitleAvailable = true;
        }

        Product productForPrice = this.mProduct;

        if (productForPrice != null && productForPrice.getPrice() != null) {
            isPriceAvailable = true;
        }

        Product productForSet = this.mProduct;

        if (productForSet != null && productForSet.isSet()) {
            isPricePerPieceAvailable = true;
        }

        Product productForSku = this.mProduct;
        if (productForSku != null && !TextUtils.isEmpty(productForSku.getSku())) {
            isSkuAvailable = true;
        }
        // These effectively final copies are needed because the values are captured by the
        // anonymous phone dialog listener.
        boolean finalIsTitleAvailable = isTitleAvailable;
        boolean finalIsPriceAvailable = isPriceAvailable;
        boolean finalIsPricePerPieceAvailable = isPricePerPieceAvailable;
        boolean finalIsSKUAvailable = isSkuAvailable;
        // Sharing to a phone number first asks for the number. The share options dialog opens only
        // after the user confirms it.
        if (shareOn == ShareUtility.ShareOn.PhoneNo) {
            PhoneShareDialog newInstance = PhoneShareDialog.newInstance();
            newInstance.setListener(new PhoneShareDialog.DialogListener() {
                @Override
                public void onShareClicked(String cc, String phoneNo, String name) {
                    // The country code and number are joined with no separator to form the phone
                    // value kept on the product.
                    ProductEditActivity.this.mProduct.setPhone(cc + phoneNo);
                    HashMap<String, Object> analyticsMap = new HashMap<>();
                    analyticsMap.put("phone_no", ShareUtility.phoneNo);
                    analyticsMap.put("customer_name", name);
                    Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(), "share_direct_button_clicked", analyticsMap);

                    DialogProductShare share = DialogProductShare.newInstance(1, finalIsTitleAvailable, finalIsPriceAvailable, finalIsPricePerPieceAvailable, finalIsSKUAvailable);
                    share.setCatalogue(mCatalogue);
                    share.show(ProductEditActivity.this.getSupportFragmentManager(), ProductEditActivity.class.getSimpleName());
                }
            });
            newInstance.show(getSupportFragmentManager(), ProductEditActivity.class.getSimpleName());
        } else {
            DialogProductShare share = DialogProductShare.newInstance(1, isTitleAvailable, isPriceAvailable, isPricePerPieceAvailable, isSkuAvailable);
            share.setCatalogue(mCatalogue);
            share.show(this.getSupportFragmentManager(), ProductEditActivity.class.getSimpleName());
        }

    }

    /**
     * Tag Section
     */
    @Override
    public void onTagsReorder(SetArrayList<Tag> tagsList) {
        // The reordered list replaces the held list, and the adapter is given the same instance.
        this.tagsList = tagsList;
        selfProductTagsAdapter.setTagsList(this.tagsList);
    }

    @Override
    public void onTagAdded(Tag tag) {
        // Tags are keyed by title. A tag added to the product is removed from the other-tags list,
        // so it does not appear in both.
        tagsList.add(tag.getTitle(), tag);
        otherTagList.remove(tag.getTitle());
        otherTagsAdapter.setTagsList(otherTagList);
        selfProductTagsAdapter.setTagsList(tagsList);
        updateUI();
    }

    @Override
    public void onTagDeleted(Tag tag) {
        tagsList.remove(tag);
        // A deleted tag returns to the other-tags list only if it belongs to the catalogue and is
        // not already listed there. Otherwise any other-tag entry with its title is dropped.
        if (mCatalogue.getCatalogueTags().containsKey(tag.getTitle())) {
            if (otherTagList.get(tag.getTitle()) == null) {
                otherTagList.add(tag.getTitle(), tag);
                otherTagsAdapter.setTagsList(otherTagList);
            }
        } else {
            otherTagList.remove(tag.getTitle());
        }
        selfProductTagsAdapter.setTagsList(tagsList);
        updateUI();
    }

}
