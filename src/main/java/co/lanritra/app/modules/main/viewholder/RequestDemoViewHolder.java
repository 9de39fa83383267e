/*
 * bindView reflects only the loading flag. Clicks are attached separately through
 * setOnClickListener and survive rebinds, because bindView never touches them.
 */
package co.lanritra.app.modules.main.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.lanritra.app.GenericViewHolder;
import co.lanritra.app.R;
import co.lanritra.app.modules.main.model.RequestDemoModel;

/**
 * Home list header offering a product demo. The adapter handles the taps on the header and on
 * "not interested"; while the demo link is fetched the header shows progress.
 */
public class RequestDemoViewHolder extends GenericViewHolder<Object> {

    private final LinearLayout vRequestDemo;
    private final TextView vNotInterested;
    private final ProgressBar vProgress;

    public RequestDemoViewHolder(View itemView) {
        super(itemView);
        vRequestDemo = itemView.findViewById(R.id.linear_request_demo);
        vNotInterested = itemView.findViewById(R.id.text_not_interested);
        vProgress = itemView.findViewById(R.id.progress_request_demo);
    }

    @Override
    public void bindView(Object object) {
        // Any item that is not a RequestDemoModel, including null, counts as not loading.
        boolean loading = object instanceof RequestDemoModel && ((RequestDemoModel) object).isLoading();
        vProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // A disabled view gets no clicks, so the header ignores repeat taps while loading; the
        // not-interested text stays enabled.
        vRequestDemo.setEnabled(!loading);
    }

    /**
     * Both views get the same listener, so it has to tell them apart by the clicked view.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        vRequestDemo.setOnClickListener(listener);
        vNotInterested.setOnClickListener(listener);
    }
}
