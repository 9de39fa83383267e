/*
 * Shows a dialog that asks whether a batch of picked images should become one new product per
 * image or a single product holding all of them. newInstance stores the list in the fragment
 * arguments, onCreate reads it back, onAttach keeps the host context and listener, and
 * onCreateDialog inflates the layout and hands it to initView. Each option has a row of up to four
 * thumbnails, and tapping an option fills its row, clears the other and records the choice in
 * type. The create button checks the network and the plan's product limit before calling the
 * listener method that matches type, then dismisses.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.HashMap;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

public class ImageUploadTypeDialog extends BaseDialogFragment {


    /**
     * The choice being previewed: MULTIPLE is set by loadMultipleProductImage and fills the V1
     * thumbnails, SINGLE is set by loadSingleProductImages and fills the V2 thumbnails.
     */
    enum Type {
        SINGLE,
        MULTIPLE
    }

    /**
     * The V1 image views belong to the MULTIPLE preview and the V2 image views to the SINGLE
     * preview; only the row of the current type shows pictures, because each load method blanks
     * the other row.
     */
    LinearLayout llSingleProduct;
    private LinearLayout llMultipleProducts;
    ImageView ivFirstProductV1;
    ImageView ivSecondProductV1;
    ImageView ivThirdProductV1;
    ImageView ivForthProductV1;
    ImageView ivFirstProductV2;
    ImageView ivSecondProductV2;
    ImageView ivThirdProductV2;
    ImageView ivForthProductV2;
    TextView tvTapToChoose;
    LinearLayout llCreateProduct;
    TextView tvTitle;
    TextView tvSingleProduct;
    TextView tvOneProductWithMultipleImg;
    TextView tvCreateProduct;

    /**
     * Set in onAttach and used as the Glide context for every thumbnail load; onAttach runs before
     * onCreateDialog, so it is set by the time initView loads images.
     */
    Context context;

    /**
     * The picked images, read from the arguments in onCreate; their count fills the title and
     * option texts, and the same list is passed unchanged to whichever listener method is called.
     */
    ArrayList<ImageEntry> imageEntries;
    static String KEY_IMAGES = "key_images";
    /**
     * Holds null until a load method runs; initView calls loadMultipleProductImage, so it is
     * MULTIPLE before any click can reach the switch in the create handler.
     */
    Type type;

    /**
     * The list is put in the arguments only when it is non-null, so the Bundle has no images key
     * for a null list.
     */
    public static ImageUploadTypeDialog newInstance(ArrayList<ImageEntry> images){
        final Bundle bundle = new Bundle();
        ImageUploadTypeDialog imageUploadTypeDialog = new ImageUploadTypeDialog();
        if (images!=null)
            bundle.putSerializable(KEY_IMAGES, images);
        // STYLE_NO_FRAME with theme 0 leaves the theme choice to the fragment default while
        // dropping the standard dialog frame.
        imageUploadTypeDialog.setStyle(STYLE_NO_FRAME, 0);
        imageUploadTypeDialog.setArguments(bundle);
        return imageUploadTypeDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the list from the arguments rather than a field set at construction, so the same
        // list is back after the fragment is recreated from its saved arguments.
        imageEntries = (ArrayList<ImageEntry>) getArguments().getSerializable(KEY_IMAGES);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, since the view is handed to the
        // AlertDialog builder rather than added to a container here.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_product_upload_type,
                null, Boolean.FALSE);

        initView(rootView);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(rootView);
        Dialog alertDialog = alertDialogBuilder.create();
        // A transparent window background means only what the inflated layout draws is visible
        // around the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return alertDialog;
    }

    private void initView(View rootView) {
        llSingleProduct = rootView.findViewById(R.id.ll_single_product);
        llMultipleProducts = rootView.findViewById(R.id.ll_multiple_products);
        ivFirstProductV1 = rootView.findViewById(R.id.iv_product_v1_one);
        ivSecondProductV1 = rootView.findViewById(R.id.iv_product_v1_second);
        ivThirdProductV1 = rootView.findViewById(R.id.iv_product_v1_third);
        ivForthProductV1 = rootView.findViewById(R.id.iv_product_v1_forth);
        ivFirstProductV2 = rootView.findViewById(R.id.iv_product_v2_one);
        ivSecondProductV2 = rootView.findViewById(R.id.iv_product_v2_second);
        ivThirdProductV2 = rootView.findViewById(R.id.iv_product_v2_third);
        ivForthProductV2 = rootView.findViewById(R.id.iv_product_v2_forth);
        tvTapToChoose = rootView.findViewById(R.id.tv_tap_to_choose);
        llCreateProduct = rootView.findViewById(R.id.ll_create_product);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSingleProduct = rootView.findViewById(R.id.tv_single_product);
        tvOneProductWithMultipleImg = rootView.findViewById(R.id.tv_one_product_with_multiple_img);
        tvCreateProduct = rootView.findViewById(R.id.tv_create_product);


        // The count is turned into a String with + "" because these format strings take it as a
        // text argument; with five images each text gets "5".
        tvTitle.setText(getResources().getString(R.string.upload_images_as, imageEntries.size() + ""));
        tvSingleProduct.setText(getResources().getString(R.string.new_products_text, imageEntries.size() + ""));
        tvOneProductWithMultipleImg.setText(
                getResources().getString(R.string.single_product_with_multiple_images,
                        imageEntries.size() + ""));

        llSingleProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSingleProductImages();
            }
        });

        llMultipleProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMultipleProductImage();
            }
        });

        // Preselects the one-product-per-image option when the dialog opens, which both fills the
        // V1 row and sets type to MULTIPLE.
        loadMultipleProductImage();

        llCreateProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first so that no company lookup or listener call happens while offline;
                // the toast is the only feedback and the dialog stays open.
                if (!NetworkManager.isNetworkConnected()) {
                    Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    return;
                }
                // The company is fetched asynchronously; getExecutionScope below returns UI, so
                // onDone runs on the main thread, where it may show dialogs, touch views and call
                // dismiss.
                App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
                    @Override
                    public void onDone(Company company) {
                        boolean hasProductLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                        int productCount = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                        int productQuantity = company.getProducts().keySet().size();

                        // Example with a limit of 10: a company that already has 10 products is
                        // stopped here, whatever the number of images.
                        if (hasProductLimit && productQuantity >= productCount) {
                            // if the product limit is exhausted show a notification to user
                            if (getActivity()!=null)
                                DialogFeatureLimitReached.newInstance(
                                        DialogFeatureLimitReached.FEATURE.PRODUCTS, productCount)
                                        .show(getActivity().getFragmentManager(), null);
                        } else if (hasProductLimit && (productQuantity + imageEntries.size() > productCount)) {
                            // Example with a limit of 10 and 8 existing products: 3 images gives
                            // 11 > 10 and shows the limit dialog, while 2 images gives exactly 10
                            // and falls through to creation. getActivity is checked because the
                            // callback can arrive after the fragment has left its activity.
                            if (getActivity()!=null)
                                DialogFeatureLimitReached.newInstance(
                                        DialogFeatureLimitReached.FEATURE.PRODUCTS, productCount)
                                        .show(getActivity().getFragmentManager(), null);
                        } else {
                            // Reaching this branch means either the plan has no product limit or
                            // the new images fit within it; the dialog is dismissed only on this
                            // path, so it stays open behind a limit dialog.
                            switch (getType()) {
                                case SINGLE:
                                    // The listener is present only when the host implements
                                    // UploadTypeListener; without one, the error is raised and no
                                    // product is created, yet the dialog is still dismissed below.
                                    if (uploadTypeListener != null) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        // The params map is sent empty, so the event carries only
                                        // its source name and the option text.
                                        Analytics.getInstance().sendEvent(ImageUploadTypeDialog.class.getSimpleName(),
                                                "1 product with multiple images option selected", params);
                                        uploadTypeListener.createSingleProduct(imageEntries);
                                    } else {
                                        ErrorHandler.getInstance().raiseError("Upload Type Listener is Null");
                                    }
                                    break;
                                case MULTIPLE:
                                    if (uploadTypeListener != null) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        Analytics.getInstance().sendEvent(ImageUploadTypeDialog.class.getSimpleName(),
                                                "Create multiple product option selected", params);
                                        uploadTypeListener.createMultipleProducts(imageEntries);
                                    } else {
                                        ErrorHandler.getInstance().raiseError("Upload Type Listener is Null");
                                    }
                                    break;
                            }
                            dismiss();
                        }
                    }

                    @Override
                    public AndroidExecutionScope getExecutionScope() {
                        return AndroidExecutionScope.UI;
                    }
                });
            }
        });
    }

    /**
     * Switches the preview to SINGLE: records the type, blanks the V1 row, then loads up to the
     * first four images into the V2 row with a center crop followed by rounded corners. With seven
     * images only entries 0 to 3 are drawn while the button text still reports 7. The branches run
     * from most to fewest images, so exactly one of them runs.
     */
    private void loadSingleProductImages() {
        setType(Type.SINGLE);
        ivFirstProductV1.setImageResource(android.R.color.transparent);
        ivSecondProductV1.setImageResource(android.R.color.transparent);
        ivThirdProductV1.setImageResource(android.R.color.transparent);
        ivForthProductV1.setImageResource(android.R.color.transparent);
        // Every non-empty branch also shows the create button and hides the tap-to-choose hint;
        // with an empty list no branch runs and both keep whatever state they already had.
        if (imageEntries.size() >= 4) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV2);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(1).imageId,
                            imageEntries.get(1).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV2);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(2).imageId,
                            imageEntries.get(2).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivThirdProductV2);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(3).imageId,
                            imageEntries.get(3).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivForthProductV2);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            // Uses the SINGLE wording for the create button, formatted with the full image count.
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_multiple_product_text, imageEntries.size() + ""));
        } else if (imageEntries.size() >= 3) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV2);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(1).imageId,
                            imageEntries.get(1).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV2);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(2).imageId,
                            imageEntries.get(2).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivThirdProductV2);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_multiple_product_text, imageEntries.size() + ""));
        } else if (imageEntries.size() >= 2) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV2);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(1).imageId,
                            imageEntries.get(1).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV2);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_multiple_product_text, imageEntries.size() + ""));
        } else if (imageEntries.size() >= 1) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV2);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_multiple_product_text, imageEntries.size() + ""));
        }
    }

    /**
     * Switches the preview to MULTIPLE, mirroring loadSingleProductImages: it records the type,
     * blanks the V2 row and loads up to four images into the V1 row with the same center crop and
     * rounded-corner transforms. Since it runs from initView, this is the state the dialog first
     * shows, and tapping an option again simply redraws its row.
     */
    private void loadMultipleProductImage() {
        setType(Type.MULTIPLE);
        ivFirstProductV2.setImageResource(android.R.color.transparent);
        ivSecondProductV2.setImageResource(android.R.color.transparent);
        ivThirdProductV2.setImageResource(android.R.color.transparent);
        ivForthProductV2.setImageResource(android.R.color.transparent);
        // Example with three images: the first test fails, the size >= 3 branch loads entries 0 to
        // 2 into the first three V1 views, and the fourth V1 view is left as it was.
        if (imageEntries.size() >= 4) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV1);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(1).imageId,
                            imageEntries.get(1).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV1);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(2).imageId,
                            imageEntries.get(2).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivThirdProductV1);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(3).imageId,
                            imageEntries.get(3).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivForthProductV1);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            // Uses the MULTIPLE wording for the create button; switching options replaces the text
            // set by the other load method.
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_new_products, imageEntries.size() + ""));
        } else if (imageEntries.size() >= 3) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV1);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(1).imageId,
                            imageEntries.get(1).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV1);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(2).imageId,
                            imageEntries.get(2).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivThirdProductV1);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_new_products, imageEntries.size() + ""));
        } else if (imageEntries.size() >= 2) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivFirstProductV1);
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(1).imageId,
                            imageEntries.get(1).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV1);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_new_products, imageEntries.size() + ""));
        } else if (imageEntries.size() >= 1) {
            Glide.with(context)
                    .load(Utility.getFileUri(imageEntries.get(0).imageId,
                            imageEntries.get(0).path))
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 1))
                    .into(ivSecondProductV1);
            llCreateProduct.setVisibility(View.VISIBLE);
            tvTapToChoose.setVisibility(View.GONE);
            tvCreateProduct.setText(
                    getResources().getString(R.string.create_new_products, imageEntries.size() + ""));
        }
    }

    /**
     * Stays null unless the attaching context implements UploadTypeListener; the create handler
     * checks it before each call.
     */
    UploadTypeListener uploadTypeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the Glide loads, which are made while the fragment is attached.
        this.context = context;

        if (context instanceof UploadTypeListener) {
            uploadTypeListener = (UploadTypeListener) context;
        }
    }

    /**
     * Private so that type changes only through the two load methods, which also redraw the
     * matching thumbnail row.
     */
    private void setType(Type type) {
        this.type = type;
    }

    private Type getType() {
        return this.type;
    }

    /**
     * Implemented by the host that attaches this dialog; each receives the whole image list, and
     * the create handler calls exactly one of them, chosen by type, once the network and limit
     * checks pass.
     */
    public interface UploadTypeListener {
        void createMultipleProducts(ArrayList<ImageEntry> imageEntries);

        void createSingleProduct(ArrayList<ImageEntry> imageEntries);
    }

}
