/*
 * Turns the practice check-in layout into typed view fields and keeps two of its text views in
 * step with a PracticeItem. The constructor resolves the tagged and id'd views into one slot
 * array, copies them into fields, then marks everything dirty. setPractice or setVariable stores
 * the item and sets a dirty bit, and the next executeBindings pass reads and clears the bits under
 * the instance lock. That pass writes getTotalSign into tvCheckInTotal and getFinishWordsNum into
 * tvGraspTotal. The static inflate and bind methods are the ways to build an instance.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.view.CircleImageView;

public class ActivityPracticeCheckBinding extends ViewDataBinding{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots in the array built by mapBindings; slots 0 to 2 have no entry here, and
   * the constructor reads them as the root and the two text views that receive bound text.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.bottom_btn_group, 4);
    sViewsWithIds.put(R.id.btn_continue, 5);
    sViewsWithIds.put(R.id.btn_publish, 6);
    sViewsWithIds.put(R.id.header_group, 7);
    sViewsWithIds.put(R.id.iv_avatar, 8);
    sViewsWithIds.put(R.id.tv_cons, 9);
    sViewsWithIds.put(R.id.stat_group, 10);
    sViewsWithIds.put(R.id.tv_time_total, 11);
    sViewsWithIds.put(R.id.divider, 12);
    sViewsWithIds.put(R.id.share_group, 13);
    sViewsWithIds.put(R.id.ib_share, 14);
    sViewsWithIds.put(R.id.selection_group, 15);
    sViewsWithIds.put(R.id.cb_start_1, 16);
    sViewsWithIds.put(R.id.cb_start_2, 17);
    sViewsWithIds.put(R.id.cb_start_3, 18);
    sViewsWithIds.put(R.id.cb_start_4, 19);
    sViewsWithIds.put(R.id.cb_start_5, 20);
    sViewsWithIds.put(R.id.tv_feeling, 21);
  }
  // views
  private final RelativeLayout rootView;
  public final LinearLayout bottomBtnGroup;
  public final TextView btnContinue;
  public final TextView btnPublish;
  public final ImageView cbStart1;
  public final ImageView cbStart2;
  public final ImageView cbStart3;
  public final ImageView cbStart4;
  public final ImageView cbStart5;
  public final View divider;
  public final LinearLayout headerGroup;
  public final ImageButton ibShare;
  public final CircleImageView ivAvatar;
  public final LinearLayout selectionGroup;
  public final LinearLayout shareGroup;
  public final LinearLayout statGroup;
  public final Toolbar toolbar;
  public final TextView tvCheckInTotal;
  public final TextView tvCons;
  public final TextView tvFeeling;
  public final TextView tvGraspTotal;
  public final TextView tvTimeTotal;
  // variables
  private PracticeItem mPractice;
  /**
   * Bit 0x1 means mPractice changed and bit 0x2 means a full rebind was asked for; the starting
   * value -1 has every bit set until the constructor's invalidateAll narrows it to 0x2. Every read
   * or write of it here happens under the instance lock.
   */
  private long mDirtyFlags = -1L;

  public ActivityPracticeCheckBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // 22 is the slot count, from the root at 0 up to tvFeeling at 21, the highest index in
    // sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
    this.bottomBtnGroup = (LinearLayout) bindings[4];
    this.btnContinue = (TextView) bindings[5];
    this.btnPublish = (TextView) bindings[6];
    this.cbStart1 = (ImageView) bindings[16];
    this.cbStart2 = (ImageView) bindings[17];
    this.cbStart3 = (ImageView) bindings[18];
    this.cbStart4 = (ImageView) bindings[19];
    this.cbStart5 = (ImageView) bindings[20];
    this.divider = (View) bindings[12];
    this.headerGroup = (LinearLayout) bindings[7];
    this.ibShare = (ImageButton) bindings[14];
    this.ivAvatar = (CircleImageView) bindings[8];
    this.rootView = (RelativeLayout) bindings[0];
    this.selectionGroup = (LinearLayout) bindings[15];
    this.shareGroup = (LinearLayout) bindings[13];
    this.statGroup = (LinearLayout) bindings[10];
    this.toolbar = (Toolbar) bindings[3];
    this.tvCheckInTotal = (TextView) bindings[1];
    // Clears the tag that marked this view for binding once the view has been found.
    this.tvCheckInTotal.setTag(null);
    this.tvCons = (TextView) bindings[9];
    this.tvFeeling = (TextView) bindings[21];
    this.tvGraspTotal = (TextView) bindings[2];
    this.tvGraspTotal.setTag(null);
    this.tvTimeTotal = (TextView) bindings[11];
    setRootTag(root);
    // Schedules a first pass so both bound text views are filled even if setPractice is never
    // called; with no item they show "0".
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces rather than ORs the flags, so a pending 0x1 bit is dropped; 0x2 alone still
      // passes the 0x3 test in executeBindings, and that test rereads mPractice.
      mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    switch(variableId) {
      // Only BR.practice is accepted; any other id changes nothing and returns false, and a value
      // that is not a PracticeItem fails the cast.
      case BR.practice :
        setPractice((PracticeItem) variable);
        break;
      default:
        variableSet = false;
    }
    return variableSet;
  }

  public void setPractice(PracticeItem practice) {
    // The field is written outside the lock and only the dirty bit is set under it; null is
    // accepted and later shows both totals as "0".
    this.mPractice = practice;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners of this binding's practice property before the rebind is queued.
    notifyPropertyChanged(BR.practice);
    super.requestRebind();
  }

  public PracticeItem getPractice() {
    return mPractice;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing in one locked step means a setPractice that lands during this pass
      // sets a fresh bit for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String practiceFinishWordsNumJavaLangString = null;
    com.youdao.postgrad.model.practice.PracticeItem practice = mPractice;
    java.lang.String practiceTotalSignJavaLangString = null;
    long practiceFinishWordsNum = 0;
    long practiceTotalSign = 0;
    // Mask 0x3 accepts either bit. Example: after setPractice the flags are 0x1, 0x1 & 0x3 is 1,
    // so an item whose getTotalSign gives 12 puts "12" in tvCheckInTotal; with a null item both
    // values fall back to 0.
    practiceFinishWordsNum = ((dirtyFlags & 0x3L) != 0) ? ((practice != null) ? practice.getFinishWordsNum() : 0) : 0;
    practiceTotalSign = ((dirtyFlags & 0x3L) != 0) ? ((practice != null) ? practice.getTotalSign() : 0) : 0;
    practiceFinishWordsNumJavaLangString = ((dirtyFlags & 0x3L) != 0) ? java.lang.String.valueOf(practiceFinishWordsNum) : null;
    practiceTotalSignJavaLangString = ((dirtyFlags & 0x3L) != 0) ? java.lang.String.valueOf(practiceTotalSign) : null;
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.tvCheckInTotal, practiceTotalSignJavaLangString);
      TextViewBindingAdapter.setText(this.tvGraspTotal, practiceFinishWordsNumJavaLangString);
    }
  }

  public static ActivityPracticeCheckBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeCheckBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout and returns its binding, adding the view to root only
    // when attachToRoot is true.
    return (ActivityPracticeCheckBinding)DataBindingUtil.inflate(inflater, R.layout.activity_practice_check, root, attachToRoot, bindingComponent);
  }

  public static ActivityPracticeCheckBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeCheckBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, then hands the view to bind for the tag
    // check.
    return bind(inflater.inflate(R.layout.activity_practice_check, null, false), bindingComponent);
  }

  public static ActivityPracticeCheckBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPracticeCheckBinding bind(View view, DataBindingComponent bindingComponent) {
    // The root tag must equal this layout's marker string; a view from any other layout, or with a
    // null tag, fails with a RuntimeException that quotes the tag it found.
    if (!"layout/activity_practice_check_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityPracticeCheckBinding(bindingComponent, view);
  }
}
