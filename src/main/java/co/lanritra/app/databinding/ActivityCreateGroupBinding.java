/*
 * Exposes the group creation screen's toolbar, name and description inputs, add-contact text,
 * contacts list, progress bar and create button as final fields, set once by the constructor. The
 * inflate and bind overloads without a component fetch the default one and fall through to the
 * deprecated variants. Those give R.layout.activity_create_group to the superclass and cast what
 * it returns to this type. The Toolbar is the androidx.appcompat one, so the subclass cast
 * succeeds only if the layout uses that class.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for activity_create_group: the group's name and description, the chosen contacts and the create button.
 */
public abstract class ActivityCreateGroupBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCreateGroup;

  @NonNull
  public final EditText editGroupDescription;

  @NonNull
  public final EditText editGroupName;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerContacts;

  @NonNull
  public final TextView textAddContact;

  @NonNull
  public final Toolbar toolbar;

  /**
   * editGroupDescription comes before editGroupName here. Both are EditText, so a caller that
   * passes them in the wrong order still compiles but swaps the fields.
   */
  protected ActivityCreateGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonCreateGroup, EditText editGroupDescription, EditText editGroupName, ProgressBar progress, RecyclerView recyclerContacts, TextView textAddContact, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCreateGroup = buttonCreateGroup;
    this.editGroupDescription = editGroupDescription;
    this.editGroupName = editGroupName;
    this.progress = progress;
    this.recyclerContacts = recyclerContacts;
    this.textAddContact = textAddContact;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateGroupBinding>inflateInternal(inflater, R.layout.activity_create_group, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is returned detached for the caller to attach.
    return ViewDataBinding.<ActivityCreateGroupBinding>inflateInternal(inflater, R.layout.activity_create_group, null, false, component);
  }

  @NonNull
  public static ActivityCreateGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if view is the root of an inflated activity_create_group layout.
    return (ActivityCreateGroupBinding)bind(component, view, R.layout.activity_create_group);
  }
}
