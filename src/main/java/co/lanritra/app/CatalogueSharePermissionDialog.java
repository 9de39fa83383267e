/*
 * Builds a share-choice dialog from counts and flags that newInstance stores in the fragment
 * arguments. The listener is kept only in a field. onCreateDialog reads the arguments back to
 * label the image row and to show or hide the image and brochure rows. Each row's tap goes through
 * choose, which closes the dialog and then reports one CATALOGUE_SHARE_TYPE. Because the listener
 * is not in the arguments, an instance the system recreates finds it null and closes itself in
 * onCreate.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Asks how a catalogue goes to WhatsApp: as its link, as product images (when it has products) or
 * as a brochure (one catalogue only), and reports the choice to the listener given at creation.
 */
public class CatalogueSharePermissionDialog extends AppCompatDialogFragment {

    public enum CATALOGUE_SHARE_TYPE {
        IMAGES,
        LINK,
        BROCHURE
    }

    public interface DialogListener {
        void onShareClicked(CATALOGUE_SHARE_TYPE share_type);
    }

    /**
     * Not saved with the fragment state, so it survives only as long as this instance does; choose
     * and onCreate both check it for null.
     */
    private DialogListener dialogListener;

    public static CatalogueSharePermissionDialog newInstance(int productSize, boolean isTitleAvailable,
                                                             boolean isPriceAvailable, int catalogueSize,
                                                             DialogListener dialogListener) {
        Bundle args = new Bundle();
        args.putInt("productSize", productSize);
        args.putBoolean("isTitleAvailable", isTitleAvailable);
        args.putBoolean("isPriceAvailable", isPriceAvailable);
        args.putInt("catalogueSize", catalogueSize);
        CatalogueSharePermissionDialog fragment = new CatalogueSharePermissionDialog();
        fragment.setArguments(args);
        // Assigned on the instance rather than put in args, which is why onCreate treats a null
        // listener as a recreated dialog.
        fragment.dialogListener = dialogListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system, the dialog has no listener left to share with.
        if (dialogListener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_catalogue_share_permission, null, false);
        Bundle args = requireArguments();
        int productSize = args.getInt("productSize");
        boolean isTitleAvailable = args.getBoolean("isTitleAvailable");
        boolean isPriceAvailable = args.getBoolean("isPriceAvailable");
        int catalogueSize = args.getInt("catalogueSize");

        View shareImages = view.findViewById(R.id.linear_share_images);
        View shareBrochure = view.findViewById(R.id.linear_share_brochure);
        TextView textShareImages = view.findViewById(R.id.text_share_images);
        TextView textShareImagesDetails = view.findViewById(R.id.text_share_images_details);

        // A count of 1 takes the singular string, and any other count goes through the format
        // string: 3 gives the formatted text with 3. A count of 0 is formatted too, but that row
        // is then hidden below.
        textShareImages.setText(productSize == 1 ? getString(R.string.share_one_product)
                : String.format(getString(R.string.share_products_count), productSize));
        // Picks the detail line by which product info is present: both title and price, title
        // only, or price only. With neither, the detail line is hidden rather than left empty.
        if (isTitleAvailable && isPriceAvailable) {
            textShareImagesDetails.setText(R.string.share_images_with_names_and_prices);
        } else if (isTitleAvailable) {
            textShareImagesDetails.setText(R.string.share_images_with_names);
        } else if (isPriceAvailable) {
            textShareImagesDetails.setText(R.string.share_images_with_prices);
        } else {
            textShareImagesDetails.setVisibility(View.GONE);
        }
        // Images need products; the brochure is made for one catalogue.
        shareImages.setVisibility(productSize > 0 ? View.VISIBLE : View.GONE);
        shareBrochure.setVisibility(catalogueSize == 1 ? View.VISIBLE : View.GONE);

        // The link row has no visibility rule here, so it stays as the layout shows it.
        view.findViewById(R.id.linear_share_link).setOnClickListener(v -> choose(CATALOGUE_SHARE_TYPE.LINK));
        shareImages.setOnClickListener(v -> choose(CATALOGUE_SHARE_TYPE.IMAGES));
        shareBrochure.setOnClickListener(v -> choose(CATALOGUE_SHARE_TYPE.BROCHURE));

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void choose(CATALOGUE_SHARE_TYPE shareType) {
        // Closes first and then reports. With no listener the tap only closes the dialog.
        dismiss();
        if (dialogListener != null) {
            dialogListener.onShareClicked(shareType);
        }
    }
}
