/*
 * Binds the referrals summary card to a ReferralViewModel and a ReferralCounts. Three observables
 * are tracked as local fields: the model's partner-program data and the two counts. A change to
 * any of them, a new variable, or a full invalidate sets bits in mDirtyFlags. executeBindings
 * snapshots those bits, reads only the chains its masks select, and writes text, visibility and
 * theme colors into the card. The view-all text gets a fixed callback that forwards clicks to the
 * model.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.lanritra.app.R;
import co.lanritra.app.modules.referral.model.ModelPartnerProgramData;
import co.lanritra.app.modules.referral.model.Question;
import co.lanritra.app.modules.referral.model.Referral;
import co.lanritra.app.modules.referral.model.ScreenTheme;

public class CardReferralsBindingImpl extends CardReferralsBinding implements co.lanritra.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The recycler has an id but no bound expression, so it is placed in slot 5 by id rather
        // than by tag. mapBindings is told 6 slots to fit it.
        sViewsWithIds.put(R.id.recycler_referrals_joined, 5);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    // androidx.databinding.ObservableInt countTotalFirstTimeUser
    private static final int LOCAL_FIELD_COUNTTOTALFIRSTTIMEUSER = 0;
    // androidx.databinding.ObservableInt countTotalUser
    private static final int LOCAL_FIELD_COUNTTOTALUSER = 1;
    // androidx.databinding.ObservableField<co.lanritra.app.modules.referral.model.ModelPartnerProgramData> modelModelPartnerProgramData
    private static final int LOCAL_FIELD_MODELMODELPARTNERPROGRAMDATA = 2;
    private final android.view.View.OnClickListener mCallback1;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CardReferralsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CardReferralsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of tracked observables, matching the LOCAL_FIELD constants 0 to 2.
        super(bindingComponent, root, 3
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.textYourReferral.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new co.lanritra.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate bit. It is part of every mask used below (0x2c, 0x31,
                // 0x32, 0x33 and 0x20), so the first pass binds every view and attaches the click
                // callback.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 35 and 11 match the notifyPropertyChanged calls in setModel and setCount. Any other
        // id returns false.
        if (35 == variableId) {
            setModel((co.lanritra.app.modules.referral.ReferralViewModel) variable);
        }
        else if (11 == variableId) {
            setCount((co.lanritra.app.modules.referral.model.ReferralCounts) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable co.lanritra.app.modules.referral.ReferralViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 selects the 0x2c block, which rereads the observable held by the model and
            // the theme colors behind it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public void setCount(@Nullable co.lanritra.app.modules.referral.model.ReferralCounts Count) {
        this.mCount = Count;
        synchronized(this) {
            // Bit 0x10 is in both 0x31 and 0x32. A new counts object therefore rereads both totals
            // and re-registers on both of their observables.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Runs when a registered observable fires, with the local id naming which one. A true
        // return asks the binding to schedule a rebind.
        switch (localFieldId) {
            case LOCAL_FIELD_COUNTTOTALFIRSTTIMEUSER :
                    return onChangeCountTotalFirstTimeUser(((androidx.databinding.ObservableInt) object), fieldId);
            case LOCAL_FIELD_COUNTTOTALUSER :
                    return onChangeCountTotalUser(((androidx.databinding.ObservableInt) object), fieldId);
            case LOCAL_FIELD_MODELMODELPARTNERPROGRAMDATA :
                    return onChangeModelModelPartnerProgramData(((androidx.databinding.ObservableField<co.lanritra.app.modules.referral.model.ModelPartnerProgramData>) object), fieldId);
        }
        return false;
    }
    // field id 0 means the whole observable changed
    private boolean onChangeCountTotalFirstTimeUser(androidx.databinding.ObservableInt CountTotalFirstTimeUser, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 alone selects only the first-time-user text and its visibility.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Any other field id returns false and causes no rebind.
        return false;
    }
    private boolean onChangeCountTotalUser(androidx.databinding.ObservableInt CountTotalUser, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x2 alone selects the referral count text, the view-all text and its
                        // visibility, and the card's visibility.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelModelPartnerProgramData(androidx.databinding.ObservableField<co.lanritra.app.modules.referral.model.ModelPartnerProgramData> ModelModelPartnerProgramData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x4 selects the theme-color block. A new value stored in the
                        // observable therefore recolors the card even though the model object is
                        // unchanged.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so changes arriving during the pass set
        // bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.lanritra.app.modules.referral.ReferralViewModel model = mModel;
        co.lanritra.app.modules.referral.model.ReferralCounts count = mCount;
        int modelModelPartnerProgramDataScreenThemeReferralTextColor = 0;
        int modelModelPartnerProgramDataScreenThemeQuestionCardBackground = 0;
        ObservableField<ModelPartnerProgramData> modelModelPartnerProgramData = null;
        ModelPartnerProgramData modelModelPartnerProgramDataGet = null;
        ScreenTheme modelModelPartnerProgramDataScreenTheme = null;
        Referral modelModelPartnerProgramDataScreenThemeReferral = null;
        Question modelModelPartnerProgramDataScreenThemeQuestion = null;
        ObservableInt countTotalFirstTimeUser = null;
        ObservableInt countTotalUser = null;
        int countTotalFirstTimeUserGet = 0;
        int countTotalUserGet = 0;
        java.lang.String countTotalFirstTimeUserNew = null;
        java.lang.String countTotalUserReferral = null;
        java.lang.String viewAllCountTotalUser = null;
        int countTotalFirstTimeUserVisibility = 0;
        int countTotalUserVisibility = 0;
        int viewAllVisibility = 0;

        if ((dirtyFlags & 0x2cL) != 0) {

                // A null model leaves the observable null. The registration below then drops any
                // earlier one, and every color stays 0.
                if (model != null) {
                    // read model.modelPartnerProgramData
                    modelModelPartnerProgramData = model.getModelPartnerProgramData();
                }
                // This runs on every pass of this block, before the get. The binding thus follows
                // whichever observable the model now returns and stops listening to one that was
                // replaced.
                updateRegistration(LOCAL_FIELD_MODELMODELPARTNERPROGRAMDATA, modelModelPartnerProgramData);


                if (modelModelPartnerProgramData != null) {
                    // read model.modelPartnerProgramData.get()
                    modelModelPartnerProgramDataGet = modelModelPartnerProgramData.get();
                }


                // Each link is null-checked. For example, if screenTheme has a referral theme but
                // no question theme, the texts get the referral color while the card background is
                // set to 0.
                if (modelModelPartnerProgramDataGet != null) {
                    // read model.modelPartnerProgramData.get().screenTheme
                    modelModelPartnerProgramDataScreenTheme = modelModelPartnerProgramDataGet.getScreenTheme();
                }

                if (modelModelPartnerProgramDataScreenTheme != null) {
                    // read model.modelPartnerProgramData.get().screenTheme.referral
                    modelModelPartnerProgramDataScreenThemeReferral = modelModelPartnerProgramDataScreenTheme.getReferral();
                    // read model.modelPartnerProgramData.get().screenTheme.question
                    modelModelPartnerProgramDataScreenThemeQuestion = modelModelPartnerProgramDataScreenTheme.getQuestion();
                }

                if (modelModelPartnerProgramDataScreenThemeReferral != null) {
                    // read model.modelPartnerProgramData.get().screenTheme.referral.textColor
                    modelModelPartnerProgramDataScreenThemeReferralTextColor = modelModelPartnerProgramDataScreenThemeReferral.getTextColor();
                }

                if (modelModelPartnerProgramDataScreenThemeQuestion != null) {
                    // read model.modelPartnerProgramData.get().screenTheme.question.cardBackground
                    modelModelPartnerProgramDataScreenThemeQuestionCardBackground = modelModelPartnerProgramDataScreenThemeQuestion.getCardBackground();
                }
        }
        if ((dirtyFlags & 0x33L) != 0) {

                // These checks are nested inside 0x33, so a change to only one total recomputes
                // only that total's strings and visibility.
                if ((dirtyFlags & 0x31L) != 0) {

                    if (count != null) {
                        // read count.totalFirstTimeUser
                        countTotalFirstTimeUser = count.getTotalFirstTimeUser();
                    }
                    // Re-registers on the current first-time-user observable, or drops the old
                    // registration when there is none, so its later changes arrive as bit 0x1.
                    updateRegistration(LOCAL_FIELD_COUNTTOTALFIRSTTIMEUSER, countTotalFirstTimeUser);

                    // A missing count or observable leaves the total at 0, which gives the text 0
                    // NEW with the view GONE. A total of 4 gives 4 NEW with the view VISIBLE.
                    if (countTotalFirstTimeUser != null) {
                        // read count.totalFirstTimeUser.get()
                        countTotalFirstTimeUserGet = countTotalFirstTimeUser.get();
                    }

                    // read count.totalFirstTimeUser.get() + ' NEW'
                    countTotalFirstTimeUserNew = countTotalFirstTimeUserGet + " NEW";
                    // read count.totalFirstTimeUser.get() == 0
                    boolean countTotalFirstTimeUserIsZero = countTotalFirstTimeUserGet == 0;
                    if (countTotalFirstTimeUserIsZero) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }

                    // read (count.totalFirstTimeUser.get() == 0) ? GONE : VISIBLE
                    countTotalFirstTimeUserVisibility = countTotalFirstTimeUserIsZero ? View.GONE : View.VISIBLE;
                }
                if ((dirtyFlags & 0x32L) != 0) {

                    if (count != null) {
                        // read count.totalUser
                        countTotalUser = count.getTotalUser();
                    }
                    // Re-registers on the current total-user observable so its later changes
                    // arrive as bit 0x2.
                    updateRegistration(LOCAL_FIELD_COUNTTOTALUSER, countTotalUser);

                    // A total of 3 gives 3 referral and VIEW ALL 3, with both the card and
                    // view-all VISIBLE. A total of 2 keeps the card but hides view-all. A total of
                    // 0, also the result when count or its observable is null, hides the whole
                    // card.
                    if (countTotalUser != null) {
                        // read count.totalUser.get()
                        countTotalUserGet = countTotalUser.get();
                    }

                    // read count.totalUser.get() + ' referral'
                    countTotalUserReferral = countTotalUserGet + " referral";
                    // read count.totalUser.get() != 0
                    boolean countTotalUserNotZero = countTotalUserGet != 0;
                    // read 'VIEW ALL ' + count.totalUser.get()
                    viewAllCountTotalUser = "VIEW ALL " + countTotalUserGet;
                    // read count.totalUser.get() > 2
                    boolean countTotalUserMoreThanTwo = countTotalUserGet > 2;
                    if (countTotalUserNotZero) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                    if (countTotalUserMoreThanTwo) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }

                    // read (count.totalUser.get() > 2) ? VISIBLE : GONE
                    viewAllVisibility = countTotalUserMoreThanTwo ? View.VISIBLE : View.GONE;
                    // read (count.totalUser.get() != 0) ? VISIBLE : GONE
                    countTotalUserVisibility = countTotalUserNotZero ? View.VISIBLE : View.GONE;
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The root card's visibility follows the total, so a zero total hides the entire card,
            // not just its text.
            this.mboundView0.setVisibility(countTotalUserVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, countTotalUserReferral);
            TextViewBindingAdapter.setText(this.mboundView4, viewAllCountTotalUser);
            this.mboundView4.setVisibility(viewAllVisibility);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            // The card background comes from the question theme, while all three texts share the
            // referral theme's text color.
            this.mboundView0.setCardBackgroundColor(modelModelPartnerProgramDataScreenThemeQuestionCardBackground);
            this.mboundView2.setTextColor(modelModelPartnerProgramDataScreenThemeReferralTextColor);
            this.mboundView4.setTextColor(modelModelPartnerProgramDataScreenThemeReferralTextColor);
            this.textYourReferral.setTextColor(modelModelPartnerProgramDataScreenThemeReferralTextColor);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The first-time-user text and its visibility are applied together, so the text shown
            // always matches the total that decided whether it is shown.
            TextViewBindingAdapter.setText(this.mboundView3, countTotalFirstTimeUserNew);
            this.mboundView3.setVisibility(countTotalFirstTimeUserVisibility);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The callback object never changes, so it is attached only on a full invalidate.
            this.mboundView4.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        co.lanritra.app.modules.referral.ReferralViewModel model = mModel;

        // Reads mModel at click time rather than bind time, so the model set most recently
        // receives the click. With no model set, the click is ignored. sourceId is not checked
        // because this layout has only one callback.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {
            model.showAllReferrals(callbackArg_0);
        }
    }

    /* flag mapping
        flag 0 (0x1L): count.totalFirstTimeUser
        flag 1 (0x2L): count.totalUser
        flag 2 (0x4L): model.modelPartnerProgramData
        flag 3 (0x8L): model
        flag 4 (0x10L): count
        flag 5 (0x20L): null
        flag 6 (0x40L): (count.totalUser.get() != 0) ? VISIBLE : GONE
        flag 7 (0x80L): (count.totalUser.get() != 0) ? VISIBLE : GONE
        flag 8 (0x100L): (count.totalFirstTimeUser.get() == 0) ? GONE : VISIBLE
        flag 9 (0x200L): (count.totalFirstTimeUser.get() == 0) ? GONE : VISIBLE
        flag 10 (0x400L): (count.totalUser.get() > 2) ? VISIBLE : GONE
        flag 11 (0x800L): (count.totalUser.get() > 2) ? VISIBLE : GONE
    flag mapping end*/
}
