/*
 * Declares the price-option row binding: a container, a name label and one bindable PriceOption. A
 * concrete subclass passes in the located views and implements setData; getData returns the stored
 * option. inflate builds item_price_option, optionally attached to a parent. bind wraps an
 * existing view. Overloads without a component use DataBindingUtil's default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption;

public abstract class ItemPriceOptionBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearContainer;
    @NonNull
    public final TextView textName;
    /**
     * This field stays null until an implementation of setData stores a value.
     */
    @Bindable
    protected PriceOption mData;

    /**
     * The views are assigned by position, so the subclass's super call must pass the container
     * first and the label second.
     */
    protected ItemPriceOptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout linearContainer
        , android.widget.TextView textName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearContainer = linearContainer;
        this.textName = textName;
    }

    public abstract void setData(@Nullable PriceOption Data);

    @Nullable
    public PriceOption getData() {
        return mData;
    }

    @NonNull
    public static ItemPriceOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemPriceOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemPriceOptionBinding>inflateInternal(inflater, R.layout.item_price_option, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPriceOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemPriceOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemPriceOptionBinding>inflateInternal(inflater, R.layout.item_price_option, null, false, component);
    }

    public static ItemPriceOptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemPriceOptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind returning the binding registered for item_price_option.
        return (ItemPriceOptionBinding)bind(component, view, R.layout.item_price_option);
    }
}
