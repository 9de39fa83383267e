/*
 * Shows a popup of share targets for a link that arrives asynchronously. show stores the activity,
 * link promise, format text and callback, then configurePopup sizes and displays the window, binds
 * the views, places the arrow and shows WhatsApp Business only when that app is installed. After
 * that, loadData swaps the loading view for the content once the promise resolves. onClick maps
 * each view id to a ShareUtility.ShareOn target, passing the bare link for preview and the
 * formatted share text for the rest. If the link is empty or the promise fails, the popup closes
 * and shows an error toast.
 */
package co.lanritra.app.modules.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.ShareCallback;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.Utility;

import org.jdeferred.Promise;

public class WebsiteSharePopup implements View.OnClickListener {

    private PopupWindow popupWindow;

    private ImageView imageArrow;
    private LinearLayout linearPreviewContainer;
    private LinearLayout linearContentContainer;
    private LinearLayout linearLoadingContainer;
    private View grtShare;
    private View whatsAppShare;
    private View emailShare;
    private View facebookShare;
    private View smsShare;
    private View moreShare;
    private View phoneShare;
    private View resellCatalogue;
    private View pdfShare;
    private View broadcastShare;
    private View brochureShare;
    private View whatsAppForBusinessShare;

    private TextView textLink;

    /**
     * Supplies the link, and is resolved in loadData only after the views exist.
     */
    private Promise<String, Exception, Void> linkPromise;
    private String linkText;
    /**
     * A format string whose single %s receives linkText, or empty to share the bare link.
     */
    private String formattedLinkText;

    private ShareCallback<ShareUtility.ShareOn> callback;
    private Activity activity;

