/*
 * Exposes the two id-bearing views of fragment_word_book_list, a RecyclerView and a FastScroller
 * under a FrameLayout root. bind checks the root's layout tag, and the constructor then maps the
 * whole tree once with mapBindings and copies each view out of its slot. Since the layout has no
 * variables, rebind passes only clear the dirty flag. The inflate overloads either pass the layout
 * id to DataBindingUtil or inflate without a parent and call bind.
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
import android.widget.FrameLayout;

import com.youdao.postgrad.R;
import com.youdao.postgrad.view.FastScroller;

/**
 * Binding for fragment_word_book_list. It has no variables and only exposes the views with ids.
 */
public class FragmentWordBookListBinding extends ViewDataBinding{
  /**
   * Null because fragment_word_book_list includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots are fixed here: recycler_view in 1 and fastscroll in 2, with the root always in 0.
    sViewsWithIds.put(R.id.recycler_view, 1);
    sViewsWithIds.put(R.id.fastscroll, 2);
  }
  // views
  private final FrameLayout rootView;
  public final FastScroller fastscroll;
  public final RecyclerView recyclerView;
  /**
   * Starts at -1 so the binding reads as pending until the constructor's invalidateAll sets it to
   * 0x1.
   */
  private long mDirtyFlags = -1L;

  public FragmentWordBookListBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The size 3 covers the root and both views; adding an id to sViewsWithIds needs a larger
    // size.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.rootView = (FrameLayout) bindings[0];
    // Fields are taken by slot number, not by declaration order, so fastscroll reads slot 2 before
    // recyclerView reads slot 1.
    this.fastscroll = (FastScroller) bindings[2];
    this.recyclerView = (RecyclerView) bindings[1];
    // Ties this binding to the root view so DataBindingUtil can return it for that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 is the sole flag; requestRebind then schedules executeBindings.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports true from construction, and after each invalidateAll, until a pass clears the
      // flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so false is returned for any id.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable is registered, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The swap happens under the lock so an invalidateAll arriving mid-pass still leaves the
      // flag set; the copied value is then unused.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  public static FragmentWordBookListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentWordBookListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (FragmentWordBookListBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_word_book_list, root, attachToRoot, bindingComponent);
  }

  public static FragmentWordBookListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentWordBookListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflates detached from any parent and then goes through bind, so the tag check still
    // applies.
    return bind(inflater.inflate(R.layout.fragment_word_book_list, null, false), bindingComponent);
  }

  public static FragmentWordBookListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentWordBookListBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only this layout's root carries layout/fragment_word_book_list_0; a view from another layout
    // fails with its actual tag in the message.
    if (!"layout/fragment_word_book_list_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentWordBookListBinding(bindingComponent, view);
  }
}
