/*
 * A dialog fragment that offers two share choices, the ll_w4b option and the ll_whatsapp option.
 * Either tap sends an analytics event, tells the listener which option was picked, and dismisses
 * the dialog. Every dismissal then calls onDismissed. The listener comes from setListener, or from
 * the host context if none was set and that context implements the interface.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.HashMap;

public class WhatsAppShareDialog extends AppCompatDialogFragment {

    /**
     * Set by setListener or onAttach; while it is null, taps only dismiss the dialog.
     */
    private WhatsAppShareDialogListener dialogListener;

    public static WhatsAppShareDialog newInstance() {
        Bundle args = new Bundle();

        WhatsAppShareDialog fragment = new WhatsAppShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A setListener call made before attach takes priority over the host context.
        if (context instanceof WhatsAppShareDialogListener && dialogListener == null) {
            dialogListener = (WhatsAppShareDialogListener) context;
        }
    }

    public void setListener(WhatsAppShareDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View whatsAppShare = layoutInflater.inflate(R.layout.dialog_whatsapp_share, null, false);
        LinearLayout w4bShare = (LinearLayout) whatsAppShare.findViewById(R.id.ll_w4b);
        LinearLayout wAppShare = (LinearLayout) whatsAppShare.findViewById(R.id.ll_whatsapp);

        w4bShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogListener != null) {
                    HashMap<String, Object> props = new HashMap<>();
                    Analytics.getInstance().sendEvent(WhatsAppShareDialog.class.getSimpleName(), "w4b_share_clicked", props);
                    // true marks the ll_w4b choice.
                    dialogListener.onShareClicked(true);
                }
                dismiss();
            }
        });
        wAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogListener != null) {
                    HashMap<String, Object> props = new HashMap<>();
                    Analytics.getInstance().sendEvent(WhatsAppShareDialog.class.getSimpleName(), "whatsapp_share_clicked", props);
                    // false marks the ll_whatsapp choice.
                    dialogListener.onShareClicked(false);
                }
                dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(whatsAppShare);

        return builder.create();
    }

    /**
     * Runs after either button's dismiss and after any other dismissal, so after a tap onDismissed
     * follows onShareClicked.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogListener != null) {
            dialogListener.onDismissed();
        }
        super.onDismiss(dialog);
    }


    public interface WhatsAppShareDialogListener {
        void onShareClicked(boolean fromW4b);
        void onDismissed();
    }
}
