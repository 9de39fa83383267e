/*
 * Holds typed references to the clickable row and the progress bar of
 * dialog_simulate_fake_visitor, plus the click listener variable that the layout binds. Callers
 * get an instance through inflate or bind, then supply the listener through setListener. The
 * subclass implements setListener so that the row's click handler is updated on the next binding
 * pass.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_simulate_fake_visitor: the "simulate visitor" button and the progress bar that
 * replaces it while the fake visit is made.
 */
public abstract class DialogSimulateFakeVisitorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearSimulateVisitor;

  @NonNull
  public final ProgressBar progressSimulateVisitor;

  /**
   * Set by setListener in the subclass and read by getListener and by the binding pass. Null means
   * the row gets no click listener.
   */
  @Bindable
  protected View.OnClickListener mListener;

  protected DialogSimulateFakeVisitorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearSimulateVisitor,
      ProgressBar progressSimulateVisitor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearSimulateVisitor = linearSimulateVisitor;
    this.progressSimulateVisitor = progressSimulateVisitor;
  }

  /**
   * An implementation must store the listener, mark it dirty and request a rebind. Assigning the
   * field alone would not reach the view.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Returns the last value given to setListener, or null before any. It is not the wrapper
    // installed on the view.
    return mListener;
  }

  @NonNull
  public static DialogSimulateFakeVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSimulateFakeVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSimulateFakeVisitorBinding>inflateInternal(inflater, R.layout.dialog_simulate_fake_visitor, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSimulateFakeVisitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSimulateFakeVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no LayoutParams are built from the root's layout_ attributes.
    return ViewDataBinding.<DialogSimulateFakeVisitorBinding>inflateInternal(inflater, R.layout.dialog_simulate_fake_visitor, null, false, component);
  }

  @NonNull
  public static DialogSimulateFakeVisitorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSimulateFakeVisitorBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogSimulateFakeVisitorBinding)bind(component, view, R.layout.dialog_simulate_fake_visitor);
  }
}
