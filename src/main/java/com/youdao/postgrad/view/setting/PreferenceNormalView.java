/*
 * Settings row with a title and two indicator views, inflated from setting_pref_normal. How the
 * indicators look depends on this view's own id. Attributes supply the title and two flags.
 * onFinishInflate finds the children, runs setParams, then adjusts the visibility of the update
 * view and the new-marker view. setParams compares getId() with fixed resource ids to choose
 * backgrounds and visibility, so the same flag acts differently on different rows. Each setter
 * re-runs setParams.
 */
package com.youdao.postgrad.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.postgrad.R;

public class PreferenceNormalView extends RelativeLayout{
    private String mTitle;
    private boolean mShowUpdate;
    private boolean mShowNew;

    private TextView mViewTitle;
    private View mViewUpdate;
    private View mViewNew;

    public PreferenceNormalView(Context context) {
        super(context);
        initView(context);
    }
    public PreferenceNormalView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttrs(context, attrs);
    }
    public PreferenceNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initView(context);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewTitle = (TextView) findViewById(R.id.title);
        mViewNew = findViewById(R.id.new_update);
        mViewUpdate = findViewById(R.id.version_update);
        // The id check below comes after setParams and overrides the marker visibility setParams
        // chose. On the listed rows the marker ends up VISIBLE; on every other row it ends up
        // GONE.
        setParams();
        // Hides the update view on every row when the flag is false, not only on the rows
        // setParams checks.
        if(!mShowUpdate){
            mViewUpdate.setVisibility(GONE);
        }
        if(getId()==R.id.mine_view_message||getId()==R.id.mine_view_advice||getId()==R.id.mine_view_satisfaction||getId()==R.id.mine_view_setting||getId()==R.id.mine_view_cache_clear||getId()==R.id.mine_view_practice){
            mViewNew.setVisibility(VISIBLE);

        }
        else{
            mViewNew.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_pref_normal, this);
    }

    /**
     * Defaults: title null, update flag false, new flag true.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.SettingNormal);
        try{
            mTitle = typed.getString(R.styleable.SettingNormal_normalTitle);
            mShowUpdate = typed.getBoolean(R.styleable.SettingNormal_normalUpdateShow, false);
            mShowNew = typed.getBoolean(R.styleable.SettingNormal_normalUpdateShowNew,true);
        }finally{
            typed.recycle();
        }
    }

    /**
     * Example: on the mine_view_setting row, mShowUpdate true sets the marker background to
     * icon_set_update and false sets icon_set. On setting_about or update, the same flag switches
     * the update view between VISIBLE and GONE. mShowNew picks the new or plain icon only on
     * mine_view_message, and when false it hides the marker on update.
     */
    private void setParams(){
        mViewTitle.setText(mTitle);
        if(mShowNew){
            if(getId()==R.id.mine_view_message){
                mViewNew.setBackgroundResource(R.drawable.icon_information_new);
            }
        }
        else{
            if(getId()==R.id.mine_view_message){
                mViewNew.setBackgroundResource(R.drawable.icon_information);
            }
            else if(getId()==R.id.update){
                mViewNew.setVisibility(GONE);
            }
        }
        if(mShowUpdate){
            if(getId()==R.id.setting_about||getId()==R.id.update){
                mViewUpdate.setVisibility(VISIBLE);
            }
            else if(getId()==R.id.mine_view_setting){
                mViewNew.setBackgroundResource(R.drawable.icon_set_update);
            }
        }
            else{
            if(getId()==R.id.setting_about||getId()==R.id.update){
                mViewUpdate.setVisibility(GONE);

            }
            else if(getId()==R.id.mine_view_setting){
                mViewNew.setBackgroundResource(R.drawable.icon_set);
            }
        }
    }
    /**
     * Sets the marker background directly. A later setParams call may replace it on the rows whose
     * id it checks.
     */
    public void setImage(int id){
        mViewNew.setBackgroundResource(id);

    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        setParams();
    }

    public boolean isShowUpdate() {
        return mShowUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.mShowUpdate = showUpdate;
        setParams();
    }

    public boolean isShowNew() {
        return mShowNew;
    }

    public void setShowNew(boolean showNew) {
        this.mShowNew = showNew;
        setParams();
    }
}
