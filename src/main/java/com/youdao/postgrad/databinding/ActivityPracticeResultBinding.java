/*
 * Exposes the practice result screen's views as typed fields: a toolbar, a bottom group holding
 * three text buttons, a separator view and a RecyclerView. The constructor maps them from a single
 * slot array and requests a first pass. With no variables and no observed fields, a pass only
 * resets the dirty flags. The inflate overloads create the view and the binding together, and bind
 * wraps a view inflated elsewhere after checking its root tag.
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

public class ActivityPracticeResultBinding extends ViewDataBinding{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Assigns each id its slot in the mapBindings array; slot 0 is taken by the root, and 1 to 7
    // match the casts in the constructor.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.bottom_btn_group, 2);
    sViewsWithIds.put(R.id.tv_finish, 3);
    sViewsWithIds.put(R.id.tv_over, 4);
    sViewsWithIds.put(R.id.tv_again, 5);
    sViewsWithIds.put(R.id.btn_apart_view, 6);
    sViewsWithIds.put(R.id.recycler_view, 7);
  }
  // views
  private final RelativeLayout rootView;
  public final LinearLayout bottomBtnGroup;
  public final View btnApartView;
  public final RecyclerView recyclerView;
  public final Toolbar toolbar;
  public final TextView tvAgain;
  public final TextView tvFinish;
  public final TextView tvOver;
  /**
   * Every bit starts set; invalidateAll replaces this with 0x1, and executeBindings resets it to
   * 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityPracticeResultBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The slot count of 8 equals the highest index in sViewsWithIds plus one for the root.
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.bottomBtnGroup = (LinearLayout) bindings[2];
    this.btnApartView = (View) bindings[6];
    this.rootView = (RelativeLayout) bindings[0];
    this.recyclerView = (RecyclerView) bindings[7];
    this.toolbar = (Toolbar) bindings[1];
    this.tvAgain = (TextView) bindings[5];
    this.tvFinish = (TextView) bindings[3];
    this.tvOver = (TextView) bindings[4];
    setRootTag(root);
    // Marks the binding dirty right away, so hasPendingBindings is true until the first pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // No variable exists in this layout, so any id, BR.practice included, returns false and is
    // ignored.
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
      // Taking and clearing the flags under the instance lock is all a pass does here.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  public static ActivityPracticeResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root is used only for layout parameters and the view is not
    // added to it.
    return (ActivityPracticeResultBinding)DataBindingUtil.inflate(inflater, R.layout.activity_practice_result, root, attachToRoot, bindingComponent);
  }

  public static ActivityPracticeResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeResultBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflation uses no parent, so the binding's root view starts unattached.
    return bind(inflater.inflate(R.layout.activity_practice_result, null, false), bindingComponent);
  }

  public static ActivityPracticeResultBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeResultBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view whose tag matches this layout's marker string is wrapped; anything else fails
    // with a RuntimeException naming the tag it found.
    if (!"layout/activity_practice_result_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityPracticeResultBinding(bindingComponent, view);
  }
}
