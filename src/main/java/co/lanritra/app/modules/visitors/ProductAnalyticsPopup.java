/*
 * Shows a one-time tooltip popup below an anchor view that introduces product analytics for a
 * catalogue. show inflates the tooltip, wires its dismiss and try-now buttons, and drops the popup
 * under the anchor. Closing the popup by either button or by an outside tap stores that the
 * tooltip was seen. Try-now opens the product analytics screen if the current plan allows it and
 * otherwise shows an upgrade dialog. getInstance returns a new object on each call, so dismiss
 * only affects the popup that the same instance showed.
 */
package co.lanritra.app.modules.visitors;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productinterest.ProductAnalyticsActivity;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

public class ProductAnalyticsPopup {

    private PopupWindow popupWindow;

    public static ProductAnalyticsPopup getInstance() {
        return new ProductAnalyticsPopup();
    }

    public void show(Activity activity, View anchor, String catalogueId) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = mInflater.inflate(R.layout.popup_product_analytics_tooltip, null);
        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // A non-null background is needed for outside touches to dismiss a PopupWindow on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The listener runs after the popup has already closed, so its dismiss() call finds
        // isShowing false and does nothing.
        popupWindow.setOnDismissListener(() -> {
            SharedPreferencesHelper.getInstance().setProductAnalyticsTooltipSeen(true);
            dismiss();
        });

        View textDismiss = customView.findViewById(R.id.text_dismiss);
        View textTryNow = customView.findViewById(R.id.text_try_now);
        textDismiss.setOnClickListener(v -> {
            SharedPreferencesHelper.getInstance().setProductAnalyticsTooltipSeen(true);
            popupWindow.dismiss();
        });
        textTryNow.setOnClickListener(v -> {
            tryNow(activity, catalogueId);
        });

        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void tryNow(Activity activity, String catalogueId) {
        // Dismissing triggers the OnDismissListener, which already sets the seen flag; the line
        // after it writes the same value again.
        popupWindow.dismiss();
        SharedPreferencesHelper.getInstance().setProductAnalyticsTooltipSeen(true);
        // Without the product popularity feature on the plan, the upgrade dialog is shown and the
        // analytics screen is not opened.
        if(!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_POPULARITY)) {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_POPULARITY).show(activity.getFragmentManager(), "");
            return;
        }
        ProductAnalyticsActivity.beginActivity(activity, catalogueId);
    }
}
