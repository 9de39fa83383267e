/*
 * Implements the join-request row binding. setListener and setData each set a bit in mDirtyFlags
 * and request a rebind, and executeBindings applies only the changed parts. The model's company
 * and user names fill two text views, and one listener wrapper is attached to both the accept and
 * reject views. The phone, email, date and progress views are located by id only and get nothing
 * from this class, so callers fill them through the public fields.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.lanritra.app.R;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestModel;

/**
 * Dirty bits are 0x1 listener, 0x2 data and 0x4 full refresh from invalidateAll.
 */
public class ItemChannelJoinRequestBindingImpl extends ItemChannelJoinRequestBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 5 to 8 are located by resource id, while slots 0 to 4 are found through binding
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_phones, 5);
        sViewsWithIds.put(R.id.text_emails, 6);
        sViewsWithIds.put(R.id.text_published_at, 7);
        sViewsWithIds.put(R.id.progress, 8);
    }

    // views
    @NonNull
    private final LinearLayout layoutRoot;
    @Nullable
    private OnClickListenerImpl mListenerImpl;
    private long mDirtyFlags = -1L;

    public ItemChannelJoinRequestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 is the root layout, 1 the company name, 2 the user name, 3 accept, 4
        // reject, 5 phones, 6 emails, 7 the date and 8 progress.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemChannelJoinRequestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken in the superclass parameter order rather than ascending order, so
        // progress comes from slot 8 and textAccept from slot 3.
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[8]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
        );
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        // Only the tagged views are cleared; the id-mapped ones keep their tags.
        this.textAccept.setTag(null);
        this.textCompanyName.setTag(null);
        this.textReject.setTag(null);
        this.textUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both the 0x5 and 0x6 masks, so the first pass sets the click
                // handlers and both names.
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
        // Id 28 sets the listener and 13 the model; any other id returns false without casting.
        if (28 == variableId) {
            setListener((View.OnClickListener) variable);
        }
        else if (13 == variableId) {
            setData((ChannelJoinRequestModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable ChannelJoinRequestModel Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        synchronized(this) {
            // Taken and zeroed under the same lock the setters use, so a change made during the
            // pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerImpl = null;
        java.lang.String dataCompanyName = null;
        java.lang.String dataUserName = null;
        ChannelJoinRequestModel data = mData;

        // Example: setListener alone leaves 0x1. Since 0x1 & 0x5 is nonzero the click handlers are
        // reattached, while 0x1 & 0x6 is zero so the names stay as they are.
        if ((dirtyFlags & 0x5L) != 0 && listener != null) {
            OnClickListenerImpl cachedListenerImpl = mListenerImpl;
            if (cachedListenerImpl == null) {
                cachedListenerImpl = new OnClickListenerImpl();
                mListenerImpl = cachedListenerImpl;
            }
            listenerImpl = cachedListenerImpl.setValue(listener);
        }
        // A null model leaves both names null, which clears the two text views.
        if ((dirtyFlags & 0x6L) != 0 && data != null) {
                        dataCompanyName = data.getCompanyName();
                        dataUserName = data.getUserName();
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // Accept and reject share one handler, which receives the clicked view to tell
                // them apart; a null listenerImpl clears both.
                this.textAccept.setOnClickListener(listenerImpl);
                this.textReject.setOnClickListener(listenerImpl);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                TextViewBindingAdapter.setText(this.textCompanyName, dataCompanyName);
                TextViewBindingAdapter.setText(this.textUserName, dataUserName);
        }
    }
    // Listeners
    public static class OnClickListenerImpl implements View.OnClickListener{
        private View.OnClickListener value;
        /**
         * Returns null for a null target so the views get no handler; otherwise it returns the
         * same cached wrapper.
         */
        public OnClickListenerImpl setValue(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view unchanged to the last listener set.
            this.value.onClick(arg0); 
        }
    }
}
