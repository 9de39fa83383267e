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
import co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel;

/**
 * Binding for R.layout.partial_visitor_upgrade. It exposes the tag views, and textUpgrade is
 * driven by the model and the listener.
 */
public abstract class PartialVisitorUpgradeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageTagIcon;

  @NonNull
  public final TextView textTagExplanation;

  @NonNull
  public final TextView textTagName;

  @NonNull
  public final TextView textUpgrade;

  /**
   * The listener is attached to textUpgrade in the Impl. A null listener removes the click
   * handler.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * The visibility of textUpgrade follows model.isPremium: GONE when it is premium, VISIBLE
   * otherwise.
   */
  @Bindable
  protected VisitorAnalyticsViewModel mModel;

  protected PartialVisitorUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageTagIcon, TextView textTagExplanation, TextView textTagName,
      TextView textUpgrade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageTagIcon = imageTagIcon;
    this.textTagExplanation = textTagExplanation;
    this.textTagName = textTagName;
    this.textUpgrade = textUpgrade;
  }

  /**
   * Setting the model, including setting it to null, schedules a rebind. A null model shows the
   * upgrade text.
   */
  public abstract void setModel(@Nullable VisitorAnalyticsViewModel model);

  @Nullable
  public VisitorAnalyticsViewModel getModel() {
    return mModel;
  }

  /**
   * The change is applied on the next executeBindings, not immediately.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static PartialVisitorUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid direct dependency on Data Binding library.
   */
  @NonNull
  @Deprecated
  public static PartialVisitorUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.partial_visitor_upgrade is fixed here, so the returned object is always this
    // binding type.
    return ViewDataBinding.<PartialVisitorUpgradeBinding>inflateInternal(inflater, R.layout.partial_visitor_upgrade, root, attachToRoot, component);
  }

  @NonNull
  public static PartialVisitorUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid direct dependency on Data Binding library.
   */
  @NonNull
  @Deprecated
  public static PartialVisitorUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialVisitorUpgradeBinding>inflateInternal(inflater, R.layout.partial_visitor_upgrade, null, false, component);
  }

  /**
   * The view must be the root of a partial_visitor_upgrade layout.
   */
  public static PartialVisitorUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid direct dependency on Data Binding library.
   */
  @Deprecated
  public static PartialVisitorUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    return (PartialVisitorUpgradeBinding)bind(component, view, R.layout.partial_visitor_upgrade);
  }
}
