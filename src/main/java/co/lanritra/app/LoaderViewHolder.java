package co.lanritra.app;

import android.view.View;

/**
 * The progress row at the end of a list while its next page loads.
 */
public class LoaderViewHolder extends GenericViewHolder<GenericRow> {

    public LoaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(GenericRow row) {
    }
}
