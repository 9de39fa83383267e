/*
 * Load callback for one thumbnail slot of a catalogue row. Either outcome hides the holder's
 * shared progress bar, and a failed load also blanks that slot's image.
 */
package co.lanritra.app;

import android.view.View;
import android.widget.ImageView;

class ThumbnailLoadCallback implements ImageLoader.ImageLoadCallback {
    final MainCatalogueViewHolder holder;
    final ImageView imageView;

    ThumbnailLoadCallback(MainCatalogueViewHolder holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(String id) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        imageView.setImageDrawable(null);
        holder.progressBar.setVisibility(View.GONE);
    }
}
