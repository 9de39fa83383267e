/*
 * Compound view that inflates a product-variant image layout and switches it between three states:
 * an empty placeholder with a plus icon, a picture being loaded, and an upload in progress with
 * its overlay shown. Every constructor runs initView first, because all other methods use the
 * child views it caches. Click listeners and layout params are passed on to the inflated children,
 * not kept on this frame.
 */
package co.lanritra.app.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import co.lanritra.app.App;
import co.lanritra.app.ImageLoader;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.repository.network.product.Pictures;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class VariantImageView extends FrameLayout {

    /**
     * Root of the inflated layout. It is the only direct child of this frame and the view that
     * receives click listeners.
     */
    private View view;
    private LinearLayout linearImageContainer;
    private ProgressBar progress;
    private ImageView imageProduct;
    private TextView textAddPhoto;
    private FrameLayout frameImageUploadContainer;
    private CardView cardContainer;

    public VariantImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VariantImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VariantImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VariantImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates with no parent and then attaches the root through addView, so the root gets this
     * frame's default layout params. The view then starts in the empty state, focusable and
     * clickable.
     */
    public void initView(Context context){
        view = LayoutInflater.from(context).inflate(R.layout.layout_product_variant_image, null);
        linearImageContainer = view.findViewById(R.id.linear_image_container);
        progress = view.findViewById(R.id.progress);
        imageProduct = view.findViewById(R.id.image_product);
        textAddPhoto = view.findViewById(R.id.text_add_photo);
        frameImageUploadContainer = view.findViewById(R.id.frame_image_upload_container);
        cardContainer = view.findViewById(R.id.card_container);
        addView(view);
        showEmptyState();
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Puts back the placeholder background and shrinks the image to wrap the plus icon, undoing
     * the MATCH_PARENT size that setImage and showUploadingState apply. The add-photo text is left
     * as it is.
     */
    public void showEmptyState(){
        linearImageContainer.setBackgroundResource(R.drawable.linear_product_variant_bg);
        ViewGroup.LayoutParams iParams = imageProduct.getLayoutParams();
        iParams.width = LayoutParams.WRAP_CONTENT;
        iParams.height = LayoutParams.WRAP_CONTENT;
        imageProduct.setLayoutParams(iParams);
        imageProduct.setImageResource(R.drawable.icon_plus);
        frameImageUploadContainer.setVisibility(GONE);
        progress.setVisibility(GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setTextAddPhotoVisibility(int textAddPhotoVisibility){
        textAddPhoto.setVisibility(textAddPhotoVisibility);
    }

    /**
     * Registers the listener on the inflated root instead of on this frame.
     */
    @Override
    public void setOnClickListener(OnClickListener listener){
        view.setOnClickListener(listener);
    }

    /**
     * Clears the old image and shows the spinner over a full-size image slot, then hides the
     * upload overlay and add-photo text before starting the load.
     */
    public void setImage(Pictures picture){
        linearImageContainer.setVisibility(VISIBLE);
        linearImageContainer.setBackground(null);
        imageProduct.setImageResource(0);
        progress.setVisibility(VISIBLE);
        frameImageUploadContainer.setVisibility(GONE);
        textAddPhoto.setVisibility(GONE);

        ViewGroup.LayoutParams iParams = imageProduct.getLayoutParams();
        iParams.width = LayoutParams.MATCH_PARENT;
        iParams.height = LayoutParams.MATCH_PARENT;
        imageProduct.setLayoutParams(iParams);

        // Load from the local file while the picture isn't prepared on the server yet
        if(ContextCompat.checkSelfPermission(App.context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                !picture.isPrepared() && picture.getInternalImageId() != null)
        {
            // The local URI is built from the internal id and the local path. ALL makes Glide keep
            // both the original data and the transformed result on disk.
            Glide.with(imageProduct.getContext())
                    .load(Utility.getFileUri(picture.getInternalImageId(), picture.getLocalAndroidUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageProduct);
        }
        else {
            // Runs when read permission is missing, the picture is already prepared, or it has no
            // internal id. The remote URL and the three listed names go to ImageLoader.
            ImageLoader.getInstance().loadImageWithFallback(imageProduct, picture.getUrl(), new String[]{"products_400", "products_800", "products"}, null);
        }

    }

    /**
     * Differs from setImage in three ways: it hides the spinner, shows the upload overlay, and
     * always loads from the local file whatever the permission or prepared state.
     */
    public void showUploadingState(Pictures picture){
        linearImageContainer.setVisibility(VISIBLE);
        linearImageContainer.setBackground(null);
        imageProduct.setImageResource(0);
        progress.setVisibility(GONE);
        textAddPhoto.setVisibility(GONE);

        ViewGroup.LayoutParams iParams = imageProduct.getLayoutParams();
        iParams.width = LayoutParams.MATCH_PARENT;
        iParams.height = LayoutParams.MATCH_PARENT;
        imageProduct.setLayoutParams(iParams);

        frameImageUploadContainer.setVisibility(VISIBLE);
        // SOURCE keeps only the original file data in Glide's disk cache, not resized results.
        Glide.with(getContext()).load(Utility.getFileUri(picture.getInternalImageId(), picture.getLocalAndroidUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageProduct);


    }

    /**
     * Sizes the card container, not this frame. Use it with getViewLayoutParams to read, change
     * and reapply the card's params.
     */
    public void setViewLayoutParams(ViewGroup.LayoutParams params){
      cardContainer.setLayoutParams(params);

    }

    public ViewGroup.LayoutParams getViewLayoutParams(){
       return cardContainer.getLayoutParams();
    }

    /**
     * Asks only the product image for a new layout pass; the card itself is not re-laid out.
     */
    public void cardRequestLayout(){
        imageProduct.requestLayout();
    }
}
