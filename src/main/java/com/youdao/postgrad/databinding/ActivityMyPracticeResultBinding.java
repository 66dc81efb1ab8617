/*
 * Binds the activity_my_practice_result layout to typed view fields. bind first checks the root's
 * layout tag, then the constructor walks the tree once with mapBindings and keeps the root
 * LinearLayout and the RecyclerView. No variables or observed fields exist, so setVariable refuses
 * every id and executeBindings only clears the dirty flag. The inflate overloads either delegate
 * to DataBindingUtil with the layout id or inflate without a parent and go through bind.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youdao.postgrad.R;

/**
 * Binding for activity_my_practice_result. It has no variables and only exposes the views with ids.
 */
public class ActivityMyPracticeResultBinding extends ViewDataBinding{
  /**
   * Null because the layout includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Puts recycler_view in slot 1 of the bindings array; slot 0 is the root.
    sViewsWithIds.put(R.id.recycler_view, 1);
  }
  // views
  private final LinearLayout rootView;
  public final RecyclerView recyclerView;
  /**
   * Starts at -1, with all bits set, so the binding counts as pending until invalidateAll narrows
   * it to bit 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityMyPracticeResultBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The size 2 covers the root plus one view with an id, and must exceed every slot index in
    // sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.rootView = (LinearLayout) bindings[0];
    this.recyclerView = (RecyclerView) bindings[1];
    // Stores this binding on the root view so DataBindingUtil can find it again from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 is the only flag; setting it and calling requestRebind schedules a pass through
      // executeBindings.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until executeBindings clears the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables are declared, so every variable id is reported as not handled.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flag is read and cleared under the lock, so a concurrent invalidateAll is not lost;
      // there is nothing to apply afterwards.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  public static ActivityMyPracticeResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMyPracticeResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (ActivityMyPracticeResultBinding)DataBindingUtil.inflate(inflater, R.layout.activity_my_practice_result, root, attachToRoot, bindingComponent);
  }

  public static ActivityMyPracticeResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMyPracticeResultBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflated with no parent, so the caller attaches the root itself.
    return bind(inflater.inflate(R.layout.activity_my_practice_result, null, false), bindingComponent);
  }

  public static ActivityMyPracticeResultBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMyPracticeResultBinding bind(View view, DataBindingComponent bindingComponent) {
    // The tag layout/activity_my_practice_result_0 sits on this layout's root; a view from any
    // other layout is rejected with a RuntimeException naming the tag it found.
    if (!"layout/activity_my_practice_result_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityMyPracticeResultBinding(bindingComponent, view);
  }
}
