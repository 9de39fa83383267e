/*
 * Builds a non-cancellable, title-less dialog whose texts and positive button depend on a type
 * string in its arguments; onViewCreated chooses them. Only the SWITCH type talks to the server:
 * switchToThisDevice gets a token and posts this device's id, and on success it tells
 * DeviceManager the device is allowed before dismissing. Any failure re-enables the button so the
 * user can retry. The negative button always finishes every activity in the task.
 */
package co.lanritra.app.modules.freemium;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.databinding.DialogMultipleDevicesNotAllowedBinding;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.network.freemiumV1.SwitchDeviceBody;
import co.lanritra.app.repository.premium.DeviceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown by BaseActivity when the server does not let this device use the account
 * (DeviceManager): "PLAN_LIMIT" (the plan's devices are all in use: upgrade), "MULTIPLE_SWITCH"
 * (switched devices too often: the next switch is possible at nextSwitch) or "SWITCH" (the account
 * is active on another device: take it over here). It can't be cancelled; closing it closes the
 * app.
 */
public class DialogMultipleDevicesNotAllowed extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_NEXT_SWITCH = "NEXT_SWITCH";

    private DialogMultipleDevicesNotAllowedBinding binding;

    public static DialogMultipleDevicesNotAllowed newInstance(String type) {
        // Leaves nextSwitch null, which fits the types that do not show a switch date.
        return newInstance(type, null);
    }

    public static DialogMultipleDevicesNotAllowed newInstance(String type, String nextSwitch) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_NEXT_SWITCH, nextSwitch);

        DialogMultipleDevicesNotAllowed fragment = new DialogMultipleDevicesNotAllowed();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog, so its buttons are the only way
        // out.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature must come before the dialog's content is set, and inside
            // onCreateDialog that has not happened yet.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_multiple_devices_not_allowed, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String type = getArguments().getString(KEY_TYPE);

        // A type that matches no case keeps the layout's own texts and leaves the positive button
        // without a listener.
        switch (type) {
            case "PLAN_LIMIT":
                binding.textTitle.setText(R.string.device_limit_reached);
                binding.textMessage.setText(R.string.your_plan_allows_no_more_devices);
                binding.buttonPositive.setText(R.string.upgrade_now);
                binding.buttonPositive.setOnClickListener(v -> {
                    ReactSettingsActivity.beginActivity(getActivity(), "PlansAndBillingScreen", null);
                    dismiss();
                });
                break;
            case "MULTIPLE_SWITCH":
                binding.textTitle.setText(R.string.device_switch_limit_reached);
                // The next-switch text from the arguments goes into the message as given. The
                // button is hidden because this type offers no action.
                binding.textMessage.setText(getString(R.string.you_can_switch_devices_again_on, getArguments().getString(KEY_NEXT_SWITCH)));
                binding.buttonPositive.setVisibility(View.GONE);
                break;
            case "SWITCH":
                binding.textTitle.setText(R.string.this_account_is_in_use_on_another_device);
                binding.textMessage.setText(R.string.use_lanritra_on_this_device_instead);
                binding.buttonPositive.setText(R.string.use_on_this_device);
                binding.buttonPositive.setOnClickListener(v -> switchToThisDevice());
                break;
        }

        // finishAffinity finishes this activity and those below it in the task, so declining
        // closes the app's screens, not just the dialog.
        binding.buttonNegative.setOnClickListener(v -> getActivity().finishAffinity());
    }

    /**
     * Makes this device the account's active one, then asks for the device's access again, which
     * is now allowed.
     */
    private void switchToThisDevice() {
        // The button stays disabled until the request ends, so repeated taps cannot send the
        // switch twice; switchFailed enables it again.
        binding.buttonPositive.setEnabled(false);
        FirebaseHelper.getToken().then(token -> {
            // The token obtained above is passed explicitly, together with the device's stored
            // unique id.
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .switchActiveDevice(token, new SwitchDeviceBody(SharedPreferencesHelper.getInstance().getDeviceUniqueId()), "android", 518)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                // Reports the device as allowed before the dialog goes away.
                                DeviceManager.getInstance().isDeviceAllowed(true);
                                // dismissAllowingStateLoss is used because the response can arrive
                                // after the activity has saved its state, where a plain dismiss
                                // throws.
                                dismissAllowingStateLoss();
                            } else {
                                // A non-2xx response, a network failure and a failed token lookup
                                // all end in switchFailed.
                                switchFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            switchFailed();
                        }
                    });
        }).fail(e -> switchFailed());
    }

    private void switchFailed() {
        // Uses App.context rather than the fragment's getString, since the fragment may be
        // detached by the time the callback runs.
        Utility.showToast(App.context.getString(R.string.something_went_wrong));
        if (binding != null) {
            binding.buttonPositive.setEnabled(true);
        }
    }
}
