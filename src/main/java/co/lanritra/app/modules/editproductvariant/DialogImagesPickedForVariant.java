/*
 * Shows the images just picked for one product variant and lets the user attach them to only that
 * variant or to every variant sharing its color or size. The ids, name and image list come from
 * the arguments set in newInstance. Once the view exists, the dialog asks VariantRepository for
 * the shared options, and if none come back it uploads straight away. Uploading records each
 * picture on the local variant model and sends the metadata through ProductManager. On success it
 * copies the pictures onto each variant id returned, queues unprepared files for the background
 * upload service and closes; on failure it removes the pictures from the local model again.
 */
package co.lanritra.app.modules.editproductvariant;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.User;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.DialogImagesPickedForVariantBinding;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.VariantOptionType;
import co.lanritra.app.network.model.variant.AddVariantPicturesRes;
import co.lanritra.app.network.model.variant.CommonVariant;
import co.lanritra.app.repository.network.product.Pictures;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.variant.VariantDataManager;
import co.lanritra.app.repository.variant.VariantRepository;
import co.lanritra.app.services.UploadCatalogueImagesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;

import timber.log.Timber;

public class DialogImagesPickedForVariant extends AppCompatDialogFragment {

    /**
     * Set in onCreateView and read by onViewCreated and the network callbacks, so it is null
     * before the view is inflated.
     */
    private DialogImagesPickedForVariantBinding binding;

    private static final String KEY_VARIANT_ID = "VARIANT_ID";
    private static final String KEY_VARIANT_NAME = "VARIANT_NAME";
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";
    private static final String KEY_IMAGES = "IMAGES";
    private DialogInterface.OnDismissListener onDismissListener;
    String variantId, catalogueId;
    private String variantName;
    private VariantImagePickedAdapter variantImagePickedAdapter;
    private Context context;
    private ArrayList<ImageEntry> images;
    /**
     * Keyed by variant type name, such as COLORS or SIZES, and filled by loadCommonOptions. The
     * all-color and all-size click handlers read their entry from here; loadCommonOptions makes
     * each of those rows visible right after putting its entry.
     */
    private ConcurrentHashMap<String, CommonVariant> commonVariantMap;

