package com.youdao.postgrad.activity.base;

/**
 * Base of the activities that host tab fragments; BaseActivity already is a FragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
