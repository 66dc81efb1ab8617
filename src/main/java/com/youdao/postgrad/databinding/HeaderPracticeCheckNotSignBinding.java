/*
 * Binds one PracticeItem to a header layout of text views. The constructor finds the views and
 * calls invalidateAll. Later, executeBindings copies the item's description, name, home tag and
 * contributor, plus its sign and words counts, into six views. setPracticeItem, or setVariable
 * with BR.practiceItem, stores a new item, sets a dirty bit and asks for another rebind. Dirty
 * flags are read and written only while holding the object's own lock, so a setter and
 * executeBindings see one consistent mask. Instances come from the static inflate and bind
 * factories, and bind rejects a root view whose tag belongs to another layout.
 */
package com.youdao.postgrad.databinding;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;
import com.youdao.postgrad.model.practice.PracticeItem;

public class HeaderPracticeCheckNotSignBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included sub-layouts are mapped, so mapBindings looks only at views inside this layout.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the three title views' resource ids to slots 7 to 9 of the bindings array. Each gets a
     * field but no text binding.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_points_title, 7);
        sViewsWithIds.put(R.id.tv_contributor_title, 8);
        sViewsWithIds.put(R.id.tv_check_in_title, 9);
    }
    // views
    public final android.widget.TextView practiceHeaderContent;
    public final android.widget.TextView tvCheckInContent;
    public final android.widget.TextView tvCheckInTitle;
    public final android.widget.TextView tvContributorContent;
    public final android.widget.TextView tvContributorTitle;
    public final android.widget.TextView tvHomeTag;
    public final android.widget.TextView tvPointsContent;
    public final android.widget.TextView tvPointsTitle;
    public final android.widget.TextView tvPracticeTitle;
    private final android.widget.LinearLayout rootLayout;
    // variables
    private PracticeItem mPracticeItem;
    /**
     * Bit 0x1 means the practice item changed and bit 0x2 means a full invalidate. Starting at -1
     * sets every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public HeaderPracticeCheckNotSignBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Returns 10 slots: 0 is the root, 1 to 6 are the views whose text is bound, and 7 to 9
        // are the id-mapped titles.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.practiceHeaderContent = (android.widget.TextView) bindings[6];
        // Each bound view has its tag cleared once it is mapped. The title views found by id are
        // left as they are.
        this.practiceHeaderContent.setTag(null);
        this.tvCheckInContent = (android.widget.TextView) bindings[5];
        this.tvCheckInContent.setTag(null);
        this.tvCheckInTitle = (android.widget.TextView) bindings[9];
        this.tvContributorContent = (android.widget.TextView) bindings[4];
        this.tvContributorContent.setTag(null);
        this.tvContributorTitle = (android.widget.TextView) bindings[8];
        this.tvHomeTag = (android.widget.TextView) bindings[2];
        this.tvHomeTag.setTag(null);
        this.tvPointsContent = (android.widget.TextView) bindings[3];
        this.tvPointsContent.setTag(null);
        this.tvPointsTitle = (android.widget.TextView) bindings[7];
        this.tvPracticeTitle = (android.widget.TextView) bindings[1];
        this.tvPracticeTitle.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Forces the first executeBindings pass to fill every bound view, even if no item is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 bit is replaced. Nothing is lost,
                // because executeBindings tests both bits together through the 0x3 mask.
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
     * Returns true only for BR.practiceItem and ignores other ids with false. A value that is not
     * a PracticeItem throws ClassCastException at the cast.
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
        // The reference is stored outside the lock, and only the dirty bit is set inside it.
        // executeBindings reads mPracticeItem after taking its flag snapshot.
        this.mPracticeItem = practiceItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.practiceItem);
        super.requestRebind();
    }
    public PracticeItem getPracticeItem() {
        return mPracticeItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor is given 0 observed fields, so no field change ever triggers a
        // rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a setter that runs afterwards
        // sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String practiceItemHomeTag = null;
        com.youdao.postgrad.model.practice.PracticeItem practiceItem = mPracticeItem;
        java.lang.String practiceItemDes = null;
        java.lang.String practiceItemName = null;
        long practiceItemSign = 0L;
        java.lang.String practiceItemSignJavaLangString = null;
        java.lang.String practiceItemContributor = null;
        java.lang.String practiceItemWordsNumJavaLangString = null;
        long practiceItemWordsNum = 0L;

        // True after a new item (0x1) or an invalidate (0x2). For example, after only the
        // constructor has run, 0x2 & 0x3 is 2, so the views are filled.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the strings stay null and both counts stay 0, so the check-in
                // and points views show "0". A sign of 12 and a wordsNum of 340 become "12" and
                // "340".
                if (practiceItem != null) {
                    // read practiceItem.homeTag
                    practiceItemHomeTag = practiceItem.getHomeTag();
                    // read practiceItem.des
                    practiceItemDes = practiceItem.getDes();
                    // read practiceItem.name
                    practiceItemName = practiceItem.getName();
                    // read practiceItem.sign
                    practiceItemSign = practiceItem.getSign();
                    // read practiceItem.contributor
                    practiceItemContributor = practiceItem.getContributor();
                    // read practiceItem.wordsNum
                    practiceItemWordsNum = practiceItem.getWordsNum();
                }


                // read (practiceItem.sign) + ("")
                practiceItemSignJavaLangString = java.lang.String.valueOf(practiceItemSign);
                // read (practiceItem.wordsNum) + ("")
                practiceItemWordsNumJavaLangString = java.lang.String.valueOf(practiceItemWordsNum);
        }
        // Uses the same mask as the read step, so the null defaults never overwrite the views when
        // no bit was set.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.practiceHeaderContent, practiceItemDes);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCheckInContent, practiceItemSignJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContributorContent, practiceItemContributor);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHomeTag, practiceItemHomeTag);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointsContent, practiceItemWordsNumJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPracticeTitle, practiceItemName);
        }
    }
    public static HeaderPracticeCheckNotSignBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HeaderPracticeCheckNotSignBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, returns its binding, and attaches it to root when
        // attachToRoot is true.
        return (HeaderPracticeCheckNotSignBinding)android.databinding.DataBindingUtil.inflate(inflater, com.youdao.postgrad.R.layout.header_practice_check_not_sign, root, attachToRoot, bindingComponent);
    }
    public static HeaderPracticeCheckNotSignBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HeaderPracticeCheckNotSignBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, then goes through bind so the root tag check
        // still applies.
        return bind(inflater.inflate(com.youdao.postgrad.R.layout.header_practice_check_not_sign, null, false), bindingComponent);
    }
    public static HeaderPracticeCheckNotSignBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HeaderPracticeCheckNotSignBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag marks this layout's root. A view from any other layout, or one with no tag,
        // fails here, and the message shows the tag that was found.
        if (!"layout/header_practice_check_not_sign_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HeaderPracticeCheckNotSignBinding(bindingComponent, view);
    }
}
