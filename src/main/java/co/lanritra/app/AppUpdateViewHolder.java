/*
 * Row view holder whose bound item is ignored: binding only sets the update button's click
 * listener, which logs an analytics event and sends the user to the store listing of the running
 * package.
 */
package co.lanritra.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

/**
 * Home list row asking the user to update the app: the update button opens the app's store page.
 */
public class AppUpdateViewHolder extends GenericViewHolder<Object> {

    private final MainCataloguesFragment fragment;
    private final Button vUpdateButton;

    public AppUpdateViewHolder(View itemView, MainCataloguesFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        vUpdateButton = itemView.findViewById(R.id.button_update_app);
    }

    @Override
    public void bindView(Object object) {
        vUpdateButton.setOnClickListener(v -> {
            // A detached fragment has no activity, so there is no package name to read and no
            // activity can be started; the click then does nothing.
            if (fragment.getActivity() == null) {
                return;
            }
            Analytics.getInstance().sendEvent(MainCataloguesFragment.class.getSimpleName(), "update_app_clicked", new HashMap<>());
            String packageName = fragment.getActivity().getPackageName();
            // The market scheme opens the store app; on a device where no app handles it, the
            // browser opens the same listing over HTTPS.
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        });
    }
}
