/*
 * Declares the typed view fields of dialog_share_with_grt and the static ways to get a binding for
 * it. A caller can inflate the layout fresh, with or without a parent, or wrap a view already
 * inflated from it. Every entry point ends in inflateInternal or ViewDataBinding.bind with this
 * layout's resource id, and the concrete subclass fills the fields in its constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the dialog_share_with_grt layout: the progress shown while sharing, the button row
 * and its Cancel and Share buttons. The layout declares no variables.
 */
public abstract class DialogShareWithGrtBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearButtons;

  @NonNull
  public final ProgressBar progressShare;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textShare;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The fields are final,
   * so each view reference stays fixed for the life of the binding.
   */
  protected DialogShareWithGrtBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearButtons, ProgressBar progressShare, TextView textCancel, TextView textShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearButtons = linearButtons;
    this.progressShare = progressShare;
    this.textCancel = textCancel;
    this.textShare = textShare;
  }

  @NonNull
  public static DialogShareWithGrtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogShareWithGrtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root as its child. With a null root
    // and false, it stays detached.
    return ViewDataBinding.<DialogShareWithGrtBinding>inflateInternal(inflater, R.layout.dialog_share_with_grt, root, attachToRoot, component);
  }

  @NonNull
  public static DialogShareWithGrtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogShareWithGrtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so LayoutInflater builds no LayoutParams from the root's layout_
    // attributes. Whatever adds the view, such as a dialog, supplies them.
    return ViewDataBinding.<DialogShareWithGrtBinding>inflateInternal(inflater, R.layout.dialog_share_with_grt, null, false, component);
  }

  @NonNull
  public static DialogShareWithGrtBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogShareWithGrtBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from dialog_share_with_grt. The result of the static bind is cast to
    // this type.
    return (DialogShareWithGrtBinding)bind(component, view, R.layout.dialog_share_with_grt);
  }
}
