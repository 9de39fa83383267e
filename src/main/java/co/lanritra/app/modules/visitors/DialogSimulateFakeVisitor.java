/*
 * Shows a bottom-anchored dialog fragment with one button that asks the server to simulate a
 * visitor on a catalogue's showcase. A tap on the button logs an analytics event and swaps the
 * button for a progress indicator. It then loads the catalogue whose id was passed to newInstance,
 * creates a showcase link if the catalogue has none, and sends that link's slug with a token from
 * FirebaseHelper. On any server response the onboarding event is marked complete and the dialog
 * closes itself. A missing catalogue, a network failure or a token failure brings the button back
 * and shows an error toast.
 */
package co.lanritra.app.modules.visitors;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.databinding.DialogSimulateFakeVisitorBinding;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.repository.network.visitor.SimulateVisitorBody;
import co.lanritra.app.repository.onboarding.OnboardingManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogSimulateFakeVisitor  extends BaseFragment implements View.OnClickListener {

    private Context context;
    private DialogSimulateFakeVisitorBinding binding;
    private String catalogueId;

    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";

    /**
     * The id is stored in the fragment arguments rather than a field so it survives the fragment
     * being recreated; onCreate reads it back.
     */
    public static DialogSimulateFakeVisitor newInstance(@NonNull String catalogueId) {
        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        DialogSimulateFakeVisitor fragment = new DialogSimulateFakeVisitor();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance: without arguments getArguments() returns null and
        // this line throws.
        catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title bar is turned off here, before the dialog window gets its content view;
        // requestFeature may not be called after content is set.
        if(dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.dialog_simulate_fake_visitor, container, false);
        binding.setListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The transparent inset drawable leaves a 20 dp gap above the dialog content and none at
        // the bottom, so the dialog sits flush with the screen's lower edge.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 0, App.dpToPx(20), 0,
                App.dpToPx(0));
        Window dialogWindow = null;

        dialogWindow = getDialog().getWindow();

        Point size = new Point();
        if(dialogWindow != null) {
            Display display = dialogWindow.getWindowManager().getDefaultDisplay();

            display.getSize(size);

            dialogWindow.setBackgroundDrawable(inset);
            // The width is 90% of the display width, truncated to an int; for example, a 1080 px
            // wide display gives 972 px, and the height follows the content.
            dialogWindow.setLayout((int) (size.x * 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }


    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onAttach(Context con)
    {
        super.onAttach(con);
        // The context is held only between attach and detach; onDetach clears it.
        context = con;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() == null) {
            return;
        }
        // The animation style is set here because the dialog window only exists once the dialog
        // has been created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationUpDown;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the simulate button is routed here; clicks from other ids fall through the
            // switch and are ignored.
            case R.id.linear_simulate_visitor:
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "simulate_visitor_button_clicked", new HashMap<>());
                callSimulateVisitorApi();
                break;
        }
    }

    private void callSimulateVisitorApi() {
        // The progress indicator is shown before the asynchronous chain starts; each failure
        // branch below hides it again.
        setProgressBarStatus(true);
        DataManager.getCatalogueForId(catalogueId, false).then(catalogue -> {
            if(catalogue != null) {
                // A one-element array is used so the lambdas can write the slug, since local
                // variables captured by a lambda must be effectively final.
                String[] slug = {""};
                if(catalogue.getCatalogueShowcase() == null) {
                    // With no showcase yet, a link is created asynchronously, and the callback
                    // reads the slug from the showcase that this call is expected to have set.
                    catalogue.getOrCreateCatalogueLink(null, (object) -> {
                        slug[0] = catalogue.getCatalogueShowcase().getSlug();
                        simulateVisitor(slug[0]);
                    });
                    return;
                } else {
                    slug[0] = catalogue.getCatalogueShowcase().getSlug();
                    simulateVisitor(slug[0]);
                }
            } else {
                // These guards stop the code from touching views or resources after the activity
                // has gone; in that case the progress indicator is left as it is.
                if(getActivity() == null || getActivity().isFinishing())
                    return;
                setProgressBarStatus(false);
                Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    private void simulateVisitor(String slug) {
        // The token is fetched first because the simulate call takes it as its first argument.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().simulateVisitor(token, new SimulateVisitorBody(slug)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Retrofit calls onResponse for every HTTP status, so this marks the event
                    // complete whatever code the server returned.
                    OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.LIVE_VISITOR_SIMULATED);
                    if(getActivity() != null && !getActivity().isFinishing())
                        setProgressBarStatus(false);
                    // dismiss() throws once the fragment's state has been saved, so
                    // dismissAllowingStateLoss is used when the fragment is not resumed.
                    if(DialogSimulateFakeVisitor.this.isResumed()) {
                        DialogSimulateFakeVisitor.this.dismiss();
                    } else {
                        DialogSimulateFakeVisitor.this.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    if(getActivity() == null || getActivity().isFinishing())
                        return;
                    setProgressBarStatus(false);
                    Utility.showToast(getString(R.string.something_went_wrong_please_try_again));


                }
            });
        }).fail(e -> {
            if(getActivity() == null || getActivity().isFinishing())
                return;
            setProgressBarStatus(false);
            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
        });
    }




    /**
     * Shows exactly one of the progress indicator and the button; true means a request is in
     * flight.
     */
    final void setProgressBarStatus(boolean status)
    {
        if (status) {
            binding.progressSimulateVisitor.setVisibility(View.VISIBLE);
            binding.linearSimulateVisitor.setVisibility(View.GONE);
        } else {
            binding.progressSimulateVisitor.setVisibility(View.GONE);
            binding.linearSimulateVisitor.setVisibility(View.VISIBLE);
        }
    }
}
