package com.youdao.postgrad.activity.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

/**
 * BaseActivity whose content view is bound; subclasses cast binding to their layout's class.
 */
public abstract class BaseBindingActivity extends BaseActivity {

    protected ViewDataBinding binding;

    @Override
    protected void initContentView() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
    }
}
