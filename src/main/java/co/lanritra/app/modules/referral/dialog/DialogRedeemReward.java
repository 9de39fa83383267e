/*
 * A title-less confirmation dialog. Cancel closes it, and the redeem tap is forwarded to the
 * listener set with setOnClickListener.
 */
package co.lanritra.app.modules.referral.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import co.lanritra.app.R;

/**
 * Asks the user to confirm redeeming all their reward points; the listener set with
 * setOnClickListener gets the confirming tap.
 */
public class DialogRedeemReward extends Dialog {

    private View.OnClickListener onClickListener;

    public DialogRedeemReward(Context context) {
        super(context);
        // Must come before setContentView; Android refuses window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_redeem_reward);
        findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());
        // Redeem does not dismiss the dialog itself; closing it is left to the listener.
        findViewById(R.id.button_redeem).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
