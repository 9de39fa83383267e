/*
 * Shows a referral dialog anchored to the bottom of the screen, with an invite card, a close icon
 * and a see-more icon. onCreateDialog removes the title, onCreateView inflates the data-bound
 * layout, and onViewCreated wires the click targets and loads a locale-specific title from
 * ConfigManager, showing a progress view until that promise resolves. onClick routes taps by view
 * id to sharing the stored referral code over WhatsApp, closing the dialog, or opening the
 * referral screen. Window styling is split across lifecycle steps: onActivityCreated sets the
 * animation, and onResume sets the size, inset background and bottom gravity once the dialog
 * window exists.
 */
package co.lanritra.app.modules.main;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.common.WhatsAppUtil;
import co.lanritra.app.databinding.DialogReferralBinding;
import co.lanritra.app.repository.config.ConfigManager;
import co.lanritra.app.webview.AppExtensionActivity;

import java.util.HashMap;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

public class DialogReferral extends DialogFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView, so onViewCreated and the asynchronous title callback can use it
     * only after inflation.
     */
    private DialogReferralBinding binding;

    /**
     * Arguments are an empty bundle, so nothing is passed in and every instance behaves the same.
     */
    public static DialogReferral newInstance() {
        Bundle args = new Bundle();
        DialogReferral fragment = new DialogReferral();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A window feature has to be requested before the window's content is set, which is
            // why this runs here and not after the view is inflated.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_referral, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.cardInviteFriends.setOnClickListener(this);
        binding.imageClose.setOnClickListener(this);
        binding.imageSeeMore.setOnClickListener(this);

        // The title is made INVISIBLE rather than GONE, so it keeps its space while the progress
        // view shows and the layout does not jump when the text arrives.
        binding.progress.setVisibility(View.VISIBLE);
        binding.textTitle.setVisibility(View.INVISIBLE);

        // The config key is the prefix plus the current language code, for example
        // "referralDialogTitle/en". Only a done callback is attached, so if the promise fails the
        // progress view stays visible and the title stays hidden.
        ConfigManager.getInstance().getString("referralDialogTitle/" + LocaleHelper.getLanguage(binding.textTitle.getContext())).then(new DoneCallback<String>() {
            @Override
            public void onDone(String text) {
                binding.progress.setVisibility(View.GONE);
                binding.textTitle.setText(text);
                binding.textTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both the WhatsApp share and the referral screen need a host activity, so taps after the
        // fragment is detached are ignored.
        if (getActivity() == null) return;
        int id = view.getId();
        if (id == R.id.card_invite_friends) {
            Analytics.getInstance().sendEvent(DialogReferral.class.getSimpleName(), "share_referral_code", new HashMap<>());
            try {
                String referral = SharedPreferencesHelper.getInstance().getSharedPreferenceString("REFERRAL_CODE");
                // The stored referral code fills both placeholders of the localized message. Any
                // exception from reading the code, formatting the text or opening WhatsApp is
                // logged, and the dialog stays open.
                String message = String.format(getString(R.string.hey_lanritra_is_a_fast_simple), referral, referral);
                WhatsAppUtil.getInstance().openWhatsapp(getActivity(), message);
            } catch (Exception e) {
                Timber.e(e);
            }
        } else if (id == R.id.image_close) {
            // dismissAllowingStateLoss is used so that closing after the activity has saved its
            // state does not throw.
            dismissAllowingStateLoss();
        } else if (id == R.id.image_see_more) {
            // Opening the referral screen leaves this dialog showing underneath.
            Analytics.getInstance().sendEvent(DialogReferral.class.getSimpleName(), "referral_card_clicked", new HashMap<String, Object>() {
            });
            AppExtensionActivity.beginReferralActivity(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() == null) return;
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationUpDown;
    }

    @Override
    public void onResume() {
        super.onResume();

        final ColorDrawable backgroundColorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background is inset 20dp at the top and 0 on the other sides, which
        // leaves a clear strip above the card.
        final InsetDrawable insetDrawable = new InsetDrawable(backgroundColorDrawable, 0, App.dpToPx(20), 0, App.dpToPx(0));

        final Window window = getDialog().getWindow();
        Point point = new Point();
        if (window != null) {
            // The window width is 95% of the display width. For example, a display 1080 px wide
            // gives a window 1026 px wide, with the height wrapping the content.
            window.getWindowManager().getDefaultDisplay().getSize(point);
            // transparent background with a top inset
            window.setBackgroundDrawable(insetDrawable);
            // set layout with 95% measure of screen width.
            window.setLayout((int) (point.x * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
            // Bottom gravity, together with the up-down window animation, places the card at the
            // bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates to the superclass.
        super.onDestroy();
    }
}
