/*
 * Exposes the five views of the group members screen as public fields, and offers three ways to
 * get an instance: inflate fragment_group_members_list into an optional parent, inflate it on its
 * own, or wrap a view already inflated from it. Every path ends in the ViewDataBinding base, which
 * builds the concrete subclass and fills these fields once in the constructor, so they never
 * change afterwards.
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
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_group_members_list: the list of group members, the "invite reseller" row,
 * and the fetching and message states.
 */
public abstract class FragmentGroupMembersListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearFetchingMembers;

  @NonNull
  public final LinearLayout linearInviteReseller;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerMemberList;

  @NonNull
  public final TextView textMessage;

  /**
   * The views arrive already resolved from the layout. _localFieldCount goes to the base
   * unchanged, and the subclass passes 0 because it observes nothing.
   */
  protected FragmentGroupMembersListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearFetchingMembers, LinearLayout linearInviteReseller,
      ProgressBar progress, RecyclerView recyclerMemberList, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearFetchingMembers = linearFetchingMembers;
    this.linearInviteReseller = linearInviteReseller;
    this.progress = progress;
    this.recyclerMemberList = recyclerMemberList;
    this.textMessage = textMessage;
  }

  @NonNull
  public static FragmentGroupMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component registered through DataBindingUtil, which is null when
    // none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGroupMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentGroupMembersListBinding>inflateInternal(inflater, R.layout.fragment_group_members_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupMembersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGroupMembersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root view detached, so the caller must add it to a
    // hierarchy itself.
    return ViewDataBinding.<FragmentGroupMembersListBinding>inflateInternal(inflater, R.layout.fragment_group_members_list, null, false, component);
  }

  @NonNull
  public static FragmentGroupMembersListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentGroupMembersListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the base builds for the view, which is why the
    // cast to this type holds.
    return (FragmentGroupMembersListBinding)bind(component, view, R.layout.fragment_group_members_list);
  }
}
