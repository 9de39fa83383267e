/*
 * Binds the referral screen to a ReferralViewModel through two kinds of observers. For the view
 * model's data-binding observables, onChange pushes each current value into the views at once and
 * on every change, and it records a remover that onDestroy runs. For its LiveData, the screen uses
 * lifecycle-bound observers that need no cleanup. onCreate loads the bundled programme data, then
 * the remote copy, points and referrals. The card shows the first few referrals. A LiveData flag
 * opens a dialog with the whole list, and closing that dialog reports back through
 * model.dismissDialog.
 */
package co.lanritra.app.modules.referral;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ActivityReferralBinding;
import co.lanritra.app.databinding.DialogReferralJoinedBinding;
import co.lanritra.app.databinding.ItemReferralJoinedBinding;
import co.lanritra.app.modules.referral.model.ModelPartnerProgramData;
import co.lanritra.app.modules.referral.model.ReferralJoined;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.firebase.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The referral programme: the user's reward points (and what they are worth) with redeeming, the
 * invite link to share, and the people who joined through it. Opened from the referral
 * notification.
 */
public class ReferralActivity extends BaseActivity {

    /** How many of the people who joined the card lists; "view all" shows the rest. */
    private static final int REFERRALS_ON_CARD = 3;

    private ActivityReferralBinding binding;
    private ReferralViewModel model;
    /**
     * Lives as long as the activity and always receives a sub-list of at most REFERRALS_ON_CARD
     * entries.
     */
    private final ReferralJoinedAdapter cardAdapter = new ReferralJoinedAdapter();
    /**
     * The most recent all-referrals dialog, kept so onDestroy can close it before the window goes
     * away.
     */
    private Dialog allReferralsDialog;
    /**
     * One entry per onChange call; each entry removes the callback that call registered.
     */
    private final List<Runnable> removeCallbacks = new ArrayList<>();

    @Override
    public String getActivityTag() {
        return ReferralActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_referral);
        setTitle(R.string.invite_friends_and_earn_rewards);
        model = ViewModelProviders.of(this).get(ReferralViewModel.class);

        binding.cardShare.setModel(model);
        binding.cardShare.setListener(v -> shareReferralLink());
        binding.cardReferrals.setModel(model);
        binding.cardReferrals.recyclerReferralsJoined.setLayoutManager(new LinearLayoutManager(this));
        binding.cardReferrals.recyclerReferralsJoined.setNestedScrollingEnabled(false);
        binding.cardReferrals.recyclerReferralsJoined.setAdapter(cardAdapter);

        // The view model's redeemPoints takes the tapped View, so the method reference serves
        // directly as the click listener.
        binding.buttonRedeem.setOnClickListener(model::redeemPoints);
        binding.imageCloseCongratulations.setOnClickListener(v -> model.closeCongratulations());

        onChange(model.getShareLink(), () -> binding.cardShare.setShare(model.getShareLink().get()));
        onChange(model.getModelPartnerProgramData(), () -> binding.cardShare.setData(model.getModelPartnerProgramData().get()));
        onChange(model.getRewardPointFormatted(), () -> binding.textRewardPoints.setText(model.getRewardPointFormatted().get()));
        // Joins currency and amount with a space, for example "USD" and "12.50" give "USD 12.50";
        // the currency is read at the moment the amount observable fires.
        onChange(model.getAmountEarnedFormatted(), () -> binding.textAmountEarned.setText(model.getMyCurrency().get() + " " + model.getAmountEarnedFormatted().get()));
        onChange(model.getShowCongratulations(), () -> binding.linearCongratulations.setVisibility(model.getShowCongratulations().get() ? View.VISIBLE : View.GONE));
        onChange(model.getInvitedBy(), () -> binding.textInvitedBy.setText(model.getInvitedBy().get()));

