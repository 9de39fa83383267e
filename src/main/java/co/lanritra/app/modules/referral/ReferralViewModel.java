/*
 * Backs the referral screen with observable fields for data binding and LiveData for the referral
 * counts, the joined list and the dialog flag. On construction it restores reward points and the
 * formatted earned amount from SharedPreferencesHelper, then prices them in the default currency
 * through RepositoryCurrency. Share link, referral counts, joined users and points come through
 * BranchUtils callbacks. Points and the currency price are shared state: any change to either goes
 * through setAmountEarned, which persists the formatted result. The owner calls detachListener
 * when it is done with the listeners.
 */
package co.lanritra.app.modules.referral;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.Analytics;
import co.lanritra.app.ExtendedCurrency;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.branch.BranchCallback;
import co.lanritra.app.common.branch.BranchUtils;
import co.lanritra.app.modules.referral.dialog.DialogRedeemReward;
import co.lanritra.app.modules.referral.model.ModelPartnerProgramData;
import co.lanritra.app.modules.referral.model.ReferralCounts;
import co.lanritra.app.modules.referral.model.ReferralJoined;
import co.lanritra.app.repository.firebase.DataCallback;
import co.lanritra.app.repository.firebase.currency.RepositoryCurrency;
import co.lanritra.app.repository.firebase.referral.RepositoryPartnerProgramData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import io.branch.referral.Branch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no Context; view-dependent work takes a View or Context argument per call.
 */
public class ReferralViewModel extends ViewModel {

    private ObservableField<ModelPartnerProgramData> modelPartnerProgramData = new ObservableField<>();
    private ObservableField<String> shareLink = new ObservableField<>();
    /**
     * Raw point count; every update should go through setRewardPoint so the amount, the formatted
     * text and the stored value stay in step.
     */
    private ObservableInt rewardPoint = new ObservableInt();
    /**
     * Price of one point in the chosen currency; it starts at 1 until a queried price arrives.
     */
    private ObservableFloat currencyValue = new ObservableFloat();
    private ObservableField<String> myCurrency = new ObservableField<>();
    private ObservableField<String> invitedBy = new ObservableField<>();
    private ObservableBoolean showCongratulations = new ObservableBoolean();

    /**
     * Stores currencyValue × points divided by 10, truncated to an int.
     */
    private ObservableInt amountEarned = new ObservableInt();

    private MutableLiveData<ReferralCounts> referralCountsMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ReferralJoined>> listReferralJoinedMutableLiveData = new MutableLiveData<>();
    /**
     * True opens the all-referrals dialog and false closes it; the owner observes this.
     */
    private MutableLiveData<Boolean> showDialog = new MutableLiveData<>();

    private RepositoryPartnerProgramData repositoryPartnerProgramData = new RepositoryPartnerProgramData();
    private RepositoryCurrency repositoryCurrency = new RepositoryCurrency();


    /**
     * Short display forms from NumberFormatter.shortValue, kept apart from the raw numbers.
     */
    private ObservableField<String> rewardPointFormatted = new ObservableField<>();
    private ObservableField<String> amountEarnedFormatted = new ObservableField<>();

