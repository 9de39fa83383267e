/*
 * Exposes thirteen views of the dialog that applies picked images to a variant. These are a
 * RecyclerView of the picked images, a loading container holding a progress bar and retry button,
 * and an options container with three choice rows separated by two divider views. Each row pairs a
 * LinearLayout with its TextView, so the row and its label can be handled apart. The layout binds
 * no variables, so switching between loading and options, filling the list, and reacting to taps
 * all fall to the code holding this binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and bind adopts a view that was already
 * inflated.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for the dialog that applies picked images to a variant: the picked images, the
 * loading state, and the only-this-variant, all-colours and all-sizes options.
 */
public abstract class DialogImagesPickedForVariantBinding extends ViewDataBinding {
  /**
   * Sits in the loading container next to progress; nothing here wires its clicks.
   */
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout linearAllColor;

  @NonNull
  public final LinearLayout linearAllSize;

  @NonNull
  public final LinearLayout linearOnlyVariant;

  /**
   * Parent of the three option rows and both dividers. Its visibility is not bound, so callers
   * switch it themselves.
   */
  @NonNull
  public final LinearLayout linearOptionsContainer;

  @NonNull
  public final ProgressBar progress;

  /**
   * Has no adapter or layout manager set by this binding, so the caller must supply both before
   * items appear.
   */
  @NonNull
  public final RecyclerView recyclerPickedImages;

  /**
   * Groups progress and buttonRetry so the whole loading state can be shown or hidden as one view.
   */
  @NonNull
  public final RelativeLayout relativeLoadingContainer;

  @NonNull
  public final TextView textAllColor;

  @NonNull
  public final TextView textAllSize;

  @NonNull
  public final TextView textOnlyVariant;

  /**
   * Typed as plain View because dividers need no behaviour beyond visibility and layout.
   */
  @NonNull
  public final View viewColorsDivider;

  @NonNull
  public final View viewSizesDivider;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogImagesPickedForVariantBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, LinearLayout linearAllColor,
      LinearLayout linearAllSize, LinearLayout linearOnlyVariant,
      LinearLayout linearOptionsContainer, ProgressBar progress, RecyclerView recyclerPickedImages,
      RelativeLayout relativeLoadingContainer, TextView textAllColor, TextView textAllSize,
      TextView textOnlyVariant, View viewColorsDivider, View viewSizesDivider) {
    // Assignments follow the parameter list, which runs alphabetically by field name; a subclass
    // must pass its views in that order.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.linearAllColor = linearAllColor;
    this.linearAllSize = linearAllSize;
    this.linearOnlyVariant = linearOnlyVariant;
    this.linearOptionsContainer = linearOptionsContainer;
    this.progress = progress;
    this.recyclerPickedImages = recyclerPickedImages;
    this.relativeLoadingContainer = relativeLoadingContainer;
    this.textAllColor = textAllColor;
    this.textAllSize = textAllSize;
    this.textOnlyVariant = textOnlyVariant;
    this.viewColorsDivider = viewColorsDivider;
    this.viewSizesDivider = viewSizesDivider;
  }

  @NonNull
  public static DialogImagesPickedForVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent group gives layout parameters, and attaches the view only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogImagesPickedForVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogImagesPickedForVariantBinding>inflateInternal(inflater, R.layout.dialog_images_picked_for_variant, root, attachToRoot, component);
  }

  @NonNull
  public static DialogImagesPickedForVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogImagesPickedForVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root returns detached and the caller must place it.
    return ViewDataBinding.<DialogImagesPickedForVariantBinding>inflateInternal(inflater, R.layout.dialog_images_picked_for_variant, null, false, component);
  }

  @NonNull
  public static DialogImagesPickedForVariantBinding bind(@NonNull View view) {
    // Falls back to the default component, then checks the view against this layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogImagesPickedForVariantBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_images_picked_for_variant layout, or the cast fails.
    return (DialogImagesPickedForVariantBinding)bind(component, view, R.layout.dialog_images_picked_for_variant);
  }
}
