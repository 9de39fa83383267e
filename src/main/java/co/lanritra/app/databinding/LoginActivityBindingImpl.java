/*
 * Concrete login binding: finds the 37 views of the login layout once and hands them to the parent
 * constructor. It holds the isLightTheme value, but its rebind pass updates no view. Construction
 * maps views by id into an array and assigns the fields, then marks the binding dirty and requests
 * a rebind. setVariable sends variable id 24 to setIsLightTheme. executeBindings then only clears
 * the dirty flags, and it does so under a lock on this instance.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

public class LoginActivityBindingImpl extends LoginActivityBinding  {

    /**
     * Null because the layout pulls in no included layouts that need their own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view's resource id to its slot in the bindings array. Slot 0, the root
     * CoordinatorLayout, is not in this map and is located another way.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_container, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.linear_existing_user_sign_in, 3);
        sViewsWithIds.put(R.id.logo_container, 4);
        sViewsWithIds.put(R.id.iv_logo, 5);
        sViewsWithIds.put(R.id.app_label, 6);
        sViewsWithIds.put(R.id.text_tagline, 7);
        sViewsWithIds.put(R.id.linear_login_container, 8);
        sViewsWithIds.put(R.id.text_brand_name, 9);
        sViewsWithIds.put(R.id.edit_company_name, 10);
        sViewsWithIds.put(R.id.text_eg_brand_name, 11);
        sViewsWithIds.put(R.id.card_login_with_whatsapp, 12);
        sViewsWithIds.put(R.id.relative_login_with_whatsapp, 13);
        sViewsWithIds.put(R.id.image_whatsapp, 14);
        sViewsWithIds.put(R.id.progress_login_with_whatsapp, 15);
        sViewsWithIds.put(R.id.card_login_anonymously, 16);
        sViewsWithIds.put(R.id.linear_login_anonymously, 17);
        sViewsWithIds.put(R.id.image_shop, 18);
        sViewsWithIds.put(R.id.progress_shop, 19);
        sViewsWithIds.put(R.id.text_no_sign_in, 20);
        sViewsWithIds.put(R.id.card_login_with_google, 21);
        sViewsWithIds.put(R.id.relative_login_with_google, 22);
        sViewsWithIds.put(R.id.image_google, 23);
        sViewsWithIds.put(R.id.card_login_with_facebook, 24);
        sViewsWithIds.put(R.id.relative_login_with_facebook, 25);
        sViewsWithIds.put(R.id.image_facebook, 26);
        sViewsWithIds.put(R.id.tv_terms_condition, 27);
        sViewsWithIds.put(R.id.card_sign_in_bottom_sheet, 28);
        sViewsWithIds.put(R.id.linear_sign_in_bottom_sheet, 29);
        sViewsWithIds.put(R.id.relative_bs_login_with_google, 30);
        sViewsWithIds.put(R.id.image_bs_google, 31);
        sViewsWithIds.put(R.id.relative_bs_login_with_facebook, 32);
        sViewsWithIds.put(R.id.image_bs_facebook, 33);
        sViewsWithIds.put(R.id.relative_bs_login_with_whatsapp, 34);
        sViewsWithIds.put(R.id.bs_image_whatsapp, 35);
        sViewsWithIds.put(R.id.bs_progress_login_with_whatsapp, 36);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 37 covers slots 0 through 36: the root plus the 36 ids listed above.
        // mapBindings walks the view tree once and fills that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are registered. Each slot is cast to its field's type
        // in parameter order. For example, slot 6 holds app_label and becomes appLabel.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[35]
            , (android.widget.ProgressBar) bindings[36]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[28]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ScrollView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.TextView) bindings[27]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag that marked the root for slot lookup, so that tag does not stay on the
        // live view.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules its first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, because setters and rebind passes may run on different
        // threads.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 24 is handled. Any other id returns false, so the caller knows this binding has
        // no such variable.
        if (24 == variableId) {
            setIsLightTheme((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsLightTheme(@Nullable java.lang.Boolean IsLightTheme) {
        // Only stores the value. No dirty bit is set and no rebind is requested, so the views are
        // not touched.
        this.mIsLightTheme = IsLightTheme;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no change from one
        // needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass. After it runs, hasPendingBindings reports false
        // until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
