/*
 * Shows one picture, found by the product and picture ids that the launching intent carries, in
 * the variant that VariantDataManager holds in memory. beginActivity packs the ids and the default
 * flag into extras, and onCreate reads them back into the fields that both actions use. Each
 * action calls ProductManager and disables the buttons through showProgress while the call runs.
 * On success it applies the same change to the cached variant and closes the screen. On failure it
 * re-enables the buttons and shows the error as a toast.
 */
package co.lanritra.app.modules.editproductvariant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.BaseActivity;
import co.lanritra.app.ImageLoader;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ActivityPreviewProductImageBinding;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.repository.network.product.Pictures;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.variant.VariantDataManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One picture of a variant, full screen. Unless it already is, it can be made the variant's
 * default picture, or deleted; the variant's page reloads the variant when it comes back.
 */
public class PreviewProductImageActivity extends BaseActivity {

    /**
     * These extra keys are shared by beginActivity, which writes them, and onCreate, which reads
     * them, so renaming one side alone loses the value.
     */
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_PICTURE_ID = "picture_id";
    private static final String KEY_IS_DEFAULT = "is_default";

    private ActivityPreviewProductImageBinding binding;
    /**
     * This is set once in onCreate from the extras and read by both actions; it is null if the
     * launcher left the extra out.
     */
    private String productId;
    private String pictureId;

    /**
     * @param productId the variant's id
     */
    public static void beginActivity(Context context, String productId, String pictureId, boolean isDefault) {
        // A null context makes the call do nothing instead of crashing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PreviewProductImageActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_PICTURE_ID, pictureId);
        intent.putExtra(KEY_IS_DEFAULT, isDefault);
        context.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return PreviewProductImageActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preview_product_image);
        productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        pictureId = getIntent().getStringExtra(KEY_PICTURE_ID);
        // A missing extra counts as not default, so both action buttons are shown.
        boolean isDefault = getIntent().getBooleanExtra(KEY_IS_DEFAULT, false);

        VariantModel variant = VariantDataManager.getInstance().getVariant(productId);
        // With no cached variant, or no picture with that id, the image stays empty, but the
        // buttons are still wired below.
        Pictures picture = variant == null ? null : variant.getPictureById(pictureId);
        if (picture != null) {
            // A picture that is not yet prepared but has a local internal id is shown from the
            // file on the device. Any other picture is loaded from its remote url, including an
            // unprepared one without that id.
            if (!picture.isPrepared() && picture.getInternalImageId() != null) {
                Glide.with(this).load(Utility.getFileUri(picture.getInternalImageId(), picture.getLocalAndroidUrl()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(binding.imagePreview);
            } else {
                ImageLoader.getInstance().loadImageWithFallback(binding.imagePreview, picture.getUrl(), new String[]{"products"}, null);
            }
        }

        binding.imagePreviewClose.setOnClickListener(v -> finish());
        // The default picture can be neither set as default again nor deleted, so both actions are
        // hidden for it.
        binding.textPreviewSetDefault.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        binding.textPreviewDelete.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        binding.textPreviewSetDefault.setOnClickListener(v -> setAsDefault());
        binding.textPreviewDelete.setOnClickListener(v -> delete());
    }

    private void setAsDefault() {
        // Disabling both buttons before the request keeps a second tap from sending another one
        // while this one runs.
        showProgress(true);
        ProductManager.getInstance().setDefaultPicture(productId, pictureId)
                .then(result -> {
                    // The cached variant is updated to match the server's change. The progress is
                    // never hidden on success, because the activity finishes.
                    VariantModel variant = VariantDataManager.getInstance().getVariant(productId);
                    if (variant != null) {
                        variant.setDefaultPictureId(pictureId);
                    }
                    Utility.showToast(getString(R.string.updated));
                    finish();
                })
                .fail(e -> {
                    // Only a failure hides the progress and re-enables the buttons, so the user
                    // can try again.
                    showProgress(false);
                    Utility.showToast(e.getMessage());
                });
    }

    private void delete() {
        showProgress(true);
        ProductManager.getInstance().deleteProductPicture(productId, pictureId)
                .then(result -> {
                    VariantModel variant = VariantDataManager.getInstance().getVariant(productId);
                    if (variant != null) {
                        // Removing the picture from the cached variant keeps what
                        // VariantDataManager holds in step with the server's deletion.
                        variant.removePicture(pictureId);
                    }
                    Utility.showToast(getString(R.string.picture_deleted));
                    finish();
                })
                .fail(e -> {
                    showProgress(false);
                    Utility.showToast(e.getMessage());
                });
    }

    /**
     * The spinner and the enabled state of both buttons always change together, so the buttons can
     * be used exactly when no request from this screen is running.
     */
    private void showProgress(boolean show) {
        binding.progressPreviewAction.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.textPreviewSetDefault.setEnabled(!show);
        binding.textPreviewDelete.setEnabled(!show);
    }
}
