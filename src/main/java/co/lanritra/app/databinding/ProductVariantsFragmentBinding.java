/*
 * Gives typed access to the views of the product_variants_fragment layout. It also exposes
 * layoutDefaultVariant, the nested ItemProductVariantBinding for an included item_product_variant
 * layout. The protected constructor stores each reference and registers the nested binding as
 * contained in this one. As in the other bindings, the inflate overloads build the tree from
 * R.layout.product_variants_fragment, and the bind overloads attach to an existing tree; both
 * return a concrete subclass. No bindable variables are declared.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

public abstract class ProductVariantsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameDefaultVariant;
    /**
     * This is a binding, not a view. The views of the included item layout are reached through its
     * own fields.
     */
    @NonNull
    public final ItemProductVariantBinding layoutDefaultVariant;
    @NonNull
    public final LinearLayout linearBulkEdit;
    @NonNull
    public final LinearLayout linearClearVariantSelection;
    @NonNull
    public final LinearLayout linearDataContainer;
    @NonNull
    public final LinearLayout linearDefaultVariant;
    @NonNull
    public final LinearLayout linearDefaultVariantHeader;
    @NonNull
    public final LinearLayout linearDefaultVariantShimmer;
    @NonNull
    public final LinearLayout linearTotalCountContainer;
    @NonNull
    public final LinearLayout productVariantsContainer;
    @NonNull
    public final ProgressBar progressRefreshingCache;
    @NonNull
    public final RecyclerView recyclerProductVariants;
    @NonNull
    public final SearchView searchProductVariant;
    @NonNull
    public final TextView textDefaultVariant;
    @NonNull
    public final TextView textTotalVariants;

    /**
     * Views arrive by position, and many share the type LinearLayout. The subclass's cast order
     * must follow this parameter list exactly.
     */
    protected ProductVariantsFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FrameLayout frameDefaultVariant,
            ItemProductVariantBinding layoutDefaultVariant, LinearLayout linearBulkEdit,
            LinearLayout linearClearVariantSelection, LinearLayout linearDataContainer,
            LinearLayout linearDefaultVariant, LinearLayout linearDefaultVariantHeader,
            LinearLayout linearDefaultVariantShimmer, LinearLayout linearTotalCountContainer,
            LinearLayout productVariantsContainer, ProgressBar progressRefreshingCache,
            RecyclerView recyclerProductVariants, SearchView searchProductVariant,
            TextView textDefaultVariant, TextView textTotalVariants) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameDefaultVariant = frameDefaultVariant;
        this.layoutDefaultVariant = layoutDefaultVariant;
        // Registering the nested binding as contained ties it to this binding, so its rebind
        // requests go through this binding rather than running on their own.
        setContainedBinding(this.layoutDefaultVariant);
        this.linearBulkEdit = linearBulkEdit;
        this.linearClearVariantSelection = linearClearVariantSelection;
        this.linearDataContainer = linearDataContainer;
        this.linearDefaultVariant = linearDefaultVariant;
        this.linearDefaultVariantHeader = linearDefaultVariantHeader;
        this.linearDefaultVariantShimmer = linearDefaultVariantShimmer;
        this.linearTotalCountContainer = linearTotalCountContainer;
        this.productVariantsContainer = productVariantsContainer;
        this.progressRefreshingCache = progressRefreshingCache;
        this.recyclerProductVariants = recyclerProductVariants;
        this.searchProductVariant = searchProductVariant;
        this.textDefaultVariant = textDefaultVariant;
        this.textTotalVariants = textTotalVariants;
    }

    /**
     * root supplies layout parameters for the new view, and attachToRoot decides whether the view
     * is also added to root.
     */
    @NonNull
    public static ProductVariantsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProductVariantsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id passed here decides which resource is inflated and which binding type
        // inflateInternal returns.
        return ViewDataBinding.<ProductVariantsFragmentBinding>inflateInternal(inflater, R.layout.product_variants_fragment, root, attachToRoot, component);
    }

    /**
     * Builds a detached view: the two-argument form uses a null root and attachToRoot false.
     */
    @NonNull
    public static ProductVariantsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProductVariantsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ProductVariantsFragmentBinding>inflateInternal(inflater, R.layout.product_variants_fragment, null, false, component);
    }

    /**
     * view must be the root of a product_variants_fragment tree. Otherwise the cast in the
     * two-argument form fails.
     */
    public static ProductVariantsFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProductVariantsFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (ProductVariantsFragmentBinding)bind(component, view, R.layout.product_variants_fragment);
    }
}
