/*
 * Gives typed access to the views of the popup_menu_layout resource through one public final field
 * per view that has an id, each assigned once by the protected constructor. The static inflate
 * overloads build a new view tree from R.layout.popup_menu_layout through
 * ViewDataBinding.inflateInternal. The bind overloads attach to a view tree that already exists.
 * Because the class is abstract, both routes return an instance of a concrete subclass, which
 * finds the views and passes them to the constructor. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(). No bindable variables are declared, so an instance does
 * nothing but hold view references.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Abstract, so callers get instances only from inflate or bind, never by calling the constructor.
 */
public abstract class PopupMenuLayoutBinding extends ViewDataBinding {
    /**
     * Every view field is final and set only in the constructor, so a binding keeps pointing at
     * the same view objects for its whole life.
     */
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final LinearLayout broadcastShare;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final LinearLayout copyContainer;
    @NonNull
    public final LinearLayout emailShare;
    @NonNull
    public final LinearLayout facebookShare;
    @NonNull
    public final LinearLayout grtShare;
    @NonNull
    public final LinearLayout linearPublishToWebsite;
    @NonNull
    public final LinearLayout linearRetryContainer;
    @NonNull
    public final LinearLayout loadingContainer;
    @NonNull
    public final LinearLayout moreShare;
    @NonNull
    public final LinearLayout pdfShare;
    @NonNull
    public final LinearLayout phoneShare;
    @NonNull
    public final ProgressBar progressPublishToWebsite;
    @NonNull
    public final LinearLayout resellCatalogue;
    @NonNull
    public final LinearLayout shareContainer;
    @NonNull
    public final TextView showcaseLinkTextView;
    @NonNull
    public final LinearLayout smsShare;
    @NonNull
    public final SwitchCompat switchPublishToWebsite;
    @NonNull
    public final TextView textRetry;
    @NonNull
    public final LinearLayout whatsappShare;
    @NonNull
    public final LinearLayout whatsappW4bShare;

    /**
     * The subclass passes views by position, and most parameters share the type LinearLayout.
     * Reordering parameters would still compile but would silently put a view into the wrong
     * field.
     */
    protected PopupMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView arrow, LinearLayout broadcastShare, LinearLayout contentContainer,
            LinearLayout copyContainer, LinearLayout emailShare, LinearLayout facebookShare,
            LinearLayout grtShare, LinearLayout linearPublishToWebsite,
            LinearLayout linearRetryContainer, LinearLayout loadingContainer,
            LinearLayout moreShare, LinearLayout pdfShare, LinearLayout phoneShare,
            ProgressBar progressPublishToWebsite, LinearLayout resellCatalogue,
            LinearLayout shareContainer, TextView showcaseLinkTextView, LinearLayout smsShare,
            SwitchCompat switchPublishToWebsite, TextView textRetry, LinearLayout whatsappShare,
            LinearLayout whatsappW4bShare) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track. The super
        // call has to come first, before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.broadcastShare = broadcastShare;
        this.contentContainer = contentContainer;
        this.copyContainer = copyContainer;
        this.emailShare = emailShare;
        this.facebookShare = facebookShare;
        this.grtShare = grtShare;
        this.linearPublishToWebsite = linearPublishToWebsite;
        this.linearRetryContainer = linearRetryContainer;
        this.loadingContainer = loadingContainer;
        this.moreShare = moreShare;
        this.pdfShare = pdfShare;
        this.phoneShare = phoneShare;
        this.progressPublishToWebsite = progressPublishToWebsite;
        this.resellCatalogue = resellCatalogue;
        this.shareContainer = shareContainer;
        this.showcaseLinkTextView = showcaseLinkTextView;
        this.smsShare = smsShare;
        this.switchPublishToWebsite = switchPublishToWebsite;
        this.textRetry = textRetry;
        this.whatsappShare = whatsappShare;
        this.whatsappW4bShare = whatsappW4bShare;
    }

    /**
     * root supplies layout parameters for the new view, and when attachToRoot is true the view is
     * also added to root. This overload passes the default component to the four-argument form.
     */
    @NonNull
    public static PopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passing R.layout.popup_menu_layout here ties this class to that one layout resource.
        return ViewDataBinding.<PopupMenuLayoutBinding>inflateInternal(inflater, R.layout.popup_menu_layout, root, attachToRoot, component);
    }

    /**
     * Goes through the two-argument form, which inflates with a null root and attachToRoot false.
     * The resulting view therefore has no parent and no parent-supplied layout parameters.
     */
    @NonNull
    public static PopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<PopupMenuLayoutBinding>inflateInternal(inflater, R.layout.popup_menu_layout, null, false, component);
    }

    /**
     * view must be the root of a popup_menu_layout tree. Otherwise the lookup by layout id will
     * not produce this binding type.
     */
    public static PopupMenuLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PopupMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The unqualified bind is ViewDataBinding's static bind(component, view, layoutId). Its
        // result is cast to this type.
        return (PopupMenuLayoutBinding)bind(component, view, R.layout.popup_menu_layout);
    }
}
