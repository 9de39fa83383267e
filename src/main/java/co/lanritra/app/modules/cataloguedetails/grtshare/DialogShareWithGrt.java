/*
 * Builds an AlertDialog with share and cancel buttons. Share fetches a token from FirebaseHelper,
 * then posts the catalogue id with it through the Retrofit client. While the request runs, a
 * progress view replaces the buttons. Success shows a toast and closes; a failure at either the
 * token or the network stage shows a toast and brings the buttons back. The catalogue id travels
 * in the fragment arguments, so it survives re-creation.
 */
package co.lanritra.app.modules.cataloguedetails.grtshare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.databinding.DialogShareWithGrtBinding;
import co.lanritra.app.repository.network.model.ResellToGrtBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Confirms and offers one catalogue to the GRT marketplace for resale (POST v1/resell/grt).
 */
public class DialogShareWithGrt extends DialogFragment {

    private DialogShareWithGrtBinding binding;

    public static DialogShareWithGrt newInstance(String catalogueId) {
        Bundle args = new Bundle();
        args.putString("catalogueId", catalogueId);
        DialogShareWithGrt fragment = new DialogShareWithGrt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = DialogShareWithGrtBinding.inflate(LayoutInflater.from(getActivity()));
        binding.textCancel.setOnClickListener(v -> dismiss());
        binding.textShare.setOnClickListener(v -> shareWithGrt(getArguments().getString("catalogueId")));
        return new AlertDialog.Builder(getActivity()).setView(binding.getRoot()).create();
    }

    private void shareWithGrt(String catalogueId) {
        showProgress(true);
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .resellToGrt(token, new ResellToGrtBody(catalogueId))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Any non-2xx status counts as failure; the body is Void, so nothing
                            // is read from it.
                            if (response.isSuccessful()) {
                                Utility.showToast(App.context.getString(R.string.grt_share_success));
                                // dismissAllowingStateLoss avoids an exception when the reply
                                // arrives after the activity has saved its state.
                                dismissAllowingStateLoss();
                            } else {
                                // The HTTP reason phrase is logged as an exception before the
                                // shared failure path runs.
                                Timber.e(new Exception(response.message()));
                                onShareFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Timber.e(t);
                            onShareFailed();
                        }
                    });
        }).fail(e -> onShareFailed());
    }

    private void onShareFailed() {
        Utility.showToast(App.context.getString(R.string.something_went_wrong));
        // Progress is reset only while the dialog still shows; once it is gone, the toast alone
        // reports the failure.
        if (getDialog() != null && getDialog().isShowing()) {
            showProgress(false);
        }
    }

    private void showProgress(boolean show) {
        // Always gives the progress view and the button row opposite visibility.
        binding.progressShare.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.linearButtons.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
