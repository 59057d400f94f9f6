/*
 * Hosts the login dialog, with a compact layout for special or less-function builds and a full
 * tabbed layout with a help button for the rest. In both layouts the account tab's LoginView is
 * shown first through a ViewStrategy that caches the views of the game, service and account tabs.
 * The third-party buttons each start an OAuth helper, send its result to the server through
 * RequestManager, and on success pass the response to handleLoginSuccess. That method stores the
 * user data through Util and LoginInfoUtil, gives userid and token to the SQResultListener, and
 * closes the dialog. onCreate must run before switchToTab or any button click, because it creates
 * mStrategy and requestManager.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrotia.core.INewUrl;
import com.ralrotia.core.IConfig;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.core.SQwan;
import com.ralrotia.core.SQwanManager;
import com.ralrotia.otherlogin.OtherLoginCallback;
import com.ralrotia.otherlogin.QQOtherLogin;
import com.ralrotia.otherlogin.WBOtherLogin;
import com.ralrotia.otherlogin.WXOtherLogin;
import com.ralrotia.utils.AppUtils;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;
import com.ralrotia.widget.ViewStrategy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Built with the caller's Context, listener and manager; no view exists until onCreate, and
 * getAbstractView casts the context to Activity, so an Activity must be passed in.
 */
public class LoginDialog extends Dialog {
    /**
     * Tab ids given to switchToTab and ViewStrategy; only GAME, SERVICE and ACCOUNT are added for
     * caching, and ACTIVITIES and HELP in the full layout open web pages instead of switching
     * content.
     */
    public static final int TAB_GAME = 1;
    public static final int TAB_ACTIVITIES = 2;
    public static final int TAB_SERVICE = 3;
    public static final int TAB_ACCOUNT = 4;
    public static final int TAB_HELP = 5;

    private FrameLayout content;
    RadioButton hotGame;
    RadioButton activities;
    RadioButton service;
    RadioButton account;
    private RadioButton help;
    private RadioGroup topbar;
    private View contentLayout;

    private TextView sdkVersion;
    private View qqLoginBt;
    private View weiboLoginBt;
    private View weixinLoginBt;
    private View thirdLoginContainer;
    ViewStrategy mStrategy;
    Context context;

    SQResultListener listener;
    RequestManager requestManager;
    private SQwanManager sqManager;
    /**
     * The values passed as logintype to handleLoginSuccess and stored with Util.setLoginType;
     * "weixin" must match the check there that saves the WeChat token.
     */
    private String BySQ = "sq";
    String ByQQ = "qq";
    String ByWX = "weixin";
    String ByWB = "weibo";

