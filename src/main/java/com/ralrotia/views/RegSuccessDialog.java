/*
 * Shows a dialog with the account name and password from a just-completed registration and turns
 * the user's choice into a login result. builder() inflates the layout, fills the labels, creates
 * the dialog and wires the click and dismiss handlers, so it must run before show() or
 * setCanceledOnTouchOutside(). LoginControl() supplies the listener and the server response that
 * the go-game click later parses in handleLoginSuccess(). The isGoInGame flag links the click path
 * and the dismiss listener: a dismissal without the click saves the credentials and reports code
 * 205, while the click stores the full session and reports success.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.AntiManager;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.AppUtils;
import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ZipString;

import org.json.JSONException;
import org.json.JSONObject;

public class RegSuccessDialog {
    private TextView auto_regs_account;
    private TextView auto_regs_pwd;
    private TextView auto_regs_msg;
    private TextView auto_regs_ssuccess;
    private ImageView auto_regs_sqlogo;
    TextView auto_regs_gogame;
    private TextView auto_regs_title;
    /**
     * Raw registration response, set only by LoginControl and parsed only when the go-game label
     * is clicked.
     */
    String content;
    private Dialog dialog;
    SQResultListener listener;
    View view;
    /**
     * Set only by the go-game click, before the dialog is dismissed, so the dismiss listener can
     * tell a normal entry from a cancel.
     */
    boolean	isGoInGame = false;
    String uname;
    String pwd;
    Context context;

    /**
     * Only stores the values; no view or dialog exists until builder() runs.
     */
    public RegSuccessDialog(Context context,final String uname,final String pwd) {
        this.context=context;
        this.uname=uname;
        this.pwd=pwd;
    }

    public RegSuccessDialog builder() {
        // Every SDK variant uses the simple layout
        view = LayoutInflater
                .from(context)
                .inflate(
                        Util.getIdByName("sy37_reg_success_simple",
                                "layout", context.getPackageName(),
                                context), null);
        // Views are resolved through Util.getIdByName from resource names, not from generated R
        // constants.
        auto_regs_account = (TextView) view.findViewById(Util
                .getIdByName("auto_regs_account", "id",
                        context.getPackageName(), context));
        auto_regs_pwd = (TextView) view.findViewById(Util.getIdByName(
                "auto_regs_pwd", "id", context.getPackageName(), context));
        auto_regs_msg = (TextView) view.findViewById(Util.getIdByName(
                "auto_regs_msg", "id", context.getPackageName(), context));
        auto_regs_ssuccess = (TextView) view.findViewById(Util.getIdByName(
                "auto_regs_ssuccess", "id", context.getPackageName(), context));
        auto_regs_gogame = (TextView) view.findViewById(Util.getIdByName(
                "auto_regs_gogame", "id", context.getPackageName(), context));
        auto_regs_account.setText("帐号：" + uname);
        auto_regs_pwd.setText("密码：" + pwd);
        dialog = new Dialog(context, Util.getIdByName("Mdialog", "style",
                context.getPackageName(), context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When the auto-save setting is "1", a snapshot of the credentials view is written to an
        // image 500 ms later, which leaves time for show() to put the view on screen first.
        if ("1".equals(Util.getAutoIssave(context))) {
            popupHandler.sendEmptyMessageDelayed(0, 500);
        }
        auto_regs_gogame.setOnClickListener(onClickListener);

        // Any dismissal that did not come through the go-game click, such as Back, counts as a
        // cancel: the username and the ZipString-packed password are still stored so the new
        // account is kept, and the listener receives code 205.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!isGoInGame){
                    Util.setUsername(context, uname);
                    Util.setPassword(context,
                            ZipString.json2ZipString(pwd));
                    if (listener != null) {
                        listener.onFailture(205, "取消登录");
                    }
                }
            }
        });

        return  this;
    }

    /**
     * Must be called before the user clicks go-game; until then listener and content are null.
     */
    public void LoginControl(SQResultListener listener,String content) {
        this.listener = listener;
        this.content=content;
    }

    public void show() {
        dialog.show();
    }

    public void setCanceledOnTouchOutside(boolean is) {
        dialog.setCanceledOnTouchOutside(is);
    }

    /**
     * Only the go-game label starts the login; setting the flag first keeps the dismiss listener
     * from reporting a cancel when handleLoginSuccess later dismisses the dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == auto_regs_gogame) {
                isGoInGame = true;
                handleLoginSuccess(content,pwd);
            }

        }
    };


    /**
     * Message 0 is the only case handled; it saves the inflated view under a name built from
     * "37_", the username and ".png", so user abc gives "37_abc.png".
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AppUtils.saveView(context, view, "37_" + uname + ".png");

                    break;
            }
        }
    };

    // 处理登录成功信息
    final void handleLoginSuccess(String content,String password) {
        String userid;
        String username;
        String token;
        String nurl;
        String beta;
        try {
            // getString throws if uid, uname, token, bp, bm or nurl is missing, which sends
            // control to the catch blocks below, so neither the listener nor dismiss is reached.
            JSONObject contentjson = new JSONObject(content);
            JSONObject data = contentjson.getJSONObject("data");
            userid = data.getString("uid");
            Util.setUserid(context, userid);
            username = data.getString("uname");
            Util.setUsername(context, username);
            token = data.getString("token");
            Util.setToken(context, token);
            // The incoming password is the plain one from the constructor; it is packed with
            // ZipString before storage, the same as on the dismiss path.
            password= ZipString.json2ZipString(password);
            Util.setPassword(context, password);
            String mobilephone = data.getString("bp");
            Util.setUserBindPhone(context, mobilephone);
            String email = data.getString("bm");
            Util.setUserBindEmail(context, email);
            nurl = data.getString("nurl");
            // isNull is true both for an absent key and for JSON null, so beta is null in both
            // cases and otherwise holds the nested object's JSON text.
            if(data.isNull("beta"))
            {
                beta = null;
            }else
            {
                beta = data.getJSONObject("beta")
                        .toString();
            }
            if(data.has("red"))
                LoginInfoUtil.checkTimeToPopwindow(
                        data.getString("red"),
                        context.getApplicationContext());
            if(data.has("window"))
                LoginInfoUtil.checkUrlToPopwindow(
                        data.getString("window"),
                        context.getApplicationContext());
            // Without an "auth" entry the four personal fields are set to empty strings, so values
            // from an earlier account are not left in place.
            if (data.has("auth")) {
                LoginInfoUtil.checkPersonalName(
                        data.getString("auth"),
                        context.getApplicationContext());
            } else {
                PersonalUtil
                        .setPersonalCode(
                                context.getApplicationContext(),
                                "");
                PersonalUtil.setPersonalUrl(
                        context.getApplicationContext(),
                        "");
                PersonalUtil
                        .setPersonalDurl(
                                context.getApplicationContext(),
                                "");
                PersonalUtil
                        .setPersonalPayCode(
                                context.getApplicationContext(),
                                "");
            }
            // 登陆成功, 保存用户信息
            UserInfo ui = new UserInfo();
            // The account record is read back through Util rather than from the local variables,
            // so it holds the stored, packed password.
            ui.setUname(Util.getUsername(context));
            ui.setUpwd(Util.getPassword(context));
            AccountTools.setAccountToFile(context, ui);
            LogUtil.e("账号注册成功");
            LogUtil.d("请求防沉迷配置");
            RequestManager m = new RequestManager(context);
            // The anti-addiction config request is asynchronous; the success bundle below is sent
            // without waiting for its answer.
            m.userConfigRequest(Util.getToken(context), new RequestCallBack() {

                @Override
                public void onRequestError(String result) {

                }

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject contentjson = new JSONObject(result);
                        int state = 0;
                        if (contentjson.has("state")) {
                            state = contentjson.getInt("state");
                        }
                        String	content = "";

                        // Anti-addiction starts only when state is 1 and data is non-empty; a
                        // response without "state" defaults to 0 and is ignored.
                        if (state == 1)
                        {
                            if (contentjson.has("data")) {
                                content = contentjson.getString("data");
                            }
                            if(!TextUtils.isEmpty(content)){

                                AntiManager.getInstance().startAnti(context,
                                        content);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The dialog is dismissed after onSuccess in both branches; isGoInGame is already
            // true, so the dismiss listener adds no cancel report.
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", Util.getUserid(context));
                bundle.putString("username", Util.getUsername(context));
                bundle.putString("token", Util.getToken(context));
                bundle.putString("nurl", nurl);

                bundle.putString("beta", beta);
                listener.onSuccess(bundle);
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
