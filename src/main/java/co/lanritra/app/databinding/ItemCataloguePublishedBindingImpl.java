/*
 * Implements the published-catalogue item binding. Setting the listener or the model marks a bit
 * and requests a rebind, and executeBindings applies only the changed parts. The model's title and
 * product count go to two private text views, and the listener is wrapped once and attached to the
 * publish button. Views that have ids but no bound expressions are found through sViewsWithIds and
 * handed to the superclass as fields.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.lanritra.app.R;
import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;

/**
 * Dirty bits are 0x1 listener, 0x2 data and 0x4 full refresh set by invalidateAll.
 */
public class ItemCataloguePublishedBindingImpl extends ItemCataloguePublishedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 4 to 7 hold views located by resource id rather than by binding tag; slots 0 to 3
        // carry tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_product_image, 4);
        sViewsWithIds.put(R.id.image_product, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.text_published_at, 7);
    }

    // views
    @NonNull
    private final CardView cardRoot;
    @NonNull
    private final TextView textTitle;
    @NonNull
    private final TextView textProductCount;
    @Nullable
    private OnClickListenerImpl mListenerImpl;
    private long mDirtyFlags = -1L;

    public ItemCataloguePublishedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root card, 1 the title, 2 the product count, 3 the publish button,
        // and 4 to 7 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemCataloguePublishedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (CardView) bindings[4]
                , (ImageView) bindings[5]
                , (ProgressBar) bindings[6]
                , (TextView) bindings[7]
        );
        // Only tagged views need their tags cleared; the id-mapped views in slots 4 to 7 are left
        // untouched.
        this.buttonPublishChanges.setTag(null);
        this.cardRoot = (CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.textTitle = (TextView) bindings[1];
        this.textTitle.setTag(null);
        this.textProductCount = (TextView) bindings[2];
        this.textProductCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks used by executeBindings (0x5 and 0x6), so the first
                // pass binds the button and both texts.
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
        // Id 28 sets the listener and 13 the model, and any other id returns false. A wrong type
        // for a matched id throws ClassCastException.
        if (28 == variableId) {
            setListener((View.OnClickListener) variable);
        }
        else if (13 == variableId) {
            setData((CataloguePublishedModel) variable);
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
    public void setData(@Nullable CataloguePublishedModel Data) {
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
            // Read and cleared together under the lock, so updates arriving during the pass set
            // new bits and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener listener = mListener;
        java.lang.String dataTitle = null;
        CataloguePublishedModel data = mData;
        OnClickListenerImpl listenerImpl = null;
        java.lang.String dataProductCount = null;

        // Example: setData alone leaves 0x2. Since 0x2 & 0x5 is zero the button keeps its
        // listener, while 0x2 & 0x6 is nonzero so both texts are refreshed.
        if ((dirtyFlags & 0x5L) != 0 && listener != null) {
            OnClickListenerImpl cachedListenerImpl = mListenerImpl;
            if (cachedListenerImpl == null) {
                cachedListenerImpl = new OnClickListenerImpl();
                mListenerImpl = cachedListenerImpl;
            }
            listenerImpl = cachedListenerImpl.setValue(listener);
        }
        // With a null model both strings stay null, so the texts are cleared rather than keeping
        // the previous item's values.
        if ((dirtyFlags & 0x6L) != 0 && data != null) {
                        dataTitle = data.getTitle();
                        dataProductCount = data.getProductCount();
        }
        // Runs with a null listenerImpl when no listener is set, which removes any earlier handler
        // from the button.
        if ((dirtyFlags & 0x5L) != 0) {
                this.buttonPublishChanges.setOnClickListener(listenerImpl);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                TextViewBindingAdapter.setText(this.textTitle, dataTitle);
                TextViewBindingAdapter.setText(this.textProductCount, dataProductCount);
        }
    }
    // Listeners
    public static class OnClickListenerImpl implements View.OnClickListener{
        private View.OnClickListener value;
        /**
         * One wrapper is kept per binding and retargeted; a null target yields null, so the button
         * gets no listener.
         */
        public OnClickListenerImpl setValue(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Passes the clicked view through to the listener set last.
            this.value.onClick(arg0); 
        }
    }
}
