/*
 * Builds the account tab of the login dialog with three panes: password login, account
 * registration and phone registration. showViewLayout keeps exactly one of them visible.
 * onFinishInflate looks up every view by its layout id name and attaches listener classes that
 * take this view and call back into its package-private fields and methods. On a successful login,
 * handleLoginSuccess saves the user data through Util, stores or clears the personal data, saves
 * the account, passes the result to SQwanManager.read and closes the dialog. The verify-code
 * button is locked by a countdown measured from the last saved request time, so the lock survives
 * recreating the view.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrotia.adapter.AccountAdapter;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.INewUrl;
import com.ralrotia.core.MsgController;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.core.SQwanManager;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.DownloaderUtil;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.utils.ZipString;
import com.ralrotia.widget.AbstractView;
import com.ralrotia.widget.ProgressDialog;

import org.json.JSONObject;

import java.util.List;

/**
 * 帐号标签页: 帐号密码登录、已保存帐号列表、帐号注册、手机号注册与短信一键注册
 */
public class LoginView extends AbstractView {
    /**
     * Static, so these fields are shared by every LoginView instance and can be reached without a
     * reference. Each inflate replaces them.
     */
    static EditText loginName;
    static EditText loginPW;
    /**
     * Saved accounts, read again each time initPopWindows builds the popup.
     */
    List<UserInfo> accountList;
    PopupWindow mPopupWindow;
    ImageView fg_select_account;
    ImageView fg_pwd_login_eye;
    View loginAccountRow;
    boolean isShowPwd;
    View toLogin;
    RequestManager requestManager;
    /**
     * Same value as the login type default that Util.getLoginType returns.
     */
    String BySQ = "sq";
    SQResultListener listener;
    LoginDialog dialog;
    EditText regName;
    EditText regPW;
    CheckBox regClause;
    CheckBox regPhoneClause;
    CheckBox regPhoneNumClause;
    EditText phoneNumEdit;
    EditText phoneVerifyEdit;
    Button getVerifyCodeBtn;
    CountDownTimer timer;
    ProgressDialog msgRegProgressDialog;
    MsgController msgController;
    int retryCount;
    boolean isRetryQuery = true;
    private SQwanManager sqManager;
    private View loginLayout;
    private View regLayout;
    private View phoneLayout;
    /**
     * Makes the auto-state request run at most once per view, on the first switch to the account
     * registration pane.
     */
    private boolean autoStateRequested;
    /**
     * Time in milliseconds of the last tap seen by isQuickClick. It starts at 0, so the first tap
     * never counts as quick.
     */
    private long lastClickTime;

    /**
     * The three panes that showViewLayout switches between.
     */
    public enum ViewLayout {
        LOGIN, REG_BY_EMAIL, REG_BY_PHONE_NUM
    }

    public LoginView(Activity activity, LoginDialog dialog, SQResultListener listener, SQwanManager sqManager) {
        super(activity);
        this.dialog = dialog;
        this.listener = listener;
        this.sqManager = sqManager;
    }

    @Override
    protected View getParent() {
        // The layout is found by name at runtime; Util.getIdByName gives 0 if that name is
        // missing.
        return inflate(Util.getIdByName("sy37_view_login", "layout", getActivity()));
    }

    /**
     * Used for views that need only a click listener, so they get no field.
     */
    private void click(String name, View.OnClickListener l) {
        find(name).setOnClickListener(l);
    }

