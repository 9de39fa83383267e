/*
 * Shows one customer inquiry as a row in a list and lets the user reply, select the row or change
 * the product's stock state from it. bindView passes a valid inquiry to displayInquiry.
 * displayInquiry first calls resetViews, which clears styling left from the holder's previous row
 * and builds a new Picasso Target. It then fills the views and finishes with setListeners. A tap
 * on reply loads the product picture into that Target, which composes a share image with product
 * details and the inquiry text, writes it as a JPEG to the external cache, and opens WhatsApp for
 * the visitor. The held inquiry, target and isW4BSelected are read later from click handlers.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrderProduct;
import co.lanritra.app.analytics.events.inventory.InventoryEvent;
import co.lanritra.app.common.PermissionHelper;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.inventory.InventoryManager;
import co.lanritra.app.repository.productextradetails.ProductInventoryCount;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.RealmObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

/**
 * Holders are recycled, so view references and collaborators are set once in the constructor,
 * while inquiry, target and isW4BSelected change with each bind or click.
 */
public class InquiryViewHolder extends GenericViewHolder<GenericRow<GenericInquiry, Void>> {
    TextView vCustomerName;
    TextView vCustomerPhone;
    TextView vProductName;
    TextView vProductInquiry;
    TextView vProductPrice;
    ImageView vProductImage;
    LinearLayout vReplyContainer;
    LinearLayout vProductDetails;
    TextView vProductInquiryTime;
    ProgressBar vImageLoadProgressBar;
    RelativeLayout vReplyIcon;
    LinearLayout vInquiryTextContainer;
    CheckBox vCheckBox;
    TextView textInstockToggle;
    Activity activity;
    InquiriesFragment mFragment;
    Picasso picasso;

    /**
     * Set in bindView and read by openWhatsapp for the visitor's phone number.
     */
    GenericInquiry inquiry;

    /**
     * A null or empty orderId puts the visitor's name in the title line and shows the product name
     * line; otherwise the title shows the product name and that line is hidden.
     */
    String orderId;
    OnRowSelectedListener onRowSelectedListener;
    View itemView;
    InquiriesAdapter mAdapter;
    boolean share_clicked = false;
    /**
     * Set from the share dialog's result just before the image load, and read by openWhatsapp to
     * pick the package. resetViews does not clear it, so without the dialog the value from an
     * earlier click stays in effect.
     */
    boolean isW4BSelected;

    /**
     * The stock toggle starts hidden; displayInquiry makes it visible.
     */
    public InquiryViewHolder(View view, Activity activity, InquiriesFragment fragment, InquiriesAdapter adapter, String orderId, OnRowSelectedListener onRowSelectedListener) {
        super(view);
        vCustomerName = (TextView) view.findViewById(R.id.customer_name);
        vCustomerPhone = (TextView) view.findViewById(R.id.customer_phone);

        vProductName = (TextView) view.findViewById(R.id.product_name);
        vProductInquiry = (TextView) view.findViewById(R.id.inquiry_text);
        vProductPrice = (TextView) view.findViewById(R.id.product_price);
        vProductImage = (ImageView) view.findViewById(R.id.product_image_view);

        vReplyContainer = view.findViewById(R.id.reply_button);
        vProductDetails = view.findViewById(R.id.product_details);
        vProductInquiryTime = view.findViewById(R.id.inquiry_updated_time);

        vImageLoadProgressBar = view.findViewById(R.id.image_load_progress);
        vReplyIcon = view.findViewById(R.id.reply_icon);
        vInquiryTextContainer = view.findViewById(R.id.inquiry_text_container);
        vCheckBox = view.findViewById(R.id.checkbox);
        textInstockToggle = view.findViewById(R.id.text_instock_toggle);

        this.onRowSelectedListener = onRowSelectedListener;

        this.orderId = orderId;
        this.mAdapter = adapter;
        this.itemView = view;
        this.activity = activity;
        this.mFragment = fragment;
        this.picasso = Picasso.with(activity);

        textInstockToggle.setVisibility(View.GONE);
    }

    @Override
    public void bindView(GenericRow<GenericInquiry, Void> inquiryVoidGenericRow) {
        GenericInquiry inquiry = inquiryVoidGenericRow.getObject();
        this.inquiry = inquiry;
        if (inquiry.inquiry != null && RealmObject.isValid(inquiry.inquiry)) {
            displayInquiry(inquiry);
        }
    }

