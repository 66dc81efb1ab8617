/*
 * Binds the fragment_questions layout, a FrameLayout root holding one WebView, to typed fields.
 * bind accepts only a view whose tag marks it as this layout's root; the constructor then resolves
 * both views through a single mapBindings walk and schedules the first pass. The layout has no
 * variables, so setVariable refuses all ids and executeBindings just resets the dirty flag.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.youdao.postgrad.R;

/**
 * Binding for fragment_questions. It has no variables and only exposes the views with ids.
 */
public class FragmentQuestionsBinding extends ViewDataBinding{
  /**
   * Null because fragment_questions includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The webview id maps to slot 1 of the bindings array, and slot 0 holds the root.
    sViewsWithIds.put(R.id.webview, 1);
  }
  // views
  private final FrameLayout rootView;
  public final WebView webview;
  /**
   * Initialised to -1 so any check before the constructor's invalidateAll still sees pending work.
   */
  private long mDirtyFlags = -1L;

  public FragmentQuestionsBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Size 2 is one slot for the root and one for the WebView, and must stay above every index
    // stored in sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.rootView = (FrameLayout) bindings[0];
    this.webview = (WebView) bindings[1];
    // Records this binding on the root view so it can be recovered from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only dirty bit the binding has.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending stays true until executeBindings has run once after each invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is refused, since the layout declares none.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so field changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing happen under the same lock that invalidateAll takes, so no
      // invalidation between them is lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  public static FragmentQuestionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentQuestionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (FragmentQuestionsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_questions, root, attachToRoot, bindingComponent);
  }

  public static FragmentQuestionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentQuestionsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // No parent is given, so layout params from the XML root are not resolved against a container.
    return bind(inflater.inflate(R.layout.fragment_questions, null, false), bindingComponent);
  }

  public static FragmentQuestionsBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentQuestionsBinding bind(View view, DataBindingComponent bindingComponent) {
    // A view whose tag is not layout/fragment_questions_0, including a null tag, throws before any
    // binding is created.
    if (!"layout/fragment_questions_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentQuestionsBinding(bindingComponent, view);
  }
}
