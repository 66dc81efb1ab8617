/*
 * Fills a practice-result item from one CheckInItem. executeBindings turns its sign and grasp
 * counts into decimal strings for two text views, while the time-total view and stat group are
 * exposed without bound content. setCheck stores the item, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll, called from the constructor, sets 0x2. executeBindings reads and clears
 * the flags under the object's lock. The static inflate and bind factories create instances after
 * checking the root tag.
 */
package com.youdao.postgrad.databinding;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;
import com.youdao.postgrad.model.practice.CheckInItem;

public class ItemMyPracticeResultBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * stat_group and tv_time_total are found by id into slots 3 and 4. Slots 1 and 2 are the two
     * bound count views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.stat_group, 3);
        sViewsWithIds.put(R.id.tv_time_total, 4);
    }
    // views
    public final android.widget.TextView tvCheckInTotal;
    public final android.widget.TextView tvGraspTotal;
    public final android.widget.TextView tvTimeTotal;
    public final android.widget.LinearLayout statGroup;
    private final android.widget.LinearLayout rootLayout;
    // variables
    private CheckInItem mCheck;
    /**
     * Bit 0x1 marks a new CheckInItem and 0x2 a full invalidate. -1 marks everything dirty until
     * the constructor runs invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemMyPracticeResultBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root, the two bound views and the two id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.tvCheckInTotal = (android.widget.TextView) bindings[1];
        this.tvCheckInTotal.setTag(null);
        this.tvGraspTotal = (android.widget.TextView) bindings[2];
        this.tvGraspTotal.setTag(null);
        this.tvTimeTotal = (android.widget.TextView) bindings[4];
        this.statGroup = (android.widget.LinearLayout) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        setRootTag(root);
        // Guarantees a first pass, so both counts show "0" before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
     * Only BR.check is accepted. A value of another type fails at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.check :
                setCheck((CheckInItem) variable);
                return true;
        }
        return false;
    }

    /**
     * The reference is stored outside the lock. executeBindings reads mCheck only after it has
     * snapshotted the flags.
     */
    public void setCheck(CheckInItem check) {
        this.mCheck = check;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.check);
        super.requestRebind();
    }
    public CheckInItem getCheck() {
        return mCheck;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing while holding the lock keeps a concurrent setCheck from being lost: its bit
        // lands after the snapshot and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long checkSign = 0L;
        java.lang.String checkGraspJavaLangString = null;
        com.youdao.postgrad.model.practice.CheckInItem check = mCheck;
        long checkGrasp = 0L;
        java.lang.String checkSignJavaLangString = null;

        // True for a new item (0x1) or an invalidate (0x2). After the constructor alone, 0x2 & 0x3
        // is 2.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null check leaves both counts at 0, so the views show "0". A sign of 7 and a
                // grasp of 150 become "7" and "150".
                if (check != null) {
                    // read check.sign
                    checkSign = check.getSign();
                    // read check.grasp
                    checkGrasp = check.getGrasp();
                }


                // read (check.sign) + ("")
                checkSignJavaLangString = java.lang.String.valueOf(checkSign);
                // read (check.grasp) + ("")
                checkGraspJavaLangString = java.lang.String.valueOf(checkGrasp);
        }
        // Uses the same mask as the read, so nothing is written when no bit was set.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCheckInTotal, checkSignJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGraspTotal, checkGraspJavaLangString);
        }
    }
    public static ItemMyPracticeResultBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPracticeResultBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemMyPracticeResultBinding)android.databinding.DataBindingUtil.inflate(inflater, com.youdao.postgrad.R.layout.item_my_practice_result, root, attachToRoot, bindingComponent);
    }
    public static ItemMyPracticeResultBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPracticeResultBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and routes the view through bind, so the tag check applies.
        return bind(inflater.inflate(com.youdao.postgrad.R.layout.item_my_practice_result, null, false), bindingComponent);
    }
    public static ItemMyPracticeResultBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPracticeResultBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws when the view's tag is not this layout's root tag, including when the tag is
        // null.
        if (!"layout/item_my_practice_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMyPracticeResultBinding(bindingComponent, view);
    }
}
