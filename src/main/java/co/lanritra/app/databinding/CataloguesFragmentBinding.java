/*
 * Gives a catalogues screen typed access to eleven views of catalogues_fragment: the root
 * CoordinatorLayout, the label filter bar with its count, clear and empty texts, the
 * anonymous-login strip, the progress and empty states, the list and the help button. Every view
 * field is final and set once in the constructor from arguments in a fixed order, so a subclass
 * must pass the views in exactly that order. Instances come from the static inflate methods, which
 * build the tree from R.layout.catalogues_fragment, or from bind, which wraps a tree that is
 * already inflated. No bindable variables are declared, so the screen drives these views directly.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for the catalogues list: the label filter bar, the anonymous-login banner, the
 * progress and empty states, the catalogue list and the help button.
 */
public abstract class CataloguesFragmentBinding extends ViewDataBinding {
  /**
   * The label filter bar; the three TextViews declared below share its theme of label filtering
   * but are separate fields.
   */
  @NonNull
  public final ConstraintLayout catalogueLabelSelection;

  /**
   * Nothing here sets an adapter or layout manager, so the screen must supply both before the list
   * shows items.
   */
  @NonNull
  public final RecyclerView cataloguesRecyclerView;

  /**
   * The layout root, filled from slot 0 of the subclass's bindings array rather than through an id
   * mapping.
   */
  @NonNull
  public final CoordinatorLayout coordinatorContainer;

  /**
   * Separate from emptyStateView: both are LinearLayouts, so swapping them would still compile.
   */
  @NonNull
  public final LinearLayout emptyStateText;

  @NonNull
  public final LinearLayout emptyStateView;

  @NonNull
  public final FloatingActionButton fabHelp;

  /**
   * A LinearLayoutCompat, not a plain LinearLayout, so code that casts it must use that type.
   */
  @NonNull
  public final LinearLayoutCompat linearAnonymousLogin;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final TextView textCatalogueLabelCount;

  /**
   * textCatalogueLabelCount, textClear and textLabelFilterEmpty are all TextViews, so only the
   * constructor's argument order keeps them apart.
   */
  @NonNull
  public final TextView textClear;

  @NonNull
  public final TextView textLabelFilterEmpty;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected CataloguesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout catalogueLabelSelection, RecyclerView cataloguesRecyclerView,
      CoordinatorLayout coordinatorContainer, LinearLayout emptyStateText,
      LinearLayout emptyStateView, FloatingActionButton fabHelp,
      LinearLayoutCompat linearAnonymousLogin, ProgressBar progressIndicator,
      TextView textCatalogueLabelCount, TextView textClear, TextView textLabelFilterEmpty) {
    // The base is set up first; each final field below is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.catalogueLabelSelection = catalogueLabelSelection;
    this.cataloguesRecyclerView = cataloguesRecyclerView;
    this.coordinatorContainer = coordinatorContainer;
    this.emptyStateText = emptyStateText;
    this.emptyStateView = emptyStateView;
    this.fabHelp = fabHelp;
    this.linearAnonymousLogin = linearAnonymousLogin;
    this.progressIndicator = progressIndicator;
    this.textCatalogueLabelCount = textCatalogueLabelCount;
    this.textClear = textClear;
    this.textLabelFilterEmpty = textLabelFilterEmpty;
  }

  @NonNull
  public static CataloguesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CataloguesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.catalogues_fragment; with attachToRoot false, root only supplies layout
    // parameters.
    return ViewDataBinding.<CataloguesFragmentBinding>inflateInternal(inflater, R.layout.catalogues_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CataloguesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CataloguesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Nothing is attached, so the caller adds getRoot(), for example as a fragment's returned
    // view.
    return ViewDataBinding.<CataloguesFragmentBinding>inflateInternal(inflater, R.layout.catalogues_fragment, null, false, component);
  }

  @NonNull
  public static CataloguesFragmentBinding bind(@NonNull View view) {
    // Wraps a tree that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static CataloguesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated catalogues_fragment layout, or the cast fails.
    return (CataloguesFragmentBinding)bind(component, view, R.layout.catalogues_fragment);
  }
}
