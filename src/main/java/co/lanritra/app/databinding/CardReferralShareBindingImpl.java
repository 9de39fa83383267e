/*
 * Binds the referral share card. The share, listener and data setters store their value, set a bit
 * in mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits, then
 * pushes only the view updates whose mask matches them. The data object drives the card's theme
 * colors, icon, title and tap-share text. The share string fills the middle text. The click
 * listener is wrapped in a reused OnClickListenerImpl and attached to the card's root layout. The
 * constructor ends with invalidateAll, so the first pass applies every binding.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import co.lanritra.app.modules.referral.ReferralViewModel;

public class CardReferralShareBindingImpl extends CardReferralShareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    private CardReferralShareBindingImpl.OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    /**
     * One bit per source, as listed in the flag mapping at the end. It starts all-ones, but
     * invalidateAll in the constructor replaces it with 0x10 before any binding runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CardReferralShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 5 tagged views of the layout into an array indexed by binding
        // slot. There are no includes and no id-only views, hence the two null tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardReferralShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 is the share image and slot 0 the root LinearLayout. The 0 says no observable
        // fields are tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the layout's binding tag markers now that each view is held in a field.
        this.imageShare.setTag(null);
        this.linearShareCard.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate bit. Every mask in executeBindings (0x12, 0x14, 0x18)
                // includes it, so a full invalidate rebinds every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. This layout has no included
            // bindings that would also need asking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id sets
        // nothing and returns false, so the caller can tell the variable is not part of this
        // layout.
        if (35 == variableId) {
            setModel((co.lanritra.app.modules.referral.ReferralViewModel) variable);
        }
        else if (46 == variableId) {
            setShare((java.lang.String) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (13 == variableId) {
            setData((co.lanritra.app.modules.referral.model.ModelPartnerProgramData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable co.lanritra.app.modules.referral.ReferralViewModel Model) {
        this.mModel = Model;
    }
    public void setShare(@Nullable java.lang.String Share) {
        this.mShare = Share;
        synchronized(this) {
            // Bit 0x2 reaches only the 0x12 block. With just this bit set, the next pass rewrites
            // the share text and nothing else.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 reaches only the 0x14 blocks, which repoint the cached click wrapper and
            // reattach it to the card.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setData(@Nullable co.lanritra.app.modules.referral.model.ModelPartnerProgramData Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x8 reaches the 0x18 blocks, which reread every theme value, the title and the
            // tap-share text from the new data.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock. A setter that runs while views are being
        // updated therefore sets its bit for the next pass instead of having it wiped here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shareCardTitle = null;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;
        java.lang.String share = mShare;
        android.view.View.OnClickListener listener = mListener;
        int shareCardBackground = 0;
        int shareCardShareTextColor = 0;
        int shareCardTitleColor = 0;
        co.lanritra.app.modules.referral.model.ModelPartnerProgramData data = mData;
        java.lang.String shareCardShareIcon = null;
        java.lang.String data_ShareTapShare = null;
        int shareCardLinkColor = 0;
        co.lanritra.app.modules.referral.model.ScreenTheme dataScreenTheme = null;
        co.lanritra.app.modules.referral.model.ShareCard shareCard = null;

        // If the listener is null, the local stays null and the card's click listener is cleared
        // below. Otherwise the single cached wrapper is pointed at the new listener rather than
        // allocating one per pass.
        if ((dirtyFlags & 0x14L) != 0) {
                if (listener != null) {
                    // read listener::onClick, reusing the cached wrapper
                    if (mListenerOnClickAndroidViewViewOnClickListener == null) {
                        mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    listenerOnClickAndroidViewViewOnClickListener = mListenerOnClickAndroidViewViewOnClickListener.setValue(listener);
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {



                // Each link of data.screenTheme.shareCard is null-checked, and a missing link
                // leaves the later strings null and the colors 0. For example, a null shareCard
                // gives a background of color 0 (fully transparent) and text colors of 0, while
                // the title and tap-share text still come from data.
                if (data != null) {
                    // read data.tapShare
                    data_ShareTapShare = data.getTapShare();
                    // read data.screenTheme
                    dataScreenTheme = data.getScreenTheme();
                    // read data.shareCardTitle
                    shareCardTitle = data.getShareCardTitle();
                }


                if (dataScreenTheme != null) {
                    // read data.screenTheme.shareCard
                    shareCard = dataScreenTheme.getShareCard();
                }


                if (shareCard != null) {
                    // read data.screenTheme.shareCard.background
                    shareCardBackground = shareCard.getBackground();
                    // read data.screenTheme.shareCard.shareTextColor
                    shareCardShareTextColor = shareCard.getShareTextColor();
                    // read data.screenTheme.shareCard.shareIcon
                    shareCardShareIcon = shareCard.getShareIcon();
                    // read data.screenTheme.shareCard.titleColor
                    shareCardTitleColor = shareCard.getTitleColor();
                    // read data.screenTheme.shareCard.linkColor
                    shareCardLinkColor = shareCard.getLinkColor();
                }
        }
        // This uses the same 0x18 mask as the reads above, so every value applied here was just
        // computed. When only share changed, these views are left untouched.
        if ((dirtyFlags & 0x18L) != 0) {

            // The icon string goes to the model class's static helper, and it is null when data or
            // any link of the theme chain is missing.
            ReferralViewModel.imageShareIcon(this.imageShare, shareCardShareIcon);
            ViewBindingAdapter.setBackground(this.linearShareCard, Converters.convertColorToDrawable(shareCardBackground));
            TextViewBindingAdapter.setText(this.mboundView1, shareCardTitle);
            this.mboundView1.setTextColor(shareCardTitleColor);
            this.mboundView2.setTextColor(shareCardLinkColor);
            TextViewBindingAdapter.setText(this.mboundView3, data_ShareTapShare);
            this.mboundView3.setTextColor(shareCardShareTextColor);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // A null argument removes any earlier click listener from the card.
            this.linearShareCard.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // The share text's color is not set here; the data block sets it from linkColor.
            TextViewBindingAdapter.setText(this.mboundView2, share);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the current target. setValue replaces it in place, so the same wrapper instance
         * stays attached across rebinds.
         */
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null target makes the caller attach no listener at all, so
            // onClick is never reached with a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }

    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): share
        flag 2 (0x4L): listener
        flag 3 (0x8L): data
        flag 4 (0x10L): null
    flag mapping end*/
}
