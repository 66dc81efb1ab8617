/*
 * Settings row with a title, an optional summary and a checkbox, inflated from setting_pref_check.
 * The constructors inflate the layout, and the ones given an AttributeSet copy the title and
 * summary attributes into fields. onFinishInflate finds the child views and calls setParams to
 * display those fields. The title and summary setters re-run setParams. The checked state is kept
 * only in the CheckBox, and the checked getter, setter and listener calls delegate to it.
 */
package com.youdao.postgrad.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.postgrad.R;

/**
 * Methods: 设置项带checkbox
 */
public class PreferenceCheckView extends RelativeLayout {
    private String mTitle;
    private String mSummary;
    private CheckBox mCheckBox;
    private TextView mViewTitle;
    private TextView mViewSummary;
    public PreferenceCheckView(Context context) {
        super(context);
        initView(context);
    }
    public PreferenceCheckView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttrs(context, attrs);
    }
    public PreferenceCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewTitle = (TextView) findViewById(R.id.title);
        mViewSummary = (TextView) findViewById(R.id.summary);
        mCheckBox = (CheckBox) findViewById(R.id.check);
        setParams();
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_pref_check, this);
    }

    /**
     * A missing attribute comes back as null; setParams treats a null summary as empty. The
     * TypedArray is recycled even if a read fails.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.SettingCheck);
        try{
            mTitle = typed.getString(R.styleable.SettingCheck_checkTitle);
            mSummary = typed.getString(R.styleable.SettingCheck_checkSummary);
        }finally{
            typed.recycle();
        }

    }

    /**
     * Needs the child views found in onFinishInflate. A null or empty summary makes the summary
     * view GONE, so setSummary("") leaves only the title. Any other text makes the view visible
     * again and sets the text.
     */
    private void setParams(){
        mViewTitle.setText(mTitle);
        if(TextUtils.isEmpty(mSummary)){
            mViewSummary.setVisibility(GONE);
        }else{
            mViewSummary.setVisibility(VISIBLE);
            mViewSummary.setText(mSummary);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        setParams();
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
        setParams();
    }

    /**
     * Read live from the CheckBox, so it reflects the last toggle, whether made by the user or by
     * code.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener){
        mCheckBox.setOnCheckedChangeListener(changeListener);
    }
}
