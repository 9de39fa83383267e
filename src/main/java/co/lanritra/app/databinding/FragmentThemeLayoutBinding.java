/*
 * Declares the views of fragment_theme_layout, namely a back image, a header text and three rows,
 * and the static entry points that build a binding for it. The inflate overloads inflate and bind
 * together by passing the layout id to ViewDataBinding.inflateInternal, while the bind overloads
 * wrap an existing tree. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), so both routes reach the same deprecated Object-typed
 * methods.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_theme_layout: the theme and layout page of the catalogue's settings, with its back
 * button and the rows for the theme, the layout and the action button.
 */
public abstract class FragmentThemeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final LinearLayout linearActionButton;

  @NonNull
  public final LinearLayout linearChangeLayout;

  @NonNull
  public final LinearLayout linearChangeTheme;

  @NonNull
  public final TextView textHeader;

  /**
   * Receives the views from the subclass's bindings array in this argument order, which is not
   * slot order; the subclass passes 0 as the field count because nothing is observed.
   */
  protected FragmentThemeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageBack, LinearLayout linearActionButton, LinearLayout linearChangeLayout, LinearLayout linearChangeTheme, TextView textHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBack = imageBack;
    this.linearActionButton = linearActionButton;
    this.linearChangeLayout = linearChangeLayout;
    this.linearChangeTheme = linearChangeTheme;
    this.textHeader = textHeader;
  }

  @NonNull
  public static FragmentThemeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root is only a parent for layout params unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentThemeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentThemeLayoutBinding>inflateInternal(inflater, R.layout.fragment_theme_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentThemeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentThemeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null for the parent skips layout params, and the caller must then add the returned
    // root to a container.
    return ViewDataBinding.<FragmentThemeLayoutBinding>inflateInternal(inflater, R.layout.fragment_theme_layout, null, false, component);
  }

  @NonNull
  public static FragmentThemeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentThemeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_theme_layout tree for the mapper to produce this
    // binding.
    return (FragmentThemeLayoutBinding)bind(component, view, R.layout.fragment_theme_layout);
  }
}
