/*
 * Binds one row layout to a WordBookItem by copying the item's word and definition into two text
 * views. The constructor pulls six views out of the inflated tree into public fields, then sets
 * the dirty bits so a first pass is scheduled. setWorditem stores the item, sets bit 0x1 and asks
 * the base class for a rebind. executeBindings later takes a snapshot of the dirty bits and clears
 * them under the object lock, then writes both texts. The static inflate and bind methods build
 * instances, and bind refuses any view that isn't the root of this layout.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;

public class ItemWordbookBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to binding slots 3 to 5 for views that carry no expression, so mapBindings
        // finds them by id; slots 0 to 2 are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_collect, 3);
        sViewsWithIds.put(R.id.iv_play_voice, 4);
        sViewsWithIds.put(R.id.tv_correctness, 5);
    }

    public final android.widget.ImageView ivCollect;
    public final android.widget.ImageView ivPlayVoice;
    public final android.widget.TextView tvCorrectness;
    public final android.widget.TextView tvDescription;
    public final me.grantland.widget.AutofitTextView tvName;
    public final android.widget.LinearLayout wordbookItemGroup;
    // variables
    private com.youdao.postgrad.model.wordbook.WordBookItem mWorditem;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2; bit 0x1
     * means the item changed and bit 0x2 means refresh everything.
     */
    private long mDirtyFlags = -1;

    public ItemWordbookBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots, indices 0 to 5, each cast below to the view type the layout declares at that
        // position.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivCollect = ((android.widget.ImageView) bindings[3]);
        this.ivPlayVoice = ((android.widget.ImageView) bindings[4]);
        this.tvCorrectness = ((android.widget.TextView) bindings[5]);
        this.tvDescription = ((android.widget.TextView) bindings[2]);
        // The tag served only to locate this view during mapBindings, so it is cleared afterwards.
        this.tvDescription.setTag(null);
        this.tvName = ((me.grantland.widget.AutofitTextView) bindings[1]);
        this.tvName.setTag(null);
        this.wordbookItemGroup = ((android.widget.LinearLayout) bindings[0]);
        // Stores this binding on the root view so DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        // Forces a first pass even if no item is ever set; both text views then receive null.
        invalidateAll();
    }







    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is folded into the full refresh, which
            // rewrites the same views anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any bit is set; this binding owns no child bindings to
            // ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than BR.worditem; an object of the wrong type makes the cast
     * throw ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.worditem :
                setWorditem((com.youdao.postgrad.model.wordbook.WordBookItem) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setWorditem(com.youdao.postgrad.model.wordbook.WordBookItem worditem) {
        // The field is written outside the lock; only the dirty bit update is synchronized.
        this.mWorditem = worditem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.worditem);
        super.requestRebind();
    }
    public com.youdao.postgrad.model.wordbook.WordBookItem getWorditem() {
        return mWorditem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0 to super), so no field
        // change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a setWorditem during this pass sets a
        // fresh bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        com.youdao.postgrad.model.wordbook.WordBookItem worditem = mWorditem;
        String worditemWord = null;
        String worditemDefinition = null;

        // Mask 0x3 accepts either bit: after setWorditem the flags are 0x1, and 0x1 & 0x3 = 1, so
        // the block runs; after invalidateAll the flags are 0x2.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves both strings null, which clears the name and description
                // text.
                if (worditem != null) {
                    // read worditem.word
                    worditemWord = worditem.getWord();
                    // read worditem.definition
                    worditemDefinition = worditem.getDefinition();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The adapter skips setText when the new text equals the current text, which avoids
            // needless relayout.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, worditemDefinition);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, worditemWord);
        }
    }

    public static ItemWordbookBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ItemWordbookBinding) DataBindingUtil.inflate(inflater, R.layout.item_wordbook, root, attachToRoot,
                bindingComponent);
    }

    public static ItemWordbookBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.item_wordbook, null, false), bindingComponent);
    }

    public static ItemWordbookBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag; a view with another tag or no tag throws,
        // because equals(null) is false.
        if (!"layout/item_wordbook_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWordbookBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): worditem
        flag 1 (0x2L): null
    flag mapping end*/
}
