/*
 * Shows a login form built from the login_view layout and checks the email and password when the
 * login button is tapped; accepted values go to PuffinJNIHelper's send_login_msg_to_cocos. Taps on
 * cancel and create-account are passed to listeners that the caller sets through chainable
 * setters, and a tap with no listener set does nothing. Both constructors require an Activity and
 * run init, which expects the layout to contain all five view ids.
 */
package com.welsalio.puffin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.prirolia.puffin.R;
import com.welsalio.puffin.util.PuffinJNIHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class LoginView extends LinearLayout {

    public static LoginView LoginViewInstance = null;

    private EditText mEmailEditTextView = null;
    private EditText mPasswordEditTextView = null;
    private ImageButton mLoginImageButton = null;
    private ImageButton mCancelImageButton = null;
    private ImageButton mCreateAccountImageButton = null;

    private Context mContext = null;
    /**
     * Overwritten by check_input_legal on every login tap, even when validation fails; the login
     * handler reads these only after a true result.
     */
    private String mEmailEditTextString;
    private String mPasswordEditTextString;

    private LayoutInflater LoginViewLayoutInflater;

    private OnLoginViewCreateAccountClickListener OnLoginViewCreateAccountClickListener;
    private OnLoginViewCancelClickListener OnLoginViewCancelClickListener;

    public LoginView(Activity param_context) {
        super(param_context);
        mContext = param_context;
        this.init();
    }

    public LoginView(Activity param_context, AttributeSet param_AttributeSet) {
        super(param_context, param_AttributeSet);
        mContext = param_context;
        this.init();
    }

    private void init() {

        LoginViewLayoutInflater = LayoutInflater.from(mContext);
        // Inflating with this as root attaches the layout's views as children, which is why the
        // findViewById calls below can locate them.
        LoginViewLayoutInflater.inflate(R.layout.login_view, this);

        mEmailEditTextView = (EditText) this.findViewById(R.id.login_activity_email_edittext);
        mPasswordEditTextView = (EditText) this.findViewById(R.id.login_activity_password_edittext);
        mLoginImageButton = (ImageButton) this.findViewById(R.id.login_activity_login_btn);
        mCancelImageButton = (ImageButton) this.findViewById(R.id.login_activity_cancel_btn);
        mCreateAccountImageButton = (ImageButton) this.findViewById(R.id.login_activity_create_account_btn);

        mLoginImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must run first because it also refreshes the two stored strings that
                // are sent on the next line.
                if (check_input_legal(v)) {
                    PuffinJNIHelper.rtnPuffinJNIHelper().send_login_msg_to_cocos(mEmailEditTextString, mPasswordEditTextString);
                }
            }
        });

        mCancelImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check means a tap before a listener is set is ignored rather than
                // failing.
                if (OnLoginViewCancelClickListener != null) {
                    OnLoginViewCancelClickListener.LoginViewCancelClickListener();
                }
            }
        });

        mCreateAccountImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnLoginViewCreateAccountClickListener != null) {
                    OnLoginViewCreateAccountClickListener.LoginViewCreateAccountClickListener();
                }
            }
        });

    }

    /**
     * Returns this so both setters can be chained on a new instance.
     */
    public LoginView setOnLoginViewCreateAccountClickListener(OnLoginViewCreateAccountClickListener paramOnCreateAccountClickListener) {
        OnLoginViewCreateAccountClickListener = paramOnCreateAccountClickListener;
        return this;
    }

    public LoginView setOnLoginViewCancelClickListener(OnLoginViewCancelClickListener paramOnCancelClickListener) {
        OnLoginViewCancelClickListener = paramOnCancelClickListener;
        return this;
    }

    /**
     * Clears earlier errors, captures the current text, then runs four checks in a fixed order,
     * stopping at the first failure; that field gets an error message and focus, and the method
     * returns false.
     */
    private Boolean check_input_legal(View v) {

        // Reset errors.
        mEmailEditTextView.setError(null);
        mPasswordEditTextView.setError(null);

        // Store values at the time of the login attempt.
        mEmailEditTextString = mEmailEditTextView.getText().toString();
        mPasswordEditTextString = mPasswordEditTextView.getText().toString();

        // 用于限制用户输入的邮箱地址的合法性
        Pattern pattern_email = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);// 获取正则表达式的匹配对象
        Matcher matcher_email = pattern_email.matcher(mEmailEditTextString);

        // 用于限制用户输入的密码的合法性
        Pattern pattern_password = Pattern.compile("^[A-Za-z0-9]{5,17}$", Pattern.CASE_INSENSITIVE);// 获取正则表达式的匹配对象
        Matcher matcher_password = pattern_password.matcher(mPasswordEditTextString);

        boolean cancel = false;
        View focusView = null;

        //检查邮箱地址是不是空的
        if (TextUtils.isEmpty(mEmailEditTextString)) {
            mEmailEditTextView.setError(mContext.getString(R.string.error_email_null));
            focusView = mEmailEditTextView;
            cancel = true;
        }
        //检查邮箱格式是否正确
        else if (!matcher_email.matches()) {
            mEmailEditTextView.setError(mContext.getString(R.string.error_invalid_email));
            focusView = mEmailEditTextView;
            cancel = true;
        }
        //检查密码是不是空的
        else if (TextUtils.isEmpty(mPasswordEditTextString)) {
            mPasswordEditTextView.setError(mContext.getString(R.string.error_password_null));
            focusView = mPasswordEditTextView;
            cancel = true;
        }
        //检查密码格式是否正确
        else if (!matcher_password.matches()) {
            mPasswordEditTextView.setError(mContext.getString(R.string.error_invalid_password));
            focusView = mPasswordEditTextView;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is never null here.
        if (cancel) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Implemented by the caller to react to the create-account and cancel buttons.
     */
    public interface OnLoginViewCreateAccountClickListener {
        public void LoginViewCreateAccountClickListener();
    }

    public interface OnLoginViewCancelClickListener {
        public void LoginViewCancelClickListener();
    }


}
