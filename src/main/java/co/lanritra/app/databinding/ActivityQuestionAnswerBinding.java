/*
 * Gives typed access to the views of the question and answer layout, plus one bindable click
 * listener that a concrete subclass must store and apply through setListener. Each static inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.activity_question_answer, and
 * each bind overload wraps a view that is already inflated. Field types follow the layout, not the
 * names: cardNext is a LinearLayout, and linearNavigationBar is a RelativeLayout. The view fields
 * are final and are set once in the constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.widget.LockableViewPager;

/**
 * Abstract, so instances come from inflate or bind, which return the concrete subclass for this
 * layout.
 */
public abstract class ActivityQuestionAnswerBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final CardView cardBackButton;

  @NonNull
  public final CardView cardLoadingContainer;

  /**
   * Declared as a LinearLayout, so CardView methods are not available on it.
   */
  @NonNull
  public final LinearLayout cardNext;

  @NonNull
  public final CardView cardThankYou;

  @NonNull
  public final CoordinatorLayout coordinatorContainer;

  /**
   * Declared as a RelativeLayout, so it must be treated as one when setting layout params on its
   * children.
   */
  @NonNull
  public final RelativeLayout linearNavigationBar;

  @NonNull
  public final LinearLayout linearNext;

  @NonNull
  public final LinearLayout linearQuestionAnswerContainer;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RelativeLayout relativeToolbar;

  @NonNull
  public final TextView textNext;

  @NonNull
  public final TextView textPageNumber;

  @NonNull
  public final LockableViewPager viewpager;

  /**
   * Written by the subclass in setListener and read back by getListener. The annotation lets
   * changes to it be announced as a bindable property.
   */
  @Bindable
  protected OnClickListener mListener;

  /**
   * Receives views already found and cast by the subclass. The parameter order must match that
   * subclass's casts, or views land in the wrong fields.
   */
  protected ActivityQuestionAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, CardView cardBackButton,
      CardView cardLoadingContainer, LinearLayout cardNext, CardView cardThankYou,
      CoordinatorLayout coordinatorContainer, RelativeLayout linearNavigationBar,
      LinearLayout linearNext, LinearLayout linearQuestionAnswerContainer,
      ProgressBar progressLoading, RelativeLayout relativeToolbar, TextView textNext,
      TextView textPageNumber, LockableViewPager viewpager) {
    // The base constructor runs first; each view field is then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.cardBackButton = cardBackButton;
    this.cardLoadingContainer = cardLoadingContainer;
    this.cardNext = cardNext;
    this.cardThankYou = cardThankYou;
    this.coordinatorContainer = coordinatorContainer;
    this.linearNavigationBar = linearNavigationBar;
    this.linearNext = linearNext;
    this.linearQuestionAnswerContainer = linearQuestionAnswerContainer;
    this.progressLoading = progressLoading;
    this.relativeToolbar = relativeToolbar;
    this.textNext = textNext;
    this.textPageNumber = textPageNumber;
    this.viewpager = viewpager;
  }

  /**
   * The subclass implementation must store the listener and request a rebind so the listener
   * reaches the views.
   */
  public abstract void setListener(@Nullable OnClickListener listener);

  @Nullable
  public OnClickListener getListener() {
    // Returns the last value given to setListener, or null if none has been set.
    return mListener;
  }

  @NonNull
  public static ActivityQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component. If attachToRoot is true, the
    // layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this type.
    return ViewDataBinding.<ActivityQuestionAnswerBinding>inflateInternal(inflater, R.layout.activity_question_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place getRoot() into the view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false attachToRoot leaves the inflated layout detached.
    return ViewDataBinding.<ActivityQuestionAnswerBinding>inflateInternal(inflater, R.layout.activity_question_answer, null, false, component);
  }

  public static ActivityQuestionAnswerBinding bind(@NonNull View view) {
    // Binds a view that was inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuestionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with a ClassCastException if the binding found for the view is not of this
    // type.
    return (ActivityQuestionAnswerBinding)bind(component, view, R.layout.activity_question_answer);
  }
}
