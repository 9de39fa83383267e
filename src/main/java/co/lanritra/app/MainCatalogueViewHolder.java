/*
 * Binds one row of the catalogue list to a CatalogueSortMeta. bindView looks up the catalogue in
 * DataManager. If it is not loaded yet, the row shows pulsing placeholders, its click handlers are
 * cleared and a load is requested. Otherwise updateUI copies the sort meta onto the catalogue and
 * initForCatalogue fills the title, counters, indicators, selection state and up to four
 * thumbnails, then attaches listeners that capture that catalogue. Taps log analytics events and
 * either open the catalogue, toggle selection in edit mode or start sharing; a long press turns
 * edit mode on. Two helpers count inquiries from Realm orders for a catalogue id.
 */
package co.lanritra.app;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrder;
import co.lanritra.app.RealmModels.RealmSelectedProduct;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

public class MainCatalogueViewHolder extends GenericViewHolder {
    TextView vTotalItems;

    TextView vCatalogueTitle;
    TextView vAdditionalText;
    TextView vUsedInLinksView;
    HorizontalScrollView vScrollView;
    LinearLayout vContainerView;
    TextView vVisitorsCountText;
    TextView vLastOpenedIndicator;
    TextView vPreparedIndicator;
    ProgressBar progressBar;
    ImageView vImageView1;
    ImageView vImageView2;
    ImageView vImageView3;
    ImageView vImageView4;
    /**
     * Thumbnail slots in the order image1 to image4; renderImages uses the list index as the slot
     * number, so the order of the adds in the constructor matters.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>();
    RelativeLayout vImagesContainer;
    ProgressBar vImagesProgressBar;
    TextView vNewInquiriesView;
    TextView vNewVisitorsView;
    TextView vVisitorCountNumber;
    TextView vInquiryCountNumber;
    ImageView vGenericShareImageView;
    ImageView vWhatsAppShareImageView;
    LinearLayout vShareContainer;
    LinearLayout vVisitorsContainer;
    LinearLayout vInquiriesContainer;
    CheckBox vCheckbox;
    CardView vCardView;
    LinearLayout vCatalogueView;
    LinearLayout vEmptyView;
    LinearLayout vShowcasePlaceholder;
    LinearLayout vCataloguePlaceholder;
    RelativeLayout vImagePlaceholder;

    /**
     * Root row view, kept so click and long-click handlers can be set on it and cleared again when
     * the holder is reused for a row whose catalogue is not loaded.
     */
    View itemView;

    /**
     * Receives both "catalogue chosen" (plain tap) and "catalogue selected" (checkbox or long
     * press) events from this row.
     */
    MainCataloguesFragment.OnCatalogueSelectionManager onCatalogueSelectionManager;
    MainCataloguesFragment mainCataloguesFragment;

