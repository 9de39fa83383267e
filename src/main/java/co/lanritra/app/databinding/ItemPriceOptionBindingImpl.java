/*
 * Binds one PriceOption to the price-filter row. The option's name goes into textName, and
 * isSelected chooses both the label's background drawable and its text color. setData, or
 * setVariable with id 13, stores the option, sets flag 0x1, notifies observers and requests a
 * rebind. executeBindings copies the flags and clears them under the lock, then reads the option
 * once. It applies the text, background and color together whenever the data flag or the initial
 * flag 0x2 is set. Null data shows no text with the unselected border and black text.
 */
package co.lanritra.app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import co.lanritra.app.R;
import co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption;

public class ItemPriceOptionBindingImpl extends ItemPriceOptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The map is null because neither view is located by id. Slot 0 is the root and slot 1 is
        // textName, so the array size is 2.
        sViewsWithIds = null;
    }

    public ItemPriceOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemPriceOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );
        this.linearContainer.setTag(null);
        this.textName.setTag("binding_1");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the id this class pairs with setData and notifyPropertyChanged. Any other id
        // returns false.
        if (13 == variableId) {
            setData((PriceOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable PriceOption Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified before the rebind is requested, so they see the new value
        // immediately.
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
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets a setData call made during this pass
            // schedule a fresh pass rather than being lost.
            mDirtyFlags = 0;
        }
        // The option is read once into a local, so one null check covers both getter calls.
        PriceOption data = mData;
        String dataName = null;
        boolean dataIsSelected = false;
        Drawable dataIsSelectedBackground = null;
        int dataIsSelectedTextColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With null data, dataName stays null and dataIsSelected stays false, which leads
                // to the unselected styling below.
                if (data != null) {
                    // read data.name
                    dataName = data.getName();
                    // read data.isSelected
                    dataIsSelected = data.isSelected();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(dataIsSelected) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }

            // Example: when isSelected is true, the row gets the selected border and white text.
            // When it is false, or when data is null, it gets the unselected border and black
            // text. Both are resolved against textName's context.
            dataIsSelectedBackground = AppCompatResources.getDrawable(textName.getContext(), dataIsSelected ? R.drawable.price_filter_option_border_selected : R.drawable.price_filter_option_border_unselected);
            dataIsSelectedTextColor = getColorFromResource(textName, dataIsSelected ? R.color.white : R.color.black);
        }
        // Runs on the first pass (0x2) and after every setData (0x1), so the background, text and
        // color always change together.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.textName, dataIsSelectedBackground);
            TextViewBindingAdapter.setText(this.textName, dataName);
            // getColorFromResource has already turned the color resource into a color int, which
            // is the form setTextColor expects.
            this.textName.setTextColor(dataIsSelectedTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
        flag 2 (0x4L): data.isSelected
        flag 3 (0x8L): data.isSelected
        flag 4 (0x10L): data.isSelected
        flag 5 (0x20L): data.isSelected
    flag mapping end*/
}
