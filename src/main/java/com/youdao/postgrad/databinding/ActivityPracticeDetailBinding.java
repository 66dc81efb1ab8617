/*
 * Gives typed access to the practice detail screen's views: a toolbar, a group of three text
 * buttons, a separator view and a RecyclerView. The constructor resolves them from one slot array
 * and marks the binding dirty. No variables are bound, so a binding pass does nothing but clear
 * the dirty flags, and hasPendingBindings then reports false. The static inflate and bind methods
 * are the ways to create an instance, and bind rejects views whose root tag names another layout.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.postgrad.R;

public class ActivityPracticeDetailBinding extends ViewDataBinding{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Every view sits in a fixed slot, 1 to 7, with the root in slot 0; the constructor reads the
    // same numbers back.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.btn_group, 2);
    sViewsWithIds.put(R.id.tv_add_practice, 3);
    sViewsWithIds.put(R.id.tv_go_practice_list, 4);
    sViewsWithIds.put(R.id.tv_go_test, 5);
    sViewsWithIds.put(R.id.btn_apart_view, 6);
    sViewsWithIds.put(R.id.recycler_view, 7);
  }
  // views
  private final RelativeLayout rootView;
  public final View btnApartView;
  public final LinearLayout btnGroup;
  public final RecyclerView recyclerView;
  public final Toolbar toolbar;
  public final TextView tvAddPractice;
  public final TextView tvGoPracticeList;
  public final TextView tvGoTest;
  /**
   * Starts at -1 so a pending pass is reported before the constructor runs invalidateAll; 0x1 is
   * the only bit this class ever sets.
   */
  private long mDirtyFlags = -1L;

  public ActivityPracticeDetailBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // 8 slots cover the root plus the seven id'd views.
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.btnApartView = (View) bindings[6];
    this.btnGroup = (LinearLayout) bindings[2];
    this.rootView = (RelativeLayout) bindings[0];
    this.recyclerView = (RecyclerView) bindings[7];
    this.toolbar = (Toolbar) bindings[1];
    this.tvAddPractice = (TextView) bindings[3];
    this.tvGoPracticeList = (TextView) bindings[4];
    this.tvGoTest = (TextView) bindings[5];
    setRootTag(root);
    // Queues one pass after construction; it only resets the flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting the single bit is enough for hasPendingBindings to return true until the next
      // pass.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so every id is refused with false.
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
      // Clearing under the lock is the whole pass; there are no expressions to evaluate.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  public static ActivityPracticeDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (ActivityPracticeDetailBinding)DataBindingUtil.inflate(inflater, R.layout.activity_practice_detail, root, attachToRoot, bindingComponent);
  }

  public static ActivityPracticeDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflates detached, with a null parent, and relies on bind to check the root tag.
    return bind(inflater.inflate(R.layout.activity_practice_detail, null, false), bindingComponent);
  }

  public static ActivityPracticeDetailBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeDetailBinding bind(View view, DataBindingComponent bindingComponent) {
    // A null or foreign root tag fails here with a RuntimeException instead of producing fields of
    // the wrong type.
    if (!"layout/activity_practice_detail_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityPracticeDetailBinding(bindingComponent, view);
  }
}
