/*
 * Maps the 105 views with ids in fragment_catalogue_setting_details, plus its NestedScrollView
 * root, into the fields of FragmentCatalogueSettingDetailsBinding; the layout has no variables, so
 * binding passes change nothing. The static table gives each view id a slot from 1 to 105. The
 * public constructor has mapBindings fill a 106-slot array from the root, and the private
 * constructor casts each slot into the superclass's constructor arguments. invalidateAll sets
 * mDirtyFlags and requests a rebind, and executeBindings clears it.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_catalogue_setting_details. The layout has no variables, so the binding only maps
 * the views by id.
 */
public class FragmentCatalogueSettingDetailsBindingImpl extends FragmentCatalogueSettingDetailsBinding {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the order of this table and must stay unique and below 106.
        // mapBindings stores each view found with one of these ids at its slot.
        sViewsWithIds = new android.util.SparseIntArray();
        // Header: slot 1 is the back image and slot 2 is the header text.
        sViewsWithIds.put(R.id.image_back, 1);
        sViewsWithIds.put(R.id.text_header, 2);
        // Slots 3 to 7 form the action-button row: a ConstraintLayout container, its title and
        // subtitle texts, and two ImageViews.
        sViewsWithIds.put(R.id.constraint_action_button, 3);
        sViewsWithIds.put(R.id.text_action_button_title, 4);
        sViewsWithIds.put(R.id.text_action_button_subtitle, 5);
        sViewsWithIds.put(R.id.image_action_button, 6);
        sViewsWithIds.put(R.id.image_arrow_action_button, 7);
        // Slots 8 to 12 and 13 to 17 repeat the same five-view shape for the change-layout and
        // change-theme rows.
        sViewsWithIds.put(R.id.constraint_change_layout, 8);
        sViewsWithIds.put(R.id.text_change_layout_title, 9);
        sViewsWithIds.put(R.id.text_change_layout_subtitle, 10);
        sViewsWithIds.put(R.id.image_change_layout, 11);
        sViewsWithIds.put(R.id.image_arrow_change_layout, 12);
        sViewsWithIds.put(R.id.constraint_change_theme, 13);
        sViewsWithIds.put(R.id.text_change_theme_title, 14);
        sViewsWithIds.put(R.id.text_change_theme_subtitle, 15);
        sViewsWithIds.put(R.id.image_change_theme, 16);
        sViewsWithIds.put(R.id.image_arrow_change_theme, 17);
        // The moq row, slots 18 to 27, differs from the others. Besides its texts it holds a
        // Barrier, a LinearLayoutCompat wrapping an EditText and a save Button, a change text, a
        // default-setting text and a ProgressBar.
        sViewsWithIds.put(R.id.constraint_moq, 18);
        sViewsWithIds.put(R.id.text_moq_title, 19);
        sViewsWithIds.put(R.id.text_moq_subtitle, 20);
        sViewsWithIds.put(R.id.barrier_moq, 21);
        sViewsWithIds.put(R.id.linear_moq_edit, 22);
        sViewsWithIds.put(R.id.edit_moq, 23);
        sViewsWithIds.put(R.id.button_save_moq, 24);
        sViewsWithIds.put(R.id.text_moq_change, 25);
        sViewsWithIds.put(R.id.text_moq_default_setting, 26);
        sViewsWithIds.put(R.id.progress_moq, 27);
        // From here on, most rows pair a ConstraintLayout and two texts with a SwitchCompat. Bulk
        // ordering, slots 28 to 34, adds a Barrier, a ProgressBar and a default-setting text.
        sViewsWithIds.put(R.id.constraint_bulk_ordering, 28);
        sViewsWithIds.put(R.id.text_bulk_ordering_title, 29);
        sViewsWithIds.put(R.id.text_bulk_ordering_subtitle, 30);
        sViewsWithIds.put(R.id.toggle_bulk_ordering, 31);
        sViewsWithIds.put(R.id.barrier_bulk_order, 32);
        sViewsWithIds.put(R.id.progress_bulk_ordering, 33);
        sViewsWithIds.put(R.id.text_bulk_ordering_default_setting, 34);
        // Stock visibility, slots 35 to 40, has a ProgressBar and a default-setting text but no
        // Barrier.
        sViewsWithIds.put(R.id.constraint_out_of_stock_visibility, 35);
        sViewsWithIds.put(R.id.text_stock_visibility_title, 36);
        sViewsWithIds.put(R.id.text_stock_visibility_subtitle, 37);
        sViewsWithIds.put(R.id.toggle_stock_visibility, 38);
        sViewsWithIds.put(R.id.progress_stock_visibility, 39);
        sViewsWithIds.put(R.id.text_stock_default_setting, 40);
        // Out-of-stock ordering, slots 41 to 47, has all three extras again.
        sViewsWithIds.put(R.id.constraint_allow_out_of_stock, 41);
        sViewsWithIds.put(R.id.text_out_of_stock_order_title, 42);
        sViewsWithIds.put(R.id.text_out_of_stock_order_subtitle, 43);
        sViewsWithIds.put(R.id.toggle_out_of_stock_order, 44);
        sViewsWithIds.put(R.id.barrier_out_of_stock_order, 45);
        sViewsWithIds.put(R.id.progress_out_of_stock_order, 46);
        sViewsWithIds.put(R.id.text_out_of_stock_order_default_setting, 47);
        // Catalogue opened (slots 48 to 51) and inquiry (slots 52 to 55) are plain rows: a
        // container, two texts and a switch.
        sViewsWithIds.put(R.id.constraint_catalogue_opened, 48);
        sViewsWithIds.put(R.id.text_catalogue_opened_title, 49);
        sViewsWithIds.put(R.id.text_catalogue_opened_subtitle, 50);
        sViewsWithIds.put(R.id.toggle_catalogue_opened, 51);
        sViewsWithIds.put(R.id.constraint_inquiry, 52);
        sViewsWithIds.put(R.id.text_new_inquiry_title, 53);
        sViewsWithIds.put(R.id.text_new_inquiry_subtitle, 54);
        sViewsWithIds.put(R.id.toggle_new_inquiry, 55);
        // Catalogue visitors, slots 56 to 59, is also plain. barrier4 (slot 60) and barrier5 (slot
        // 65) keep their layout names and are the first two Barrier arguments passed to the
        // superclass.
        sViewsWithIds.put(R.id.constraint_catalogue_visitors, 56);
        sViewsWithIds.put(R.id.text_catalogue_visitor_title, 57);
        sViewsWithIds.put(R.id.text_catalogue_visitor_subtitle, 58);
        sViewsWithIds.put(R.id.toggle_catalogue_visitors, 59);
        sViewsWithIds.put(R.id.barrier4, 60);
        // PDF download, slots 61 to 67. Its default-setting text in slot 67 is cast to
        // AppCompatTextView rather than TextView, so the matching superclass field has that type.
        sViewsWithIds.put(R.id.constraint_pdf_download, 61);
        sViewsWithIds.put(R.id.text_pdf_download_title, 62);
        sViewsWithIds.put(R.id.text_pdf_download_subtitle, 63);
        sViewsWithIds.put(R.id.toggle_pdf_download, 64);
        sViewsWithIds.put(R.id.barrier5, 65);
        sViewsWithIds.put(R.id.progress_pdf_download, 66);
        sViewsWithIds.put(R.id.text_pdf_download_default_setting, 67);
        // Visitor identity (slots 68 to 71) and OTP verification (slots 72 to 75) are plain switch
        // rows.
        sViewsWithIds.put(R.id.constraint_visitor_identity, 68);
        sViewsWithIds.put(R.id.text_identity_title, 69);
        sViewsWithIds.put(R.id.text_identity_subtitle, 70);
        sViewsWithIds.put(R.id.toggle_identity, 71);
        sViewsWithIds.put(R.id.constraint_otp_verification, 72);
        sViewsWithIds.put(R.id.text_otp_verification_title, 73);
        sViewsWithIds.put(R.id.text_otp_verification_subtitle, 74);
        sViewsWithIds.put(R.id.toggle_otp_verification, 75);
        // Publish homepage, slots 76 to 81, adds an ImageView and a ProgressBar to the switch row.
        sViewsWithIds.put(R.id.constraint_publish_homepage, 76);
        sViewsWithIds.put(R.id.text_publish_homepage_title, 77);
        sViewsWithIds.put(R.id.text_publish_homepage_subtitle, 78);
        sViewsWithIds.put(R.id.toggle_publish_homepage, 79);
        sViewsWithIds.put(R.id.image_publish_homepage, 80);
        sViewsWithIds.put(R.id.progress_publish_homepage_download, 81);
        // Publish QR, slots 82 to 87, adds an ImageView and the show-QR text.
        sViewsWithIds.put(R.id.constraint_publish_qr, 82);
        sViewsWithIds.put(R.id.text_publish_qr_title, 83);
        sViewsWithIds.put(R.id.text_publish_qr_subtitle, 84);
        sViewsWithIds.put(R.id.toggle_publish_qr, 85);
        sViewsWithIds.put(R.id.image_publish_qr, 86);
        sViewsWithIds.put(R.id.text_show_qr, 87);
        // Slot 88 is the privacy setting container. Slots 89 to 105 hold the same ids that
        // fragment_catalogue_privacy puts at slots 2 to 18, each shifted by 87; for example,
        // text_member_count is 14 there and 101 here.
        sViewsWithIds.put(R.id.linear_privacy_setting_container, 88);
        sViewsWithIds.put(R.id.text_privacy_title, 89);
        sViewsWithIds.put(R.id.linear_progress, 90);
        sViewsWithIds.put(R.id.linear_privacy_container, 91);
        sViewsWithIds.put(R.id.text_access_level_desc, 92);
        sViewsWithIds.put(R.id.linear_access_level_button_container, 93);
        sViewsWithIds.put(R.id.linear_public, 94);
        sViewsWithIds.put(R.id.text_public, 95);
        sViewsWithIds.put(R.id.linear_semi_private, 96);
        sViewsWithIds.put(R.id.text_semi_private, 97);
        sViewsWithIds.put(R.id.linear_private, 98);
        sViewsWithIds.put(R.id.text_private, 99);
        // view_access_level_divider is the only plain View in the table, and it is cast to
        // android.view.View as the last superclass argument.
        sViewsWithIds.put(R.id.view_access_level_divider, 100);
        sViewsWithIds.put(R.id.text_member_count, 101);
        sViewsWithIds.put(R.id.linear_privacy_api_error, 102);
        sViewsWithIds.put(R.id.text_privacy_api_error, 103);
        sViewsWithIds.put(R.id.linear_privacy_retry_button, 104);
        // Slot 105 is the highest index, which is why the array holds 106 entries.
        sViewsWithIds.put(R.id.linear_privacy_contact_button, 105);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentCatalogueSettingDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 106 is the root slot 0 plus slots 1 to 105. Adding an id means taking slot 106 and
        // raising this size to 107.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 106, sIncludes, sViewsWithIds));
    }
    private FragmentCatalogueSettingDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are grouped by view type: Barriers, Button, ConstraintLayouts, EditText,
        // ImageViews, layouts, ProgressBars, TextViews, SwitchCompats, then View. Within a type
        // they are not in slot order, so each slot must match its parameter's position in the
        // superclass constructor. A cast that names the wrong slot still compiles whenever the
        // types agree.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[60]
            , (androidx.constraintlayout.widget.Barrier) bindings[65]
            , (androidx.constraintlayout.widget.Barrier) bindings[32]
            , (androidx.constraintlayout.widget.Barrier) bindings[21]
            , (androidx.constraintlayout.widget.Barrier) bindings[45]
            , (android.widget.Button) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[56]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[72]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[61]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[76]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[82]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[68]
            , (android.widget.EditText) bindings[23]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[80]
            , (android.widget.ImageView) bindings[86]
            , (android.widget.LinearLayout) bindings[93]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[22]
            , (android.widget.LinearLayout) bindings[102]
            , (android.widget.LinearLayout) bindings[105]
            , (android.widget.LinearLayout) bindings[91]
            , (android.widget.LinearLayout) bindings[104]
            , (android.widget.LinearLayout) bindings[88]
            , (android.widget.LinearLayout) bindings[98]
            , (android.widget.LinearLayout) bindings[90]
            , (android.widget.LinearLayout) bindings[94]
            , (android.widget.LinearLayout) bindings[96]
            , (android.widget.ProgressBar) bindings[33]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.ProgressBar) bindings[46]
            , (android.widget.ProgressBar) bindings[66]
            , (android.widget.ProgressBar) bindings[81]
            , (android.widget.ProgressBar) bindings[39]
            , (android.widget.TextView) bindings[92]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[101]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[42]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[67]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[103]
            , (android.widget.TextView) bindings[89]
            , (android.widget.TextView) bindings[99]
            , (android.widget.TextView) bindings[95]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[84]
            , (android.widget.TextView) bindings[83]
            , (android.widget.TextView) bindings[97]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (androidx.appcompat.widget.SwitchCompat) bindings[31]
            , (androidx.appcompat.widget.SwitchCompat) bindings[51]
            , (androidx.appcompat.widget.SwitchCompat) bindings[59]
            , (androidx.appcompat.widget.SwitchCompat) bindings[71]
            , (androidx.appcompat.widget.SwitchCompat) bindings[55]
            , (androidx.appcompat.widget.SwitchCompat) bindings[75]
            , (androidx.appcompat.widget.SwitchCompat) bindings[44]
            , (androidx.appcompat.widget.SwitchCompat) bindings[64]
            , (androidx.appcompat.widget.SwitchCompat) bindings[79]
            , (androidx.appcompat.widget.SwitchCompat) bindings[85]
            , (androidx.appcompat.widget.SwitchCompat) bindings[38]
            , (android.view.View) bindings[100]
            );
        // Slot 0 is the root, which in this layout is a NestedScrollView.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the root's tag after mapping. setRootTag then records this binding on root for
        // later lookups from bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first pass, which changes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag 0x1L, replacing the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero flag means a pass is pending.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so field changes never schedule a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock marks the pass as done, and no view is changed
            // afterward.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
