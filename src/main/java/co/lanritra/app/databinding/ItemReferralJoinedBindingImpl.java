/*
 * Fills a RelativeLayout row from a ReferralJoined and an alpha value. Name and time go straight
 * to their TextViews, the point is shown with a " QC" suffix, the badge shows only for a
 * first-time entry, and the alpha dims name, point and time. setData sets bit 0x1 and setAlpha bit
 * 0x2, each followed by a property notification and a rebind request; invalidateAll sets 0x4.
 * executeBindings takes and clears the flags under the lock and recomputes only the groups whose
 * masks match.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.modules.referral.model.ReferralJoined;

public class ItemReferralJoinedBindingImpl extends ItemReferralJoinedBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemReferralJoinedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four TextViews at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemReferralJoinedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map as badge 1, name 2, point 4 and time 3. The arguments follow the parent
        // constructor's badge, name, point, time order, so reordering them would bind the wrong
        // views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textBadge.setTag(null);
        this.textName.setTag(null);
        this.textPoint.setTag(null);
        this.textTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks 0x5 and 0x6, so a full refresh recomputes text, badge and
                // alpha.
                mDirtyFlags = 0x4L;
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
        // Each id is the one its setter passes to notifyPropertyChanged; any other id returns
        // false and changes nothing.
        if (13 == variableId) {
            setData((ReferralJoined) variable);
        }
        else if (3 == variableId) {
            setAlpha((Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable ReferralJoined Data) {
        this.mData = Data;
        synchronized(this) {
            // Set with OR, so an alpha change already pending (0x2) survives and both are applied
            // in one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setAlpha(@Nullable Float Alpha) {
        this.mAlpha = Alpha;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears under the lock, so a setter that runs during this pass schedules a
            // new pass instead of being dropped.
            mDirtyFlags = 0;
        }
        java.lang.Boolean dataFirstTime = null;
        co.lanritra.app.modules.referral.model.ReferralJoined data = mData;
        java.lang.Float alpha = mAlpha;
        java.lang.String dataTime = null;
        int dataFirstTime_me_tvisible_me_gone = 0;
        java.lang.String dataName = null;
        java.lang.String dataPointQC = null;
        java.lang.String dataPoint = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxDataFirstTime = false;
        float androidxDatabindingViewDataBindingSafeUnboxAlpha = 0f;

        // Mask 0x5 means data or full refresh. Example: setAlpha alone gives 0x2, and 0x2 & 0x5 is
        // 0, so the texts and the badge are left as they were.
        if ((dirtyFlags & 0x5L) != 0) {



                // With null data the four fields stay null, and firstTime then unboxes to false.
                if (data != null) {
                    // read data.time
                    dataTime = data.getTime();
                    // read data.point
                    dataPoint = data.getPoint();
                    // read data.firstTime
                    dataFirstTime = data.getFirstTime();
                    // read data.name
                    dataName = data.getName();
                }


                // read (data.point) + (" QC")
                dataPointQC = (dataPoint) + (" QC");
                // read androidx.databinding.ViewDataBinding.safeUnbox(data.firstTime)
                androidxDatabindingViewDataBindingSafeUnboxDataFirstTime = androidx.databinding.ViewDataBinding.safeUnbox(dataFirstTime);
            if((dirtyFlags & 0x5L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxDataFirstTime) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(data.firstTime) ? View.VISIBLE : View.GONE
                dataFirstTime_me_tvisible_me_gone = ((androidxDatabindingViewDataBindingSafeUnboxDataFirstTime) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x6 means alpha or full refresh; a null alpha unboxes to 0f, which makes the three
        // texts fully transparent.
        if ((dirtyFlags & 0x6L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(alpha)
                androidxDatabindingViewDataBindingSafeUnboxAlpha = androidx.databinding.ViewDataBinding.safeUnbox(alpha);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // safeUnbox turns a null firstTime into false, so the badge is GONE and takes up no
            // space in the layout.
            this.textBadge.setVisibility(dataFirstTime_me_tvisible_me_gone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textName, dataName);
            // Example: a point of "120" is shown as "120 QC".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPoint, dataPointQC);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTime, dataTime);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // View.setAlpha exists from API 11, so it is applied only from that level up.
            if(getBuildSdkInt() >= 11) {

                // textBadge is not in this list, so the alpha value does not change the badge.
                this.textName.setAlpha(androidxDatabindingViewDataBindingSafeUnboxAlpha);
                this.textPoint.setAlpha(androidxDatabindingViewDataBindingSafeUnboxAlpha);
                this.textTime.setAlpha(androidxDatabindingViewDataBindingSafeUnboxAlpha);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
