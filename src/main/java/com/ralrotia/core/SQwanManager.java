/*
 * Drives the SDK's login, payment and floating-window flows for a host app. login picks silent
 * account login, third-party token login or the manual LoginDialog, and shows a progress popup
 * that stays up at least popDismissThreshold ms. Both silent paths parse the server JSON, store
 * the results through Util, then call read, which hands userid, username and token to the listener
 * and may show the float. Every failure goes through autoLoginError back to the manual dialog.
 * State is shared through static fields and through changeAccountPop, isChangeAccount and
 * popShowTime, which the OtherLogin callback classes read directly.
 */
package com.ralrotia.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrotia.bean.SQConfig;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.floatView.FloatWindowManager;
import com.ralrotia.floatView.FloatWindowService;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.utils.ZipString;
import com.ralrotia.views.LoginDialog;
import com.ralrotia.views.PayWebDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class SQwanManager implements IError {
    private SQConfig config = null;
    private Drawable drawable;
    private ProgressBar loading;

    /**
     * Shared by every call and replaced by setCurrentContext and each constructor; login casts it
     * to Activity, so it must be an Activity when login runs.
     */
    public static Context sqContext;
    /**
     * Holds the most recently constructed manager.
     */
    public static SQwanManager instance;
    private LoginDialog dialog;

    public static SQResultListener switchAccountListener;
    public static SQResultListener back2GameLoginListener;

    public static SQScreenshotListener mScreenshotListener;

    public static boolean mmInit = false;

    public static SQResultListener payListener;

    /**
     * Set when a login dialog is shown and cleared by that dialog's dismiss listener.
     */
    public static boolean isShowLogin = false;
    public static boolean isShowPay = false;
    /**
     * Recomputed on every outPay call from the stored pay code.
     */
    public static boolean isFromCutPay = false;

    public static boolean isFromFloat = false; // 是否从浮标点击登录 true：是 false：否

    public static boolean isShowCustomerServicePopWindow = false;
    public static boolean sqFloatStatus = true;
    public static boolean sqDialogStatus = true;
    public static boolean isShowCustomerPhoneView = false;

    private TextView textView2;

    /**
     * The context and app key are stored globally first, because login's app-key check and every
     * Util lookup read them; config is built with the listener passed here.
     */
    public SQwanManager(Context context, String APPID, SQResultListener listener) {
        sqContext = context;
        instance = this;
        Util.setAppKey(sqContext, APPID);
        if (config == null) config = new SQConfig(sqContext, listener);
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        back2GameLoginListener = listener;
    }

    public void setScreenshotListener(SQScreenshotListener listener) {
        mScreenshotListener = listener;
    }

    public void setCurrentContext(Context context) {
        sqContext = context;
    }


    /**
     * 用户切换账号
     */
    public void changeAccount(SQResultListener listener) {
        // With the skip flag set the listener succeeds at once with an empty Bundle, so this path
        // gives it no userid or token.
        if (Util.isSkipSQChangeAccountLogin(sqContext)) {
            listener.onSuccess(new Bundle());
        } else {
            // Forcing the login type to sq makes the next login call take the account path instead
            // of third-party token login.
            Util.setLoginType(sqContext, "sq");
            showSQLoginView(listener);
        }
    }

    /**
     * 显示登录页
     */
    public void showSQLoginView(SQResultListener listener) {
        // A new LoginDialog is made on every call, so the isShowing check tests that fresh dialog
        // and the field keeps only the latest one.
        dialog = new LoginDialog(sqContext, listener, this);
        if (!dialog.isShowing()) {
            dialog.show();
            isShowLogin = true;
        }
        // Dismissing resets isFromFloat, so the next login may auto-login again instead of landing
        // on this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFromFloat = false;
                isShowLogin = false;
            }
        });

    }

    /**
     * Time the progress popup appeared; success handlers subtract it from now to decide how long
     * to keep the popup up.
     */
    long popShowTime;

    /**
     * Minimum time in ms the popup stays on screen. Example: a reply 1200 ms after showing is
     * posted with a 1800 ms delay; a reply after 3500 ms is handled at once.
     */
    long popDismissThreshold = 3000;// 3s

    /**
     * 初始化登录入口
     */
    public void login(final SQResultListener listener) {
        // A missing app key or listener ends login with code 204, which is reported only when a
        // listener exists.
        if (listener == null || Util.getAppKey(sqContext) == null) {
            if (listener != null) {
                listener.onFailture(204, "必要参数不能为空");
            }
            return;
        } else if (sqContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            ViewController.showToast(sqContext, "请添加网络访问权限");
            return;
        }

        // The popup is built once and reused, so the button's click handler keeps the listener
        // from the login call that first built it.
        if (changeAccountPop == null) {
            View rootView = ((LayoutInflater) sqContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    Util.getIdByName(Util.getIsSpecialSDK(sqContext) ? "sy37_account_change_simple" : "sy37_account_change", "layout", sqContext), null);
            changeAccountPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            Button btn_changeAccount = (Button) rootView.findViewById(Util.getIdByName("btn_changeAccount", "id", sqContext));
            accountTextView = (TextView) rootView.findViewById(Util.getIdByName("text_account", "id", sqContext));
            textView2 = (TextView) rootView.findViewById(Util.getIdByName("textView2", "id", sqContext));

            btn_changeAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raising isChangeAccount before dismissing makes any pending auto-login reply
                    // skip its handling, so only the manual dialog goes on to the listener.
                    isChangeAccount = true;
                    changeAccountPop.dismiss();
                    showSQLoginView(listener);
                }
            });
            changeAccountPop.setContentView(rootView);
            changeAccountPop.setOutsideTouchable(false);
        }
        // 有别名时显示别名，否则显示用户名
        String userName = "";
        if (TextUtils.isEmpty(Util.getAccountAlias(sqContext))) {
            userName = Util.getUsername(sqContext);
        } else {
            userName = Util.getAccountAlias(sqContext);
        }

        // The stored password is decoded here; handAutoLoginData encodes it again before saving
        // after a successful login.
        String password = ZipString.zipString2Json(Util.getPassword(sqContext));


        // Any login type other than sq uses the stored third-party tokens; the label is set for
        // qq, weixin and weibo and left unchanged for other types.
        if (!"sq".equals(Util.getLoginType(sqContext))) {
            // Both popup branches do nothing while the popup is already showing, so repeat login
            // calls during a pending login start no second request.
            if (changeAccountPop != null && !changeAccountPop.isShowing()) {
                accountTextView.setText(Util.getOauthNickName(sqContext));
                if ("qq".equals(Util.getLoginType(sqContext))) {
                    textView2.setText("QQ帐号登录中...");
                } else if ("weixin".equals(Util.getLoginType(sqContext))) {
                    textView2.setText("微信帐号登录中...");
                } else if ("weibo".equals(Util.getLoginType(sqContext))) {
                    textView2.setText("微博帐号登录中...");
                }
                // The request is sent first; isChangeAccount is cleared and the show time recorded
                // once the popup is on screen, and the reply handlers read both.
                oauthLogin(listener);
                isChangeAccount = false;
                changeAccountPop.showAtLocation(getRootView((Activity) sqContext), Gravity.CENTER, 0, 0);
                popShowTime = System.currentTimeMillis();
            }
        } else if ("".equals(userName) || "".equals(password) || isFromFloat) {
            showSQLoginView(listener);
        } else {
            if (changeAccountPop != null && !changeAccountPop.isShowing()) {
                accountTextView.setText(userName);
                textView2.setText("正在登录中...");
                autoLogin(userName, password, listener);
                isChangeAccount = false;
                changeAccountPop.showAtLocation(getRootView((Activity) sqContext), Gravity.CENTER, 0, 0);
                popShowTime = System.currentTimeMillis();
            }

        }
    }


    /**
     * Package-private so OtherLoginCallback and its runnables can check and dismiss it.
     */
    PopupWindow changeAccountPop;
    private TextView accountTextView;
    /**
     * Set by the change-account button and cleared when a popup login starts; reply handlers check
     * it after dismissing the popup.
     */
    boolean isChangeAccount = false;


    private void autoLogin(final String userName, final String pwd, final SQResultListener listener) {
        // Empty credentials only show a toast and return; the listener gets no callback.
        if ("".equals(userName) || "".equals(pwd)) {
            ViewController.showToast(sqContext, "请输入正确的帐号和密码。");
            return;
        }
        RequestManager rm = new RequestManager(sqContext);
        rm.loginRequest(userName, pwd, new RequestCallBack() {
            @Override
            public void onRequestSuccess(final String data) {
                // Replies that arrive when the popup is not showing, such as after the user chose
                // to change account, are dropped.
                if (changeAccountPop != null && changeAccountPop.isShowing()) {
                    long duration = System.currentTimeMillis() - popShowTime;
                    if (duration < popDismissThreshold) {// 少于3s
                        // Posting on the main looper keeps the dismiss and listener calls on the
                        // UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // 关闭动画
                                changeAccountPop.dismiss();
                                if (!isChangeAccount) {
                                    handAutoLoginData(data, listener, pwd);
                                }
                            }
                        }, popDismissThreshold - duration);
                    } else {
                        // 关闭动画
                        changeAccountPop.dismiss();
                        if (!isChangeAccount) {
                            handAutoLoginData(data, listener, pwd);
                        }
                    }

                }
            }

            @Override
            public void onRequestError(String data) {
                // Errors skip the timing wait and return to the manual dialog at once.
                autoLoginError(data, listener);
            }
        }, false);
    }

    /**
     * Expects JSON with state; state 1 needs data holding uid, uname, token, bp, bm and nurl, and
     * a missing key throws into the catch, which reports a generic error.
     */
    final void handAutoLoginData(String data, final SQResultListener listener, String pwd) {
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.getInt("state") == 1) {
                JSONObject ja = jo.getJSONObject("data");
                Util.setUserid(sqContext, ja.getString("uid"));
                Util.setUsername(sqContext, ja.getString("uname"));
                Util.setToken(sqContext, ja.getString("token"));
                // pwd is the decoded password from login, so it is encoded again before being
                // saved.
                Util.setPassword(sqContext, ZipString.json2ZipString(pwd));
                Util.setUserBindPhone(sqContext, ja.getString("bp"));
                Util.setUserBindEmail(sqContext, ja.getString("bm"));
                LogUtil.e("自动登录");
                if (ja.has("red")) {
                    LoginInfoUtil.checkTimeToPopwindow(ja.getString("red"), sqContext);
                }
                if (ja.has("window")) {
                    LoginInfoUtil.checkUrlToPopwindow(ja.getString("window"), sqContext);
                }

                // Without auth the four personal fields are cleared, so values from an earlier
                // account do not carry over.
                if (ja.has("auth")) {
                    LoginInfoUtil.checkPersonalName(ja.getString("auth"), sqContext);
                } else {
                    PersonalUtil.setPersonalCode(sqContext, "");
                    PersonalUtil.setPersonalUrl(sqContext, "");
                    PersonalUtil.setPersonalDurl(sqContext, "");
                    PersonalUtil.setPersonalPayCode(sqContext, "");
                }

                final String nurl = ja.getString("nurl");
                // beta is null when absent or JSON null; otherwise it must be an object, and its
                // text is passed on.
                final String beta = !ja.isNull("beta") ? ja.getJSONObject("beta").toString() : null;

                // 数据存储到本地
                UserInfo uinfo = new UserInfo();
                uinfo.setUname(Util.getUsername(sqContext));
                uinfo.setUpwd(Util.getPassword(sqContext));
                AccountTools.setAccountToFile(sqContext, uinfo);

                Bundle b = new Bundle();
                b.putString("nurl", nurl);
                b.putString("beta", beta);
                // read adds userid, username and token to this bundle and reports success.
                read(listener, b);

            } else {
                // Any state other than 1 shows the server's msg and falls back to the manual
                // dialog.
                String msg = jo.getString("msg");
                autoLoginError(msg, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            autoLoginError("自动登录异常，请重新登录", listener);
        }
    }

    /**
     * 第三方登录自动调用接口
     */
    private void oauthLogin(final SQResultListener listener) {
        RequestManager rm = new RequestManager(sqContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", Util.getOauthOpenID(sqContext));
        params.put("access_token", Util.getOauthAccessToken(sqContext));
        // appid and code are sent empty, so only the stored openid and tokens identify the user.
        params.put("appid", "");
        params.put("code", "");
        params.put("refresh_token", Util.getOauthRefreshToken(sqContext));
        // The login type names the provider; OtherLoginCallback applies the same popup timing as
        // autoLogin.
        rm.otherLoginRequest(Util.getLoginType(sqContext), params, new OtherLoginCallback(this, listener), false);
    }

    /**
     * Parses like handAutoLoginData but for third-party login: username and password are left
     * alone, and oauthinfo, when present, updates the stored nickname.
     */
    final void handleAutoOtherLoginData(String data, final SQResultListener listener) {
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.getInt("state") == 1) {
                JSONObject ja = jo.getJSONObject("data");
                Util.setUserid(sqContext, ja.getString("uid"));
                Util.setToken(sqContext, ja.getString("token"));
                Util.setUserBindPhone(sqContext, ja.getString("bp"));
                Util.setUserBindEmail(sqContext, ja.getString("bm"));
                LogUtil.e("自动登录");
                if (ja.has("red")) {
                    LoginInfoUtil.checkTimeToPopwindow(ja.getString("red"), sqContext);
                }
                if (ja.has("window")) {
                    LoginInfoUtil.checkUrlToPopwindow(ja.getString("window"), sqContext);
                }
                if (ja.has("auth")) {
                    LoginInfoUtil.checkPersonalName(ja.getString("auth"), sqContext);
                } else {
                    PersonalUtil.setPersonalCode(sqContext, "");
                    PersonalUtil.setPersonalUrl(sqContext, "");
                    PersonalUtil.setPersonalDurl(sqContext, "");
                    PersonalUtil.setPersonalPayCode(sqContext, "");
                }
                if (ja.has("oauthinfo")) {
                    LoginInfoUtil.setOauthNickName(ja.getString("oauthinfo"), sqContext);
                }
                String nurl = ja.getString("nurl");
                String beta = !ja.isNull("beta") ? ja.getJSONObject("beta").toString() : null;
                Bundle b = new Bundle();
                b.putString("nurl", nurl);
                b.putString("beta", beta);

                read(listener, b);
            } else {
                String msg = jo.getString("msg");
                autoLoginError(msg, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            autoLoginError("自动登录异常，请重新登录", listener);
        }
    }

    /**
     * Shared failure path for both auto-logins: closes the popup if it is up, shows the message as
     * a toast and opens the manual dialog with the same listener.
     */
    final void autoLoginError(String data, SQResultListener listener) {
        if (changeAccountPop != null && changeAccountPop.isShowing()) {
            changeAccountPop.dismiss();
        }
        ViewController.showToast(sqContext, data);
        showSQLoginView(listener);
    }


    /**
     * Returns the first child of the activity's content view, which login uses as the popup's
     * anchor.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }


    /**
     * 用户登录后掉用的函数，初始化用户各种信息
     */
    public void read(SQResultListener listener, Bundle bundle) {
        // Success depends only on the stored token, so read must follow a step that stores one; an
        // empty token reports 201.
        String userId = Util.getUserid(sqContext);
        String username = Util.getUsername(sqContext);
        String token = Util.getToken(sqContext);
        if (token.equals("")) {
            if (listener != null) {
                listener.onFailture(201, "No User Logined");
            }
        } else {
            // With a null listener or bundle nothing is reported and no float is shown.
            if (listener != null && bundle != null) {
                bundle.putString("userid", userId);
                bundle.putString("username", username);
                bundle.putString("token", token);
                // The flag is set before onSuccess, so code run from the listener already sees the
                // login as done.
                SQwan.isSQLoginSuccess = true;
                listener.onSuccess(bundle);
                this.loginSuccessFloat(sqContext);
            }
        }
    }

    public void logout() {
        try {
            // Removes the float view and stops its service; any exception is printed and logout
            // returns normally.
            FloatWindowManager mFloatWindowManager = new FloatWindowManager(sqContext);
            mFloatWindowManager.removeFloatView(sqContext);
            hideFloat(sqContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(Context context, String orderid, String platform, String channel, String serverID,
                    String extend, String roleID, String roleName, int roleLevel, float price, int divide, String orderInfo,
                    SQResultListener listener) {
        // Keeps the listener in a static field, then pays with ig 1 and directPay 0, so the stored
        // pay URL is used.
        payListener = listener;
        outPay(context, orderid, platform, channel, serverID, extend, roleID, roleName, roleLevel, price, divide, orderInfo, 1, 0, listener);
    }

    public void outPay(Context context, String orderid, String platform, String channel, String serverID,
                       String extend, String roleID, String roleName, int roleLevel, float price, int divide, String orderInfo, int ig,
                       int directPay, SQResultListener listener) {
        // Checks run in order: an empty server ID gives 204, then an empty token gives 201; each
        // returns only when a listener is given.
        if (listener != null && "".equals(serverID)) {
            listener.onFailture(204, "区服ID不能为空");
            return;
        }
        Util.setChangeId(context, "");
        String payUrl;
        payUrl = Util.getNewPayUrl(context);
        // directPay 1 replaces the stored pay URL with the fixed INewUrl.PAY.
        if (directPay == 1) {
            payUrl = INewUrl.PAY;
        }
        LogUtil.d("payUrl: " + payUrl);
        String token = Util.getToken(context);
        if ("".equals(token) && listener != null) {
            listener.onFailture(201, "尚未登录，请登录");
            return;
        }

        String code = Util.getCodeOfPay(context);
        // Only a code of exactly "1" sets isFromCutPay; the same code is also sent as the code
        // parameter.
        isFromCutPay = "1".equals(code);
        String userID = Util.getUserid(context);
        Bundle newParams = RequestManager.addCommonParamsOfPay(context, new Bundle(), userID, orderInfo);
        newParams.putString("doid", orderid);// 订单号
        newParams.putString("token", token);
        newParams.putString("dpt", platform);
        newParams.putString("dcn", channel);
        newParams.putString("dsid", serverID + "");
        newParams.putString("dext", extend);
        newParams.putString("drname", roleName);
        newParams.putString("drid", roleID);
        newParams.putString("drlevel", roleLevel + "");
        newParams.putString("dmoney", price + "");
        newParams.putString("dradio", divide + "");
        newParams.putString("uid", Util.getUserid(context));
        newParams.putString("uname", Util.getUsername(context));
        newParams.putString("moid", orderInfo);
        newParams.putString("ig", ig + "");
        newParams.putString("os", 1 + "");
        newParams.putString("code", code + "");
        newParams.putString("sversion", "3.6.0");
        newParams.putString("version", Util.getVersionName(context));
        // haswx is 1 when the com.tencent.mm package is installed and 0 otherwise.
        newParams.putString("haswx", (Util.checkAppInstalled(context, "com.tencent.mm") ? 1 : 0) + "");
        newParams.putString("pway", Util.getPayWay(context));

        String urlNames = Util.encodeUrl(newParams);
        StringBuilder url = new StringBuilder(payUrl);
        // Parameters are joined with & when the pay URL already has a query string, and with ?
        // otherwise.
        url.append(payUrl.contains("?") ? "&" : "?");
        url.append(urlNames);

        String paymentUrl = url.toString();
        LogUtil.e("code:" + code);
        // The permission check comes after the URL is built but before any dialog, so a missing
        // permission only shows a toast.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ViewController.showToast(context, "请添加网络访问权限");
            return;
        }
        PayWebDialog payDialog = new PayWebDialog(context, Util.getIdByName("ContentOverlay", "style", context.getPackageName(), context), paymentUrl,
                listener);
        // isShowPay stays true from show until this pay dialog is dismissed.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPay = false;
            }
        });
        if (!payDialog.isShowing()) {
            payDialog.show();
            isShowPay = true;
            payDialog.waitShow();
        }
    }


    /**
     * read calls this after each successful login; the float appears only when
     * SQwan.isAutoShowFloatAfterLogin is set.
     */
    public void loginSuccessFloat(Context context) {
        /* 登录后自动弹出浮标 */
        if (SQwan.isAutoShowFloatAfterLogin) {
            showFloat(context);
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloat(Context context) {
        // Special SDK builds start the float service with type 2, and only when
        // isShowCustomerServicePopWindow is set; other builds always start it with type 1.
        if (Util.getIsSpecialSDK(context)) {
            if (isShowCustomerServicePopWindow) {
                Intent mIntent = new Intent(context, FloatWindowService.class);
                mIntent.putExtra("float_view_type", 2);
                context.startService(mIntent);
            }
        } else {
            Intent mIntent = new Intent(context, FloatWindowService.class);
            mIntent.putExtra("float_view_type", 1);
            context.startService(mIntent);
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloat(Context context) {
        // Stopping the service ends the float whichever type it was started with.
        Intent mIntent = new Intent(context, FloatWindowService.class);
        context.stopService(mIntent);
    }


}
