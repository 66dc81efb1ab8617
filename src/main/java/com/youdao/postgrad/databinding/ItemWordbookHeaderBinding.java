/*
 * Binds a header row layout to a WordBookInfoItem, showing its title, its creator and its number
 * as text. The constructor fills six view fields from the mapped view array and marks everything
 * dirty. setWordheader stores the header object, sets bit 0x1 and requests a rebind.
 * executeBindings takes a snapshot of the dirty bits and clears them under the lock, then reads
 * the three values and writes them into three text views. The integer is turned into a string
 * before it is set, so a missing header still shows a number. The static inflate and bind methods
 * build instances, and bind checks the root view's tag first.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;

public class ItemWordbookHeaderBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The two title views carry no expressions, so they are found by id and given slots 4 and
        // 5; slots 0 to 3 are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_points_title, 4);
        sViewsWithIds.put(R.id.tv_contributor_title, 5);
    }

    public final android.widget.RelativeLayout itemRl;
    public final android.widget.TextView tvContributorContent;
    public final android.widget.TextView tvContributorTitle;
    public final android.widget.TextView tvHeaderTitle;
    public final android.widget.TextView tvPointsContent;
    public final android.widget.TextView tvPointsTitle;
    // variables
    private com.youdao.postgrad.model.wordbook.WordBookInfoItem mWordheader;
    /**
     * Every bit is set at first, but invalidateAll in the constructor resets this to 0x2; bit 0x1
     * tracks the header and bit 0x2 forces a full refresh.
     */
    private long mDirtyFlags = -1;

    public ItemWordbookHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots, indices 0 to 5, each cast below to the type the layout gives that position.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.itemRl = ((android.widget.RelativeLayout) bindings[0]);
        this.tvContributorContent = ((android.widget.TextView) bindings[3]);
        // The tag was needed only to find this view while mapping, so it is cleared now that the
        // field holds the view.
        this.tvContributorContent.setTag(null);
        this.tvContributorTitle = ((android.widget.TextView) bindings[5]);
        this.tvHeaderTitle = ((android.widget.TextView) bindings[1]);
        this.tvHeaderTitle.setTag(null);
        this.tvPointsContent = ((android.widget.TextView) bindings[2]);
        this.tvPointsContent.setTag(null);
        this.tvPointsTitle = ((android.widget.TextView) bindings[4]);
        // Stores this binding on the root so DataBindingUtil can look it up from the view.
        setRootTag(root);
        // Schedules a first pass so the texts are written even if no header is ever set.
        invalidateAll();
    }







    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending 0x1 with 0x2; the full refresh covers the same three views.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set; there are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.wordheader is accepted; other ids return false, and a wrong object type throws
     * ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.wordheader :
                setWordheader((com.youdao.postgrad.model.wordbook.WordBookInfoItem) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setWordheader(com.youdao.postgrad.model.wordbook.WordBookInfoItem wordheader) {
        // Assigned outside the lock; only the flag change is guarded.
        this.mWordheader = wordheader;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.wordheader);
        super.requestRebind();
    }
    public com.youdao.postgrad.model.wordbook.WordBookInfoItem getWordheader() {
        return mWordheader;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it together lets a concurrent setWordheader leave a new
        // bit that triggers one more pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        int wordheaderNum = 0;
        com.youdao.postgrad.model.wordbook.WordBookInfoItem wordheader = mWordheader;
        String wordheaderTitle = null;
        String wordheaderCreator = null;
        java.lang.String wordheaderNumJavaLangString = null;

        // Either bit passes the 0x3 mask, for example 0x1 after setWordheader or 0x2 after
        // invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null header, title and creator stay null and the number stays 0, so the
                // number view shows "0" while the other two are cleared.
                if (wordheader != null) {
                    // read wordheader.num
                    wordheaderNum = wordheader.getNum();
                    // read wordheader.title
                    wordheaderTitle = wordheader.getTitle();
                    // read wordheader.creator
                    wordheaderCreator = wordheader.getCreator();
                }


                // read String.valueOf(wordheader.num)
                wordheaderNumJavaLangString = java.lang.String.valueOf(wordheaderNum);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContributorContent, wordheaderCreator);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeaderTitle, wordheaderTitle);
            // For example, a num of 42 arrives here as "42"; the adapter skips the write when the
            // text is unchanged.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPointsContent, wordheaderNumJavaLangString);
        }
    }

    public static ItemWordbookHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ItemWordbookHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.item_wordbook_header, root,
                attachToRoot, bindingComponent);
    }

    public static ItemWordbookHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookHeaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then passes through bind so the tag check runs.
        return bind(inflater.inflate(R.layout.item_wordbook_header, null, false), bindingComponent);
    }

    public static ItemWordbookHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag differs, or is missing, causes a RuntimeException that quotes the tag
        // found.
        if (!"layout/item_wordbook_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWordbookHeaderBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): wordheader
        flag 1 (0x2L): null
    flag mapping end*/
}
