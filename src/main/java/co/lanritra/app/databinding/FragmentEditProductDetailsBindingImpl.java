/*
 * Connects an inflated product-editing screen to the view fields declared by
 * FragmentEditProductDetailsBinding. A static table gives each view id a slot number, and the
 * constructor has the data binding library walk the view tree into an array of those slots. It
 * then casts each slot to its view type and passes it up to the superclass. No variables are
 * bound, so the dirty-flag cycle uses a single bit: invalidateAll sets it, executeBindings clears
 * it, and hasPendingBindings reports whether it is still set.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

@SuppressWarnings("unchecked")
public class FragmentEditProductDetailsBindingImpl extends FragmentEditProductDetailsBinding {

    /**
     * Null, so mapBindings is given no included-layout table to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slots run from 1 to 51; slot 0 is kept
     * for the root view, which is read into mboundView0.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.product_edit_container, 1);
        // For example, title_input maps to 2, so the view with that id lands in bindings[2] and is
        // later cast to ProductFieldRowView in the constructor.
        sViewsWithIds.put(R.id.title_input, 2);
        sViewsWithIds.put(R.id.sku_input, 3);
        sViewsWithIds.put(R.id.relative_product_price_container, 4);
        sViewsWithIds.put(R.id.linear_price_option_container, 5);
        sViewsWithIds.put(R.id.linear_product_type, 6);
        sViewsWithIds.put(R.id.text_product_type, 7);
        sViewsWithIds.put(R.id.spinner_product_type, 8);
        sViewsWithIds.put(R.id.text_what_is_set, 9);
        sViewsWithIds.put(R.id.linear_product_price_container, 10);
        sViewsWithIds.put(R.id.price_input, 11);
        sViewsWithIds.put(R.id.set_quantity_input, 12);
        sViewsWithIds.put(R.id.relative_discount_container, 13);
        sViewsWithIds.put(R.id.linear_show_discount, 14);
        sViewsWithIds.put(R.id.text_discount_percent, 15);
        sViewsWithIds.put(R.id.linear_discount_price_container, 16);
        sViewsWithIds.put(R.id.text_currency_discount, 17);
        sViewsWithIds.put(R.id.relative_discounted_price_container, 18);
        sViewsWithIds.put(R.id.discount_input, 19);
        sViewsWithIds.put(R.id.image_discount_close, 20);
        sViewsWithIds.put(R.id.linear_offer_discount, 21);
        sViewsWithIds.put(R.id.image_offer_discount, 22);
        sViewsWithIds.put(R.id.text_offer_discount, 23);
        sViewsWithIds.put(R.id.linear_set_container, 24);
        sViewsWithIds.put(R.id.set_price_input, 25);
        sViewsWithIds.put(R.id.set_name_input, 26);
        sViewsWithIds.put(R.id.linear_loading_moq, 27);
        sViewsWithIds.put(R.id.progress_moq, 28);
        sViewsWithIds.put(R.id.text_retry_moq, 29);
        sViewsWithIds.put(R.id.linear_data_container_moq, 30);
        sViewsWithIds.put(R.id.linear_edit_moq, 31);
        sViewsWithIds.put(R.id.text_moq, 32);
        sViewsWithIds.put(R.id.edit_moq, 33);
        sViewsWithIds.put(R.id.text_quantity_type, 34);
        sViewsWithIds.put(R.id.text_edit_moq, 35);
        sViewsWithIds.put(R.id.progress_saving_moq, 36);
        sViewsWithIds.put(R.id.text_reset_to_default_moq, 37);
        sViewsWithIds.put(R.id.description_input, 38);
        sViewsWithIds.put(R.id.text_manage, 39);
        sViewsWithIds.put(R.id.linear_tags, 40);
        sViewsWithIds.put(R.id.tv_tags, 41);
        sViewsWithIds.put(R.id.tv_organize_your_product, 42);
        sViewsWithIds.put(R.id.other_tags_recycler_view, 43);
        sViewsWithIds.put(R.id.relative_product_tags, 44);
        sViewsWithIds.put(R.id.tags_recycler_view, 45);
        sViewsWithIds.put(R.id.edit_button_layout, 46);
        sViewsWithIds.put(R.id.tv_edit_tags, 47);
        sViewsWithIds.put(R.id.linear_add_tags, 48);
        sViewsWithIds.put(R.id.iv_add_tag, 49);
        sViewsWithIds.put(R.id.text_view_add_tags, 50);
        sViewsWithIds.put(R.id.more_pictures, 51);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentEditProductDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 52 covers slots 0 through 51, the highest number in sViewsWithIds; a
        // larger slot number there would have no room in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    private FragmentEditProductDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is a slot cast to its view type, in the order the superclass constructor
        // declares its parameters. A slot holding a view of another type throws ClassCastException
        // here, and swapping two slots of the same type would compile yet wire a field to the
        // wrong view. The 0 is the count of observable local fields, which agrees with
        // onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (co.lanritra.app.ProductFieldRowView) bindings[38]
            , (android.widget.EditText) bindings[19]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.EditText) bindings[33]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[40]
            , (co.lanritra.app.EditProductImagesRowView) bindings[51]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (co.lanritra.app.PriceFieldRowView) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[28]
            , (android.widget.ProgressBar) bindings[36]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[44]
            , (co.lanritra.app.ProductFieldRowView) bindings[26]
            , (co.lanritra.app.PriceFieldRowView) bindings[25]
            , (co.lanritra.app.ProductFieldRowView) bindings[12]
            , (co.lanritra.app.ProductFieldRowView) bindings[3]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[45]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[9]
            , (co.lanritra.app.ProductFieldRowView) bindings[2]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            );
        // Slot 0 is the root FrameLayout, kept only in this class; its tag is cleared once mapping
        // has used it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view returns this
        // instance instead of binding again.
        setRootTag(root);
        // Runs last, after every field is assigned, and replaces the all-ones start value of
        // mDirtyFlags with the single bit 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The monitor guards mDirtyFlags, which executeBindings also clears under the same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it at once, so several
        // invalidations in a row lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction or invalidateAll until executeBindings has set the flags back to
        // zero.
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
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // With no variables or expressions to evaluate, the pass only resets the flags so that
        // hasPendingBindings turns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can call for a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
