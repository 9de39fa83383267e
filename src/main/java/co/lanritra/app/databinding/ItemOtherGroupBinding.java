/*
 * Declares typed view handles and bindable properties for the other-group list row. A concrete
 * subclass locates the views and passes them into the protected constructor, which stores them in
 * final fields. The six abstract setters are implemented there, and the getters here only read the
 * protected fields those setters fill. Callers get an instance in one of two ways. inflate builds
 * the item_other_group layout and attaches it to the parent only when asked. bind wraps a view
 * that is already inflated. Overloads without a component argument use DataBindingUtil's default
 * component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public abstract class ItemOtherGroupBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageGroupIcon;
    @NonNull
    public final LinearLayout linearAddRemoveGroup;
    @NonNull
    public final LinearLayout linearCompanyGroupRow;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView textGroupName;
    @NonNull
    public final AppCompatTextView textImageBackground;
    @NonNull
    public final TextView textOtherGroupTitle;
    @NonNull
    public final TextView textTotalContacts;
    @NonNull
    public final TextView textTotalGroupCount;
    @NonNull
    public final View viewDivider;
    /**
     * The bindable values are held as plain strings. The getters return them unchanged, so each is
     * null until an implementation stores a value.
     */
    @Bindable
    protected String mRowType;
    @Bindable
    protected String mTotalGroupCount;
    @Bindable
    protected String mAccessLevel;
    @Bindable
    protected String mGroupName;
    @Bindable
    protected String mTotalGroupContacts;
    /**
     * The click listener is held like the other values; this class never invokes it itself.
     */
    @Bindable
    protected View.OnClickListener mListener;

    /**
     * Parameter order must match the argument order used by the subclass's super call, because
     * each view is assigned purely by position.
     */
    protected ItemOtherGroupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageGroupIcon
        , android.widget.LinearLayout linearAddRemoveGroup
        , android.widget.LinearLayout linearCompanyGroupRow
        , android.widget.ProgressBar progress
        , android.widget.TextView textGroupName
        , androidx.appcompat.widget.AppCompatTextView textImageBackground
        , android.widget.TextView textOtherGroupTitle
        , android.widget.TextView textTotalContacts
        , android.widget.TextView textTotalGroupCount
        , android.view.View viewDivider
    ) {
        // The third argument is the count of observable local fields that the base class tracks
        // for this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageGroupIcon = imageGroupIcon;
        this.linearAddRemoveGroup = linearAddRemoveGroup;
        this.linearCompanyGroupRow = linearCompanyGroupRow;
        this.progress = progress;
        this.textGroupName = textGroupName;
        this.textImageBackground = textImageBackground;
        this.textOtherGroupTitle = textOtherGroupTitle;
        this.textTotalContacts = textTotalContacts;
        this.textTotalGroupCount = textTotalGroupCount;
        this.viewDivider = viewDivider;
    }

    /**
     * Abstract here. getRowType returns whatever an implementation last stored in mRowType.
     */
    public abstract void setRowType(@Nullable String rowType);

    @Nullable
    public String getRowType() {
        return mRowType;
    }

    public abstract void setTotalGroupCount(@Nullable String totalGroupCount);

    @Nullable
    public String getTotalGroupCount() {
        return mTotalGroupCount;
    }

    public abstract void setAccessLevel(@Nullable String accessLevel);

    @Nullable
    public String getAccessLevel() {
        return mAccessLevel;
    }

    public abstract void setGroupName(@Nullable String groupName);

    @Nullable
    public String getGroupName() {
        return mGroupName;
    }

    public abstract void setTotalGroupContacts(@Nullable String totalGroupContacts);

    @Nullable
    public String getTotalGroupContacts() {
        return mTotalGroupContacts;
    }

    public abstract void setListener(@Nullable View.OnClickListener listener);

    @Nullable
    public View.OnClickListener getListener() {
        return mListener;
    }

    /**
     * Uses the default component. Per LayoutInflater rules, root supplies layout params, and the
     * view is added to root only when attachToRoot is true.
     */
    @NonNull
    public static ItemOtherGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemOtherGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout id and returns the binding typed as this
        // class.
        return ViewDataBinding.<ItemOtherGroupBinding>inflateInternal(inflater, R.layout.item_other_group, root, attachToRoot, component);
    }

    @NonNull
    public static ItemOtherGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemOtherGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null root and false mean the inflated view is never attached here.
        return ViewDataBinding.<ItemOtherGroupBinding>inflateInternal(inflater, R.layout.item_other_group, null, false, component);
    }

    /**
     * Wraps a view that is already inflated, again using the default component.
     */
    public static ItemOtherGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemOtherGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the base bind returning the binding registered for item_other_group.
        return (ItemOtherGroupBinding)bind(component, view, R.layout.item_other_group);
    }
}
