/*
 * Shows one PracticeCommentItem as a comment row, with only the nickname bound: executeBindings
 * copies getNickName into tvUserName. The avatar, title, feeling and time views are exposed as
 * fields only. setComment stores the item, sets dirty bit 0x1 and requests a rebind, and
 * invalidateAll from the constructor sets 0x2. executeBindings snapshots and clears the flags
 * under the object's lock. The static inflate and bind factories create instances, and bind
 * rejects views from another layout.
 */
package com.youdao.postgrad.databinding;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;
import com.youdao.postgrad.model.practice.PracticeCommentItem;

public class ItemPracticeCheckCommentBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four views found by id fill slots 2 to 5. Slot 1 is the nickname view and slot 0 is the root
     * RelativeLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_comment_avatar, 2);
        sViewsWithIds.put(R.id.tv_practice_title, 3);
        sViewsWithIds.put(R.id.tv_feeling, 4);
        sViewsWithIds.put(R.id.tv_last_time, 5);
    }
    // views
    public final com.youdao.postgrad.view.CircleImageView ivCommentAvatar;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView tvFeeling;
    public final android.widget.TextView tvLastTime;
    public final android.widget.TextView tvPracticeTitle;
    public final android.widget.TextView tvUserName;
    // variables
    private PracticeCommentItem mComment;
    /**
     * 0x1 marks a new comment and 0x2 a full invalidate. The initial -1 is replaced with 0x2 by
     * the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemPracticeCheckCommentBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivCommentAvatar = (com.youdao.postgrad.view.CircleImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.tvFeeling = (android.widget.TextView) bindings[4];
        this.tvLastTime = (android.widget.TextView) bindings[5];
        this.tvPracticeTitle = (android.widget.TextView) bindings[3];
        this.tvUserName = (android.widget.TextView) bindings[1];
        // Only the bound nickname view has its tag cleared; the id-mapped views keep theirs.
        this.tvUserName.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so tvUserName is written even if no comment is ever set.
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
     * Only BR.comment is handled. Other ids return false, and a value of the wrong type throws at
     * the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.comment :
                setComment((PracticeCommentItem) variable);
                return true;
        }
        return false;
    }

    /**
     * executeBindings reads the stored reference after its flag snapshot, so the last comment set
     * before a pass is the one shown.
     */
    public void setComment(PracticeCommentItem comment) {
        this.mComment = comment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.comment);
        super.requestRebind();
    }
    public PracticeCommentItem getComment() {
        return mComment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing together under the lock means a setComment arriving afterwards
        // leaves its own bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String commentNickName = null;
        com.youdao.postgrad.model.practice.PracticeCommentItem comment = mComment;

        // Runs after a new comment (0x1) or an invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // A null comment leaves the nickname null, and that null is what setText receives.
                if (comment != null) {
                    // read comment.nickName
                    commentNickName = comment.getNickName();
                }
        }
        // Unlike the count bindings, nothing is converted here, so the name string is passed
        // through unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, commentNickName);
        }
    }
    public static ItemPracticeCheckCommentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemPracticeCheckCommentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemPracticeCheckCommentBinding)android.databinding.DataBindingUtil.inflate(inflater, com.youdao.postgrad.R.layout.item_practice_check_comment, root, attachToRoot, bindingComponent);
    }
    public static ItemPracticeCheckCommentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemPracticeCheckCommentBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, then applies bind's tag check.
        return bind(inflater.inflate(com.youdao.postgrad.R.layout.item_practice_check_comment, null, false), bindingComponent);
    }
    public static ItemPracticeCheckCommentBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemPracticeCheckCommentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry this layout's root tag. Otherwise a RuntimeException names the tag
        // that was found.
        if (!"layout/item_practice_check_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPracticeCheckCommentBinding(bindingComponent, view);
    }
}