    /**
     * Looks up every child view once. Each id must exist in the inflated layout, because
     * findViewById returns null for a missing id and the later setters would then throw a
     * NullPointerException.
     */
    public MainCatalogueViewHolder(View itemView, MainCataloguesFragment mainCataloguesFragment, MainCataloguesFragment.OnCatalogueSelectionManager onCatalogueSelectionManager) {
        super(itemView);
        vCatalogueTitle = (TextView) itemView.findViewById(R.id.catalogue_title);
        vAdditionalText = (TextView) itemView.findViewById(R.id.catalogue_additional_text);
        vUsedInLinksView = (TextView) itemView.findViewById(R.id.used_in_links_view);
        vScrollView = (HorizontalScrollView) itemView.findViewById(R.id.scroll_view);
        vContainerView = (LinearLayout) itemView.findViewById(R.id.catalogue_details_container);
        vVisitorsCountText = (TextView) itemView.findViewById(R.id.visitors_count_text);
        vLastOpenedIndicator = (TextView) itemView.findViewById(R.id.last_opened_indicator);
        vPreparedIndicator = (TextView) itemView.findViewById(R.id.prepared_indicator);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        vImageView1 = (ImageView) itemView.findViewById(R.id.image1);
        vImageView2 = (ImageView) itemView.findViewById(R.id.image2);
        vImageView3 = (ImageView) itemView.findViewById(R.id.image3);
        vImageView4 = (ImageView) itemView.findViewById(R.id.image4);

        // The add order fixes the slot indexes 0 to 3 that renderImages fills and clears.
        imageViews.add(vImageView1);
        imageViews.add(vImageView2);
        imageViews.add(vImageView3);
        imageViews.add(vImageView4);

        vImagesContainer = (RelativeLayout) itemView.findViewById(R.id.catalogue_pics_summary);
        vTotalItems = (TextView) itemView.findViewById(R.id.total_number_of_products);
        vImagesProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_images);
        vNewInquiriesView = (TextView) itemView.findViewById(R.id.new_inquiries);
        vNewVisitorsView = (TextView) itemView.findViewById(R.id.new_visitors);
        vVisitorCountNumber = (TextView) itemView.findViewById(R.id.visitor_count_number);
        vInquiryCountNumber = (TextView) itemView.findViewById(R.id.inquiry_count_number);
        vGenericShareImageView = (ImageView) itemView.findViewById(R.id.generic_share);
        vWhatsAppShareImageView = (ImageView) itemView.findViewById(R.id.whatsapp_share);
        vShareContainer = itemView.findViewById(R.id.share_container);
        vVisitorsContainer = itemView.findViewById(R.id.visitor_container);
        vInquiriesContainer = itemView.findViewById(R.id.inquiry_container);
        vCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        vCardView = (CardView) itemView.findViewById(R.id.card_view);
        vCatalogueView = (LinearLayout) itemView.findViewById(R.id.catalogue_data);
        vEmptyView = (LinearLayout) itemView.findViewById(R.id.empty_view);
        vShowcasePlaceholder = (LinearLayout) itemView.findViewById(R.id.showcase_placeholder);
        vCataloguePlaceholder = (LinearLayout) itemView.findViewById(R.id.catalogue_placeholder);
        vImagePlaceholder = (RelativeLayout) itemView.findViewById(R.id.catalogue_pics_placeholder);

