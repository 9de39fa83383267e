/*
 * Declares the binding type for the activity_address layout: nine final view fields and static
 * factory methods. The inflate overloads inflate the layout, while bind wraps a view that is
 * already inflated. The overloads without a component pass DataBindingUtil's default component,
 * and all of them reach ViewDataBinding. The constructor only stores the views it is given by the
 * concrete subclass, so the fields and constructor parameters must change together with the
 * layout's ids.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the activity_address layout: the address form of the company (its views with ids);
 * it declares no variables.
 */
public abstract class ActivityAddressBinding extends ViewDataBinding {
  /**
   * Each field holds the view with the matching id; it is set once in the constructor and never
   * reassigned.
   */
  @NonNull
  public final EditText editAddressLineOne;

  @NonNull
  public final EditText editAddressLineTwo;

  @NonNull
  public final EditText editCity;

  @NonNull
  public final EditText editCountry;

  @NonNull
  public final EditText editPincode;

  @NonNull
  public final EditText editState;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressSave;

  @NonNull
  public final TextView textSave;

  /**
   * _localFieldCount is the number of observable fields the binding watches;
   * ActivityAddressBindingImpl passes 0.
   */
  protected ActivityAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editAddressLineOne, EditText editAddressLineTwo, EditText editCity,
      EditText editCountry, EditText editPincode, EditText editState, ImageView imageBack,
      ProgressBar progressSave, TextView textSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editAddressLineOne = editAddressLineOne;
    this.editAddressLineTwo = editAddressLineTwo;
    this.editCity = editCity;
    this.editCountry = editCountry;
    this.editPincode = editPincode;
    this.editState = editState;
    this.imageBack = imageBack;
    this.progressSave = progressSave;
    this.textSave = textSave;
  }

  @NonNull
  public static ActivityAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters when it is not null.
    return ViewDataBinding.<ActivityAddressBinding>inflateInternal(inflater, R.layout.activity_address, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the binding's root view somewhere.
    return ViewDataBinding.<ActivityAddressBinding>inflateInternal(inflater, R.layout.activity_address, null, false, component);
  }

  @NonNull
  public static ActivityAddressBinding bind(@NonNull View view) {
    // The view must already be inflated from activity_address.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_address layout, or the cast fails.
    return (ActivityAddressBinding)bind(component, view, R.layout.activity_address);
  }
}
