/*
 * Declares the premium-feature row binding: an icon, a feature-name label and one bindable click
 * listener. A concrete subclass supplies the located views through the protected constructor and
 * implements setListener; getListener reads back the stored field. inflate builds
 * item_premium_feature, optionally attaching it to a parent. bind wraps an existing view.
 * Overloads without a component use DataBindingUtil's default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public abstract class ItemPremiumFeatureBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final TextView textFeatureName;
    /**
     * This field stays null until an implementation of setListener stores a value.
     */
    @Bindable
    protected View.OnClickListener mListener;

    /**
     * The views arrive already located and are assigned by position, so the argument order in the
     * subclass's super call must match.
     */
    protected ItemPremiumFeatureBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageIcon
        , android.widget.TextView textFeatureName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageIcon = imageIcon;
        this.textFeatureName = textFeatureName;
    }

    public abstract void setListener(@Nullable View.OnClickListener listener);

    @Nullable
    public View.OnClickListener getListener() {
        return mListener;
    }

    @NonNull
    public static ItemPremiumFeatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemPremiumFeatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemPremiumFeatureBinding>inflateInternal(inflater, R.layout.item_premium_feature, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPremiumFeatureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemPremiumFeatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemPremiumFeatureBinding>inflateInternal(inflater, R.layout.item_premium_feature, null, false, component);
    }

    public static ItemPremiumFeatureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemPremiumFeatureBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind returning the binding registered for item_premium_feature.
        return (ItemPremiumFeatureBinding)bind(component, view, R.layout.item_premium_feature);
    }
}
