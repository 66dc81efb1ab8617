/*
 * Signs the user in with a NetEase mail account and password, suggesting full mail addresses while
 * the name is typed. The mail field's watcher fills mFilterAdapter, which initControls creates;
 * setListeners is where the watcher is attached, so the adapter must exist before that call. A
 * login button press runs checkAndLogin. It validates the trimmed input, shows a loading dialog,
 * and hands the credentials, this activity and the dialog to YDLoginManager and a LoginListener.
 */
package com.youdao.postgrad.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.adapter.LoginMailFilterAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.ViewUtils;
import com.youdao.tools.NetWorkUtils;
import com.youdao.tools.StringUtils;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

public class LoginNetEaseActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {

    @ViewId(R.id.edit_text_mail) private AutoCompleteTextView mViewMail;
    @ViewId(R.id.edit_text_pass) private EditText mViewPwd;
    @ViewId(R.id.text_view_register) private TextView mViewRegister;
    @ViewId(R.id.login_netease_confirm_btn)
    private Button mBtnLogin;
    @ViewId(R.id.text_view_forget_pwd) private TextView mViewForget;
    @ViewId(R.id.login_netease_clear_mail_btn)
    private ImageButton mBtnClearMail;

    /**
     * Candidate domains, tried in this order, so suggestions appear in this order too. Each must
     * begin with "@" for the prefix match in afterTextChanged to work.
     */
    private static final String[] EMAIL_SUFFIX_ARRAY = {"@163.com", "@126.com", "@yeah.net", "@popo.163.com",
            "@netease.com", "@vip.163.com", "@vip.126.com", "@188.com"};

    private LoginMailFilterAdapter mFilterAdapter;

    // 邮箱输入框TextWatcher
    private TextWatcher mMailEditTextWatcher = new TextWatcher() {
        // The clear button is visible only while the mail field holds at least one character.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s != null && s.length() > 0) {
                mBtnClearMail.setVisibility(View.VISIBLE);
            } else {
                mBtnClearMail.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        /**
         * 输入邮箱联想
         * @param editable
         */
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            mFilterAdapter.clear();
            if (input.length() > 0) {
                for (int i = 0; i < EMAIL_SUFFIX_ARRAY.length; i++) {
                    int at = input.lastIndexOf("@");
                    if (at != -1) {
                        String inputSuffix = input.substring(at);
                        if (!StringUtils.isEmpty(EMAIL_SUFFIX_ARRAY[i])
                                && EMAIL_SUFFIX_ARRAY[i].startsWith(inputSuffix)) {
                            mFilterAdapter.add(input.substring(0, at) + EMAIL_SUFFIX_ARRAY[i]);
                        }
                    } else {
                        mFilterAdapter.add(input + EMAIL_SUFFIX_ARRAY[i]);
                    }
                }
            }
            // Without this call the dropdown would keep showing the previous suggestions.
            mFilterAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 密码输入框TextWatcher
     */
    private TextWatcher mPassEditTextWatcher = new TextWatcher() {
        // The button follows the raw text, so a password of only spaces enables it. checkAndLogin
        // still rejects that password after trimming.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s != null && s.length() > 0) {
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.text_view_register:
                YDLoginManager.getInstance(this).register();
                break;

            case R.id.login_netease_confirm_btn:
                checkAndLogin();
                break;

            case R.id.text_view_forget_pwd:
                YDLoginManager.getInstance(this).forgetPwd();
                break;

            case R.id.login_netease_clear_mail_btn:
                if (mViewMail != null) {
                    // Setting empty text fires the mail watcher, which hides the clear button and
                    // empties the suggestions.
                    mViewMail.setText("");
                    mViewMail.requestFocus();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Both input fields register this listener, and both are EditText (the mail field is an
        // AutoCompleteTextView). On focus, the hint is parked in the view's tag and blanked. On
        // losing focus it is restored from the tag, so a field must gain focus before it can lose
        // it.
        EditText edit = (EditText) v;
        if (hasFocus) {
            String hint = edit.getHint().toString();
            edit.setTag(hint);
            edit.setHint("");
        } else {
            String hint = edit.getTag().toString();
            edit.setHint(hint);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Picking a suggestion completes the address, so the cursor moves straight on to the
        // password.
        mViewPwd.requestFocus();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_login_netease;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        // The mail watcher writes into this adapter, so it has to exist before any text change
        // reaches the watcher.
        mFilterAdapter = new LoginMailFilterAdapter(this);
        mViewMail.setAdapter(mFilterAdapter);
    }

    @Override
    protected void setListeners() {

        mViewRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mViewForget.setOnClickListener(this);
        mBtnClearMail.setOnClickListener(this);
        mViewMail.addTextChangedListener(mMailEditTextWatcher);
        mViewMail.setOnFocusChangeListener(this);
        // With a threshold of 1, suggestions drop down after the first typed character.
        mViewMail.setThreshold(1);
        mViewMail.setOnItemClickListener(this);
        mViewPwd.setOnFocusChangeListener(this);
        mViewPwd.addTextChangedListener(mPassEditTextWatcher);
    }

    private void checkAndLogin() {

        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toaster.show(this, R.string.network_connect_unavailable);
        } else {

            final String name = mViewMail.getText().toString().trim();
            final String pwd = mViewPwd.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toaster.show(this, R.string.login_name_not_null);
            } else if (TextUtils.isEmpty(pwd)) {
                Toaster.show(this, R.string.login_pwd_not_null);
            } else if (name.contains(" ")) {
                Toaster.show(this, R.string.login_name_not_correct);
            } else {
                // The dialog is passed to LoginListener along with this activity, which ties it to
                // the login result.
                Dialog dialog = ViewUtils.createLoadingDialog(this, getString(R.string.waiting_hint));
                dialog.show();
                // The anonymous Params returns the NETEASE type and the trimmed name and password
                // captured above.
                YDLoginManager.getInstance(this).login(this, new Params() {
                            @Override
                            public YDLoginManager.LoginType getLoginType() {
                                return YDLoginManager.LoginType.NETEASE;
                            }

                            @Override
                            public String getUserName() {
                                return name;
                            }

                            @Override
                            public String getPwd() {
                                return pwd;
                            }
                        },
                        new LoginListener(LoginNetEaseActivity.this, dialog, null));
            }
        }
    }

}
