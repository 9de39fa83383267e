/*
 * Lets the anonymous user choose WhatsApp or Google and takes each sign-in through to signedIn,
 * which resets the app and restarts it at the splash screen. The WhatsApp path is split in two:
 * signInWithWhatsApp sends a code, and the result comes back as a WhatsAppTokenModel event handled
 * in onEventMainThread. The Google path runs as one promise chain, with the account chooser's
 * result passed in through onActivityResult.
 */
package co.lanritra.app.modules.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.GoogleAuthenticationProvider;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.RandomString;
import co.lanritra.app.databinding.BottomSheetSignInBinding;
import co.lanritra.app.repository.network.auth.WhatsAppTokenModel;
import co.lanritra.app.splash.SplashActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * Asks a user who started anonymously to sign in (BaseActivity shows it when the server wants
 * the sign-in, and then it can't be dismissed). Signing in with WhatsApp or Google keeps the
 * store: it moves to the account signed in to, and the app starts again as that user. The host
 * activity hands it its activity results (the Google account chooser's).
 */
public class SignInBottomSheet extends BottomSheetDialogFragment {

    /**
     * The request code GoogleAuthenticationProvider is given, so it can pick out its own activity
     * result.
     */
    private static final int RC_GOOGLE_SIGN_IN = 2;

    private BottomSheetSignInBinding binding;
    private LoginActivityViewModel model;
    private WhatsAppAuthenticationProvider whatsAppAuthenticationProvider;
    private GoogleAuthenticationProvider googleAuthenticationProvider;

    public static SignInBottomSheet showBottomSheet(FragmentManager fragmentManager, boolean cancelable) {
        SignInBottomSheet signInBottomSheet = new SignInBottomSheet();
        // With cancelable false, neither a tap outside the sheet nor back closes it.
        signInBottomSheet.setCancelable(cancelable);
        signInBottomSheet.show(fragmentManager, SignInBottomSheet.class.getSimpleName());
        return signInBottomSheet;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_sign_in, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the sheet shares the activity's LoginActivityViewModel and
        // the code in flight outlives the sheet being recreated.
        model = new ViewModelProvider(requireActivity()).get(LoginActivityViewModel.class);
        whatsAppAuthenticationProvider = new WhatsAppAuthenticationProvider(requireActivity());
        googleAuthenticationProvider = new GoogleAuthenticationProvider(requireActivity(), RC_GOOGLE_SIGN_IN);

        binding.buttonSignInWhatsapp.setOnClickListener(v -> signInWithWhatsApp());
        binding.buttonSignInGoogle.setOnClickListener(v -> signInWithGoogle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the fragment rather than with its view, so events can arrive while no
        // view exists, which is why setInProgress checks the binding.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends a new sign-in code on WhatsApp; the token comes back as a WhatsAppTokenModel event.
     */
    private void signInWithWhatsApp() {
        if (!Utility.appInstalledOrNot(requireContext(), "com.whatsapp") &&
                !Utility.appInstalledOrNot(requireContext(), "com.whatsapp.w4b")) {
            Utility.showToast(getString(R.string.please_install, "WhatsApp"));
            return;
        }
        setInProgress(true);
        // Set on the model first, because the next line reads the code back through getRandomCode;
        // setRandomCode also starts the polling service.
        model.setRandomCode(RandomString.getString(5));
        // Success does nothing here: the sheet stays in progress until a WhatsAppTokenModel event
        // comes.
        whatsAppAuthenticationProvider.sendWhatsAppMessage(model.getRandomCode())
                .fail(e -> {
                    Utility.showToast(App.context.getString(R.string.something_went_wrong));
                    setInProgress(false);
                });
    }

    /**
     * EventBus delivers methods of this name on the main thread. SUCCESS signs in with the token
     * and an empty company name, CODE_NOT_FOUND ends the attempt, and any other status leaves the
     * sheet waiting.
     */
    public void onEventMainThread(WhatsAppTokenModel whatsAppTokenModel) {
        if ("SUCCESS".equals(whatsAppTokenModel.getStatus())) {
            model.loginWithWhatsApp(whatsAppTokenModel.getToken(), "", whatsAppAuthenticationProvider, userId -> {
                // Null means the sign-in failed and the user was already told, so only the buttons
                // come back.
                if (userId == null) {
                    setInProgress(false);
                    return;
                }
                signedIn(userId);
            });
        } else if ("CODE_NOT_FOUND".equals(whatsAppTokenModel.getStatus())) {
            Utility.showToast(App.context.getString(R.string.something_went_wrong));
            setInProgress(false);
        }
    }

    private void signInWithGoogle() {
        setInProgress(true);
        // Same order as the WhatsApp path: the anonymous token first, then Google, then the link;
        // signedIn follows whether or not the link succeeded, and only a failed Google sign-in
        // clears the progress.
        AnonymousAuthenticationProvider.getAnonymousIdToken().always((state, anonymousIdToken, rejection) ->
                googleAuthenticationProvider.performLogin(null)
                        .then(userId -> {
                            AnonymousAuthenticationProvider.linkAnonymousAccount(anonymousIdToken)
                                    .always((linkState, linked, linkRejection) -> signedIn(userId));
                        })
                        .fail(e -> setInProgress(false)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null if a result arrives before onViewCreated has built the provider.
        if (googleAuthenticationProvider != null) {
            googleAuthenticationProvider.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The anonymous session ends: the app's caches are cleared and it starts again as the
     * signed-in user.
     */
    private void signedIn(String userId) {
        // Taken before dismissing, since getActivity returns null once the fragment is detached.
        Activity activity = getActivity();
        // The flag goes first, then the caches, and the new id is stored in both App.selfUserId
        // and the "selfUserId" preference before anything restarts.
        SharedPreferencesHelper.getInstance().removeSharedPreference(SharedPreferencesHelper.KEY_SHOW_BLOCKING_LOGIN_DIALOG);
        DataManager.reset("signed in from the anonymous account");
        App.selfUserId = userId;
        Utility.putSharedPreference("selfUserId", userId);
        // Allowing state loss, because this runs from async callbacks that may come after the
        // activity saved its state, when a plain dismiss throws.
        dismissAllowingStateLoss();
        if (activity != null) {
            SplashActivity.beginActivity(activity);
            // finishAffinity closes this activity and those below it in the task, so no screen of
            // the anonymous session stays behind the new splash.
            activity.finishAffinity();
        }
    }

    private void setInProgress(boolean inProgress) {
        if (binding == null) {
            return;
        }
        binding.progressSignIn.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // Both buttons are disabled together so a second sign-in can't start while one is running.
        binding.buttonSignInWhatsapp.setEnabled(!inProgress);
        binding.buttonSignInGoogle.setEnabled(!inProgress);
    }
}