    /**
     * Replaced by each resetViews call and set to null after a share starts, so a second reply tap
     * does nothing until the row is bound again. The field also keeps a strong reference, since
     * Picasso holds its Targets only weakly.
     */
    Target target;

    /**
     * Each call replaces the row's listeners, and the handlers capture the product from this bind.
     */
    public void setListeners(GenericInquiry realmInquiry) {
        RealmOrderProduct realmProduct = realmInquiry.getProduct();
        vProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, Object> extras = new HashMap<String, Object>();
                RealmOrderProduct.fillProperties(realmProduct, extras);
                Analytics.getInstance().sendEvent(InquiryViewHolder.class.getSimpleName(), "product_image_clicked", extras);

                ImageActivity.beginActivity(activity, realmProduct.getId());

            }
        });
        vReplyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.tag("PICASSO_DEBUG").d("ON CLICK CALLED");
                // A null target means this binding's share has already been started.
                if (target == null) {
                    return;
                }
                HashMap<String, Object> extras = new HashMap<String, Object>();
                RealmOrderProduct.fillProperties(realmProduct, extras);
                RealmInquiry.fillProperties(realmInquiry, extras);
                Analytics.getInstance().sendEvent(InquiryViewHolder.class.getSimpleName(), "inquiry_reply_button_clicked", extras);

                // If the com.whatsapp.w4b package is installed and the fragment is attached, the
                // user picks an app first and the load starts in the dialog callback. Otherwise
                // the load starts at once with the previous isW4BSelected value.
                if (Utility.appInstalledOrNot(activity, "com.whatsapp.w4b") && (mFragment.getActivity()!=null)) {
                    ((InquiriesActivity) mFragment.getActivity()).showWhatsAppShareDialog(new Callback<Boolean>() {
                        @Override
                        public void done(Boolean result) {
                            isW4BSelected = result;
                            picasso.load(realmProduct.getPictureUrl()).into(target);

                        }
                    });
                } else {
                    picasso.load(realmProduct.getPictureUrl()).into(target);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no normal click follows. Outside
                // InquiriesActivity, or while edit mode is already on, nothing else happens.
                if (!(activity instanceof InquiriesActivity) || ((InquiriesActivity) activity).isEditModeOn) {
                    return true;
                }
                HashMap<String, Object> extras = new HashMap<String, Object>();
                RealmOrderProduct.fillProperties(realmProduct, extras);
                Analytics.getInstance().sendEvent(InquiryViewHolder.class.getSimpleName(), "inquiry_product_long_view_clicked", extras);

                // Edit mode is off here, so updateDeleteUI shows the reply button. The row is then
                // reported as clicked, with its checkbox, before it is reported as long-clicked.
                updateDeleteUI();
                onRowSelectedListener.onRowClicked(realmInquiry, vCheckBox);
                onRowSelectedListener.onRowLongClicked(realmInquiry);
                return true;
            }
        });
        vCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> extras = new HashMap<String, Object>();
                RealmOrderProduct.fillProperties(realmProduct, extras);
                Analytics.getInstance().sendEvent(InquiryViewHolder.class.getSimpleName(), "inquiry_product_checkbox_clicked", extras);

                onRowSelectedListener.onRowClicked(realmInquiry, vCheckBox);
            }
        });

        textInstockToggle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle's current label is its only state. The out_of_stock label
                        // marks the product in stock with count 1, and the literal "Mark out of
                        // stock" label saves count 0. The label flips right after the save call
                        // without waiting for its result.
                        if(textInstockToggle.getText().equals(App.context.getString(R.string.out_of_stock))) {
                            if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                                if(NetworkManager.isNetworkConnected()) {
                                    InventoryManager.getInstance().saveProductInventory(realmProduct.getId(), 1L);
                                    toggleInStock(1);
                                } else {
                                    Utility.showToast(App.context.getString(R.string.please_connect_to_the_internet));
                                }
                            } else {
                                DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(activity.getFragmentManager(), "");
                            }
                            // The analytics event is sent even when the upgrade dialog showed or
                            // there was no network.
                            InventoryEvent.manageInventory(InquiryViewHolder.class.getSimpleName(), "IN_STOCK");
                        } else if(textInstockToggle.getText().equals("Mark out of stock")) {
                            if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                                if(NetworkManager.isNetworkConnected()) {
                                    InventoryManager.getInstance().saveProductInventory(realmProduct.getId(), 0L);
                                    toggleInStock(0);
                                } else {
                                    Utility.showToast(App.context.getString(R.string.please_connect_to_the_internet));
                                }
                            } else {
                                DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(activity.getFragmentManager(), "");
                            }
                            InventoryEvent.manageInventory(InquiryViewHolder.class.getSimpleName(), "OUT_OF_STOCK");
                        }
                    }
                }
        );
    }

    /**
     * Clears the per-row state a recycled holder keeps from its previous row, and builds a new
     * Target tied to the given inquiry.
     */
    public void resetViews(GenericInquiry inquiry) {
        share_clicked = false;
        vImageLoadProgressBar.setVisibility(View.GONE);
        vReplyIcon.setVisibility(View.VISIBLE);
        vCustomerPhone.setVisibility(View.GONE);
        vProductDetails.setVisibility(View.GONE);
        vInquiryTextContainer.setVisibility(View.GONE);
        textInstockToggle.setVisibility(View.GONE);
        vProductInquiry.setText("-");
        vCustomerName.setTypeface(null, Typeface.NORMAL);
        vProductInquiry.setTypeface(null, Typeface.NORMAL);
        itemView.setBackgroundColor(activity.getResources().getColor(R.color.new_row_bg_color));
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d("PICASSO_DEBUG", "BITMAP LOADED");
                RealmOrderProduct product = inquiry.getProduct();
                BitmapCompositor bitmapCompositor = new BitmapCompositor(activity.getLayoutInflater());
                bitmapCompositor.setImageBitmap(bitmap);
                bitmapCompositor.setTitle(product.getName());
                bitmapCompositor.setSubtitle(product.getFormattedPrice());
                String productDescription = product.getDescription() != null ? product.getDescription() : "";
                // Keeps at most 140 characters of the description. A 200-character text becomes
                // substring(0, 140); a 50-character text is kept whole; a null description becomes
                // "".
                bitmapCompositor.setDescription(productDescription.substring(0, productDescription.length() > 140 ? 140 : productDescription.length()));
                bitmapCompositor.setInquiryText(inquiry.getInquiry_text());
                FileOutputStream fOut;
                try {
                    File lanritraFolder = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");
                    if (!lanritraFolder.exists()) {
                        lanritraFolder.mkdir();
                    }
                    // The file name is a random UUID, so each share gets its own file.
                    File image = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics/" + UUID.randomUUID() + ".jpg");
                    image.createNewFile();
                    fOut = new FileOutputStream(image);
                    Bitmap composedBitmap = bitmapCompositor.getBitmap();
                    // 100 means no compression, the lower you go, the stronger the compression
                    composedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);

                    fOut.flush();
                    fOut.close();
                    // Only the composed bitmap is recycled. The Picasso bitmap stays intact
                    // because it may go on to requestContact.
                    composedBitmap.recycle();

                    // With contacts permission, the visitor's phone is saved as a contact when it
                    // has no display name yet, and then WhatsApp opens. Without it, the fragment
                    // receives the inquiry, the raw bitmap and the app choice to go on after
                    // asking.
                    if (PermissionHelper.hasPermissions(activity, PermissionHelper.CONTACTS_PERMISSIONS)) {

                        if (!TextUtils.isEmpty(inquiry.getVisitor().getPhone())) {
                            if (TextUtils.isEmpty(Utility.getDisplayName(activity, inquiry.getVisitor().getPhone()))) {
                                Utility.saveContactNo(activity, inquiry.getVisitor().getPhone(), inquiry.getVisitor().getName());
                            }
                        }
                        openWhatsapp(image);
                    } else {
                        mFragment.requestContact(inquiry, bitmap, isW4BSelected);
                    }

                    // Cleared only when writing and handing off have finished without throwing.
                    // After an IOException the target stays and a later tap can retry.
                    target = null;
                } catch (IOException e) {
                    Timber.e(e.getLocalizedMessage());
                } catch (Exception e) {
                    ErrorHandler.getInstance().sendErrorReport(e);
                    Utility.showToast(App.context.getString(R.string.please_install, "WhatsApp"));
                    Timber.tag("WhatsApp Share Error").d(e.getLocalizedMessage());
                }
                // Restores the reply icon whether or not the share succeeded.
                vImageLoadProgressBar.setVisibility(View.GONE);
                vReplyIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {

            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                vImageLoadProgressBar.setVisibility(View.VISIBLE);
                vReplyIcon.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Sends the saved JPEG with ACTION_SEND to the chosen WhatsApp package.
     */
    void openWhatsapp(File image) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(Intent.ACTION_SEND);
        if(inquiry.getVisitor().getPhone() != null && !inquiry.getVisitor().getPhone().isEmpty() && inquiry.getVisitor().getPhone().length() > 1) {
            intent.putExtra("jid", inquiry.getVisitor().getPhone().substring(1)+"@s.whatsapp.net");
        }
        if (isW4BSelected) {
            intent.setPackage("com.whatsapp.w4b");
        } else {
            intent.setPackage("com.whatsapp");
        }
        // The authority is the app package plus ".provider" and must match the FileProvider
        // declared in the manifest. The content URI lets WhatsApp read the cached file.
        Uri uri = FileProvider.getUriForFile(App.context, App.context.getApplicationContext().getPackageName() + ".provider", image);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setType("image/jpeg");
        activity.startActivity(intent);
    }

    public void renderImage(RealmOrderProduct product) {
        // Loads the product thumbnail into the image view with a circular transformation.
        ImageLoader.getInstance().loadImageThumbnailForImage(null, product, vProductImage, new GlideCircleTransformation(activity, false), null);
    }

    /**
     * Order matters: resetViews runs first so later steps can override its defaults, and
     * setListeners runs last so the handlers see this bind's inquiry and new target.
     */
    public void displayInquiry(GenericInquiry inquiry) {
        resetViews(inquiry);
        // Selection is keyed by the selected product's primary key, which the fragment tracks
        // across rebinds.
        final String productId = inquiry.getSelectedProduct().getPrimaryKey();
        boolean isSelected = mFragment.isSelected(productId);

        vCheckBox.setChecked(isSelected);
        updateDeleteUI();

        String inquiryText = "";
        if (inquiry.getInquiry_text() != null && !inquiry.getInquiry_text().isEmpty()) {
            vInquiryTextContainer.setVisibility(View.VISIBLE);

            inquiryText = inquiry.getInquiry_text();
            vProductInquiry.setText(inquiryText);
        } else {
            vProductInquiry.setText("-");
            vInquiryTextContainer.setVisibility(View.GONE);
        }

        // Unread rows below override this background with the darker color even when they are not
        // selected.
        if (isSelected) {
            itemView.setBackgroundColor(App.context.getResources().getColor(R.color.new_row_bg_color_darker));
        } else {
            itemView.setBackgroundColor(App.context.getResources().getColor(R.color.row_bg_color));
        }
        if (!inquiry.isRead()) {
            vCustomerName.setTypeface(null, Typeface.BOLD);
            vProductInquiry.setTypeface(null, Typeface.BOLD);
            itemView.setBackgroundColor(activity.getResources().getColor(R.color.new_row_bg_color_darker));
            // Prefixes unread inquiries with a 12dp " NEW " label. Its text uses the row's darker
            // background color over a white rounded rectangle, so the letters look cut out of a
            // badge. If the inquiry has no text, only the badge and a space are shown, and the
            // container is made visible anyway.
            SpannableString boldText = new SpannableString(" NEW ");
            boldText.setSpan(new AbsoluteSizeSpan(App.dpToPx(12)), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws a rounded white badge behind the " NEW " label
            boldText.setSpan(new LineBackgroundSpan() {
                private final float PADDING_X = App.dpToPx(12);
                private final float PADDING_Y = App.dpToPx(2);
                private final static int CORNER_RADIUS = 12;
                private final float MAGIC_NUMBER = App.dpToPx(2);

                @Override
                public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence cs, int start, int end, int lnum) {
                    paint.setColor(Color.WHITE);
                    paint.setAntiAlias(true);
                    paint.setTextSize(App.dpToPx(12));
                    cs.subSequence(0, 5);
                    float size = paint.measureText(" NEW ");
                    canvas.drawRoundRect(new RectF(left, top + App.dpToPx(1.5f), size, bottom), App.dpToPx(3), App.dpToPx(3), paint);
                }
            }, 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            boldText.setSpan(new ForegroundColorSpan(App.context.getResources().getColor((R.color.new_row_bg_color_darker))), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            final SpannableString secondWord = new SpannableString(inquiryText);
            secondWord.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.light_primary)), 0, secondWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            vProductInquiry.setText(TextUtils.concat(boldText, " ", secondWord));
            vInquiryTextContainer.setVisibility(View.VISIBLE);

        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside edit mode a row tap does nothing. In edit mode it clicks the checkbox,
                // which runs that listener's analytics and onRowClicked.
                if (activity instanceof InquiriesActivity && ((InquiriesActivity)activity).isEditModeOn()) {
                    vCheckBox.performClick();
                }
            }
        });

        if (this.orderId == null || this.orderId.isEmpty()) {
            if (inquiry.getVisitor() != null) {
                vCustomerName.setVisibility(View.VISIBLE);
                String visitorName = inquiry.getVisitor().getName();

                // An empty name falls back to a fixed label.
                if (visitorName.isEmpty())
                    visitorName = "No visitor name";

                vCustomerName.setText(visitorName);
            }
        } else {
            if (inquiry.getProduct() != null) {
                vCustomerName.setVisibility(View.VISIBLE);
                String productName = inquiry.getProduct().getName();
                if (productName == null || productName.isEmpty()) {
                    productName = vCustomerName.getContext().getString(R.string.no_product_title);
                }
                vCustomerName.setText(productName);
            }
        }

        // The stock toggle becomes visible only when the row has a visitor and a product id. A
        // count of exactly 0 shows the out_of_stock label. A null result or any other count shows
        // "Mark out of stock".
        if (inquiry.getVisitor() != null) {
            textInstockToggle.setVisibility(View.VISIBLE);
            String visitorNumber = inquiry.getVisitor().getPhone();

            if (visitorNumber.isEmpty())
                visitorNumber = "No visitor phone";

            vCustomerPhone.setText(visitorNumber);
            if (!TextUtils.isEmpty(inquiry.getProduct().getId())) {
                InventoryManager.getInstance().isProductAvailable(inquiry.getProduct().getId()).then(new DoneCallback<ProductInventoryCount>() {
                    @Override
                    public void onDone(ProductInventoryCount productCount) {
                        if ((productCount != null) && (productCount.getCount() == 0L)) {
                            toggleInStock (0);
                        } else {
                            toggleInStock(1);
                        }
                    }
                });
            }
        }

        if (inquiry.getProduct() != null) {
            vProductName.setVisibility(View.VISIBLE);
            vProductPrice.setVisibility(View.VISIBLE);
            String productName = inquiry.getProduct().getName();
            if (productName != null && !productName.isEmpty()) {
                vProductName.setText(productName);
            } else {
                vProductName.setVisibility(View.GONE);
            }


            // A one-element array lets the callback set a value declared outside it. The price is
            // shown, or hidden when empty, only once getSelfCompany resolves.
            final String[] price = new String[1];
            App.getSelfCompany().then(new DoneCallback<Company>() {
                @Override
                public void onDone(Company result) {
                    price[0] = inquiry.getProduct().getFormattedPrice();
                    if (price[0] != null && !price[0].isEmpty()) {
                        vProductPrice.setText(price[0]);
                    } else {
                        vProductPrice.setVisibility(View.GONE);
                    }
                }
            });
        }


        vProductInquiryTime.setText(Utility.getTimeAgo(inquiry.getTimestamp_updated()));
        vProductDetails.setVisibility(View.VISIBLE);

        // This overrides the product-name visibility set above; in order mode the title line
        // already shows the product name.
        if (this.orderId != null && !this.orderId.isEmpty()) {
            vProductName.setVisibility(View.GONE);
        } else {
            vProductName.setVisibility(View.VISIBLE);
        }

        // Shown for every row, including ones without a visitor.
        textInstockToggle.setVisibility(View.VISIBLE);

        renderImage(inquiry.getProduct());

        setListeners(inquiry);
    }

    /**
     * In edit mode the checkbox takes the reply button's place, and outside it the reverse.
     */
    private void updateDeleteUI() {
        if (activity instanceof InquiriesActivity && ((InquiriesActivity)activity).isEditModeOn) {
            vCheckBox.setVisibility(View.VISIBLE);
            vReplyContainer.setVisibility(View.GONE);
        } else {
            vCheckBox.setVisibility(View.GONE);
            vReplyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A value of 0 shows the out_of_stock label on the selected background, so the next tap marks
     * the product in stock. Any other value shows "Mark out of stock" on the unselected
     * background. The click handler reads the label text back as the current state.
     */
    private void toggleInStock(int id) {
        if(id == 0) {
            textInstockToggle.setVisibility(View.VISIBLE);
            textInstockToggle.setBackground(textInstockToggle.getContext().getResources().getDrawable(R.drawable.mark_out_of_stock_selected_bg));
            textInstockToggle.setText(App.context.getString(R.string.out_of_stock));
        } else {
            textInstockToggle.setVisibility(View.VISIBLE);
            textInstockToggle.setBackground(textInstockToggle.getContext().getResources().getDrawable(R.drawable.mark_out_of_stock_unselected_bg));
            textInstockToggle.setText("Mark out of stock");
        }
    }
}
