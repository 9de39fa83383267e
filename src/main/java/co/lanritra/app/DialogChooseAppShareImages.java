/*
 * Builds an alert dialog from a custom layout that has one tappable row per destination. Every row
 * leads into choose, which logs an analytics event with the catalogue, the optional product and
 * the destination, closes the dialog and then tells the host. The ids are stored in fragment
 * arguments so they survive the fragment being recreated. The listener is taken from the context
 * in onAttach; if the host does not implement DialogListener, the choice is still logged but goes
 * nowhere.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.HashMap;

/**
 * Asks where product images go (WhatsApp, WhatsApp Business when installed, a WhatsApp number,
 * Facebook or another app) and reports the choice to the host activity, which then asks the
 * image options and shares.
 */
public class DialogChooseAppShareImages extends AppCompatDialogFragment {

    public interface DialogListener {
        void onAppChosen(ShareUtility.ShareOn shareOn);
    }

    /**
     * Set only in onAttach and only when the host implements DialogListener; otherwise it stays
     * null.
     */
    private DialogListener dialogListener;

    /**
     * productId is null when several products are shared.
     */
    public static DialogChooseAppShareImages newInstance(String catalogueId, String productId) {
        Bundle args = new Bundle();
        args.putString("catalogueId", catalogueId);
        args.putString("productId", productId);
        DialogChooseAppShareImages fragment = new DialogChooseAppShareImages();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            dialogListener = (DialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_app_share_images, null, false);

        View whatsAppBusiness = view.findViewById(R.id.text_whatsapp_business);
        // The business row is hidden unless the checked package is installed, so its listener can
        // fire only when that app is present.
        whatsAppBusiness.setVisibility(Utility.appInstalledOrNot(requireContext(), "com.whatsapp.w4b") ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.text_whatsapp).setOnClickListener(v -> choose(ShareUtility.ShareOn.WhatsApp));
        whatsAppBusiness.setOnClickListener(v -> choose(ShareUtility.ShareOn.WhatsAppForBusiness));
        view.findViewById(R.id.text_phone_number).setOnClickListener(v -> choose(ShareUtility.ShareOn.PhoneNo));
        view.findViewById(R.id.text_facebook).setOnClickListener(v -> choose(ShareUtility.ShareOn.Facebook));
        view.findViewById(R.id.text_other_apps).setOnClickListener(v -> choose(ShareUtility.ShareOn.Other));

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void choose(ShareUtility.ShareOn shareOn) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("catalogue_id", requireArguments().getString("catalogueId"));
        // When several products are shared, product_id is left out of the event entirely rather
        // than sent as null.
        if (requireArguments().getString("productId") != null) {
            properties.put("product_id", requireArguments().getString("productId"));
        }
        properties.put("share_on", shareOn.name());
        Analytics.getInstance().sendEvent(DialogChooseAppShareImages.class.getSimpleName(), "share_images_app_chosen", properties);
        // Dismissing first means the host is called back only after this dialog has been asked to
        // close.
        dismiss();
        if (dialogListener != null) {
            dialogListener.onAppChosen(shareOn);
        }
    }
}
