/*
 * Shows one product picture at full size inside a pager. Once the view exists, the fragment
 * observes the product from ProductManager. It asks ImageLoader for the large picture URL of the
 * first product that arrives and has Glide fetch that URL as a bitmap. The bitmap or the failure
 * goes to the host activity when the activity implements the listener interface; otherwise the
 * fragment puts the bitmap on its own image view. Taps and swatches reach the activity the same
 * way, and every callback checks the activity's type first, so a host implementing none of the
 * interfaces still works.
 */
package co.lanritra.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import co.lanritra.app.repository.network.product.ProductManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * One page of the product edit screen's image pager: the product's default picture, full size.
 * The hosting activity is told when the image has loaded (with its colour swatch) or failed, and
 * when it is tapped, through the listeners below.
 */
public class ProductImageFragment extends Fragment {

    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_STARTING_ID = "starting_id";

    public interface SwatchListener {
        /**
         * swatch is the palette's vibrant swatch, which is null when the bitmap has none.
         */
        void onSwatchReady(@NonNull String productId, @Nullable Palette.Swatch swatch);
    }

    public interface ImageLoadListener {
        /**
         * A listener that receives this call also gets the image view and is then the one that
         * puts the bitmap on it; the fragment does not set it itself in that case.
         */
        void onImageLoaded(@NonNull String productId, Bitmap resource, ImageView imageView);

        void onImageFailed(String productId);
    }

    public interface ImageClickListener {
        void onImageClicked(@NonNull String productId);
    }

    private String productId;
    private ImageView imageView;
    private ProgressBar progress;
    /**
     * Set when the first product with data arrives, so later emissions of the same LiveData do not
     * start another download for this fragment instance.
     */
    private boolean loaded = false;

    public static ProductImageFragment newInstance(String productId, String startingId) {
        Bundle args = new Bundle();
        args.putString(KEY_PRODUCT_ID, productId);
        args.putString(KEY_STARTING_ID, startingId);
        ProductImageFragment fragment = new ProductImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was made by newInstance, because getArguments() is
        // dereferenced without a check.
        productId = getArguments().getString(KEY_PRODUCT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_image_fragment, container, false);
        imageView = view.findViewById(R.id.image_product_full);
        progress = view.findViewById(R.id.progress_product_image);
        // The tap is reported only when the host implements ImageClickListener at tap time; after
        // detaching, getActivity() is null, which fails the instanceof test.
        imageView.setOnClickListener(v -> {
            if (getActivity() instanceof ImageClickListener) {
                ((ImageClickListener) getActivity()).onImageClicked(productId);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner delivers only while the view is started and
        // drops the observer when the view is destroyed.
        ProductManager.getInstance().getProduct(productId, false).observe(getViewLifecycleOwner(), resource -> {
            // Null resources and resources without data are skipped without setting loaded, so a
            // later emission that has data still triggers the load.
            if (resource == null || resource.getData() == null || loaded) {
                return;
            }
            loaded = true;
            loadImage(resource.getData());
        });
    }

    private void loadImage(Product product) {
        ImageLoader.getInstance().loadLargeImageForImage(null, product, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(String url) {
                // The URL can arrive after the fragment was removed; in that case
                // Glide.with(fragment) is never reached.
                if (!isAdded()) {
                    return;
                }
                // DiskCacheStrategy.ALL keeps both the source and the transformed bitmap on disk,
                // so reopening the page can skip the download.
                Glide.with(ProductImageFragment.this).load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                onBitmapReady(bitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // This resolves to the ImageLoadCallback's onError below, so a
                                // failed Glide load and a failed URL lookup end the same way.
                                onError();
                            }
                        });
            }

            @Override
            public void onError() {
                progress.setVisibility(View.GONE);
                if (getActivity() instanceof ImageLoadListener) {
                    ((ImageLoadListener) getActivity()).onImageFailed(productId);
                }
            }
        });
    }

    private void onBitmapReady(Bitmap bitmap) {
        // Glide can deliver after the fragment is gone; this check keeps the progress bar and the
        // activity calls out of that case.
        if (!isAdded()) {
            return;
        }
        progress.setVisibility(View.GONE);
        if (getActivity() instanceof ImageLoadListener) {
            ((ImageLoadListener) getActivity()).onImageLoaded(productId, bitmap, imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        // Palette works asynchronously and reports later. Its callback does not test isAdded, but
        // a detached fragment's null activity fails the instanceof test, so nothing is sent.
        Palette.from(bitmap).generate(palette -> {
            if (palette != null && getActivity() instanceof SwatchListener) {
                ((SwatchListener) getActivity()).onSwatchReady(productId, palette.getVibrantSwatch());
            }
        });
    }
}
