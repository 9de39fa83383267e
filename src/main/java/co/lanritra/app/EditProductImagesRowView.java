/*
 * Keeps the product given to setProduct and rebuilds every tile from it in refresh, clearing the
 * container first, so refresh brings the row up to date after the media changes. Each tile is
 * inflated into the container and filled through ImageLoader. The listener is looked up from the
 * view's context at click time, so a host without the interface gets no callbacks. The video tile,
 * when there is one, is always first, and its tap only shows a toast until
 * setAllowVideoClick(true); the add tile is always last.
 */
package co.lanritra.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The row of a product's media on the edit screen: the video's thumbnail (if any), then the
 * pictures with the default one first, then an "add" tile. Taps are reported to the hosting
 * activity, which must implement EditProductImagesListener.
 */
public class EditProductImagesRowView extends LinearLayout {

    public interface EditProductImagesListener {
        /**
         * @param imagePath the picture's URL
         */
        void onEditProductImageThumbnailClicked(String imagePath);

        /**
         * @param link the video's id
         */
        void onEditProductVideoThumbnailClicked(String link);

        void onAddProductImageClicked();
    }

    /**
     * The inner layout that holds the tiles; this view only wraps it.
     */
    private LinearLayout container;
    /**
     * Null until setProduct is called; refresh then leaves the row empty.
     */
    private Product product;
    /**
     * The video can be played only once the server has processed it.
     */
    private boolean allowVideoClick = false;

    public EditProductImagesRowView(@NonNull Context context) {
        super(context);
        // Both constructors inflate the same layout, so the row works whether it is created in
        // code or from XML.
        init(context);
    }

    public EditProductImagesRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout becomes a child of this view and findViewById can
        // reach the container at once.
        LayoutInflater.from(context).inflate(R.layout.edit_product_images_row_view, this, true);
        container = findViewById(R.id.edit_product_images_container);
    }

    public void setProduct(Product product) {
        this.product = product;
        refresh();
    }

    public void setAllowVideoClick(boolean allowVideoClick) {
        // Only stored: tiles already built keep their label until the next refresh, although their
        // click check reads this field at tap time.
        this.allowVideoClick = allowVideoClick;
    }

    @Nullable
    private EditProductImagesListener getListener() {
        // The listener is looked up on every tap rather than cached, and it is found only when the
        // context itself implements the interface, not a wrapper around it.
        return getContext() instanceof EditProductImagesListener ? (EditProductImagesListener) getContext() : null;
    }

    /**
     * Rebuilds the row from the product's current pictures and video.
     */
    public void refresh() {
        // Clearing first means repeated calls never stack duplicate tiles.
        container.removeAllViews();
        if (product == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        final String videoId = product.getVideoId();
        // A null or empty video id both mean there is no video tile.
        if (!TextUtils.isEmpty(videoId)) {
            View tile = inflater.inflate(R.layout.edit_product_image_thumbnail, container, false);
            ImageView image = tile.findViewById(R.id.image_thumbnail);
            TextView label = tile.findViewById(R.id.text_thumbnail_label);
            // The processing label shows only while the video may not be played.
            label.setVisibility(allowVideoClick ? View.GONE : View.VISIBLE);
            label.setText(R.string.processing_your_video);
            ImageLoader.getInstance().loadVideoThumbnailForVideo(videoId, product, image, null, null);
            tile.setOnClickListener(v -> {
                EditProductImagesListener listener = getListener();
                if (!allowVideoClick) {
                    Utility.showToast(getContext().getString(R.string.processing_your_video));
                } else if (listener != null) {
                    listener.onEditProductVideoThumbnailClicked(videoId);
                }
            });
            container.addView(tile);
        }

        HashMap<String, Object> pictures = product.getPictures();
        // Copying the keys lets the default picture move to the front without changing the
        // product's map; the other pictures keep the map's iteration order.
        ArrayList<String> pictureIds = new ArrayList<>(pictures.keySet());
        String defaultId = product.getDefaultPictureId();
        // remove returns false when the default id is not among the pictures, so an unknown
        // default is never added; e.g. [a, b, c] with default b becomes [b, a, c].
        if (defaultId != null && pictureIds.remove(defaultId)) {
            pictureIds.add(0, defaultId);
        }
        for (final String pictureId : pictureIds) {
            // The URL is captured per tile, so a click reports the picture's address rather than
            // its id.
            final String url = product.getUrlFromPictureId(pictureId);
            View tile = inflater.inflate(R.layout.edit_product_image_thumbnail, container, false);
            ImageView image = tile.findViewById(R.id.image_thumbnail);
            tile.findViewById(R.id.text_thumbnail_label).setVisibility(View.GONE);
            ImageLoader.getInstance().loadImageThumbnailForImage(pictureId, product, image, null, null);
            tile.setOnClickListener(v -> {
                EditProductImagesListener listener = getListener();
                if (listener != null) {
                    listener.onEditProductImageThumbnailClicked(url);
                }
            });
            container.addView(tile);
        }

        // Appended after all media, so the add tile is always last.
        View add = inflater.inflate(R.layout.edit_product_image_add, container, false);
        add.setOnClickListener(v -> {
            EditProductImagesListener listener = getListener();
            if (listener != null) {
                listener.onAddProductImageClicked();
            }
        });
        container.addView(add);
    }
}
