/*
 * A non-cancellable dialog shows a catalogue's title, owner name and product count, and lets the
 * user go on with reselling it or abandon the process. It loads the catalogue from the id in its
 * arguments and fills the views as results arrive. Each button sends an analytics event and
 * reports to the hosting activity through DialogListener, which is picked up in onAttach. Cancel
 * first asks for confirmation in a separate alert.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.HashMap;

import org.jdeferred.DoneCallback;

public class ResellCatalogueInfoDialog extends AppCompatDialogFragment {

    /**
     * Set only when the host implements DialogListener; while it is null, both buttons do nothing
     * at all.
     */
    DialogListener dialogListener;
    /**
     * Filled by the async load and used only to add the parent company id to the continue event,
     * so a tap before the load finishes sends the event without it.
     */
    Catalogue parentCatalogue;

    /**
     * Id and owner name travel in the arguments Bundle, so they are kept when the system
     * re-creates the fragment.
     */
    public static ResellCatalogueInfoDialog newInstance(String catalogueId, String parentCompanyName) {
        Bundle args = new Bundle();
        ResellCatalogueInfoDialog fragment = new ResellCatalogueInfoDialog();
        args.putString("catalogueId", catalogueId);
        args.putString("parentCompanyName", parentCompanyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A transparent window lets the layout's own background show. setCancelable(false) blocks
        // back presses and outside taps, so only the two buttons close the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            this.dialogListener = (DialogListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_quick_resell_catalogue, null, false);

        LinearLayout continueLayout = view.findViewById(R.id.ll_continue);
        TextView cancelView = view.findViewById(R.id.tv_cancel);

        TextView vBrandName = view.findViewById(R.id.tv_brand_name);
        TextView vCatalogueTitle = view.findViewById(R.id.tv_catalogue_title);
        TextView vProductCount = view.findViewById(R.id.tv_products_count);

        final String catalogueId = getArguments().getString("catalogueId");
        final String parentCompanyName = getArguments().getString("parentCompanyName");

        // Loads the catalogue again by id. The brand line is set straight away in the callback,
        // while title and count are posted to the main handler and applied only while the fragment
        // is still attached. Example: a catalogue of 12 products shows "12 " followed by the
        // products string.
        DataManager.getResellCatalogueFromId(catalogueId).then(new DoneCallback<Catalogue>() {
            @Override
            public void onDone(final Catalogue catalogue) {

                if (catalogue != null) {
                    parentCatalogue = catalogue;

                    vBrandName.setText("by " + parentCompanyName);

                    App.mainHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                vCatalogueTitle.setText(catalogue.getTitle());
                                vProductCount.setText(catalogue.getProductList().size() + " " + getString(R.string.products));
                            }
                        }
                    });

                }

            }
        });


        // Continue sends the event with the parent catalogue id, lets the activity open the bulk
        // edit dialog, and then dismisses itself.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogListener != null) {

                    HashMap<String, Object> metaData = new HashMap<>();
                    metaData.put("parent_catalogue_id", catalogueId);

                    if (parentCatalogue != null)
                        metaData.put("parent_company_id", parentCatalogue.getBelongsToCompanyId());

                    Analytics.getInstance().sendEvent(ResellCatalogueInfoDialog.this.getClass().getSimpleName(), "catalogue_resell_continue_clicked", metaData);

                    dialogListener.onResellContinueClicked();
                    dismiss();
                }

            }
        });

        // Cancel sends an event with empty metadata and then asks for confirmation. "Yes" closes
        // the alert, tells the activity to end, and dismisses this dialog; "No" only closes the
        // alert, leaving this dialog open.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogListener != null) {

                    HashMap<String, Object> metaData = new HashMap<>();

                    Analytics.getInstance().sendEvent(ResellCatalogueInfoDialog.this.getClass().getSimpleName(), "catalogue_resell_cancel_clicked", metaData);

                    Utility.showAlertDialog(getActivity(), "", getString(R.string.quick_resell_catalogue),
                            getString(R.string.cancel_resell_catalogue_process), "Yes", "No", new Utility.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClicked(String title, DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    dialogListener.onResellCancelClicked();
                                    dismiss();
                                }

                                @Override
                                public void onNegativeClicked(String title, DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                }

            }
        });

        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();
    }


    /**
     * The host implements this: onResellContinueClicked moves on to bulk editing, and
     * onResellCancelClicked ends the flow.
     */
    public interface DialogListener {
        void onResellCancelClicked();

        void onResellContinueClicked();
    }
}
