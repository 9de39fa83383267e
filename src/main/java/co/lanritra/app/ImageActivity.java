/*
 * A full-screen picture viewer started through either static launcher, which pass the path, an
 * optional product id and the mode as extras. onCreate resolves a cached product. When one is
 * found, the picture is loaded through ImageLoader by its picture id; otherwise Glide loads the
 * path directly. In PRODUCT mode two actions are shown, and finishWith returns the chosen action
 * together with pictureId.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.repository.network.product.ProductManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows one picture full screen. Opened for a product's picture (Mode.PRODUCT) it also offers to
 * delete the picture or make it the product's default; the choice goes back to the caller as the
 * result code ProductEditActivity.DELETE_IMAGE or SET_AS_DEFAULT with the picture's id in
 * "image_id".
 */
public class ImageActivity extends BaseActivity {

    public enum Mode {
        VIEW, PRODUCT
    }

    private static final String KEY_IMAGE_PATH = "image_path";
    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_MODE = "mode";

    /**
     * Set only when a product id was passed and that product is in the cache; otherwise it stays
     * null.
     */
    private String pictureId;

    @Override
    public String getActivityTag() {
        return ImageActivity.class.getSimpleName();
    }

    /**
     * Shows the picture at this URL or file path only.
     */
    public static void beginActivity(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra(KEY_MODE, Mode.VIEW.name());
        activity.startActivity(intent);
    }

    public static void beginActivityForResult(Activity activity, String productId, String imagePath, int requestCode, Mode mode) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("CallingActivity", activity.getClass().getName());
        intent.putExtra(KEY_PRODUCT_ID, productId);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra(KEY_MODE, mode.name());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.activity_image);

        ImageView imageView = findViewById(R.id.image_full);
        TextView textSetDefault = findViewById(R.id.text_set_default_image);
        TextView textDelete = findViewById(R.id.text_delete_image);
        findViewById(R.id.image_close).setOnClickListener(v -> finish());

        String imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        String productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        // valueOf throws on a missing or unknown mode, so every launcher must set KEY_MODE.
        Mode mode = Mode.valueOf(getIntent().getStringExtra(KEY_MODE));

        // A product id given on its own (no URL) shows that product's default picture.
        Product product = ProductManager.getInstance().getProductFromCache(!TextUtils.isEmpty(productId) ? productId : imagePath);
        if (product != null) {
            // With no product id, the path itself served as the lookup key, so no picture id is
            // derived and pictureId stays null.
            pictureId = TextUtils.isEmpty(productId) ? null : product.getPictureIdFromUrl(imagePath);
            ImageLoader.getInstance().loadLargeImageThumbnailForImage(pictureId, product, imageView, null, null);
        } else {
            // With no cached product, the path is loaded as is, and Glide keeps both the source
            // and the resized picture in its disk cache.
            Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }

        if (mode == Mode.PRODUCT) {
            textSetDefault.setVisibility(View.VISIBLE);
            textDelete.setVisibility(View.VISIBLE);
            // Set-as-default is hidden when the shown picture already is the default, for example
            // when pictureId is "p2" and the default id is also "p2".
            if (product != null && pictureId != null && pictureId.equals(product.getDefaultPictureId())) {
                textSetDefault.setVisibility(View.GONE);
            }
            textSetDefault.setOnClickListener(v -> finishWith(ProductEditActivity.SET_AS_DEFAULT));
            textDelete.setOnClickListener(v -> finishWith(ProductEditActivity.DELETE_IMAGE));
        } else {
            textSetDefault.setVisibility(View.GONE);
            textDelete.setVisibility(View.GONE);
        }
    }

    private void finishWith(int resultCode) {
        Intent data = new Intent();
        // pictureId may be null here, for example when no product id was passed, and then the
        // caller receives no id.
        data.putExtra("image_id", pictureId);
        setResult(resultCode, data);
        finish();
    }
}
