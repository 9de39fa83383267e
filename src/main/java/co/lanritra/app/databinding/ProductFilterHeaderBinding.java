/*
 * Binds the product_filter_header layout, which has one view, textTitle, and one bindable String,
 * title, stored in mTitle. The inflate overloads create the tree and the bind overloads attach to
 * an existing tree; both return a concrete subclass. setTitle is abstract, so the subclass decides
 * how a new title marks the binding for update. getTitle only returns the stored value.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public abstract class ProductFilterHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView textTitle;
    @Bindable
    protected String mTitle;

    protected ProductFilterHeaderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        // Returns the last value passed to setTitle, not the text currently in textTitle. The two
        // can differ until a binding pass runs.
        return mTitle;
    }

    @NonNull
    public static ProductFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProductFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ProductFilterHeaderBinding>inflateInternal(inflater, R.layout.product_filter_header, root, attachToRoot, component);
    }

    @NonNull
    public static ProductFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProductFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, like the other overloads that take no
        // ViewGroup.
        return ViewDataBinding.<ProductFilterHeaderBinding>inflateInternal(inflater, R.layout.product_filter_header, null, false, component);
    }

    /**
     * view must be the root of a product_filter_header tree.
     */
    public static ProductFilterHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProductFilterHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (ProductFilterHeaderBinding)bind(component, view, R.layout.product_filter_header);
    }
}