    public ReferralViewModel() {
        // Shown only when the stored close flag is true and an inviter name exists;
        // closeCongratulations stores false, so later instances start hidden.
        setShowCongratulations(SharedPreferencesHelper.getInstance().getCloseCongratulations() && SharedPreferencesHelper.getInstance().getInvitedByName() != null);
        // A cached link is reused; otherwise one is generated asynchronously and shareLink stays
        // unset until onDone, or for good if onError fires.
        if (TextUtils.isEmpty(BranchUtils.getInstance().getShareLink())) {
            BranchUtils.getInstance().generateShareLink(new BranchCallback() {
                @Override
                public void onDone(Object args) {
                    shareLink.set((String) args);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            shareLink.set(BranchUtils.getInstance().getShareLink());
        }

        // Points must load before the currency so the first amount uses the stored count rather
        // than 0.
        loadPointsOffline();
        loadCurrency();
    }

    /**
     * Fills modelPartnerProgramData from the bundled partnerprogramdata JSON, presumably as a
     * fallback to loadPartnerProgramData. The owner must call it because the constructor has no
     * Context.
     */
    public void loadOfflinePartnerProgramData(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.partnerprogramdata);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            // Reads line by line and re-adds the newline; if an IOException stops the loop,
            // whatever text was read so far is still parsed.
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        ModelPartnerProgramData partnerProgramData = new Gson().fromJson(String.valueOf(sb), ModelPartnerProgramData.class);
        modelPartnerProgramData.set(partnerProgramData);
    }

    private void loadPointsOffline() {
        // Sets the raw field directly, not through setRewardPoint, so nothing is recomputed or
        // stored again here.
        rewardPoint.set(SharedPreferencesHelper.getInstance().getRewardPoint());
        setRewardPointFormatted(NumberFormatter.shortValue(SharedPreferencesHelper.getInstance().getRewardPoint()));
        setAmountEarnedFormatted(SharedPreferencesHelper.getInstance().getAmountEarnedFormatted());

    }

    private void loadCurrency() {
        // Defaults make the amount visible before any price arrives. For example, 250 stored
        // points × 1 gives 250, and setAmountEarned turns that into 25.
        myCurrency.set("$");
        currencyValue.set(1);
        setAmountEarned((int) (currencyValue.get() * rewardPoint.get()));
        // The symbol switches at once, but the price arrives later. If the query fails, the local
        // symbol is shown next to the amount computed at price 1.
        if (Utility.getDefaultCurrency() != null && !TextUtils.isEmpty(Utility.getDefaultCurrency().getCurrencyCode())) {
            ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(Utility.getDefaultCurrency().getCurrencyCode());
            myCurrency.set(extendedCurrency.getSymbol());
            repositoryCurrency.queryCurrencyPrice(Utility.getDefaultCurrency().getCurrencyCode(), new DataCallback<Float>() {
                @Override
                public void onSuccess(Float result) {
                    // The price is stored in preferences before it is applied.
                    SharedPreferencesHelper.getInstance().setCurrencyValue(result);
                    currencyValue.set(result);
                    // Recomputes with the new price. For example, a price of 0.5 and 250 points
                    // give 125, which is stored as 12.
                    setAmountEarned((int) (currencyValue.get() * rewardPoint.get()));
                }

                @Override
                public void onSuccess(List result) {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    /**
     * Shows cached values first, then asks Branch for the "referral_points" bucket. loadCurrency
     * runs on both success and error, so the amount is priced either way.
     */
    private void loadReward() {
        setRewardPointFormatted(NumberFormatter.shortValue(SharedPreferencesHelper.getInstance().getRewardPoint()));
        setRewardPoint(SharedPreferencesHelper.getInstance().getRewardPoint());
        amountEarnedFormatted.set(SharedPreferencesHelper.getInstance().getAmountEarnedFormatted());

        Branch.getInstance().loadRewards((changed, error) -> {
            if (error == null) {
                int creditHistoryLength = Branch.getInstance().getCreditsForBucket("referral_points");
                setRewardPointFormatted(NumberFormatter.shortValue(creditHistoryLength));
                setRewardPoint(creditHistoryLength);
                loadCurrency();
            } else {
                loadCurrency();
            }
        });

    }

    public ObservableField<ModelPartnerProgramData> getModelPartnerProgramData() {
        return modelPartnerProgramData;
    }

    /**
     * notifyChange makes bound views refresh even when the same instance is passed again, a case
     * in which set alone does not notify.
     */
    public void setModelPartnerProgramData(ModelPartnerProgramData modelPartnerProgramData) {
        this.modelPartnerProgramData.set(modelPartnerProgramData);
        this.modelPartnerProgramData.notifyChange();
    }

    public ObservableField<String> getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink.set(shareLink);
    }

    public ObservableInt getRewardPoint() {
        return rewardPoint;
    }

    /**
     * One point change updates the amount at the current price, the short text and the stored
     * count, in that order.
     */
    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint.set(rewardPoint);
        setAmountEarned((int) (currencyValue.get() * rewardPoint));
        setRewardPointFormatted(NumberFormatter.shortValue(rewardPoint));
        SharedPreferencesHelper.getInstance().setRewardPoint(rewardPoint);
    }

    public ObservableFloat getCurrencyValue() {
        return currencyValue;
    }

    /**
     * The parameter is an int, so values set here have no fractional part.
     */
    public void setCurrencyValue(int currencyValue) {
        this.currencyValue.set(currencyValue);
    }

    public ObservableField<String> getMyCurrency() {
        return myCurrency;
    }

    public void setMyCurrency(String myCurrency) {
        this.myCurrency.set(myCurrency);
    }

    public ObservableBoolean getShowCongratulations() {
        return showCongratulations;
    }

    /**
     * The message is rebuilt only when showing; hiding leaves the previous invitedBy text in
     * place.
     */
    public void setShowCongratulations(boolean showCongratulations) {
        this.showCongratulations.set(showCongratulations);
        if (showCongratulations) {
            invitedBy.set(String.format("Congratulations you have received one point because \"%s\" referred you to LanriTra", SharedPreferencesHelper.getInstance().getInvitedByName()));
        }
    }

    public ObservableField<String> getInvitedBy() {
        return invitedBy;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy.set(invitedBy);
    }

    public LiveData<ReferralCounts> getReferralCountsMutableLiveData() {
        return referralCountsMutableLiveData;
    }

    /**
     * LiveData.setValue must be called on the main thread; off it, setValue throws.
     */
    public void setReferralCountsMutableLiveData(ReferralCounts referralCountsMutableLiveData) {
        this.referralCountsMutableLiveData.setValue(referralCountsMutableLiveData);
    }

    public LiveData<List<ReferralJoined>> getListReferralJoinedMutableLiveData() {
        return listReferralJoinedMutableLiveData;
    }

    public void setListReferralJoinedMutableLiveData(List<ReferralJoined> listReferralJoinedMutableLiveData) {
        this.listReferralJoinedMutableLiveData.setValue(listReferralJoinedMutableLiveData);
    }

    public LiveData<Boolean> getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(Boolean showDialog) {
        this.showDialog.setValue(showDialog);
    }

    public ObservableField<String> getRewardPointFormatted() {
        return rewardPointFormatted;
    }

    public void setRewardPointFormatted(String rewardPointFormatted) {
        this.rewardPointFormatted.set(rewardPointFormatted);
    }

    public ObservableField<String> getAmountEarnedFormatted() {
        return amountEarnedFormatted;
    }

    /**
     * The formatted text is persisted so that the next construction can show it through
     * loadPointsOffline before any price query finishes.
     */
    public void setAmountEarnedFormatted(String amountEarnedFormatted) {
        this.amountEarnedFormatted.set(amountEarnedFormatted);
        SharedPreferencesHelper.getInstance().setAmountEarnedFormatted(amountEarnedFormatted);
    }

    public void loadPartnerProgramData(DataCallback<ModelPartnerProgramData> callback) {
        repositoryPartnerProgramData.queryAll(callback);
    }

    /**
     * Hides the banner now and stores false, so the constructor's condition fails from then on.
     */
    public void closeCongratulations() {
        setShowCongratulations(false);
        SharedPreferencesHelper.getInstance().setCloseCongratulations(false);
    }

    public ObservableInt getAmountEarned() {
        return amountEarned;
    }

    /**
     * Integer division truncates both forms alike. For example, an input of 57 stores 5 and
     * formats 5.
     */
    public void setAmountEarned(int amountEarned) {
        this.amountEarned.set(amountEarned / 10);
        setAmountEarnedFormatted(NumberFormatter.shortValue(amountEarned / 10));
    }

    /**
     * Both image adapters load the bound URL with Glide and cache the source and the transformed
     * image on disk.
     */
    @BindingAdapter("imageHeaderIcon")
    public static void imageHeaderIcon(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @BindingAdapter("imageShareIcon")
    public static void imageShareIcon(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Raises the dialog flag for observers and logs a click event with an empty property map.
     */
    public void showAllReferrals(View view) {
        setShowDialog(true);
        HashMap<String, Object> values = new HashMap<>();
        Analytics.getInstance().sendEvent(ReferralViewModel.class.getSimpleName(), "view_all_referrals_clicked", values);
    }

    public void dismissDialog() {
        setShowDialog(false);
    }

    /**
     * The first callback delivers the counts and the second delivers the joined list. Null results
     * and errors leave the previous LiveData values unchanged.
     */
    public void loadReferrals() {
        BranchUtils.getInstance().loadReferrals(new BranchCallback() {
            @Override
            public void onDone(Object args) {
                if (args != null)
                    setReferralCountsMutableLiveData((ReferralCounts) args);
            }

            @Override
            public void onError(Exception e) {

            }
        }, new BranchCallback() {
            @Override
            public void onDone(Object args) {
                if (args != null)
                    setListReferralJoinedMutableLiveData((List<ReferralJoined>) args);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * The callback's args must be a non-null Integer, because the cast is unboxed into
     * setRewardPoint.
     */
    public void loadPoints() {
        BranchUtils.getInstance().loadPoints("referral_points", new BranchCallback() {
            @Override
            public void onDone(Object args) {
                setRewardPoint((Integer) args);

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Releases both repositories' listeners and the shared BranchUtils listener. Pending callbacks
     * in this ViewModel no longer arrive once it has run.
     */
    public void detachListener() {
        repositoryPartnerProgramData.detachListener();
        repositoryCurrency.detachListener();
        BranchUtils.getInstance().detach();
    }

    public void redeemPoints(View view) {
        // The check is strictly greater than the minimum. With a minimum of 100, a count of
        // exactly 100 gets the description toast instead. Without partner data, a tap does
        // nothing.
        if (modelPartnerProgramData.get() != null && rewardPoint.get() > modelPartnerProgramData.get().getMinimumPointsToRedeem()) {
            DialogRedeemReward dialogRedeemReward = new DialogRedeemReward(view.getContext());
            dialogRedeemReward.setOnClickListener(v -> {
                // The whole balance is redeemed. Then the local count is zeroed through
                // setRewardPoint, which also stores 0 points and a 0 amount.
                BranchUtils.getInstance().redeemPoints(rewardPoint.get());
                setRewardPoint(0);
                dialogRedeemReward.dismiss();
                Toast.makeText(view.getContext(), "Some one from our team will get in touch with you soon.", Toast.LENGTH_SHORT).show();

            });
            dialogRedeemReward.show();
            // The width is set to match the parent after show(), once the dialog window is
            // displayed.
            dialogRedeemReward.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else if (modelPartnerProgramData.get() != null) {
            Toast.makeText(view.getContext(), modelPartnerProgramData.get().getDashboardRemeedDesc(), Toast.LENGTH_SHORT).show();
        }
    }

}
