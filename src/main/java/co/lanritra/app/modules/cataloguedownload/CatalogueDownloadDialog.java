/*
 * Runs a fixed sequence for its subclasses: get a token, make the subclass's Retrofit call, take
 * the file URL from the reply, download it through CatalogueFileSharer, then share it to
 * targetPackage() and dismiss. Subclasses supply only the binding, the two text views, the
 * request, the URL extraction, the target and a fallback file name. The cancelled flag is checked
 * at each stage so that a callback arriving after Cancel does nothing.
 */
package co.lanritra.app.modules.cataloguedownload;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The flow of the PDF and brochure dialogs: ask the server to make the file, download it, hand
 * it to another app and close. Cancel stops it; a failure shows a toast and closes.
 */
abstract class CatalogueDownloadDialog<T> extends AppCompatDialogFragment {

    /**
     * Kept so Cancel can stop the request; null until the token arrives.
     */
    private Call<T> call;
    /**
     * Once true it stays true, and every later callback returns early on it.
     */
    private boolean cancelled;
    private TextView textStatus;

    /** The dialog's binding; its status and cancel views are handed back by the two getters. */
    protected abstract ViewDataBinding inflateBinding();

    protected abstract TextView statusView();

    protected abstract TextView cancelView();

    protected abstract Call<T> request(String token);

    protected abstract String urlOf(T reply);

    /** The app the file goes to; null for the chooser. */
    protected abstract String targetPackage();

    protected abstract String defaultFileName();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ViewDataBinding binding = inflateBinding();
        // statusView() is called after inflateBinding(), so subclasses can return a view of that
        // binding.
        textStatus = statusView();
        textStatus.setText(R.string.download_preparing_file);
        cancelView().setOnClickListener(v -> {
            cancelled = true;
            if (call != null) {
                // Cancelling the call makes Retrofit report onFailure, which reaches fail() and
                // returns there because cancelled is already true.
                call.cancel();
            }
            dismissAllowingStateLoss();
        });
        FirebaseHelper.getToken().then(token -> {
            if (cancelled) {
                return;
            }
            call = request(token);
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // urlOf is called twice on the same body, once to check that it is not empty
                    // and once to use it.
                    if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(urlOf(response.body()))) {
                        download(urlOf(response.body()));
                    } else {
                        Timber.e(new Exception(response.message()));
                        fail();
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    Timber.e(t);
                    fail();
                }
            });
        }).fail(e -> App.mainHander.post(this::fail));
        return new AlertDialog.Builder(requireActivity()).setView(binding.getRoot()).setCancelable(false).create();
    }

    private void download(String url) {
        if (cancelled) {
            return;
        }
        textStatus.setText(R.string.download_downloading_file);
        String fileName = Uri.parse(url).getLastPathSegment();
        // e.g. ".../files/cat.pdf?t=1" keeps "cat.pdf" because the query is not part of the path,
        // while ".../download" does not end in .pdf and gets defaultFileName().
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".pdf")) {
            fileName = defaultFileName();
        }
        CatalogueFileSharer.download(url, fileName).then(file -> {
            // A download that finishes after Cancel, or after the fragment has left its activity,
            // is dropped without sharing.
            if (cancelled || getActivity() == null) {
                return;
            }
            CatalogueFileSharer.share(getActivity(), file, targetPackage());
            dismissAllowingStateLoss();
        }).fail(e -> {
            Timber.e(e);
            fail();
        });
    }

    private void fail() {
        if (cancelled) {
            return;
        }
        Utility.showToast(App.context.getString(R.string.something_went_wrong));
        if (getActivity() != null) {
            dismissAllowingStateLoss();
        }
    }
}
