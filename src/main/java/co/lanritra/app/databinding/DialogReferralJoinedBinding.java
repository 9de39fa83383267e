/*
 * Gives callers typed access to the RecyclerView in dialog_referral_joined, plus ways to obtain
 * the binding. The inflate overloads create the layout, and the bind overloads wrap an existing
 * root view. The overloads without a component add DataBindingUtil's default and forward to the
 * ones that call ViewDataBinding with R.layout.dialog_referral_joined. The RecyclerView reference
 * is fixed at construction and is the only state this class adds.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for the dialog that lists everyone who joined through the user's referral link.
 */
public abstract class DialogReferralJoinedBinding extends ViewDataBinding {
  /**
   * Final and assigned once. The implementing class takes it from slot 1 of its bindings array.
   */
  @NonNull
  public final RecyclerView recyclerReferralsJoined;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogReferralJoinedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerReferralsJoined) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerReferralsJoined = recyclerReferralsJoined;
  }

  @NonNull
  public static DialogReferralJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogReferralJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only sets layout parameters. With true, the inflated
    // view is also added to it.
    return ViewDataBinding.<DialogReferralJoinedBinding>inflateInternal(inflater, R.layout.dialog_referral_joined, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReferralJoinedBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogReferralJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller places the returned root, for example
    // as dialog content.
    return ViewDataBinding.<DialogReferralJoinedBinding>inflateInternal(inflater, R.layout.dialog_referral_joined, null, false, component);
  }

  @NonNull
  public static DialogReferralJoinedBinding bind(@NonNull View view) {
    // For a root that is already inflated; adds the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogReferralJoinedBinding bind(@NonNull View view, @Nullable Object component) {
    // Only the root of dialog_referral_joined yields this type; the library chooses the class by
    // layout id before the cast.
    return (DialogReferralJoinedBinding)bind(component, view, R.layout.dialog_referral_joined);
  }
}
