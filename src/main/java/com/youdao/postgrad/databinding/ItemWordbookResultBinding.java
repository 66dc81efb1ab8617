/*
 * Binds a result row layout to a WordBookItem, showing its word, its definition and its right and
 * wrong counts as four pieces of text. The constructor takes five views from the mapped view
 * array, clears their binding tags and marks everything dirty. setWord stores the item, sets bit
 * 0x1 and requests a rebind. executeBindings takes a snapshot of the flags and clears them under
 * the lock, then reads the item's fields. It converts both counts to strings and writes all four
 * text views. The static inflate and bind methods create instances, and bind requires the root
 * view to carry this layout's tag.
 */
package com.youdao.postgrad.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.BR;
import com.youdao.postgrad.R;

public class ItemWordbookResultBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Both tables are null: nothing is included, and every view in the layout is found through
        // its binding tag rather than by id.
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    public final android.widget.TextView tvDescription;
    public final android.widget.TextView tvName;
    public final android.widget.TextView tvRightTimes;
    public final android.widget.TextView tvWrongTimes;
    // variables
    private com.youdao.postgrad.model.wordbook.WordBookItem mWord;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces that with 0x2, and
     * setWord adds 0x1.
     */
    private long mDirtyFlags = -1;
    /**
     * The root view is kept privately because the layout gives it no id, so it gets no public
     * field.
     */
    private final android.widget.RelativeLayout mboundView0;

    public ItemWordbookResultBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 is the root, 1 and 2 are the counts, 3 is the name and 4 is the
        // description.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.tvDescription = (android.widget.TextView) bindings[4];
        // Each tag was used only for mapping and is cleared once its view is stored.
        this.tvDescription.setTag(null);
        this.tvName = (android.widget.TextView) bindings[3];
        this.tvName.setTag(null);
        this.tvRightTimes = (android.widget.TextView) bindings[1];
        this.tvRightTimes.setTag(null);
        this.tvWrongTimes = (android.widget.TextView) bindings[2];
        this.tvWrongTimes.setTag(null);
        // Records this binding on the root view so DataBindingUtil can retrieve it from that view.
        setRootTag(root);
        // Ensures one pass runs even without an item, leaving the name and description empty and
        // both counts as "0".
        invalidateAll();
    }







    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 0x2 instead of adding to them; the full refresh also covers
            // a pending 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending while any bit is set; there are no nested bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.word is handled; any other id returns false, and a wrong object type fails at the
     * cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.word :
                setWord((com.youdao.postgrad.model.wordbook.WordBookItem) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setWord(com.youdao.postgrad.model.wordbook.WordBookItem word) {
        // The reference is stored without the lock; only the flag update is synchronized.
        this.mWord = word;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.word);
        super.requestRebind();
    }
    public com.youdao.postgrad.model.wordbook.WordBookItem getWord() {
        return mWord;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing inside the same lock as the read means a setWord that arrives mid-pass sets a
        // new bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        java.lang.String wordDefinition = null;
        int wordRightTimes = 0;
        java.lang.String wordWord = null;
        java.lang.String wordRightTimesJavaLangString = null;
        com.youdao.postgrad.model.wordbook.WordBookItem word = mWord;
        java.lang.String wordWrongTimesJavaLangString = null;
        int wordWrongTimes = 0;

        // The 0x3 mask passes after setWord (0x1) or after invalidateAll (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

                // A null word keeps both strings null and both counts 0.
                if (word != null) {
                    // read word.definition
                    wordDefinition = word.getDefinition();
                    // read word.rightTimes
                    wordRightTimes = word.getRightTimes();
                    // read word.word
                    wordWord = word.getWord();
                    // read word.wrongTimes
                    wordWrongTimes = word.getWrongTimes();
                }


                // read String.valueOf(word.rightTimes)
                wordRightTimesJavaLangString = java.lang.String.valueOf(wordRightTimes);
                // read String.valueOf(word.wrongTimes)
                wordWrongTimesJavaLangString = java.lang.String.valueOf(wordWrongTimes);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The adapter leaves a view untouched when its text already matches.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, wordDefinition);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, wordWord);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRightTimes, wordRightTimesJavaLangString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvWrongTimes, wordWrongTimesJavaLangString);
        }
    }

    public static ItemWordbookResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ItemWordbookResultBinding) DataBindingUtil.inflate(inflater, R.layout.item_wordbook_result, root,
                attachToRoot, bindingComponent);
    }

    public static ItemWordbookResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookResultBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then calls bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.item_wordbook_result, null, false), bindingComponent);
    }

    public static ItemWordbookResultBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWordbookResultBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws a RuntimeException that includes the tag found.
        if (!"layout/item_wordbook_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWordbookResultBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): word
        flag 1 (0x2L): null
    flag mapping end*/
}
