/*
 * Builds a share menu for a catalogue or showcase link inside a PopupWindow, and turns each tapped
 * option into a ShareCallback.shareOn call with a ShareOn value and the current showcase. The
 * catalogue constructor shows a loading view, passes itself as the ProgressDisplayer to
 * getOrCreateCatalogueLink, and fills the menu once the link arrives. The other constructors fill
 * the menu at once. showPopup sizes and places the window, then starts the publish-to-website
 * switch, which reads and changes the catalogue's published state through CustomDomainRepository.
 * Async results that arrive after the window has stopped showing are dropped.
 */
package co.lanritra.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.main.WebsiteSetUpPopup;
import co.lanritra.app.repository.customdomain.CustomDomainRepository;
import co.lanritra.app.repository.grt.GrtManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SharePopupMenu implements ProgressDisplayer {
    Context context;
    PopupWindow popupWindow;
    /**
     * Only the catalogue constructor sets this; otherwise it stays null, so getCatalogueId returns
     * null and the copied link gets an empty title.
     */
    Catalogue mCatalogue;
    View containerView, contentContainer, loadingContainer;
    ShareCallback<ShareUtility.ShareOn> callback;
    /**
     * Every share listener reads this field when it is clicked, not when it is attached. With the
     * catalogue constructor it stays null until the link callback fills it in.
     */
    Showcase showcase;
    ImageView vArrow;
    /**
     * Set by showPopup and passed to WebsiteSetUpPopup as its anchor when no domain link exists.
     */
    private View viewAnchor;

    public SharePopupMenu(Context context, Catalogue catalogue, ShareCallback<ShareUtility.ShareOn> callback) {
        this.context = context;
        this.mCatalogue = catalogue;
        this.callback = callback;
        containerView = LayoutInflater.from(context).inflate(R.layout.popup_menu_layout, null);
        loadingContainer = containerView.findViewById(R.id.loading_container);
        contentContainer = containerView.findViewById(R.id.content_container);
        this.vArrow = containerView.findViewById(R.id.arrow);

        // No size is given here; showPopup sets the width and height before showing.
        popupWindow = new PopupWindow(containerView);
        // A background drawable together with outside-touchable lets a tap outside the window
        // close it; transparent keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Hands this instance to the host when the host is one of these two activity types. Other
        // contexts keep no reference to it.
        if (context instanceof MainCataloguesActivity) {
            ((MainCataloguesActivity) context).saveSharePopupMenuInstance(this);
        } else if (context instanceof CatalogueDetailActivity) {
            ((CatalogueDetailActivity) context).saveSharePopupMenuInstance(this);
        }

        // Passing this as the ProgressDisplayer means show and hide below swap between the loading
        // and content views while the link is fetched.
        catalogue.getOrCreateCatalogueLink(this, new Callback<ShowcaseLinkModel>() {
            @Override
            public void done(ShowcaseLinkModel model) {
                // The showcase is read back from the catalogue after the call and is not taken
                // from the model argument.
                showcase = mCatalogue.getCatalogueShowcase();
                loadingContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                initViewForShowcase(showcase);
            }
        });
    }

    public SharePopupMenu(Context context, Showcase showcase, ShareCallback<ShareUtility.ShareOn> callback) {
        this.context = context;
        this.showcase = showcase;
        this.callback = callback;
        containerView = LayoutInflater.from(context).inflate(R.layout.popup_menu_layout, null);
        contentContainer = containerView.findViewById(R.id.content_container);
        loadingContainer = containerView.findViewById(R.id.loading_container);
        vArrow = containerView.findViewById(R.id.arrow);
        popupWindow = new PopupWindow(containerView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        contentContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        // The arrow is hidden because a menu built for a showcase alone does not point at its
        // anchor.
        vArrow.setVisibility(View.GONE);
        initViewForShowcase(showcase);
    }

    public SharePopupMenu(Context context) {
        this.context = context;
        containerView = LayoutInflater.from(context).inflate(R.layout.popup_menu_layout, null);
        loadingContainer = containerView.findViewById(R.id.loading_container);
        contentContainer = containerView.findViewById(R.id.content_container);
        vArrow = containerView.findViewById(R.id.arrow);
        popupWindow = new PopupWindow(containerView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The showcase field is still null here, so the single-catalogue options are hidden, the
        // link view shows the placeholder URL, and share taps send a null showcase.
        initViewForShowcase(showcase);
    }

    /**
     * Shows the content view, looks up each option in the inflated layout and wires it. It stores
     * the three publish-row views in fields for later use. The showcase argument decides which
     * options appear and which link is shown, while the listeners use the field.
     */
    public void initViewForShowcase(Showcase showcase) {
        loadingContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        View copyContainer = containerView.findViewById(R.id.copy_container);
        View whatsAppShare = containerView.findViewById(R.id.whatsapp_share);
        View whatsAppForBusinessShare = containerView.findViewById(R.id.whatsapp_w4b_share);
        View grtShare = containerView.findViewById(R.id.grt_share);
        View emailShare = containerView.findViewById(R.id.email_share);
        View facebookShare = containerView.findViewById(R.id.facebook_share);
        View smsShare = containerView.findViewById(R.id.sms_share);
        View moreShare = containerView.findViewById(R.id.more_share);
        View phoneShare = containerView.findViewById(R.id.phone_share);
        View resellCatalogue = containerView.findViewById(R.id.resell_catalogue);
        View pdfShare = containerView.findViewById(R.id.pdf_share);
        View broadcastShare = containerView.findViewById(R.id.broadcast_share);
        this.linearPublishToWebsite = containerView.findViewById(R.id.linear_publish_to_website);
        this.progressPublishToWebsite = containerView.findViewById(R.id.progress_publish_to_website);
        this.switchPublishToWebsite = containerView.findViewById(R.id.switch_publish_to_website);

        // Options tied to one catalogue are shown only for a showcase whose catalogue-id map has
        // exactly one key; for example, a map with two ids hides resell, GRT, PDF, broadcast and
        // publish.
        if (showcase == null || showcase.getCatalogueId().keySet().size() > 1) {
            resellCatalogue.setVisibility(View.GONE);
            grtShare.setVisibility(View.GONE);
            pdfShare.setVisibility(View.GONE);
            broadcastShare.setVisibility(View.GONE);
            linearPublishToWebsite.setVisibility(View.GONE);
        } else {
            pdfShare.setVisibility(View.VISIBLE);
            resellCatalogue.setVisibility(View.VISIBLE);
            linearPublishToWebsite.setVisibility(View.VISIBLE);
            setResellCatalogueListener(resellCatalogue);
            setUpGrt(grtShare);
            // setUpPublishToWebsite returns at once unless the popup is already showing. When this
            // runs during construction, before showPopup, showPopup sets up the switch instead.
            setUpPublishToWebsite(showcase, linearPublishToWebsite);
            // Broadcast visibility depends only on the stored preference flag, checked each time
            // the view is set up.
            if (SharedPreferencesHelper.getInstance().isBroadcastAllowed()) {
                broadcastShare.setVisibility(View.VISIBLE);
            } else {
                broadcastShare.setVisibility(View.GONE);
            }
        }
        // These listeners are attached in both branches, so the PDF and broadcast items get click
        // handlers even while hidden.
        setLinkView(copyContainer, showcase);
        setWhatsAppShareListener(whatsAppShare);
        setWhatsAppForBusinessShareListener(whatsAppForBusinessShare);
        setEmailShareListener(emailShare);
        setFacebookShareListener(facebookShare);
        setSmsShareListener(smsShare);
        setMoreShareListener(moreShare);
        setPhoneShareListener(phoneShare);
        setPdfShareListener(pdfShare);
        setBroadcastListener(broadcastShare);
    }

    /**
     * These stay null until initViewForShowcase runs, which for the catalogue constructor happens
     * only after the link arrives; showPopup checks for that null.
     */
    private LinearLayout linearPublishToWebsite;
    private ProgressBar progressPublishToWebsite;
    private SwitchCompat switchPublishToWebsite;

    /**
     * Loads the catalogue's current published state into the switch and wires both the switch and
     * its row to publishCatalog. It needs the window to be showing, because every async step
     * checks isShowing.
     */
    private void setUpPublishToWebsite(Showcase showcase, LinearLayout linearPublishToWebsite) {
        if (!popupWindow.isShowing()) {
            // menu dismissed;
            return;
        }
        // The progress bar stays up until the published state is known; while it is visible the
        // row ignores clicks.
        progressPublishToWebsite.setVisibility(View.VISIBLE);
        switchPublishToWebsite.setVisibility(View.GONE);

        this.switchPublishToWebsite.setOnCheckedChangeListener((compoundButton, b) -> {
            // The tag marks changes made by code. A non-empty tag means setChecked came from
            // setPublishToWebsiteSwitchValue or the load below, so no publish request is sent.
            if (!TextUtils.isEmpty((String) this.switchPublishToWebsite.getTag())) {
                // internal call, do nothing.
                this.switchPublishToWebsite.setTag("");
                return;
            }
            // Turning the switch on sends true; turning it off sends null, not false.
            Boolean published = (b ? true : null);
            Analytics.getInstance().sendEvent(SharePopupMenu.class.getSimpleName(), "publish_catalogue_to_homepage", new HashMap<>());
            this.publishCatalog(published);
        });

        App.getSelfUser().then(user -> {
            // Uses the first key of the catalogue-id map, which is the only key when this row is
            // visible.
            CustomDomainRepository.getInstance(user.getRepresentingCompanyId())
                    .isCataloguePublished((String) ((Map.Entry) showcase.getCatalogueId().entrySet().iterator().next()).getKey())
                    .then(published -> {
                        if (!popupWindow.isShowing()) {
                            // menu dismissed;
                            return;
                        }

                        progressPublishToWebsite.setVisibility(View.GONE);
                        switchPublishToWebsite.setVisibility(View.VISIBLE);
                        // setChecked calls the listener only when the value changes, so the tag is
                        // cleared again afterwards in case the listener did not run.
                        switchPublishToWebsite.setTag("local");
                        switchPublishToWebsite.setChecked(published);
                        switchPublishToWebsite.setTag("");
                    }).fail(e -> {
                if (!popupWindow.isShowing()) {
                    // menu dismissed;
                    return;
                }
                // On failure the whole row is hidden and a toast is shown; the progress bar is set
                // visible inside the now hidden row.
                progressPublishToWebsite.setVisibility(View.VISIBLE);
                switchPublishToWebsite.setVisibility(View.GONE);
                linearPublishToWebsite.setVisibility(View.GONE);
                Utility.showToast(App.context.getString(R.string.something_went_wrong));
            });
        });

        linearPublishToWebsite.setOnClickListener(view -> {
            if (progressPublishToWebsite.getVisibility() == View.VISIBLE) {
                // request is in progress, don't send another request.
                return;
            }
            // Both values come from the state before the toggle. For example, with the switch off,
            // published is true and the switch is quietly turned on.
            Boolean published = (!switchPublishToWebsite.isChecked() ? true : null);
            Analytics.getInstance().sendEvent(SharePopupMenu.class.getSimpleName(), "publish_catalogue_to_homepage", new HashMap<>());

            setPublishToWebsiteSwitchValue(!switchPublishToWebsite.isChecked());
            publishCatalog(published);
        });
    }

    private void setPublishToWebsiteSwitchValue(boolean checked) {
        switchPublishToWebsite.setTag("local");
        switchPublishToWebsite.setChecked(checked);
        switchPublishToWebsite.setTag("");
    }

    /**
     * Shows progress, then fetches the company's domain link. Without a link it opens website
     * setup instead of publishing; with one it calls publishCatalogue with yes (true to publish,
     * null to unpublish) and restores the switch afterwards.
     */
    private void publishCatalog(Boolean yes) {
        progressPublishToWebsite.setVisibility(View.VISIBLE);
        switchPublishToWebsite.setVisibility(View.GONE);
        App.getSelfUser().then(user -> {
                    String companyId = user.getRepresentingCompanyId();
            CustomDomainRepository.getInstance(companyId).getDomainLink().then(link -> {
                if (!popupWindow.isShowing()) {
                    // menu dismissed;
                    return;
                }
                // With no domain link the switch is put back to its state before the tap,
                // WebsiteSetUpPopup is opened and this menu closes. The context must be an
                // Activity here.
                if (TextUtils.isEmpty(link)) {
                    switchPublishToWebsite.setVisibility(View.GONE);
                    progressPublishToWebsite.setVisibility(View.VISIBLE);
                    setPublishToWebsiteSwitchValue(yes == null ? true : false);
                    WebsiteSetUpPopup.showPopup( (Activity) context, viewAnchor, null);
                    popupWindow.dismiss();
                    return;
                }
                // The catalogue id comes from the showcase's first catalogue, not from the
                // catalogue-id map used when loading the state.
                CustomDomainRepository.getInstance(companyId)
                        .publishCatalogue(showcase.getCatalogues().get(0).getId(), yes)
                        .then(result -> {
                            if (!popupWindow.isShowing()) {
                                // menu dismissed;
                                return;
                            }
                            switchPublishToWebsite.setVisibility(View.VISIBLE);
                            progressPublishToWebsite.setVisibility(View.GONE);
                        }).fail(e -> {
                    if (!popupWindow.isShowing()) {
                        // menu dismissed;
                        return;
                    }
                    // Reverts the optimistic toggle: a failed publish (yes true) sets the switch
                    // back off, and a failed unpublish (yes null) sets it back on.
                    setPublishToWebsiteSwitchValue(yes == null);
                    switchPublishToWebsite.setVisibility(View.VISIBLE);
                    progressPublishToWebsite.setVisibility(View.GONE);
                    Utility.showToast(App.context.getString(R.string.something_went_wrong));
                });
            }).fail(e -> {
                if (!popupWindow.isShowing()) {
                    // menu dismissed;
                    return;
                }
                setPublishToWebsiteSwitchValue(yes == null);
                switchPublishToWebsite.setVisibility(View.VISIBLE);
                progressPublishToWebsite.setVisibility(View.GONE);
                Utility.showToast(App.context.getString(R.string.something_went_wrong));
            });
        });
    }

    private void setBroadcastListener(View broadcastShare) {
        broadcastShare.setOnClickListener(view -> {
            if (callback != null) {
                callback.shareOn(ShareUtility.ShareOn.BroadcastShare, showcase);
            }
        });
    }

    /**
     * The GRT item's visibility is decided later, once the self user resolves; it is shown only
     * for a company that GrtManager marks as GRT. The click listener is attached at once either
     * way.
     */
    private void setUpGrt(View grtMenuItem) {
        App.getSelfUser().then(user -> {
            if (user != null) {
                if (GrtManager.getInstance().isGrtCompany(user.getRepresentingCompanyId())) {
                    grtMenuItem.setVisibility(View.VISIBLE);
                } else {
                    grtMenuItem.setVisibility(View.GONE);
                }
            } else {
                grtMenuItem.setVisibility(View.GONE);
            }
        }).fail(e -> {
            grtMenuItem.setVisibility(View.GONE);
        });
        setGrtShareListener(grtMenuItem);
    }

    private void setGrtShareListener(View grtMenuItem) {
        grtMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.GrtVendor, showcase);
                }
            }
        });
    }

    public void setLinkView(View copyContainer, Showcase showcase) {
        TextView linkTextView = copyContainer.findViewById(R.id.showcase_link_text_view);
        // Placeholder URL shown and copied only when there is no showcase.
        String link = App.getBaseUrl() + "company-name/catalogue-name/a4";
        if (showcase != null) {
            linkTextView.setText(showcase.getLink());
        } else {
            linkTextView.setText(link);
        }
        String title = "";
        // The catalogue title, or an empty string, becomes the clipboard label.
        if (mCatalogue != null) {
            title = mCatalogue.getTitle() != null ? mCatalogue.getTitle() : "";
        }
        String finalTitle = title;
        copyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String linkToCopy = link;
                // With a showcase whose link is null, a tap copies nothing and shows no toast.
                if (showcase != null) {
                    linkToCopy = showcase.getLink();
                    if (linkToCopy == null) {
                        return;
                    }
                }
                Utility.copyToClipboard(context, finalTitle, linkToCopy);
                Utility.showToast(App.context.getString(R.string.link_copied));
            }
        });
    }

    /**
     * Like each share setter below, the tap is ignored when no callback was given, and it sends
     * the showcase field as it is at click time.
     */
    public void setWhatsAppShareListener(View whatsAppShare) {
        whatsAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.WhatsApp, showcase);
                }
            }
        });
    }

    public void setWhatsAppForBusinessShareListener(View whatsAppShare) {
        whatsAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.WhatsAppForBusiness, showcase);
                }
            }
        });
    }

    public void setEmailShareListener(View emailShare) {
        emailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.Email, showcase);
                }
            }
        });
    }

    public void setFacebookShareListener(View facebookShare) {
        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.Facebook, showcase);
                }
            }
        });
    }

    public void setSmsShareListener(View smsShare) {
        smsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.Sms, showcase);
                }
            }
        });
    }

    public void setMoreShareListener(View moreShare) {
        moreShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.Other, showcase);
                }
            }
        });
    }

    public void setPhoneShareListener(View phoneShare) {
        phoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.PhoneNo, showcase);
                }
            }
        });
    }

    public void setResellCatalogueListener(View resellCatalogue) {
        resellCatalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.Resell, showcase);
                }
            }
        });
    }

    public void setPdfShareListener(View pdfShare) {
        pdfShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.shareOn(ShareUtility.ShareOn.PdfShare, showcase);
                }
            }
        });
    }

    /**
     * Sizes the window, lines the arrow up with the anchor, and shows the window either under the
     * anchor or centred. The publish switch is started only after the window is showing, because
     * setUpPublishToWebsite returns early otherwise. A null anchor shows nothing.
     */
    public void showPopup(final View anchor) {
        if (anchor == null) {
            return;
        }
        viewAnchor = anchor;
        Rect location = new Rect();
        anchor.getGlobalVisibleRect(location);
        int deviceWidth = Utility.getDeviceWidth();
        // For example, a 1080 px screen at 3 px per dp gives min(1080 - 120, 1200) = 960 px wide.
        int width = Math.min(deviceWidth - App.dpToPx(40), App.dpToPx(400));
        popupWindow.setWidth(width);
        int screenCenter = deviceWidth / 2;
        int anchorPosition = location.centerX();
        // The margin is the anchor's centre minus the screen centre; an anchor centred at x = 900
        // on a 1080 px screen gives 900 - 540 = 360 px.
        int arrowMargin = anchorPosition - screenCenter;
        int offset = width / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vArrow
                .getLayoutParams();
        layoutParams.leftMargin = arrowMargin;
        vArrow.setLayoutParams(layoutParams);

        popupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);

        // Measured on a freshly inflated copy of the layout at the chosen width, so visibility
        // changes made on containerView are not counted.
        int height = getPopupHeight();
        int bottom = location.bottom;
        int screenHeight = Utility.getDeviceHeight();
        // Below the anchor only when the measured height fits above the screen bottom; otherwise
        // the menu is centred.
        if (bottom + height < screenHeight) {
            displayAnchored(anchor);
        } else {
            displayAtCenter(anchor);
        }
        // The row is only visible for a single-catalogue showcase, and it is null when the
        // catalogue link has not arrived yet.
        if (linearPublishToWebsite != null && linearPublishToWebsite.getVisibility() == View.VISIBLE) {
            setUpPublishToWebsite(showcase, linearPublishToWebsite);
        }
    }

    public void displayAnchored(final View anchor) {
        Rect location = new Rect();
        anchor.getGlobalVisibleRect(location);
        // Placed 20 dp from the left edge and 5 dp below the anchor's bottom, in screen
        // coordinates.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, App.dpToPx(20), location.bottom + App.dpToPx(5));
    }

    public void displayAtCenter(final View anchor) {
        // The arrow would point at nothing when the menu is centred, so it is hidden.
        vArrow.setVisibility(View.GONE);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public int getPopupHeight() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_menu_layout, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Called while the catalogue link is being fetched; the loading view replaces the menu
     * content.
     */
    @Override
    public void show() {
        loadingContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        loadingContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does the same as hide; the popup window itself stays open.
     */
    @Override
    public void dismiss() {
        loadingContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * This and the remaining ProgressDisplayer methods do nothing. getMaxProgress returns 0 and
     * getProgress returns null.
     */
    @Override
    public void setMessage(String message) {

    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void setMaxProgress(int max) {

    }

    @Override
    public void setProgressStyle(PROGRESS_STYLE style) {

    }

    @Override
    public void setType(Type type) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setCancelable(boolean isCancelable) {

    }

    @Override
    public void setCancelButton(DialogInterface.OnClickListener onClickListener) {

    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public int getMaxProgress() {
        return 0;
    }

    @Override
    public AtomicInteger getProgress() {
        return null;
    }

    @Override
    public void incrementProgress(int value) {

    }

    public String getCatalogueId() {
        return mCatalogue == null ? null : mCatalogue.getId();
    }
}
