/*
 * Declares the views and four bindable variables (access level, total contacts, catalogue name,
 * click listener) of a catalogue's default group card. It offers static factories that inflate or
 * bind item_catalogue_default_group through ViewDataBinding, which picks the generated subclass
 * from the layout id. The view fields are final and set once in the constructor. The setters are
 * left to the subclass, which stores each value and rebinds.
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

/**
 * Binding base for the item_catalogue_default_group layout: a catalogue's default group card
 * with its name, access level texts, contact total and edit row.
 */
public abstract class ItemCatalogueDefaultGroupBinding extends ViewDataBinding {
  /**
   * Edit row; it is public so the holder can reach it directly.
   */
  @NonNull
  public final LinearLayout linearEdit;

  @NonNull
  public final TextView textCatalogueGroupName;

  @NonNull
  public final TextView textContacts;

  @NonNull
  public final TextView textTotalContacts;

  /**
   * Last value given to setAccessLevel, null until then; only the subclass writes it.
   */
  @Bindable
  protected String mAccessLevel;

  /**
   * Held as a String, so the caller formats the count before passing it in.
   */
  @Bindable
  protected String mTotalContacts;

  /**
   * Last value given to setCatalogueName, null until then.
   */
  @Bindable
  protected String mCatalogueName;

  /**
   * Last value given to setListener, null until then.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemCatalogueDefaultGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearEdit, TextView textCatalogueGroupName,
      TextView textContacts, TextView textTotalContacts) {
    // The observed-field count comes from the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearEdit = linearEdit;
    this.textCatalogueGroupName = textCatalogueGroupName;
    this.textContacts = textContacts;
    this.textTotalContacts = textTotalContacts;
  }

  /**
   * The subclass implementation stores the value in mAccessLevel and requests a rebind.
   */
  public abstract void setAccessLevel(@Nullable String accessLevel);

  @Nullable
  public String getAccessLevel() {
    // Returns the stored field as is, without reading any view.
    return mAccessLevel;
  }

  public abstract void setTotalContacts(@Nullable String totalContacts);

  @Nullable
  public String getTotalContacts() {
    // Returns the stored string, not the text currently shown.
    return mTotalContacts;
  }

  public abstract void setCatalogueName(@Nullable String catalogueName);

  @Nullable
  public String getCatalogueName() {
    // Returns the stored name, which can be null.
    return mCatalogueName;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Returns the stored listener, which can be null.
    return mListener;
  }

  @NonNull
  public static ItemCatalogueDefaultGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCatalogueDefaultGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding created for its root. attachToRoot behaves as in
    // LayoutInflater.
    return ViewDataBinding.<ItemCatalogueDefaultGroupBinding>inflateInternal(inflater, R.layout.item_catalogue_default_group, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCatalogueDefaultGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCatalogueDefaultGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the caller must add the returned root to a container.
    return ViewDataBinding.<ItemCatalogueDefaultGroupBinding>inflateInternal(inflater, R.layout.item_catalogue_default_group, null, false, component);
  }

  @NonNull
  public static ItemCatalogueDefaultGroupBinding bind(@NonNull View view) {
    // Binds an already inflated root of this layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCatalogueDefaultGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_catalogue_default_group layout, or the cast fails.
    return (ItemCatalogueDefaultGroupBinding)bind(component, view, R.layout.item_catalogue_default_group);
  }
}
