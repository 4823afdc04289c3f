/*
 * Collects an email, a password and its confirmation from an inflated form. When the create
 * button's checks all pass, it sends the email and password to native code through the shared
 * PuffinJNIHelper and then notifies the create listener. The back button only notifies the cancel
 * listener. Both listeners are optional and set through chained setters, and closing the form is
 * left to them. check_input_legal copies the fields into member strings that the native call then
 * reads, so the check must run first.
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
public class CreateAccountView extends LinearLayout {

    private EditText mEmailEditTextView = null;
    private EditText mPasswordEditTextView = null;
    private EditText mPasswordConfirmEditTextView = null;
    private ImageButton mCreateAccountImageButton = null;
    private ImageButton mBackImageButton = null;

    private Context mContext = null;
    /**
     * Filled by check_input_legal on each create attempt, so they hold the text of the last
     * attempt, not the live field contents.
     */
    private String mEmailEditTextString;
    private String mPasswordEditTextString;
    private String mPasswordConfirmEditTextString;

    private LayoutInflater CreateAccountViewLayoutInflater;

    private OnCreateAccountViewCreateAccountClickListener OnCreateAccountViewCreateAccountClickListener;
    private OnCreateAccountViewCancelClickListener OnCreateAccountViewCancelClickListener;

    public CreateAccountView(Activity param_context) {
        super(param_context);
        // mContext is set before init because init inflates the layout through it and the later
        // error lookups use it.
        mContext = param_context;
        this.init();
    }

    /**
     * For inflation from XML; otherwise it behaves like the one-argument constructor.
     */
    public CreateAccountView(Activity param_context, AttributeSet param_AttributeSet) {
        super(param_context, param_AttributeSet);
        mContext = param_context;
        this.init();
    }

    private void init() {

        CreateAccountViewLayoutInflater = LayoutInflater.from(mContext);
        CreateAccountViewLayoutInflater.inflate(R.layout.create_account_view, this);

        mEmailEditTextView = (EditText) this.findViewById(R.id.create_account_activity_email_edittext);
        mPasswordEditTextView = (EditText) this.findViewById(R.id.create_account_activity_password_edittext);
        mPasswordConfirmEditTextView = (EditText) this.findViewById(R.id.create_account_activity_passwordconfirm_edittext);
        mCreateAccountImageButton = (ImageButton) this.findViewById(R.id.create_account_activity_createaccount_btn);
        mBackImageButton = (ImageButton) this.findViewById(R.id.create_accouont_activity_titlebar_back_btn);

        mCreateAccountImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rejected attempt sends nothing and leaves the form open with one field marked.
                if (check_input_legal(v)) {
                    // Reads the strings check_input_legal has just stored, not the fields
                    // directly.
                    PuffinJNIHelper.rtnPuffinJNIHelper().send_create_account_msg_to_cocos(mEmailEditTextString, mPasswordEditTextString);
                    // Runs only after a successful send; with no listener registered the form
                    // stays on screen.
                    if (OnCreateAccountViewCreateAccountClickListener != null) {
                        OnCreateAccountViewCreateAccountClickListener.CreateAccountViewCreateAccountClickListener();
                    }
                }
            }
        });

        mBackImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing itself; with no listener registered the click has no effect.
                if (OnCreateAccountViewCancelClickListener != null) {
                    OnCreateAccountViewCancelClickListener.CreateAccountViewCancelClickListener();
                }
            }
        });

    }

    /**
     * Returns this so both setters can be chained after construction; a later call replaces the
     * earlier listener.
     */
    public CreateAccountView setOnCreateAccountViewCreateAccountClickListener(OnCreateAccountViewCreateAccountClickListener paramOnCreateAccountClickListener) {
        OnCreateAccountViewCreateAccountClickListener = paramOnCreateAccountClickListener;
        return this;
    }

    public CreateAccountView setOnCreateAccountViewCancelClickListener(OnCreateAccountViewCancelClickListener paramOnCancelClickListener) {
        OnCreateAccountViewCancelClickListener = paramOnCancelClickListener;
        return this;
    }

    /**
     * LoginView's checks, then the confirmation must equal the password; on failure it sets an
     * error on the first bad field only and moves focus there.
     */
    private Boolean check_input_legal(View v) {

        // Reset errors.
        mEmailEditTextView.setError(null);
        // All three errors are cleared first so that a mark from an earlier attempt never stays on
        // a field that now passes.
        mPasswordEditTextView.setError(null);
        mPasswordConfirmEditTextView.setError(null);

        // Store values at the time of the create attempt.
        mEmailEditTextString = mEmailEditTextView.getText().toString();
        mPasswordEditTextString = mPasswordEditTextView.getText().toString();
        mPasswordConfirmEditTextString = mPasswordConfirmEditTextView.getText().toString();

        // 用于限制用户输入的邮箱地址的合法性
        Pattern pattern_email = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);// 获取正则表达式的匹配对象
        Matcher matcher_email = pattern_email.matcher(mEmailEditTextString);

        // 用于限制用户输入的密码的合法性
        Pattern pattern_password = Pattern.compile("^[A-Za-z0-9]{5,17}$", Pattern.CASE_INSENSITIVE);// 获取正则表达式的匹配对象
        // Five to seventeen ASCII letters or digits only: abc12 passes, abc1 is one short, and any
        // space or symbol fails.
        Matcher matcher_password = pattern_password.matcher(mPasswordEditTextString);

        boolean cancel = false;
        View focusView = null;

        //检查邮箱地址是不是空的
        if (TextUtils.isEmpty(mEmailEditTextString)) {
            // Empty is tested before the pattern so a blank field gets its own message rather than
            // the format message.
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
        //检查两次输入的密码是否一致
        else if (!mPasswordEditTextString.equals(mPasswordConfirmEditTextString)) {
            // The confirmation has no format check of its own and is compared only once everything
            // before it passes, so an empty confirmation fails here.
            mPasswordConfirmEditTextView.setError(mContext.getString(R.string.error_password_confirmfail));
            focusView = mPasswordConfirmEditTextView;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Each listener has a single no-argument method, so nothing about the input is passed back.
     */
    public interface OnCreateAccountViewCreateAccountClickListener {
        public void CreateAccountViewCreateAccountClickListener();
    }

    public interface OnCreateAccountViewCancelClickListener {
        public void CreateAccountViewCancelClickListener();
    }


}