    /**
     * Builds the dialog with every value in its arguments bundle; the dismiss listener has to be
     * set separately with setOnDismissListener.
     */
    public static DialogImagesPickedForVariant newInstance(String catalogueId, String variantId, String variantName, ArrayList<ImageEntry> images) {

        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        args.putString(KEY_VARIANT_ID, variantId);
        args.putString(KEY_VARIANT_NAME, variantName);
        // Kept in the arguments, so a fragment the system recreates has the images too.
        args.putSerializable(KEY_IMAGES, images);

        DialogImagesPickedForVariant fragment = new DialogImagesPickedForVariant();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the ids, the name and the image list all stay null.
        if (getArguments() != null) {
            variantId = getArguments().getString(KEY_VARIANT_ID);
            variantName = getArguments().getString(KEY_VARIANT_NAME);
            catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
            // Unchecked cast; the list read back is the serialized ArrayList stored under
            // KEY_IMAGES in newInstance.
            setImages((ArrayList<ImageEntry>) getArguments().getSerializable(KEY_IMAGES));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature only works before the window gets content, which is true here because
            // the dialog has just been created.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_images_picked_for_variant, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter shows the picked images as one horizontal row, and the list does no nested
        // scrolling.
        variantImagePickedAdapter = new VariantImagePickedAdapter(binding.recyclerPickedImages.getContext(), images);
        binding.recyclerPickedImages.setNestedScrollingEnabled(false);
        binding.recyclerPickedImages.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerPickedImages.setAdapter(variantImagePickedAdapter);

        //Listener for Retry button
        binding.buttonRetry.setOnClickListener(view1 -> loadCommonOptions());

        // Created before the first loadCommonOptions call so its callback can fill it. A retry
        // reuses the same map, and each type key is simply overwritten.
        commonVariantMap = new ConcurrentHashMap<>();

        //Only this variant
        binding.textOnlyVariant.setText(String.format(getString(R.string.add_to_only_variant), variantName));
        binding.linearOnlyVariant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null common variant id means the pictures go to this variant alone.
                uploadImages(null);
            }
        });

        //All colors
        binding.linearAllColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the id of the shared COLORS entry to uploadImages as the common variant
                // id.
                uploadImages(commonVariantMap.get(VariantOptionType.Type.COLORS.name()).getId());
            }
        });

        //All size
        binding.linearAllSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages(commonVariantMap.get(VariantOptionType.Type.SIZES.name()).getId());
            }
        });

        //Fetch data
        loadCommonOptions();

    }

    /**
     * Puts the dialog back into its loading state; it runs once from onViewCreated and again on
     * each Retry tap.
     */
    private void loadCommonOptions() {
        binding.linearOptionsContainer.setVisibility(View.GONE);
        binding.relativeLoadingContainer.setVisibility(View.VISIBLE);
        binding.progress.setVisibility(View.VISIBLE);
        binding.buttonRetry.setVisibility(View.GONE);
        VariantRepository.getInstance().getCommonVariantCount(variantId).then((DoneCallback<ArrayList<CommonVariant>>) commonVariants -> {
            // Drops the result once the dialog is closed or its activity is finishing, so no views
            // are touched or uploads started then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // With nothing shared there is no choice to offer, so the upload starts at once and
            // the dialog closes when it ends.
            if (commonVariants.size() == 0) {
                //No common variant found, just add picture for this variant
                uploadImages(null);
            } else {
                binding.relativeLoadingContainer.setVisibility(View.GONE);
                binding.linearOptionsContainer.setVisibility(View.VISIBLE);

                for (int i = 0; i < commonVariants.size(); i++) {
                    CommonVariant variant = commonVariants.get(i);

                    // A later entry of the same type replaces an earlier one.
                    commonVariantMap.put(variant.getVariantType(), variant);

                    if (variant.getVariantType().equals(VariantOptionType.Type.COLORS.name())) {
                        //Show all color options
                        binding.linearAllColor.setVisibility(View.VISIBLE);
                        binding.viewColorsDivider.setVisibility(View.VISIBLE);
                        // Appending an empty string turns the total into a String for the format.
                        // For example, value Red with total 4 fills the template with "Red" and
                        // "4".
                        binding.textAllColor.setText(String.format(getString(R.string.add_to_all_color_variants), variant.getVariantValue(), variant.getTotalVariants() + ""));
                    } else if (variant.getVariantType().equals(VariantOptionType.Type.SIZES.name())) {
                        //Show all size options
                        binding.linearAllSize.setVisibility(View.VISIBLE);
                        binding.viewSizesDivider.setVisibility(View.VISIBLE);
                        binding.textAllSize.setText(String.format(getString(R.string.add_to_all_size_variants), variant.getVariantValue(), variant.getTotalVariants() + ""));
                    }
                }
            }
        }).fail((FailCallback<Exception>) e -> {
            // Returns early only when the activity exists and is finishing. Otherwise the spinner
            // is hidden and Retry appears inside the loading container, which stays visible.
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }
            binding.progress.setVisibility(View.GONE);
            binding.buttonRetry.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Maximum Dialog Width
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background with a 20 dp top inset and no inset on the other sides.
        InsetDrawable inset = new InsetDrawable(back, 0, App.dpToPx(20), 0, App.dpToPx(0));
        Window window = getDialog().getWindow();
        Point size = new Point();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            window.setBackgroundDrawable(inset);
            // Takes 90 percent of the display width, truncated; a 1080 px wide display gives 972
            // px.
            int width = (int) (size.x * 0.90);
            window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached context is held only from attach until detach.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    private void setImages(ArrayList<ImageEntry> images) {
        this.images = images;
    }

    /**
     * A null commonVariantId adds the pictures to this variant only; otherwise the id goes to
     * addVariantPictures. The steps run as one promise chain: get the self user, record and send
     * the pictures, then handle success or failure.
     */
    private void uploadImages(final String commonVariantId) {

        //Ids of the pictures added in this call
        ArrayList<String> pictureIds = new ArrayList<>();
        //Picture metadata sent to the server
        ArrayList<HashMap<String, Object>> picMetas = new ArrayList<>();

        // Looked up once, before the chain starts; all three stages work on this same model.
        VariantModel variantModel = VariantDataManager.getInstance().getVariant(variantId);
        final ArrayList<Pictures> picturesList = new ArrayList<>();

        App.getSelfUser().then((DonePipe<User, AddVariantPicturesRes, Exception, Void>) selfUser -> {
            for (ImageEntry imageEntry : images) {
                // Each picked image gets a fresh key, which serves as its picture id both locally
                // and in the request.
                String id = DataManager.getValidNewKey();
                try {
                    HashMap<String, Object> pictureMetaData = variantModel.addPicture(id,
                            Utility.getImageMeta(imageEntry.imageId, imageEntry.path), false, imageEntry.imageId);

                    //Copy of the metadata that also carries the pictureId
                    HashMap<String, Object> pictureMap = new HashMap<>(pictureMetaData);
                    // The copy carries the extra "pictureId" key, which the request and the
                    // failure cleanup both rely on, without changing the map that addPicture
                    // returned.
                    picturesList.add(variantModel.getPictureById(id));
                    pictureMap.put("pictureId", id);
                    pictureIds.add(id);
                    picMetas.add(pictureMap);
                } catch (Exception e) {
                    // A failing image is removed from the model and from pictureIds, and the loop
                    // moves on, so one bad image does not stop the others.
                    Timber.e(e);
                    //Remove pictures
                    variantModel.removePicture(id);
                    pictureIds.remove(id);
                }
            }

            // The returned promise becomes the next stage; if it fails, or if getting the self
            // user fails, the fail callback runs.
            return ProductManager.getInstance().addVariantPictures(variantId, picMetas, commonVariantId);
        }).then(addVariantPicturesRes -> {

            // Each variant id in the response is refreshed. Then every picture from this call is
            // added to that variant's model and registered in the picture reference index.
            if (addVariantPicturesRes != null && addVariantPicturesRes.getVariantIds().size() > 0) {

                for (int i = 0; i < addVariantPicturesRes.getVariantIds().size(); i++) {

                    String setVariantId = addVariantPicturesRes.getVariantIds().get(i);

                    VariantDataManager.getInstance().refreshForVariantIds(setVariantId);

                    VariantModel variantModelAdd = VariantDataManager.getInstance().getVariant(setVariantId);
                    if (variantModelAdd != null) {
                        for (int j = 0; j < picturesList.size(); j++) {
                            variantModelAdd.addPicture(picturesList.get(j));
                            VariantDataManager.getInstance().variantPicturesReferences(picturesList.get(j).getPictureId(), picturesList.get(j));
                        }
                    }
                }
            }

            // The toast is shown only while the activity is still alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Utility.showToast(getString(R.string.pictures_saved));
            }

            //Add pictures to upload service...
            Iterator<Pictures> itr = variantModel.getPictures().iterator();
            Pictures picture;
            ArrayList<HashMap<String, Object>> pictureToUpload = new ArrayList<>();
            while (itr.hasNext()) {
                try {
                    picture = itr.next();
                    String pictureId = picture.getPictureId();
                    final Long internalImageId = picture.getInternalImageId();
                    final String imageId = picture.getPictureId();
                    // A null isPrepared throws when unboxed, and the catch below then skips that
                    // picture.
                    Boolean isPrepared = picture.isPrepared();
                    final String localUrl = picture.getLocalAndroidUrl();
                    String uploadUuid = picture.getUuid();
                    if (!pictureIds.contains(pictureId)) {
                        continue;
                    }
                    if (!isPrepared && !TextUtils.isEmpty(uploadUuid) && uploadUuid.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))) {
                        //Upload when the image path is not prepared for use
                        pictureToUpload.add(new HashMap<String, Object>(){{
                            put("productId", variantId);
                            put("localUrl", localUrl);
                            put("imageId", imageId);
                            put("catalogueId", catalogueId);
                            put("internalImageId", internalImageId);
                        }});
                    }

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            // The service starts only when at least one picture was queued; the dialog closes
            // either way.
            if (!pictureToUpload.isEmpty()) {
                UploadCatalogueImagesService.startActionVariantImageUpload(App.context, App.selfUserId, catalogueId, pictureToUpload);
            }
            dismissDialog();
        }).fail((FailCallback<Exception>) e -> {

            // Copies to other variants happen only in the success stage, so here only this
            // variant's model needs cleaning, using the pictureId key stored in each metadata map.
            dismissDialog();
            //Remove picture from this variant
            for (HashMap picData : picMetas) {
                if (picData != null && picData.containsKey("pictureId")) {
                    variantModel.removePicture((String) picData.get("pictureId"));
                }
            }

            // The error toast needs a non-null exception and a live activity.
            if (getActivity() != null && !getActivity().isFinishing() && e != null) {
                Utility.showToast(getString(R.string.some_error_occurred));
            }
        });
    }

    private void dismissDialog() {
        // Does nothing once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isResumed()) {
                dismiss();
            } else {
                // A callback can arrive after the state is saved; there dismiss() would fail on
                // its fragment commit, so this variant drops the state instead.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog the system recreated has no listener.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Set by the host after newInstance; onDismiss forwards each dismissal to it.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
