/*
 * Shows three totals from one PracticeItem in a header. executeBindings writes finishWordsNum,
 * totalSign and sign as decimal strings into three text views. The circle and count containers,
 * the titles and the time content view are exposed only as fields. The constructor maps the views
 * and calls invalidateAll, setPracticeItem sets bit 0x1 and requests a rebind, and executeBindings
 * snapshots and clears the flags under the object's lock before reading the item. The static
 * inflate and bind factories build instances and check the root view's tag.
 */
package com.youdao.postgrad.databinding;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;
import com.youdao.postgrad.model.practice.PracticeItem;

public class HeaderPracticeCheckSignedBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven id-mapped views take slots 4 to 10. Slots 1 to 3 are the text views with bound
     * content, and slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_circle, 4);
        sViewsWithIds.put(R.id.tv_grasped_title, 5);
        sViewsWithIds.put(R.id.tv_grasped_total, 6);
        sViewsWithIds.put(R.id.count_group, 7);
        sViewsWithIds.put(R.id.tv_total_time_title, 8);
        sViewsWithIds.put(R.id.tv_total_time_content, 9);
        sViewsWithIds.put(R.id.tv_total_sign_title, 10);
    }
    // views
    public final android.widget.LinearLayout countGroup;
    public final android.widget.LinearLayout headerCircle;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView tvGraspedCount;
    public final android.widget.TextView tvGraspedTitle;
    public final android.widget.TextView tvGraspedTotal;
    public final android.widget.TextView tvTotalSignContent;
    public final android.widget.TextView tvTotalSignTitle;
    public final android.widget.TextView tvTotalSignedAll;
    public final android.widget.TextView tvTotalTimeContent;
    public final android.widget.TextView tvTotalTimeTitle;
    // variables
    private PracticeItem mPracticeItem;
    /**
     * 0x1 marks a new practice item and 0x2 a full invalidate. The initial -1 sets every bit until
     * the constructor's invalidateAll overwrites it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public HeaderPracticeCheckSignedBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 11 slots, which is the highest mapped index, 10, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.countGroup = (android.widget.LinearLayout) bindings[7];
        this.headerCircle = (android.widget.LinearLayout) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.tvGraspedCount = (android.widget.TextView) bindings[1];
        // Only the three bound text views have their tag cleared. The id-mapped views keep theirs.
        this.tvGraspedCount.setTag(null);
        this.tvGraspedTitle = (android.widget.TextView) bindings[5];
        this.tvGraspedTotal = (android.widget.TextView) bindings[6];
        this.tvTotalSignContent = (android.widget.TextView) bindings[2];
        this.tvTotalSignContent.setTag(null);
        this.tvTotalSignTitle = (android.widget.TextView) bindings[10];
        this.tvTotalSignedAll = (android.widget.TextView) bindings[3];
        this.tvTotalSignedAll.setTag(null);
        // executeBindings never sets this view's text; it is reachable only through the field.
        this.tvTotalTimeContent = (android.widget.TextView) bindings[9];
        this.tvTotalTimeTitle = (android.widget.TextView) bindings[8];
        setRootTag(root);
        // Queues the first pass, so the three bound views show values, or "0" if no item has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending 0x1 bit. This is harmless because both bits go through the
                // same 0x3 test.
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

    /**
     * Accepts only BR.practiceItem and returns false for other ids. A value that is not a
     * PracticeItem fails at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.practiceItem :
                setPracticeItem((PracticeItem) variable);
                return true;
        }
        return false;
    }

    public void setPracticeItem(PracticeItem practiceItem) {
        this.mPracticeItem = practiceItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the binding are told about the new item before the rebind is requested.
        notifyPropertyChanged(BR.practiceItem);
        super.requestRebind();
    }
    public PracticeItem getPracticeItem() {
        return mPracticeItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the lock. A setPracticeItem that lands after this point
        // sets a new bit and requests its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long practiceItemTotalSign = 0L;
        com.youdao.postgrad.model.practice.PracticeItem practiceItem = mPracticeItem;
        java.lang.String practiceItemFinishWordsNumJavaLangString = null;
        java.lang.String practiceItemTotalSignJavaLangString = null;
        long practiceItemFinishWordsNum = 0L;
        long practiceItemSign = 0L;
        java.lang.String practiceItemSignJavaLangString = null;

        // Runs on either dirty bit. For example, setPracticeItem after a completed pass leaves
        // 0x1, and 0x1 & 0x3 is 1.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all three counts at 0, so every bound view shows "0". A
                // totalSign of 45, finishWordsNum of 1200 and sign of 3 become "45", "1200" and
                // "3".
                if (practiceItem != null) {
                    // read practiceItem.totalSign
                    practiceItemTotalSign = practiceItem.getTotalSign();
                    // read practiceItem.finishWordsNum
                    practiceItemFinishWordsNum = practiceItem.getFinishWordsNum();
                    // read practiceItem.sign
                    practiceItemSign = practiceItem.getSign();
                }


                // read (practiceItem.totalSign) + ("")
                practiceItemTotalSignJavaLangString = java.lang.String.valueOf(practiceItemTotalSign);
                // read (practiceItem.finishWordsNum) + ("")
                practiceItemFinishWordsNumJavaLangString = java.lang.String.valueOf(practiceItemFinishWordsNum);
                // read (practiceItem.sign) + ("")
                practiceItemSignJavaLangString = java.lang.String.valueOf(practiceItemSign);
        }
        // Guarded by the same mask, so the views are untouched when no bit was set.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGraspedCount, practiceItemFinishWordsNumJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalSignContent, practiceItemTotalSignJavaLangString);
            // sign goes to tvTotalSignedAll, while totalSign goes to tvTotalSignContent.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalSignedAll, practiceItemSignJavaLangString);
        }
    }
    public static HeaderPracticeCheckSignedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HeaderPracticeCheckSignedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HeaderPracticeCheckSignedBinding)android.databinding.DataBindingUtil.inflate(inflater, com.youdao.postgrad.R.layout.header_practice_check_signed, root, attachToRoot, bindingComponent);
    }
    public static HeaderPracticeCheckSignedBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HeaderPracticeCheckSignedBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, and the result passes through bind for the tag
        // check.
        return bind(inflater.inflate(com.youdao.postgrad.R.layout.header_practice_check_signed, null, false), bindingComponent);
    }
    public static HeaderPracticeCheckSignedBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HeaderPracticeCheckSignedBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's root tag and reports the tag it found.
        if (!"layout/header_practice_check_signed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HeaderPracticeCheckSignedBinding(bindingComponent, view);
    }
}
