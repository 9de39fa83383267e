/*
 * Declares the twelve views of the item_visitor layout as public final fields and offers static
 * factories that inflate the layout or attach to an already inflated view. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_visitor. The library uses that layout
 * id to create the matching generated subclass, which fills these fields through the protected
 * constructor. The overloads without a component pass DataBindingUtil.getDefaultComponent(), so a
 * default component set once applies to every binding made here.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the item_visitor layout: one visitor of a catalogue on the visitors screen.
 */
public abstract class ItemVisitorBinding extends ViewDataBinding {
  /**
   * The view fields are final and are assigned only in the constructor, so a binding always refers
   * to the views of the one tree it was built over.
   */
  @NonNull
  public final android.widget.ProgressBar progressVisitor;

  @NonNull
  public final android.widget.TextView textBlock;

  @NonNull
  public final android.widget.TextView textLive;

  @NonNull
  public final android.widget.TextView textNewVisitor;

  @NonNull
  public final android.widget.TextView textTimeAgo;

  @NonNull
  public final android.widget.TextView textTotalVisits;

  @NonNull
  public final android.widget.TextView textUpgrade;

  @NonNull
  public final android.widget.TextView textViewTime;

  @NonNull
  public final android.widget.TextView textVisitorInterest;

  @NonNull
  public final android.widget.TextView textVisitorMaybe;

  @NonNull
  public final android.widget.TextView textVisitorName;

  @NonNull
  public final android.widget.TextView textVisitorStatus;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemVisitorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ProgressBar progressVisitor,
      android.widget.TextView textBlock,
      android.widget.TextView textLive,
      android.widget.TextView textNewVisitor,
      android.widget.TextView textTimeAgo,
      android.widget.TextView textTotalVisits,
      android.widget.TextView textUpgrade,
      android.widget.TextView textViewTime,
      android.widget.TextView textVisitorInterest,
      android.widget.TextView textVisitorMaybe,
      android.widget.TextView textVisitorName,
      android.widget.TextView textVisitorStatus) {
    // Java requires the base constructor to run first. It stores the component and root and
    // prepares _localFieldCount observer slots before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressVisitor = progressVisitor;
    this.textBlock = textBlock;
    this.textLive = textLive;
    this.textNewVisitor = textNewVisitor;
    this.textTimeAgo = textTimeAgo;
    this.textTotalVisits = textTotalVisits;
    this.textUpgrade = textUpgrade;
    this.textViewTime = textViewTime;
    this.textVisitorInterest = textVisitorInterest;
    this.textVisitorMaybe = textVisitorMaybe;
    this.textVisitorName = textVisitorName;
    this.textVisitorStatus = textVisitorStatus;
  }

  @NonNull
  public static ItemVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned root view itself. With true, the inflated view is added to root straight away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic type argument lets the library's result be returned as ItemVisitorBinding
    // without a separate cast.
    return ViewDataBinding.<ItemVisitorBinding>inflateInternal(inflater, R.layout.item_visitor, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVisitorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller decides where the view goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated root gets no layout parameters from a parent
    // until it is added to one.
    return ViewDataBinding.<ItemVisitorBinding>inflateInternal(inflater, R.layout.item_visitor, null, false, component);
  }

  @NonNull
  public static ItemVisitorBinding bind(@NonNull View view) {
    // Builds a binding over a tree that was inflated elsewhere, without inflating anything new.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVisitorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_visitor layout, or the cast fails.
    return (ItemVisitorBinding)bind(component, view, R.layout.item_visitor);
  }
}