    public LoginDialog(Context context, SQResultListener listener, SQwanManager sqManager) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.sqManager = sqManager;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme, like every layout and view id here, is resolved by name from the package at
        // runtime through Util.getIdByName rather than taken from compiled resource constants.
        getContext().setTheme(Util.getIdByName("Mdialog","style",context.getPackageName(),context));
        // Either build flag picks the compact layout, which holds only the QQ and WeChat buttons;
        // the other builds get the tabbed layout, which also has a Weibo button.
        if (Util.getIsSpecialSDK(context) || Util.getIsLessFunctionSDK(context)) {
            setContentView(Util.getIdByName("sy37_s_simple_login_dialog_1","layout",context.getPackageName(),context));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
            }
            initSpecial();
        } else {
            setContentView(Util.getIdByName("sy37_kefu_account", "layout", context.getPackageName(), context));
            init();
        }
        // Created after the views; it is used only inside login callbacks, which start from a
        // button click, so it is set by the time they run.
        requestManager = new RequestManager(context);
    }

    // 初始化自动登录信授权页面
    private void initSpecial() {
        // Only the content frame, the QQ and WeChat buttons and their container are looked up
        // here, so weiboLoginBt stays null; showAutoOtherLoginView and initOtherLogin check the
        // build flags before touching it.
        content = (FrameLayout) this.findViewById(Util
                .getIdByName("fl_content", "id", context.getPackageName(), context));
        qqLoginBt = this.findViewById(Util
                .getIdByName("tv_qq_login", "id", context.getPackageName(), context));
        weixinLoginBt = this.findViewById(Util
                .getIdByName("tv_weixin_login", "id", context.getPackageName(), context));
        thirdLoginContainer = this.findViewById(Util
                .getIdByName("rl_other_login_layout", "id", context.getPackageName(), context));

        // Runs after the button lookups because it changes their visibility; the listeners are
        // added later by initOtherLogin.
        showAutoOtherLoginView();

        // mStrategy must exist before switchToTab, which calls into it at once.
        initStrategy();
        switchToTab(TAB_ACCOUNT);
        initOtherLogin();
    }

    private void init() {
        contentLayout = this.findViewById(Util
                .getIdByName("contentLayout", "id", context.getPackageName(), context));

        sdkVersion = (TextView) this.findViewById(Util
                .getIdByName("sdkVersion", "id", context.getPackageName(), context));
        // The version label is a fixed string and does not come from the build.
        sdkVersion.setText("v3.6.0");

        // topbar is looked up but not used further in this class; tab changes come from the
        // listeners on each radio button.
        topbar = (RadioGroup) this.findViewById(Util.getIdByName("bar", "id", context.getPackageName(), context));

        hotGame = (RadioButton) this.findViewById(Util
                .getIdByName("hotGame", "id", context.getPackageName(), context));

        activities = (RadioButton) this.findViewById(Util
                .getIdByName("activities", "id", context.getPackageName(), context));
        service = (RadioButton) this.findViewById(Util
                .getIdByName("service", "id", context.getPackageName(), context));
        account = (RadioButton) this.findViewById(Util
                .getIdByName("account", "id", context.getPackageName(), context));
        help = (RadioButton) this.findViewById(Util
                .getIdByName("help", "id", context.getPackageName(), context));

        content = (FrameLayout) this.findViewById(Util
                .getIdByName("content", "id", context.getPackageName(), context));

        qqLoginBt = this.findViewById(Util
                .getIdByName("sy37_qqloginbtn", "id", context.getPackageName(), context));
        weiboLoginBt = this.findViewById(Util
                .getIdByName("sy37_weibologinbtn", "id", context.getPackageName(), context));
        weixinLoginBt = this.findViewById(Util
                .getIdByName("sy37_weixinloginbtn", "id", context.getPackageName(), context));
        thirdLoginContainer = this.findViewById(Util
                .getIdByName("thirdLoginContainer", "id", context.getPackageName(), context));

        showAutoOtherLoginView();

        initStrategy();
        hotGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTab(TAB_GAME);
            }
        });
        activities.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button never switches content: it unchecks itself and re-checks the radio
                // of the tab still on screen, so the group's selection matches the view, then
                // opens the forum page; a current tab other than game, account or service leaves
                // no radio checked.
                activities.setChecked(false);
                switch (mStrategy.getCurrentTab()) {
                    case TAB_GAME:
                        hotGame.setChecked(true);
                        break;
                    case TAB_ACCOUNT:
                        account.setChecked(true);
                        break;
                    case TAB_SERVICE:
                        service.setChecked(true);
                        break;
                }
                AppUtils.toSQWebUrl(getContext(), INewUrl.BBS, "论坛");
            }
        });
        service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTab(TAB_SERVICE);
            }
        });

        account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTab(TAB_ACCOUNT);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As with the forum button, the selection goes back to the current tab's radio
                // before anything opens.
                activities.setChecked(false);
                switch (mStrategy.getCurrentTab()) {
                    case TAB_GAME:
                        hotGame.setChecked(true);
                        break;
                    case TAB_ACCOUNT:
                        account.setChecked(true);
                        break;
                    case TAB_SERVICE:
                        service.setChecked(true);
                        break;
                }

                // A non-empty help URL from the config opens a web page; with none, a toast is
                // shown only when no login has succeeded yet, so a logged-in user with no URL gets
                // no reaction.
                if (!TextUtils.isEmpty(INewUrl.getUrl_POP_HELP_URL(context))) {
                    AppUtils.toSQWebUrl(getContext(), INewUrl.getUrl_POP_HELP_URL(context), "帮助");
                } else {
                    if (!SQwan.isSQLoginSuccess) {
                        ViewController.showToast(context, "尚未登录，请在登录后享受更多私人订制服务");
                    }
                }

            }
        });

        // The account tab is shown first, so the LoginView is the first content built in this
        // layout as in the compact one.
        switchToTab(TAB_ACCOUNT);
        initOtherLogin();
    }

    private void initStrategy() {
        // The content FrameLayout is the container the strategy swaps tab views into.
        mStrategy = new ViewStrategy(context, content);
        // 添加需要缓存 view 的 tab
        mStrategy.addTab(TAB_GAME);
        mStrategy.addTab(TAB_SERVICE);
        mStrategy.addTab(TAB_ACCOUNT);
    }

    private void initOtherLogin() {
        qqLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOtherLogin stops a second third-party login from starting while one is
                // pending; each result path of the QQ and WeChat flows sets it back to false.
                if (!isOtherLogin) {
                    qqLogin();
                }
            }
        });
        weixinLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOtherLogin) {
                    wxLogin();
                }
            }
        });
        // The Weibo listener is added only in the full layout, the one place weiboLoginBt was
        // looked up.
        if (!Util.getIsSpecialSDK(context) && !Util.getIsLessFunctionSDK(context)) {
            weiboLoginBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOtherLogin) {
                        wbLogin();
                    }
                }
            });
        }
    }


    public void switchToTab(int id) {
        // getAbstractView returns null for a tab that already has a cached view, letting
        // ViewStrategy reuse that view instead of building a new one.
        mStrategy.switchToTab(id, getAbstractView(id), false);
    }

    // 该 tab 已有缓存的 view 时返回 null
    private AbstractView getAbstractView(int id) {
        AbstractView view = null;
        // Example: the first switchToTab(TAB_ACCOUNT) sees a count of 0 and builds a LoginView; a
        // later switch back sees 1 and returns null.
        int count = mStrategy.getTabViewCount(id);
        if (count > 0) {
            return null;
        }
        switch (id) {
            case TAB_GAME:
                view = new GameView((Activity) context);
                break;
            case TAB_ACCOUNT:
                // Only the account view gets the dialog, listener and manager, so LoginView can
                // report results and close this dialog itself.
                view = new LoginView((Activity) context, this, listener, sqManager);
                break;
            case TAB_ACTIVITIES:
                view = new ActivitiesView((Activity) context);
                break;
            case TAB_SERVICE:
                view = new ServiceView((Activity) context);
                break;
            // TAB_HELP and any id not listed also build a GameView.
            default:
                view = new GameView((Activity) context);
                break;
        }
        return view;
    }

    /**
     * Any message dispatched to this handler closes the dialog and reports failure 205 with the
     * cancel-login text; it is bound to the thread that builds the dialog.
     */
    private Handler dismissHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            LoginDialog.this.dismiss();
            if (listener != null) {
                listener.onFailture(205, "取消登录");
            }
        };
    };
    boolean isOtherLogin = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed by returning true, so Dialog's own back handling does not run;
                // the close and the cancel report happen 500 ms later through dismissHandler, and
                // each press posts its own message.
                dismissHandler.sendEmptyMessageDelayed(0, 500);
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }

    //是否隐藏第三方登录窗口
    private void showAutoOtherLoginView() {
        // When all three flags are "0" the whole container is hidden and no button is touched; any
        // other value, null included, counts as shown.
        if ("0".equals(IConfig.isShowWbBt) &&
                "0".equals(IConfig.isShowQqBt) &&
                "0".equals(IConfig.isShowWxBt)) {
            thirdLoginContainer.setVisibility(View.GONE);
            return;
        }
        // 是否隐藏微博登录按钮
        if (!"0".equals(IConfig.isShowWbBt) && !Util.getIsSpecialSDK(context) && !Util.getIsLessFunctionSDK(context)) {
            weiboLoginBt.setVisibility(View.VISIBLE);
        }
        // 是否隐藏QQ登录
        if (!"0".equals(IConfig.isShowQqBt)) {
            qqLoginBt.setVisibility(View.VISIBLE);
        }

        // 是否隐藏微信登录
        if (!"0".equals(IConfig.isShowWxBt)) {
            weixinLoginBt.setVisibility(View.VISIBLE);
        }

    }

    //qq登陆

    final void qqLogin() {
        // Set before the helper starts, so a second tap on any third-party button is ignored until
        // a callback clears it.
        isOtherLogin = true;
        QQOtherLogin.getInstance().qqLogin(context,new OtherLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                HashMap<String,String> map = new HashMap<>();
                try {
                    // The QQ result's "code" entry is itself a JSON string holding access_token
                    // and openid; code and refresh_token are sent empty for this login type.
                    JSONObject codeJson = new JSONObject(bundle.getString("code"));
                    final String accessToken = codeJson.getString("access_token");
                    map.put("openid",codeJson.getString("openid"));
                    map.put("access_token",accessToken);
                    map.put("appid",bundle.getString("appid"));
                    map.put("code","");
                    map.put("refresh_token","");
                    requestManager.otherLoginRequest("qq", map, new RequestCallBack() {
                        @Override
                        public void onRequestSuccess(String response) {
                            // The user data is stored first; then the QQ access token is saved,
                            // with the refresh token and open id written as empty strings.
                            handleLoginSuccess(response,ByQQ);
                            Util.setOauthAccessToken(context, accessToken);
                            Util.setOauthRefreshToken(context, "");
                            Util.setOauthOpenID(context,"");
                            isOtherLogin = false;
                            dismiss();
                        }

                        @Override
                        public void onRequestError(String msg) {
                            // Server errors reach the listener as failure 203 with the server's
                            // message, and the dialog closes.
                            listener.onFailture(203,msg);
                            isOtherLogin = false;
                            dismiss();
                        }
                    },true);
                } catch (JSONException e) {
                    // A parse failure only logs and clears the flag, so the user can tap again
                    // while the dialog stays open.
                    e.printStackTrace();
                    isOtherLogin = false;
                }
            }

            @Override
            public void onFailture(int status, String msg) {
                listener.onFailture(203,msg);
                isOtherLogin = false;
                dismiss();
            }
        });
    }

    //微信登录
    final void wxLogin() {
        isOtherLogin = true;
        WXOtherLogin.getInstance().WeChatLogin(new OtherLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                HashMap<String, String> map = new HashMap<>();
                // Only the appid and authorization code come from the WeChat result; openid,
                // access_token and refresh_token are sent empty.
                map.put("openid", "");
                map.put("access_token", "");
                map.put("appid", bundle.getString("appid"));
                map.put("code", bundle.getString("code"));
                map.put("refresh_token", "");

                requestManager.otherLoginRequest("weixin", map, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String response) {
                        handleLoginSuccess(response, ByWX);
                        isOtherLogin = false;
                        dismiss();
                    }

                    @Override
                    public void onRequestError(String msg) {
                        listener.onFailture(203, msg);
                        isOtherLogin = false;
                        dismiss();
                    }
                }, true);
            }

            @Override
            public void onFailture(int status, String msg) {
                // Status 210 only shows a toast asking the user to install the client and leaves
                // the dialog open for another try; any other status reports failure 203 and closes
                // it.
                if (status == 210) {
                    Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    listener.onFailture(203, msg);
                    dismiss();
                }
                isOtherLogin = false;
            }
        });
    }

    //微博登陆
    final void wbLogin() {
        WBOtherLogin.getInstance().weiBoLogin(new OtherLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Weibo returns its tokens and open id directly in the bundle; they are sent to
                // the server and, after a successful reply, saved through Util once
                // handleLoginSuccess has stored the user data.
                final String accessToken = bundle.getString("access_token");
                final String refreshToken = bundle.getString("refresh_token");
                final String openId = bundle.getString("openid");
                HashMap<String, String> map = new HashMap<>();
                map.put("openid", openId);
                map.put("access_token", accessToken);
                map.put("appid", bundle.getString("appid"));
                map.put("code", "");
                map.put("refresh_token", refreshToken);

                requestManager.otherLoginRequest("weibo", map, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess(String response) {
                        handleLoginSuccess(response, ByWB);
                        Util.setOauthAccessToken(context, accessToken);
                        Util.setOauthRefreshToken(context, refreshToken);
                        Util.setOauthOpenID(context,openId);
                        isOtherLogin = false;
                        dismiss();
                    }

                    @Override
                    public void onRequestError(String msg) {
                        listener.onFailture(203, msg);
                        isOtherLogin = false;
                        dismiss();
                    }
                }, true);
            }

            @Override
            public void onFailture(int status, String msg) {
                listener.onFailture(203, msg);
                isOtherLogin = false;
                dismiss();
            }
        });
    }

    //处理三方登录返回
    final void handleLoginSuccess(String response,String logintype){
        try {
            // getString throws when uid, token, bp, bm or nurl is missing from "data". That skips
            // every later step; the catch reports the failure to the listener.
            JSONObject jsonObject = new JSONObject(response)
                    .getJSONObject("data");
            Util.setUserid(context,jsonObject.getString("uid"));
            Util.setToken(context,jsonObject.getString("token"));
            Util.setLoginType(context,logintype);
            Util.setUserBindPhone(context,jsonObject.getString("bp"));
            Util.setUserBindEmail(context,jsonObject.getString("bm"));

            String nurl = jsonObject.getString("nurl");
            // beta stays null when the key is absent or holds JSON null; otherwise the object is
            // passed on as JSON text.
            String betaValue = null;
            if (!jsonObject.isNull("beta")) {
                betaValue = jsonObject.getJSONObject("beta").toString();
            }
            // The optional red and window values are passed as strings to LoginInfoUtil, which
            // decides whether to show a popup.
            if (jsonObject.has("red")) {
                LoginInfoUtil.checkTimeToPopwindow(jsonObject.getString("red"),
                        context.getApplicationContext());
            }

            if (jsonObject.has("window")) {
                LoginInfoUtil.checkUrlToPopwindow(jsonObject.getString("window"),
                        context.getApplicationContext());
            }
            //保存私人订制码
            if (jsonObject.has("auth")) {
                LoginInfoUtil.checkPersonalName(jsonObject.getString("auth"),
                        context.getApplicationContext());
            } else {
                PersonalUtil.setPersonalCode(context.getApplicationContext(), "");
                PersonalUtil.setPersonalUrl(context.getApplicationContext(), "");
                PersonalUtil.setPersonalDurl(context.getApplicationContext(), "");
                PersonalUtil.setPersonalPayCode(context.getApplicationContext(), "");
            }

            //保存三方登录信息
            if (jsonObject.has("oauthinfo")) {
                // The nickname is stored for every login type that sends oauthinfo; the WeChat
                // token is stored only when logintype is "weixin".
                String info = jsonObject.getString("oauthinfo");
                LoginInfoUtil.setOauthNickName(info, context);
                if ("weixin".equals(logintype)) {
                    LoginInfoUtil.setWeChatToken(info, context);
                }
            }

            if (listener != null) {
                // userid and token are read back from Util right after being stored above, so the
                // bundle carries this login's values.
                Bundle bundle = new Bundle();
                bundle.putString("userid", Util
                        .getUserid(context));
                bundle.putString("token", Util
                        .getToken(context));
                bundle.putString("nurl", nurl);
                bundle.putString("beta", betaValue);
                listener.onSuccess(bundle);
                // The dialog closes whether or not a listener is set; the calling callbacks also
                // call dismiss after this method returns.
                dismiss();
            } else {
                dismiss();
            }
        } catch (JSONException e) {
            // A missing field or malformed reply reports failure 203 with the login-failed text;
            // other exceptions are only logged, and neither branch closes the dialog here.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailture(203, "登录失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