        // LiveData observers are tied to this activity's lifecycle and are removed by the
        // framework, unlike the onChange callbacks.
        model.getReferralCountsMutableLiveData().observe(this, counts -> binding.cardReferrals.setCount(counts));
        model.getListReferralJoinedMutableLiveData().observe(this, referrals ->
                cardAdapter.setReferrals(referrals.subList(0, Math.min(REFERRALS_ON_CARD, referrals.size()))));
        // Boolean.TRUE.equals also treats a null value as false; because a LiveData observer
        // receives the current value when it starts, a flag still true after re-creation opens the
        // dialog again.
        model.getShowDialog().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) {
                showAllReferrals();
            }
        });

        // The bundled programme texts first, then the current ones from the database.
        model.loadOfflinePartnerProgramData(this);
        // Only the single-result onSuccess replaces the data; onError does nothing, so whatever
        // the offline load set stays shown if the request fails.
        model.loadPartnerProgramData(new DataCallback<ModelPartnerProgramData>() {
            @Override
            public void onSuccess(ModelPartnerProgramData result) {
                model.setModelPartnerProgramData(result);
            }

            @Override
            public void onSuccess(List<ModelPartnerProgramData> results) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onCompleted() {
            }
        });
        model.loadPoints();
        model.loadReferrals();
    }

    /**
     * Runs the update now and whenever the observable changes, until the screen is destroyed.
     */
    private void onChange(Observable observable, Runnable update) {
        // Runs once right away so the view shows the value that already exists, not only later
        // changes.
        update.run();
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                update.run();
            }
        };
        observable.addOnPropertyChangedCallback(callback);
        // Captures this exact callback instance, which is needed to unregister it; the observables
        // belong to the view model, which can outlive this activity, so leftover callbacks would
        // keep pointing at destroyed views.
        removeCallbacks.add(() -> observable.removeOnPropertyChangedCallback(callback));
    }

    private void shareReferralLink() {
        CompanyRepository.getInstance().getReferralCode()
                .then(referralCode -> {
                    ShareUtility.beginReferralLinkShare(this, referralCode);
                })
                .fail(e -> {
                    // Any failure to get the code ends with a generic toast, and no share is
                    // started.
                    Utility.showToast(getString(R.string.something_went_wrong));
                });
    }

    /**
     * Builds a new adapter over the whole list as it stands now; later updates to the LiveData do
     * not reach a dialog that is already open.
     */
    private void showAllReferrals() {
        DialogReferralJoinedBinding dialogBinding = DialogReferralJoinedBinding.inflate(getLayoutInflater());
        ReferralJoinedAdapter adapter = new ReferralJoinedAdapter();
        List<ReferralJoined> referrals = model.getListReferralJoinedMutableLiveData().getValue();
        // A list not yet loaded shows as an empty dialog rather than failing.
        adapter.setReferrals(referrals != null ? referrals : new ArrayList<>());
        dialogBinding.recyclerReferralsJoined.setLayoutManager(new LinearLayoutManager(this));
        dialogBinding.recyclerReferralsJoined.setAdapter(adapter);

        allReferralsDialog = new Dialog(this);
        allReferralsDialog.setContentView(dialogBinding.getRoot());
        // Every dismissal by the user, including back and outside taps, tells the model the dialog
        // closed.
        allReferralsDialog.setOnDismissListener(dialog -> model.dismissDialog());
        allReferralsDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (allReferralsDialog != null) {
            // Clearing the listener first means that closing the dialog because the screen is
            // destroyed is not reported to the model as a user dismissal.
            allReferralsDialog.setOnDismissListener(null);
            allReferralsDialog.dismiss();
        }
        for (Runnable remove : removeCallbacks) {
            remove.run();
        }
        model.detachListener();
        super.onDestroy();
    }

    /**
     * People who joined through the referral link.
     */
    static class ReferralJoinedAdapter extends RecyclerView.Adapter<ReferralJoinedAdapter.ReferralJoinedViewHolder> {

        private List<ReferralJoined> referrals = new ArrayList<>();

        void setReferrals(List<ReferralJoined> referrals) {
            this.referrals = referrals;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ReferralJoinedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReferralJoinedViewHolder(ItemReferralJoinedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ReferralJoinedViewHolder holder, int position) {
            // Sets the alpha binding variable to fully opaque on every bind, so a recycled row
            // never keeps another value.
            holder.binding.setAlpha(1f);
            holder.binding.setData(referrals.get(position));
            // Applies the bindings now instead of on the next frame, so a recycled row never
            // briefly shows the previous person's data.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return referrals.size();
        }

        static class ReferralJoinedViewHolder extends RecyclerView.ViewHolder {
            final ItemReferralJoinedBinding binding;

            ReferralJoinedViewHolder(ItemReferralJoinedBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
