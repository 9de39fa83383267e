/*
 * Declares the product-interest row binding: a card, two images, two containers, a loading
 * progress bar and four labels, plus two bindable values. Those values are a ProductAnalyticsModel
 * and a currency string. A concrete subclass locates the views, passes them to the protected
 * constructor and implements setData and setCurrency. The getters here only return the stored
 * fields. inflate builds item_product_interest, optionally attached to a parent. bind wraps an
 * already inflated view. Overloads without a component use DataBindingUtil's default component.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.models.productinterest.ProductAnalyticsModel;

public abstract class ItemProductInterestBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardProductInterestRow;
    @NonNull
    public final ImageView imageProduct;
    @NonNull
    public final ImageView imageStatus;
    @NonNull
    public final LinearLayout linearProductDetails;
    @NonNull
    public final LinearLayout linearStatusContainer;
    @NonNull
    public final ProgressBar progressLoading;
    @NonNull
    public final TextView textPeopleViewed;
    @NonNull
    public final TextView textPosition;
    @NonNull
    public final TextView textProductName;
    @NonNull
    public final TextView textTotalPeopleViewed;
    /**
     * The model is held as given. getData returns it unchanged, so it is null until an
     * implementation stores one.
     */
    @Bindable
    protected ProductAnalyticsModel mData;
    /**
     * The currency is kept apart from the model, so the two can be set independently and in either
     * order.
     */
    @Bindable
    protected String mCurrency;

    /**
     * All ten views are assigned by position, so the subclass's super call must pass them in
     * exactly this order.
     */
    protected ItemProductInterestBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.cardview.widget.CardView cardProductInterestRow
        , android.widget.ImageView imageProduct
        , android.widget.ImageView imageStatus
        , android.widget.LinearLayout linearProductDetails
        , android.widget.LinearLayout linearStatusContainer
        , android.widget.ProgressBar progressLoading
        , android.widget.TextView textPeopleViewed
        , android.widget.TextView textPosition
        , android.widget.TextView textProductName
        , android.widget.TextView textTotalPeopleViewed
    ) {
        // The third argument tells the base class how many observable local fields this binding
        // tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardProductInterestRow = cardProductInterestRow;
        this.imageProduct = imageProduct;
        this.imageStatus = imageStatus;
        this.linearProductDetails = linearProductDetails;
        this.linearStatusContainer = linearStatusContainer;
        this.progressLoading = progressLoading;
        this.textPeopleViewed = textPeopleViewed;
        this.textPosition = textPosition;
        this.textProductName = textProductName;
        this.textTotalPeopleViewed = textTotalPeopleViewed;
    }

    /**
     * Abstract here. getData reads whatever an implementation last stored in mData.
     */
    public abstract void setData(@Nullable ProductAnalyticsModel Data);

    @Nullable
    public ProductAnalyticsModel getData() {
        return mData;
    }

    /**
     * Abstract here. getCurrency reads whatever an implementation last stored in mCurrency.
     */
    public abstract void setCurrency(@Nullable String currency);

    @Nullable
    public String getCurrency() {
        return mCurrency;
    }

    @NonNull
    public static ItemProductInterestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemProductInterestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout id and returns the binding typed as this
        // class.
        return ViewDataBinding.<ItemProductInterestBinding>inflateInternal(inflater, R.layout.item_product_interest, root, attachToRoot, component);
    }

    @NonNull
    public static ItemProductInterestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemProductInterestBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null root and false mean the inflated view is not attached by this call.
        return ViewDataBinding.<ItemProductInterestBinding>inflateInternal(inflater, R.layout.item_product_interest, null, false, component);
    }

    public static ItemProductInterestBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemProductInterestBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind returning the binding registered for item_product_interest.
        return (ItemProductInterestBinding)bind(component, view, R.layout.item_product_interest);
    }
}
