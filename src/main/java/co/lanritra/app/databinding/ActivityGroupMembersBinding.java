/*
 * Exposes four views of activity_group_members as final fields that the concrete subclass fills in
 * once: a floating action button, a tab layout, a toolbar and a view pager. The static inflate and
 * bind overloads all resolve to ViewDataBinding with R.layout.activity_group_members. Those
 * without a component argument supply DataBindingUtil's default component first.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import co.lanritra.app.R;

/**
 * Binding for activity_group_members: the toolbar, the tabs (reseller groups only), the pager of the member, request and catalogue lists and the add-member button.
 */
public abstract class ActivityGroupMembersBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabAddMember;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The subclass hands in the views in this parameter order, starting with fabAddMember. The
   * fields are final, so they keep pointing at these views for the life of the binding.
   */
  protected ActivityGroupMembersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fabAddMember, TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddMember = fabAddMember;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. With false, root only provides
    // layout parameters.
    return ViewDataBinding.<ActivityGroupMembersBinding>inflateInternal(inflater, R.layout.activity_group_members, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and the caller must attach it, for
    // example through setContentView.
    return ViewDataBinding.<ActivityGroupMembersBinding>inflateInternal(inflater, R.layout.activity_group_members, null, false, component);
  }

  @NonNull
  public static ActivityGroupMembersBinding bind(@NonNull View view) {
    // Binds a tree that was already inflated rather than creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityGroupMembersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated activity_group_members layout.
    return (ActivityGroupMembersBinding)bind(component, view, R.layout.activity_group_members);
  }
}