    @Override
    protected void onFinishInflate() {
        // Created before any listener is attached, because listeners and showViewLayout send
        // requests through it.
        requestManager = new RequestManager(getActivity());
        loginLayout = find("loginLayout");
        regLayout = find("regLayout");
        phoneLayout = find("phoneLayout");
        loginName = (EditText) find("loginName");
        loginPW = (EditText) find("loginPW");
        loginAccountRow = find("loginAccountRow");
        fg_select_account = (ImageView) find("fg_select_account");
        fg_pwd_login_eye = (ImageView) find("fg_pwd_login_eye");
        toLogin = find("toLogin");
        regName = (EditText) find("regName");
        regPW = (EditText) find("regPW");
        regClause = (CheckBox) find("regClause");
        regPhoneClause = (CheckBox) find("regPhoneClause");
        regPhoneNumClause = (CheckBox) find("regPhoneNumClause");
        phoneNumEdit = (EditText) find("phoneNumEdit");
        phoneVerifyEdit = (EditText) find("phoneVerifyEdit");
        getVerifyCodeBtn = (Button) find("getVerifyCodeBtn");

        // Each name field gets its own ChineseCharFilter instance.
        loginName.setFilters(new InputFilter[]{new ChineseCharFilter(this)});
        regName.setFilters(new InputFilter[]{new ChineseCharFilter(this)});
        loginName.setOnFocusChangeListener(new FocusListener(this));
        fg_select_account.setOnClickListener(new AccountPopupClickListener(this));
        fg_pwd_login_eye.setOnClickListener(new PasswordVisibilityListener(this));
        toLogin.setOnClickListener(new LoginClickListener(this));
        click("forgetPwd", new ForgetPwdClickListener(this));
        click("downInfo", new DownInfoClickListener(this));
        click("toRegister", new RegByEmailClickListener(this));
        click("toReg", new RegisterClickListener(this));
        click("regAgree", new UserAgreeClickListener(this));
        click("toPhoneReg", new RegByPhoneListener(this));
        click("regBackLogin", new BackToLoginListener(this));
        click("regHasAccount", new LoginLayoutClickListener(this));
        getVerifyCodeBtn.setOnClickListener(new GetVerifyCodeClickListener(this));
        click("regPhoneBtn", new RegPhoneClickListener(this));
        click("phoneAgree", new UserAgreeAltClickListener(this));
        click("regSendBtn", new RegSendClickListener(this));
        click("msgAgree", new UserAgreeThirdClickListener(this));
        click("toEmailReg", new RegByEmailListener(this));
        click("msgToEmailReg", new RegByEmailAltClickListener(this));
        click("phoneBackLogin", new LoginLayoutListener(this));
        // Starts on the login pane; LOGIN never triggers the auto-state request.
        showViewLayout(ViewLayout.LOGIN);
    }

    /** 500ms 内的重复点击返回 true */
    boolean isQuickClick() {
        long now = System.currentTimeMillis();
        // Example: taps at 1000 and 1400 ms return false and then true. A third tap at 2000
        // returns false, because every call, quick or not, moves lastClickTime (2000 - 1400 =
        // 600).
        boolean quick = now - lastClickTime <= 500;
        lastClickTime = now;
        return quick;
    }