        this.itemView = itemView;
        this.onCatalogueSelectionManager = onCatalogueSelectionManager;
        this.mainCataloguesFragment = mainCataloguesFragment;
    }


    /**
     * Ignores anything that is not a CatalogueSortMeta, so the row keeps whatever it showed
     * before.
     */
    @Override
    public void bindView(Object object) {
        if (object instanceof CatalogueSortMeta) {
            final CatalogueSortMeta catalogueSortMeta = (CatalogueSortMeta) object;
            Catalogue catalogue = DataManager.getCatalogue(catalogueSortMeta.getCatalogueId());
            if (catalogue == null) {
                startAnimation();
                vEmptyView.setVisibility(View.VISIBLE);
                vCatalogueView.setVisibility(View.GONE);
                // Clears the handlers because the holder may be reused, so a tap on the
                // placeholder cannot act on the catalogue bound earlier.
                resetListener();
                // The result is not used here; the row only shows the catalogue on a later bind,
                // once DataManager.getCatalogue returns it.
                DataManager.getCatalogueForId(catalogueSortMeta.getCatalogueId(), false);
            } else {
                updateUI(catalogueSortMeta);
            }
        }
    }

    /**
     * Builds two one-second alpha animations, a decelerating fade-in and an accelerating fade-out,
     * both set to repeat forever. Each end listener attaches the other animation to the three
     * placeholders. A single instance is shared, so all three placeholders pulse in step.
     */
    private void startAnimation() {
        // Cancels any earlier pulse first so that repeated binds of the same holder do not stack
        // animations.
        stopAnimation();

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setRepeatCount(Animation.INFINITE);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setRepeatCount(Animation.INFINITE);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vImagePlaceholder.setAnimation(fadeIn);
                vShowcasePlaceholder.setAnimation(fadeIn);
                vCataloguePlaceholder.setAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vImagePlaceholder.setAnimation(fadeOut);
                vShowcasePlaceholder.setAnimation(fadeOut);
                vCataloguePlaceholder.setAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // setAnimation only attaches the animation; it plays when the views are next drawn.
        vImagePlaceholder.setAnimation(fadeIn);
        vShowcasePlaceholder.setAnimation(fadeIn);
        vCataloguePlaceholder.setAnimation(fadeIn);
    }

    /**
     * Cancels whatever animation is attached to each placeholder. The null checks cover views that
     * never had one, such as a row that was never shown empty.
     */
    private void stopAnimation() {
        if (vImagePlaceholder.getAnimation() != null) {
            vImagePlaceholder.getAnimation().cancel();
        }
        if (vShowcasePlaceholder.getAnimation() != null) {
            vShowcasePlaceholder.getAnimation().cancel();
        }
        if (vCataloguePlaceholder.getAnimation() != null) {
            vCataloguePlaceholder.getAnimation().cancel();
        }
    }

    /**
     * Expects catalogue.getCatalogueSortMeta() to be set, which updateUI does, and expects the
     * fragment to be attached to a MainCataloguesActivity, since the selection check casts to it.
     * Every view is set to a known state here because the holder is reused across rows.
     */
    public void initForCatalogue(final Catalogue catalogue) {

        // Switches from the placeholder layout to the real content and stops the pulse that may
        // still be running from an earlier empty bind.
        stopAnimation();
        vEmptyView.setVisibility(View.GONE);
        vCatalogueView.setVisibility(View.VISIBLE);

        // Copies the last-open time from the sort meta, so the last-opened text below uses the
        // sort meta's value.
        catalogue.setLastOpenTimestamp(catalogue.getCatalogueSortMeta().getLastOpenTimestamp());

        // The spinner is hidden later by ThumbnailLoadCallback when a thumbnail loads or fails, or
        // by renderImages when there are no products.
        progressBar.setVisibility(View.VISIBLE);
        vImagesProgressBar.setVisibility(View.GONE);
        vPreparedIndicator.setVisibility(View.GONE);
        vLastOpenedIndicator.setVisibility(View.VISIBLE);
        // Uses string concatenation to show the product count, so 12 products show as "12".
        vTotalItems.setText("" + catalogue.getProductList().size());
        vCatalogueTitle.setText(catalogue.getTitle());
        // These start hidden and are revealed below only when there is something to show.
        vVisitorsCountText.setVisibility(View.GONE);
        vNewInquiriesView.setVisibility(View.GONE);
        vNewVisitorsView.setVisibility(View.GONE);

        vShareContainer.setVisibility(View.VISIBLE);

        // The checkbox is shown only while the host activity is in edit mode.
        if (mainCataloguesFragment.getActivity() instanceof MainCataloguesActivity &&
                ((MainCataloguesActivity) mainCataloguesFragment.getActivity()).isEditModeOn()) {
            vCheckbox.setVisibility(View.VISIBLE);
        } else {
            vCheckbox.setVisibility(View.GONE);
        }

        // Selected rows get the darker card background. Unselected rows are reset explicitly so a
        // recycled view does not keep the old colour.
        if (((MainCataloguesActivity) mainCataloguesFragment.getActivity()).isSelected(catalogue.getId())) {
            vCheckbox.setChecked(true);
            vCardView.setCardBackgroundColor(App.context.getResources().getColor(R.color.new_row_bg_color_darker));
        } else {
            vCheckbox.setChecked(false);
            vCardView.setCardBackgroundColor(App.context.getResources().getColor(R.color.row_bg_color));
        }

        renderImages(catalogue);

        // When products are not prepared, the share buttons are hidden and an indeterminate
        // spinner is shown next to the prepared indicator.
        if (!catalogue.isProductsPrepared()) {
            vShareContainer.setVisibility(View.GONE);
            vLastOpenedIndicator.setVisibility(View.VISIBLE);
            vLastOpenedIndicator.setText("You can share your catalogue once your pictures will be uploaded");
            vLastOpenedIndicator.setTextColor(Color.parseColor("#5d7084"));

            vPreparedIndicator.setVisibility(View.VISIBLE);
            vImagesProgressBar.setVisibility(View.VISIBLE);
            vImagesProgressBar.setIndeterminate(true);
            vPreparedIndicator.setTextColor(mainCataloguesFragment.getActivity().getResources().getColor(R.color.light_primary));
        } else if (catalogue.animateShareButton) {
            catalogue.animateShareButton = false;
            App.mainHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.Wobble).duration(400).playOn(vShareContainer);
                }
            }, 1000);
        }

        vUsedInLinksView.setVisibility(View.GONE);

        // A timestamp of 0 means the catalogue has never been opened. Any other value is shown as
        // a relative time produced by Utility.getTimeAgo.
        if (catalogue.getLastOpenTimestamp() == 0) {
            vLastOpenedIndicator.setVisibility(View.VISIBLE);
            vLastOpenedIndicator.setText(vLastOpenedIndicator.getContext().getString(R.string.no_one_has_opened_your_catalogue));
            vLastOpenedIndicator.setTextColor(Color.parseColor("#5d7084"));
        } else {
            vLastOpenedIndicator.setVisibility(View.VISIBLE);
            vLastOpenedIndicator.setTextColor(App.context.getResources().getColor(R.color.opened_secondary_color));

            vLastOpenedIndicator.setText(vLastOpenedIndicator.getContext().getString(R.string.last_opened, Utility.getTimeAgo(catalogue.getLastOpenTimestamp())));
        }

        // The "viewing now" line appears only for a nonzero count. Otherwise the last-opened text
        // is set again and the line is hidden.
        int viewingNowCount = catalogue.getViewingNowCount();
        if (viewingNowCount != 0) {
            vVisitorsCountText.setVisibility(View.VISIBLE);
            vVisitorsCountText.setText(vVisitorsCountText.getContext().getString(R.string.viewing_now_count, viewingNowCount));
        } else {
            if (catalogue.getLastOpenTimestamp() != 0) {
                vLastOpenedIndicator.setText(vLastOpenedIndicator.getContext().getString(R.string.last_opened, Utility.getTimeAgo(catalogue.getLastOpenTimestamp())));
                vLastOpenedIndicator.setVisibility(View.VISIBLE);
            }

            vVisitorsCountText.setVisibility(View.GONE);
        }

        // Unread inquiries appear as a "+N" badge, so 3 unread shows "+3"; a count of 0 or less
        // hides the badge.
        if (catalogue.getCatalogueSortMeta().getUnreadInquiries() > 0) {
            vNewInquiriesView.setVisibility(View.VISIBLE);
            String inquiriesCount = "+" + catalogue.getCatalogueSortMeta().getUnreadInquiries();
            vNewInquiriesView.setText(inquiriesCount);
        } else {
            vNewInquiriesView.setVisibility(View.GONE);
        }

        long unreadVisitorsCount = catalogue.getCatalogueSortMeta().getUnreadVisitors();

        // Works the same way as the inquiry badge, using the unread visitor count from the sort
        // meta.
        if (unreadVisitorsCount > 0) {
            vNewVisitorsView.setVisibility(View.VISIBLE);
            String visitorsCount = "+" + unreadVisitorsCount;
            vNewVisitorsView.setText(visitorsCount);
        } else {
            vNewVisitorsView.setVisibility(View.GONE);
        }

        // The total visitor and inquiry counts come from the sort meta, not from Realm.
        vVisitorCountNumber.setText("" + catalogue.getCatalogueSortMeta().getVisitors());
        long inquiryCount = catalogue.getCatalogueSortMeta().getInquiries();
        vInquiryCountNumber.setText("" + inquiryCount);
        // Attached last so that every handler captures the catalogue that was just rendered.
        // Calling setOnClickListener again on a rebind replaces the previous handlers.
        setListeners(catalogue);
    }

    /**
     * Looks the catalogue up again and attaches the sort meta to it before initForCatalogue reads
     * it. The missing-catalogue branch matches bindView, except that it does not start the
     * placeholder pulse.
     */
    public void updateUI(CatalogueSortMeta catalogueSortMeta) {
        Catalogue catalogue = DataManager.getCatalogue(catalogueSortMeta.getCatalogueId());
        if (catalogue != null) {
            catalogue.setCatalogueSortMeta(catalogueSortMeta);
            initForCatalogue(catalogue);
            // Runs after the row is drawn, so the prepared state shown is the one held before this
            // call.
            CatalogueManager.getInstance().updatePreparedState(catalogue);
        } else {
            vEmptyView.setVisibility(View.VISIBLE);
            vCatalogueView.setVisibility(View.GONE);
            resetListener();
            DataManager.getCatalogueForId(catalogueSortMeta.getCatalogueId(), false);
        }
    }

    /**
     * Passing null removes the row's click and long-click handlers.
     */
    private void resetListener() {
        this.itemView.setOnClickListener(null);
        this.itemView.setOnLongClickListener(null);
    }

    /**
     * Forwards a plain (non-edit-mode) tap to the selection manager.
     */
    public void onClickRow(Catalogue catalogue) {
        onCatalogueSelectionManager.onCatalogueChosen(catalogue);
    }

    // Shows thumbnails of up to four products; unused slots are cleared.
    public void renderImages(Catalogue catalogue) {
        // prodCounter becomes the number of slots to fill, capped at prodMax. currentProdCounter
        // walks the remaining slots that must be blanked.
        int prodCounter;
        int currentProdCounter;
        int prodMax = 4;
        ImageView imageView;

        prodCounter = catalogue.getTemporaryProductIds().size();

        // All four slots are made visible first; unused ones are blanked rather than hidden.
        for (ImageView imageView1 : imageViews) {
            imageView1.setVisibility(View.VISIBLE);
        }

        // With no products, no load callback will ever hide the spinner, so it is hidden here and
        // all four slots are cleared.
        if (prodCounter == 0) {
            progressBar.setVisibility(View.GONE);
            currentProdCounter = prodCounter;
            while (currentProdCounter < prodMax) {
                imageView = imageViews.get(currentProdCounter);
                imageView.setImageDrawable(null);
                currentProdCounter++;
            }
            return;
        }

        // With more than four products all slots get filled and nothing needs clearing. With
        // fewer, the trailing slots are cleared: for 2 products, slots 2 and 3 are blanked and
        // slots 0 and 1 are filled.
        if (prodCounter > prodMax) {
            prodCounter = prodMax;
        } else {
            currentProdCounter = prodCounter;
            while (currentProdCounter < prodMax) {
                imageView = imageViews.get(currentProdCounter);
                imageView.setImageDrawable(null);
                currentProdCounter++;
            }
        }

        for (int counter = 0; counter < prodCounter; counter++) {
            if (counter < catalogue.getTemporaryProductIds().size()) {
                String productId = catalogue.getTemporaryProductIds().get(counter);
                Product product = DataManager.getProduct(productId);
                imageView = imageViews.get(counter);
                // A product already known to DataManager is drawn straight away. Otherwise the
                // slot is blanked and the product is fetched.
                if (product != null) {
                    setProductImage(imageView, product);
                } else {
                    imageView.setImageDrawable(null);
                    Promise promise = DataManager.getProductForId(productId);
                    if (promise != null) {
                        // This slot is not filled directly. When the fetch returns a product, a
                        // CATALOGUE_CHANGE RefreshNotification carrying only this catalogue's id
                        // is posted on the default EventBus.
                        promise.done(new DoneCallback<Product>() {
                            @Override
                            public void onDone(Product product) {
                                if (product != null) {
                                    HashSet<String> catalogueIds = new HashSet<>();
                                    catalogueIds.add(catalogue.getId());
                                    EventBus.getDefault().post(new RefreshNotification(RefreshNotification.CATALOGUE_CHANGE, catalogueIds));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Posts the work to App.mainHander rather than touching the view inline. Without a default
     * picture id and a picture URL, the slot is blanked. Otherwise ImageLoader loads a circular
     * thumbnail and ThumbnailLoadCallback hides the row spinner.
     */
    private void setProductImage(final ImageView imageView, final Product product) {
        App.mainHander.post(new Runnable() {
            @Override
            public void run() {
                if (imageView == null) {
                    return;
                }

                imageView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(product.getDefaultPictureId()) && TextUtils.isEmpty(product.getPictureUrl())) {
                    imageView.setImageDrawable(null);
                } else {
                    ImageLoader.getInstance().loadImageThumbnailForImage(null,
                            product,
                            imageView,
                            new GlideCircleTransformation(imageView.getContext(), true), new ThumbnailLoadCallback(MainCatalogueViewHolder.this, imageView));
                }
            }
        });
    }

    /**
     * Every handler captures the catalogue passed in. The visitor, inquiry and image-summary areas
     * log an analytics event and then forward to the row's own click, so they behave like a row
     * tap.
     */
    public void setListeners(final Catalogue catalogue) {
        vVisitorsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<String, Object> properties = new HashMap<>();
                Catalogue.fillProperties(catalogue, properties);
                Analytics.getInstance().sendEvent(getClassName(), "view_visitors_clicked", properties);
                itemView.performClick();
            }
        });

        vInquiriesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<String, Object> properties = new HashMap<>();
                Catalogue.fillProperties(catalogue, properties);
                // Inquiry counts are added to the analytics properties only when the catalogue has
                // showcases. The unread count is matched by showcase ids, the total by catalogue
                // id, and both are read from the default Realm instance.
                if (catalogue.getShowcases() != null && catalogue.getShowcases().keySet().size() > 0) {
                    long unReadInquiryCount = Realm.getDefaultInstance().where(RealmInquiry.class).in("showcase_id", catalogue.getShowcases().keySet().toArray(new String[catalogue.getShowcases().keySet().size()]))
                            .equalTo("read", false).count();

                    long inquiriesCount = Realm.getDefaultInstance().where(RealmInquiry.class).equalTo("catalogue_id", catalogue.getId()).count();
                    properties.put("total_inquiry_count", inquiriesCount);
                    properties.put("unread_inquiry_count", unReadInquiryCount);
                }
                Analytics.getInstance().sendEvent(getClassName(), "view_inquiries_clicked", properties);
                itemView.performClick();
            }
        });

        vGenericShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share dialog opens only if performTitleCheck reports true. The check expects
                // the host activity to be a BaseActivity and the fragment's root view to be a
                // CoordinatorLayout.
                final BaseActivity activity = (BaseActivity)mainCataloguesFragment.getActivity();
                catalogue.performTitleCheck(new Callback<Boolean>() {
                    @Override
                    public void done(final Boolean result) {
                        if (result) {
                            catalogue.openShareDialog(activity, vGenericShareImageView, getClassName() + "-Generic Share Button");
                        }
                    }
                }, activity.getProgressDisplayerFactory(), activity, (CoordinatorLayout) mainCataloguesFragment.getView());
            }
        });

        vWhatsAppShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BaseActivity activity = (BaseActivity)mainCataloguesFragment.getActivity();
                // A link is obtained first, with a dialog progress displayer, and a null link
                // stops the share. If WhatsApp Business is installed, the user picks between the
                // two apps, and true means the business app. If it is not installed, plain
                // WhatsApp is used.
                catalogue.getOrCreateCatalogueLink(activity.getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG),
                        new Callback<ShowcaseLinkModel>() {
                            @Override
                            public void done(ShowcaseLinkModel result) {
                                if (result == null) {
                                    return;
                                }
                                if (Utility.appInstalledOrNot(activity, "com.whatsapp.w4b")) {
                                    ((MainCataloguesActivity) mainCataloguesFragment.getActivity()).showWhatsAppShareDialog(new Callback<Boolean>() {
                                        @Override
                                        public void done(Boolean result) {
                                            if (result) {
                                                catalogue.shareCatalogue(activity, ShareUtility.ShareOn.WhatsAppForBusiness, getClassName() + "-WA Button");
                                            } else {
                                                catalogue.shareCatalogue(activity, ShareUtility.ShareOn.WhatsApp, getClassName() + "-WA Button");
                                            }
                                        }
                                    });
                                } else {
                                    catalogue.shareCatalogue(activity, ShareUtility.ShareOn.WhatsApp, getClassName() + "-WA Button");
                                }
                            }
                        });
            }
        });

        // A tap on the thumbnail area is logged and then treated as a row tap.
        vImagesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<String, Object> properties = new HashMap<>();
                Catalogue.fillProperties(catalogue, properties);
                Analytics.getInstance().sendEvent(getClassName(), "catalogue_images_summary_clicked", properties);
                itemView.performClick();
            }
        });

        // In edit mode a row tap clicks the checkbox, which fires the checkbox handler below.
        // Outside edit mode the row is opened. A null activity falls through to opening the row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainCataloguesFragment.getActivity() != null && mainCataloguesFragment.getActivity() instanceof MainCataloguesActivity
                        && ((MainCataloguesActivity) mainCataloguesFragment.getActivity()).isEditModeOn()) {
                    vCheckbox.performClick();
                } else {
                    onClickRow(catalogue);
                }
            }
        });

        // Logs the event and toggles this catalogue's selection through the selection manager.
        vCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<String, Object> properties = new HashMap<>();
                Catalogue.fillProperties(catalogue, properties);
                Analytics.getInstance().sendEvent(MainCatalogueViewHolder.class.getSimpleName(), "catalogue_checkbox_clicked", properties);
                onCatalogueSelectionManager.onCatalogueSelected(catalogue);
            }
        });

        // Acts only when not already in edit mode: it turns edit mode on and selects this row. It
        // always returns true, which consumes the long press so no click follows it.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mainCataloguesFragment.getActivity() != null && mainCataloguesFragment.getActivity() instanceof MainCataloguesActivity
                        && !((MainCataloguesActivity) mainCataloguesFragment.getActivity()).isEditModeOn()) {
                    final HashMap<String, Object> properties = new HashMap<>();
                    Catalogue.fillProperties(catalogue, properties);
                    Analytics.getInstance().sendEvent(OrderViewHolder.class.getSimpleName(), "catalogue_long_view_clicked", properties);

                    ((MainCataloguesActivity) mainCataloguesFragment.getActivity()).setEditMode(true);
                    onCatalogueSelectionManager.onCatalogueSelected(catalogue);
                }

                return true;
            }
        });
    }

    /**
     * Adds up selected products across all orders whose catalogue ids contain catalogueId,
     * skipping null or invalid Realm objects. For example, two matching orders with 3 and 2
     * selected products give 5.
     */
    public int getInquiriesCount(String catalogueId) {
        Realm realm = Realm.getDefaultInstance();
        RealmList<RealmSelectedProduct> realmSelectedProducts;
        int inquiriesCount = 0;
        RealmResults<RealmOrder> realmOrders = realm.where(RealmOrder.class).findAll();

        for (RealmOrder realmOrder : realmOrders) {
            if (realmOrder != null && RealmObject.isValid(realmOrder) && realmOrder.getCatalogueIds() != null && realmOrder.getCatalogueIds().contains(catalogueId)) {
                realmSelectedProducts = realmOrder.getRealmSelectedProducts();
                inquiriesCount += realmSelectedProducts.size();
            }
        }

        return inquiriesCount;
    }

    /**
     * Collects the distinct non-empty inquiry ids from the selected products of the matching
     * orders. The set collapses an id that appears in two orders into one, and only inquiries with
     * those ids that are unread are counted. An empty set skips the query and returns 0.
     */
    public long getUnreadInquiriesCount(String catalogueId) {
        Realm realm = Realm.getDefaultInstance();
        RealmList<RealmSelectedProduct> realmSelectedProducts;
        Set<String> realmInquiryIdSet = new HashSet<>();
        RealmResults<RealmOrder> realmOrders = realm.where(RealmOrder.class).findAll();

        for (RealmOrder realmOrder : realmOrders) {
            if (realmOrder != null && RealmObject.isValid(realmOrder) && realmOrder.getCatalogueIds() != null && realmOrder.getCatalogueIds().contains(catalogueId)) {
                realmSelectedProducts = realmOrder.getRealmSelectedProducts();
                if (realmSelectedProducts != null) {
                    for (RealmSelectedProduct realmSelectedProduct : realmSelectedProducts) {
                        String inquiryId = realmSelectedProduct.getInquiryId();
                        if (!TextUtils.isEmpty(inquiryId)) {
                            realmInquiryIdSet.add(inquiryId);
                        }
                    }
                }
            }
        }

        long unreadInquiries = 0;

        if (realmInquiryIdSet.size() > 0) {
            unreadInquiries = realm.where(RealmInquiry.class).in("id", realmInquiryIdSet.toArray(new String[realmInquiryIdSet.size()]))
                    .equalTo("read", false).count();
        }

        return unreadInquiries;
    }

    /**
     * Returns the runtime simple class name, used as the analytics source and share label, so a
     * subclass would report its own name.
     */
    public String getClassName() {
        return this.getClass().getSimpleName();
    }
}
