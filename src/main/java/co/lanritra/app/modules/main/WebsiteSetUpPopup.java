/*
 * Shows a popup that offers to set up a custom domain. showPopup creates an instance whose
 * listener logs an analytics event and opens the settings screen on domain names. show stores that
 * listener and inflates the layout, then configurePopup builds the PopupWindow, binds the views,
 * places the arrow and displays the popup. With a null rect the popup is centred with no arrow and
 * a four-sided border. Otherwise it sits at the rect's bottom edge with an arrow. A tap on either
 * setup view runs the listener and then dismisses the popup.
 */
package co.lanritra.app.modules.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;

import java.util.HashMap;

public class WebsiteSetUpPopup implements View.OnClickListener {

    /**
     * A new window is created on each show, and onClick relies on it already existing.
     */
    private PopupWindow popupWindow;

    private ImageView imageArrow;
    private LinearLayout linearSetup;
    private LinearLayout linearSetupContainer;
    private RelativeLayout relativeSetup;

    private View.OnClickListener listener;

    @Override
    public void onClick(View v) {
        // With no listener a tap only closes the popup. Otherwise the listener runs first, so the
        // next screen starts before the popup goes away.
        if(listener == null) {
            popupWindow.dismiss();
            return;
        }
        listener.onClick(v);
        popupWindow.dismiss();
    }

    private void configurePopup(View view, View parent, Rect rect) {
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(popupWindow::dismiss);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);

        // initViews must run before initArrowLocation, because that step reads imageArrow and
        // linearSetupContainer.
        initViews(view);

        initArrowLocation(rect);

        if (rect == null){
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }else {
            // The x offset is fixed at 10dp, and the top of the popup is placed at the rect's
            // bottom edge.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, App.dpToPx(10), rect.bottom);
        }
    }

    private void initViews(View view) {
        imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
        linearSetup = (LinearLayout) view.findViewById(R.id.linear_setup);
        linearSetupContainer = (LinearLayout) view.findViewById(R.id.linear_setup_container);
        relativeSetup = (RelativeLayout) view.findViewById(R.id.relative_setup);

        relativeSetup.setOnClickListener(this);
        linearSetup.setOnClickListener(this);

    }

    private void initArrowLocation(Rect rect) {
        if(rect == null) {
            imageArrow.setVisibility(View.GONE);
            linearSetupContainer.setBackgroundResource(R.drawable.website_setup_four_borders_bg);
            return;
        }


        int screenWidth = Utility.getDeviceWidth();
        // The width is the screen width minus 40dp, capped at 325dp, so narrow screens keep a
        // margin and wide screens get a fixed-width card.
        int popupWidth = Math.min(screenWidth - App.dpToPx(40), App.dpToPx(325));
        popupWindow.setWidth(popupWidth);

        int rectCenter = rect.centerX();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageArrow.getLayoutParams();
        // The left margin is centerX minus half the width, which is the rect's left edge. For
        // example, left 100 and right 200 give 150 - 50 = 100.
        params.leftMargin = rectCenter - (rect.width() / 2);
        imageArrow.setLayoutParams(params);
    }

    private void show(Activity parentActivity, View parent, Rect rect, View.OnClickListener listener) {
        this.listener = listener;
        // The layout is inflated with no parent, so the PopupWindow size set in configurePopup
        // decides the dimensions.
        configurePopup(((LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popup_website_setup, null),
                parent, rect);
    }

    public static void showPopup(Activity parentActivity, View parent, Rect rect) {
        new WebsiteSetUpPopup()
            .show(parentActivity, parent, rect, (view) -> {
                Analytics.getInstance().sendEvent(WebsiteSetUpPopup.class.getSimpleName(), "setup_custom_domain", new HashMap<>());
                ReactSettingsActivity.beginActivity(parentActivity, "ManageDomainNamesScreen", null);
            });
    }
}
