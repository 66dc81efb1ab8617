/*
 * Gives typed access to the fragment_mine layout, whose only view with an id is a
 * PreferenceNormalView under a LinearLayout root. Creation goes through an inflate or bind
 * overload: bind checks the root tag, and the constructor maps the tree once through mapBindings
 * and keeps both views. With no variables, the dirty-flag methods only track whether a pass is
 * pending, and a pass has nothing to apply.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youdao.postgrad.R;
import com.youdao.postgrad.view.setting.PreferenceNormalView;

/**
 * Binding for fragment_mine. It has no variables and only exposes the views with ids.
 */
public class FragmentMineBinding extends ViewDataBinding{
  /**
   * Null because fragment_mine includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // mine_view_practice takes slot 1, and the root always takes slot 0.
    sViewsWithIds.put(R.id.mine_view_practice, 1);
  }
  // views
  private final LinearLayout rootView;
  public final PreferenceNormalView mineViewPractice;
  /**
   * All bits are set until invalidateAll in the constructor reduces the value to 0x1.
   */
  private long mDirtyFlags = -1L;

  public FragmentMineBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Array size 2 is the root plus mine_view_practice; a larger slot index in sViewsWithIds would
    // fall outside the array.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.rootView = (LinearLayout) bindings[0];
    this.mineViewPractice = (PreferenceNormalView) bindings[1];
    // Attaches this binding to the root view, which lets DataBindingUtil look it up from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Marks the single dirty bit before requesting a rebind, so hasPendingBindings reports true
      // until the pass runs.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value, including the initial -1, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id because the layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so a change is never acted on.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and zeroes the flags in one locked step, so an invalidateAll racing with the pass
      // still schedules another; the copy is not used further.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  public static FragmentMineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (FragmentMineBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_mine, root, attachToRoot, bindingComponent);
  }

  public static FragmentMineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMineBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflates without a parent and then checks the tag through bind, which is the same path as
    // binding an existing view.
    return bind(inflater.inflate(R.layout.fragment_mine, null, false), bindingComponent);
  }

  public static FragmentMineBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMineBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only the root of fragment_mine carries the tag layout/fragment_mine_0; any other view fails
    // here before a binding is built.
    if (!"layout/fragment_mine_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentMineBinding(bindingComponent, view);
  }
}