    /**
     * Rebuilds the account popup from scratch on every call.
     */
    void initPopWindows() {
        accountList = AccountTools.getAccountList(getActivity());
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(0xFFFFFFFF);
        // Uses the account row's width once it has been laid out. Before layout getWidth is 0, and
        // the popup falls back to MATCH_PARENT. The last argument makes the popup focusable.
        mPopupWindow = new PopupWindow(list, loginAccountRow.getWidth() > 0 ? loginAccountRow.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setAdapter(new AccountAdapter(getActivity(), mPopupWindow, getActivity().getLayoutInflater(), accountList,
                new LoginResultListener(this), false));
        list.setOnItemClickListener(new AccountItemClickListener(this));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    void showViewLayout(ViewLayout layout) {
        loginLayout.setVisibility(layout == ViewLayout.LOGIN ? View.VISIBLE : View.GONE);
        regLayout.setVisibility(layout == ViewLayout.REG_BY_EMAIL ? View.VISIBLE : View.GONE);
        phoneLayout.setVisibility(layout == ViewLayout.REG_BY_PHONE_NUM ? View.VISIBLE : View.GONE);
        // The flag is set before the request, so a quick second switch cannot send it again, and a
        // failed request is not repeated here.
        if (layout == ViewLayout.REG_BY_EMAIL && !autoStateRequested) {
            autoStateRequested = true;
            requestManager.autoStateRequest(new AutoStateRequestCallback(this), false);
        }
    }

    /** 已安装则打开该应用, 否则下载 */
    void handleDownInfo(String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and both cases lead to a download.
        Intent launch = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            getActivity().startActivity(launch);
        } else {
            // The URL is INewUrl.DOWNLOAD followed by the package name, so DownloaderUtil names
            // the file after the package plus .apk.
            new DownloaderUtil(getActivity()).download(INewUrl.DOWNLOAD + packageName, "apk");
        }
    }

    /** 保存登录信息与帐号, 通知游戏并关闭登录框; password 为明文 */
    void handleLoginSuccess(String response, String password, String loginType) {
        Context c = getActivity();
        try {
            // If data or any of uid, uname, token, bp, bm or nurl is missing, this throws before
            // the dialog closes and the catch shows a toast. Values already written in this block
            // stay saved.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            Util.setUserid(c, data.getString("uid"));
            Util.setUsername(c, data.getString("uname"));
            Util.setToken(c, data.getString("token"));
            // Stored through ZipString, so reading it back needs ZipString.zipString2Json.
            Util.setPassword(c, ZipString.json2ZipString(password));
            Util.setUserBindPhone(c, data.getString("bp"));
            Util.setUserBindEmail(c, data.getString("bm"));
            Util.setLoginType(c, loginType);
            // red and window are optional, and each keeps its previously stored value when absent.
            if (data.has("red")) {
                LoginInfoUtil.checkTimeToPopwindow(data.getString("red"), c);
            }
            if (data.has("window")) {
                LoginInfoUtil.checkUrlToPopwindow(data.getString("window"), c);
            }
            if (data.has("auth")) {
                LoginInfoUtil.checkPersonalName(data.getString("auth"), c);
            } else {
                PersonalUtil.setPersonalCode(c, "");
                PersonalUtil.setPersonalUrl(c, "");
                PersonalUtil.setPersonalDurl(c, "");
                PersonalUtil.setPersonalPayCode(c, "");
            }
            UserInfo info = new UserInfo();
            // Reads back what was just stored, so the account file gets the encoded password, not
            // the plain one.
            info.setUname(Util.getUsername(c));
            info.setUpwd(Util.getPassword(c));
            AccountTools.setAccountToFile(c, info);
            Bundle b = new Bundle();
            b.putString("nurl", data.getString("nurl"));
            // beta is passed as its JSON text, or as null when the key is missing or holds JSON
            // null; isNull covers both cases.
            b.putString("beta", data.isNull("beta") ? null : data.getJSONObject("beta").toString());
            // The result goes to SQwanManager before the dialog closes. If read throws, dismiss is
            // skipped and the error toast is shown.
            sqManager.read(listener, b);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            handleLoginError("登录异常，请重试");
        }
    }

    void handleLoginError(String msg) {
        ViewController.showToast(getActivity(), msg);
    }

    /** exists 为 true 时在帐号输入框提示帐号已存在 */
    void setAccount(boolean exists) {
        // A null error clears any message and icon shown earlier.
        regName.setError(exists ? "该帐号已存在" : null);
    }

    /** 按上次获取验证码的时间开始 60 秒倒计时 */
    void checkTimer() {
        // Example: a code requested 45 s ago leaves 60000 - 45000 = 15000 ms, so the button counts
        // down from 15. A request 60 s or more ago returns at once and leaves the button
        // untouched.
        long left = 60000 - (System.currentTimeMillis() - Util.getVerifyCodeLastTime(getActivity()));
        if (left <= 0) return;
        // Cancels any running countdown so that two timers never write the button text.
        if (timer != null) timer.cancel();
        getVerifyCodeBtn.setEnabled(false);
        getVerifyCodeBtn.setClickable(false);
        timer = new CountDownTimer(left, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds, rounded down by the integer division.
                getVerifyCodeBtn.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            // Re-enables the button, which stays disabled for the whole countdown.
            public void onFinish() {
                getVerifyCodeBtn.setText("获取验证码");
                getVerifyCodeBtn.setEnabled(true);
                getVerifyCodeBtn.setClickable(true);
            }
        }.start();
    }
}
