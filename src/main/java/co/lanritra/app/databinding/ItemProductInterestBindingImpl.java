/*
 * Turns a ProductAnalyticsModel into two texts on a product-interest card. setData and setCurrency
 * store their value, raise a dirty bit under the lock and request a rebind. executeBindings takes
 * and clears the bits, reads the model once, and writes both texts only when data or a full rebind
 * is pending.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.lanritra.app.R;
import co.lanritra.app.models.productinterest.ProductAnalyticsModel;

/**
 * Binds one product-interest row: the product title (android:text="@{data.title}") and how many
 * people viewed it (android:text="@{String.valueOf(data.totalPeopleViewed)}"). The currency
 * variable is stored and notified but no view of this row shows it.
 */
public class ItemProductInterestBindingImpl extends ItemProductInterestBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 are the expression-bound texts, found by their binding_ tags.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 9 hold views with ids only. Their indices must match the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.text_position, 3);
        sViewsWithIds.put(R.id.image_product, 4);
        sViewsWithIds.put(R.id.linear_product_details, 5);
        sViewsWithIds.put(R.id.linear_status_container, 6);
        sViewsWithIds.put(R.id.image_status, 7);
        sViewsWithIds.put(R.id.text_people_viewed, 8);
        sViewsWithIds.put(R.id.progress_loading, 9);
    }
    /**
     * Bits 0x1 data, 0x2 currency, 0x4 full rebind; -1 keeps everything dirty until the first
     * pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemProductInterestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root card at 0, the tagged texts at 1 and 2, and the id-only views at 3
        // to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemProductInterestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are given in the base constructor's parameter order, which is why the indices
        // jump. Each cast must fit the view type in its slot.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared on the root and on both expression views, the only views that carried
        // mapping markers.
        this.cardProductInterestRow.setTag(null);
        this.textProductName.setTag(null);
        this.textTotalPeopleViewed.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone forces both texts to refresh, since the only mask read in
                // executeBindings includes it.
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
        // The ids match those that setData and setCurrency pass to notifyPropertyChanged. Other
        // ids return false and change nothing, and a value of the wrong type makes the cast throw
        // ClassCastException.
        if (13 == variableId) {
            setData((ProductAnalyticsModel) variable);
        }
        else if (12 == variableId) {
            setCurrency((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable ProductAnalyticsModel Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setCurrency(@Nullable java.lang.String Currency) {
        // Setting the currency raises bit 0x2 and requests a pass, but that bit lies outside mask
        // 0x5, so no text is rewritten.
        this.mCurrency = Currency;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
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
            // Taking and clearing the flags in one locked step lets a setter that runs mid-pass
            // queue the next pass.
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so both texts come from the same object.
        ProductAnalyticsModel data = mData;
        java.lang.String dataTitle = null;
        java.lang.String stringValueOfDataTotalPeopleViewed = null;

        // With null data both texts are set to null and the views are cleared.
        if ((dirtyFlags & 0x5L) != 0) {
                // For example, a model with the title "Desk lamp" and 42 viewers gives "Desk lamp"
                // and "42"; String.valueOf turns the count into text.
                if (data != null) {
                    // read data.title
                    dataTitle = data.getTitle();
                    // read String.valueOf(data.totalPeopleViewed)
                    stringValueOfDataTotalPeopleViewed = java.lang.String.valueOf(data.getTotalPeopleViewed());
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // Both texts share mask 0x5, so they are always written together.
            TextViewBindingAdapter.setText(this.textProductName, dataTitle);
            TextViewBindingAdapter.setText(this.textTotalPeopleViewed, stringValueOfDataTotalPeopleViewed);
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): currency
        flag 2 (0x4L): null
    flag mapping end*/
}