    public void show(Activity activity, View parent, Rect rect, Promise<String, Exception, Void> link, String formattedText, ShareCallback<ShareUtility.ShareOn> callback) {
        this.activity = activity;
        this.linkPromise = link;
        // The callback must be stored before configurePopup, because initViews attaches click
        // listeners only when it is non-null.
        this.callback = callback;
        formattedLinkText = formattedText;

        configurePopup(((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popup_webiste_share, null),
                parent, rect);

        // loadData runs after configurePopup because it toggles views that initViews binds.
        loadData();
    }

    @Override
    public void onClick(View view) {

        // Taps do not dismiss the popup, so several targets can be used in a row.
        int id = view.getId();
        if (id == R.id.linear_preview_container) {
            // Preview receives the prefixed link itself rather than the formatted share text.
            callback.shareOn(ShareUtility.ShareOn.Preview, linkText);
        } else if (id == R.id.grt_share) {
            callback.shareOn(ShareUtility.ShareOn.GrtVendor, getShareText());
        } else if (id == R.id.whatsapp_share) {
            callback.shareOn(ShareUtility.ShareOn.WhatsApp, getShareText());
        } else if (id == R.id.whatsapp_w4b_share) {
            callback.shareOn(ShareUtility.ShareOn.WhatsAppForBusiness, getShareText());
        } else if (id == R.id.email_share) {
            callback.shareOn(ShareUtility.ShareOn.Email, getShareText());
        } else if (id == R.id.facebook_share) {
            callback.shareOn(ShareUtility.ShareOn.Facebook, getShareText());
        } else if (id == R.id.sms_share) {
            callback.shareOn(ShareUtility.ShareOn.Sms, getShareText());
        } else if (id == R.id.more_share) {
            callback.shareOn(ShareUtility.ShareOn.Other, getShareText());
        } else if (id == R.id.phone_share) {
            callback.shareOn(ShareUtility.ShareOn.PhoneNo, getShareText());
        } else if (id == R.id.resell_catalogue) {
            callback.shareOn(ShareUtility.ShareOn.Resell, getShareText());
        } else if (id == R.id.pdf_share) {
            callback.shareOn(ShareUtility.ShareOn.PdfShare, getShareText());
        } else if (id == R.id.broadcast_share) {
            callback.shareOn(ShareUtility.ShareOn.BroadcastShare, getShareText());
        } else if (id == R.id.brochure_share) {
            callback.shareOn(ShareUtility.ShareOn.BrochureShare, getShareText());
        }
    }

    private void initViews(View view) {
        imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
        linearPreviewContainer = (LinearLayout) view.findViewById(R.id.linear_preview_container);
        linearContentContainer = (LinearLayout) view.findViewById(R.id.linear_content_container);
        linearLoadingContainer = (LinearLayout) view.findViewById(R.id.linear_loading_container);
        grtShare = view.findViewById(R.id.grt_share);
        whatsAppShare = view.findViewById(R.id.whatsapp_share);
        whatsAppForBusinessShare = view.findViewById(R.id.whatsapp_w4b_share);
        emailShare = view.findViewById(R.id.email_share);
        facebookShare = view.findViewById(R.id.facebook_share);
        smsShare = view.findViewById(R.id.sms_share);
        moreShare = view.findViewById(R.id.more_share);
        phoneShare = view.findViewById(R.id.phone_share);
        resellCatalogue = view.findViewById(R.id.resell_catalogue);
        pdfShare = view.findViewById(R.id.pdf_share);
        broadcastShare = view.findViewById(R.id.broadcast_share);
        textLink = (TextView) view.findViewById(R.id.text_link);
        brochureShare = view.findViewById(R.id.brochure_share);

        // These five targets start hidden, although setListeners still wires them.
        grtShare.setVisibility(View.GONE);
        broadcastShare.setVisibility(View.GONE);
        pdfShare.setVisibility(View.GONE);
        resellCatalogue.setVisibility(View.GONE);
        phoneShare.setVisibility(View.GONE);

        // Without a callback no listeners are attached, so the popup displays but taps do nothing.
        if(callback != null) {
            setListeners();
        }
    }

    private void initArrowLocation(Rect rect) {
        int screenWidth = Utility.getDeviceWidth();
        // Repeats the width that configurePopup has already set, with the screen width minus 40dp
        // capped at 400dp.
        int popupWidth = Math.min(screenWidth - App.dpToPx(40), App.dpToPx(400));
        popupWindow.setWidth(popupWidth);

        int rectCenter = rect.centerX();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageArrow.getLayoutParams();
        // As in the setup popup, this puts the arrow's left edge at rect.left.
        params.leftMargin = rectCenter - (rect.width() / 2);
        imageArrow.setLayoutParams(params);
    }

    private void loadData() {

        linearContentContainer.setVisibility(View.GONE);
        linearLoadingContainer.setVisibility(View.VISIBLE);

        linkPromise.then(link -> {
            // Covers both a null and an empty link, and both lead to the same dismiss and toast as
            // a failed promise.
            if (TextUtils.isEmpty(link)) {
                dismiss();
                Utility.showToast(App.context.getString(R.string.something_went_wrong_please_try_again));
                return;
            }
            linkText = link;

            if (linkText.indexOf("https://") == -1) {
                linkText = "https://" + linkText;
            }

            linearContentContainer.setVisibility(View.VISIBLE);
            linearLoadingContainer.setVisibility(View.GONE);

            // The label shows the link as received, without any prefix added above.
            textLink.setText(link);
        })
        .fail(e -> {
            dismiss();
            Utility.showToast(App.context.getString(R.string.something_went_wrong_please_try_again));
        });
    }

    private String getShareText() {
        if(TextUtils.isEmpty(formattedLinkText)) return linkText;
        else {
            return String.format(formattedLinkText, linkText);
        }
    }

    private void configurePopup(View view, View parent, Rect rect) {
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(popupWindow::dismiss);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);


        int screenWidth = Utility.getDeviceWidth();
        // For example, a 1080 px screen at density 3 gives min(1080 - 120, 1200) = 960 px.
        int popupWidth = Math.min(screenWidth - App.dpToPx(40), App.dpToPx(400));
        popupWindow.setWidth(popupWidth);

        initViews(view);

        initArrowLocation(rect);

        // Must follow initViews, since it sets the visibility of a view bound there.
        hidePackageIfNotInstalled();

        // rect.bottom is read without a null check, so this popup must always be anchored to a
        // rect.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, App.dpToPx(10), rect.bottom);
    }

    private void hidePackageIfNotInstalled() {
        // "com.whatsapp.w4b" is the package name of WhatsApp Business.
        if (Utility.appInstalledOrNot(this.activity, "com.whatsapp.w4b")) {
            whatsAppForBusinessShare.setVisibility(View.VISIBLE);
        } else {
            whatsAppForBusinessShare.setVisibility(View.GONE);
        }
    }

    /**
     * Routes all thirteen tappable views to onClick, which tells them apart by id.
     */
    private void setListeners() {
        linearPreviewContainer.setOnClickListener(this);
        grtShare.setOnClickListener(this);
        whatsAppShare.setOnClickListener(this);
        whatsAppForBusinessShare.setOnClickListener(this);
        emailShare.setOnClickListener(WebsiteSharePopup.this);
        facebookShare.setOnClickListener(WebsiteSharePopup.this);
        smsShare.setOnClickListener(WebsiteSharePopup.this);
        moreShare.setOnClickListener(WebsiteSharePopup.this);
        phoneShare.setOnClickListener(WebsiteSharePopup.this);
        resellCatalogue.setOnClickListener(this);
        pdfShare.setOnClickListener(this);
        broadcastShare.setOnClickListener(this);
        brochureShare.setOnClickListener(this);
    }

    private void dismiss() {
        // The dismiss is skipped when there is no activity or it is finishing, because a late
        // promise result can arrive after the screen has closed.
        if(activity == null || activity.isFinishing()) return;
        popupWindow.dismiss();
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // case is mapped to false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
