/*
 * Binds the word book list layout, which nests a second layout inside its collapsing toolbar.
 * Besides typed fields for the app bar, toolbar, buttons, tabs, pager and list, it holds the
 * nested layout's own binding as headLayout and passes work down to it. invalidateAll,
 * hasPendingBindings and executeBindings each act on this binding and then on headLayout, so the
 * header is refreshed in the same pass. A change reported for local field 0 sets a dirty bit here.
 * No variables are accepted.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.postgrad.R;

public class ActivityWordBookListBinding extends ViewDataBinding{
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // 12 slots: the root, the collapsing toolbar at 1, the included header's binding at 2, and the
    // id'd views at 3 to 11.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    // The view in slot 1 holds an include of item_wordbook_header, whose binding is stored in slot
    // 2.
    sIncludes.setIncludes(1, 
      new String[] {"item_wordbook_header"},
      new int[] {2},
      new int[] { R.layout.item_wordbook_header});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.toolbar_title, 5);
    sViewsWithIds.put(R.id.control_btn_group, 6);
    sViewsWithIds.put(R.id.btn_show_explain, 7);
    sViewsWithIds.put(R.id.btn_sort, 8);
    sViewsWithIds.put(R.id.sliding_tabs, 9);
    sViewsWithIds.put(R.id.view_pager, 10);
    sViewsWithIds.put(R.id.recycler_view, 11);
  }
  // views
  private final CoordinatorLayout rootView;
  public final AppBarLayout appBar;
  public final TextView btnShowExplain;
  public final TextView btnSort;
  public final LinearLayout controlBtnGroup;
  public final ItemWordbookHeaderBinding headLayout;
  public final RecyclerView recyclerView;
  public final TabLayout slidingTabs;
  public final Toolbar toolbar;
  public final CollapsingToolbarLayout toolbarLayout;
  public final TextView toolbarTitle;
  public final ViewPager viewPager;
  private long mDirtyFlags = -1L;

  public ActivityWordBookListBinding(DataBindingComponent bindingComponent, View root) {
    // The 1 reserves one observed local field, index 0, which onFieldChange routes to
    // onChangeHeadLayout.
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.appBar = (AppBarLayout) bindings[3];
    this.btnShowExplain = (TextView) bindings[7];
    this.btnSort = (TextView) bindings[8];
    this.controlBtnGroup = (LinearLayout) bindings[6];
    // Slot 2 holds the nested binding object rather than a view, so the cast is to
    // ItemWordbookHeaderBinding.
    this.headLayout = (ItemWordbookHeaderBinding) bindings[2];
    this.rootView = (CoordinatorLayout) bindings[0];
    this.recyclerView = (RecyclerView) bindings[11];
    this.slidingTabs = (TabLayout) bindings[9];
    this.toolbar = (Toolbar) bindings[4];
    this.toolbarLayout = (CollapsingToolbarLayout) bindings[1];
    // Clears the binding marker on the collapsing toolbar after it has been found.
    this.toolbarLayout.setTag(null);
    this.toolbarTitle = (TextView) bindings[5];
    this.viewPager = (ViewPager) bindings[10];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets 0x2 for a full rebind, replacing any pending 0x1 bit from a header change.
      mDirtyFlags = 0x2L;
    }
    // Also invalidates the header so its own values are recomputed in the next pass, not just this
    // binding's.
    headLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reports pending work when this binding is clean but the header still has changes of its own.
    if (headLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the header binding; any other id is not observed and returns false.
        return onChangeHeadLayout((ItemWordbookHeaderBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeHeadLayout(ItemWordbookHeaderBinding HeadLayout, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          // Field id 0 of the header marks this binding dirty with 0x1 and returns true; a change
          // to any other field id returns false and sets nothing.
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs the header's pending bindings right after this binding's flags are cleared, so both are
    // updated in one pass.
    headLayout.executePendingBindings();
  }

  public static ActivityWordBookListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWordBookListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (ActivityWordBookListBinding)DataBindingUtil.inflate(inflater, R.layout.activity_word_book_list, root, attachToRoot, bindingComponent);
  }

  public static ActivityWordBookListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWordBookListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.activity_word_book_list, null, false), bindingComponent);
  }

  public static ActivityWordBookListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWordBookListBinding bind(View view, DataBindingComponent bindingComponent) {
    // A null or foreign root tag fails with a RuntimeException, so the header cast in the
    // constructor is reached only for this layout.
    if (!"layout/activity_word_book_list_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityWordBookListBinding(bindingComponent, view);
  }
}
