/*
 * Robolectric tests that work the login dialog opened in setUp: the saved-account popup, the
 * password eye and web links, registration by name, by phone code and by one-tap SMS, and the app
 * download link. Each test gets a fresh PlatformServer and a game started with app id 1001, and
 * all dialog callbacks fill the shared Result. Work that finishes later is polled with await, and
 * idle advances the clock. Names and phone numbers take a nanoTime suffix, so repeated
 * registrations on the same server do not collide.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotia.core.IConfig;
import com.ralrotia.core.INewUrl;
import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ZipString;
import com.ralrotia.widget.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Saved accounts, password eye, links and the three registrations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSmsShadow.class)
public class AccountTabTest {
    PlatformServer server;
    GameActivity game;
    /**
     * Receives every callback from the dialog; tests read its bundle, code and msg after the flows
     * finish.
     */
    Result result = new Result();

    @Before
    public void setUp() throws Exception {
        server = server();
        game = startGame("1001");
        // Opens the login dialog, so dialog() returns it at the start of each test.
        game.sq.showSQLoginView(result);
    }

    static String unique(String prefix) {
        // Appends the last six digits of nanoTime, e.g. "newbie" with 1234567890 gives
        // "newbie567890", which keeps short prefixes inside the 4–20 character name rule checked
        // below.
        return prefix + (System.nanoTime() % 1_000_000);
    }

    @Test
    public void savedAccountsListPickAndDelete() {
        String a = unique("alpha"), b = unique("bravo");
        register("1001", a, "secretA");
        register("1001", b, "secretB");
        // A successful login closes the dialog, so it is reopened after each login to reach a
        // fresh one.
        loginInDialog(dialog(), a, "secretA");
        game.sq.showSQLoginView(result);
        loginInDialog(dialog(), b, "secretB");
        game.sq.showSQLoginView(result);
        Dialog d = dialog();
        // fg_select_account opens the saved-account PopupWindow, whose content view is the
        // ListView checked below.
        click(d, "fg_select_account");
        idle(10);
        assertTrue(popup().isShowing());
        ListView list = (ListView) popup().getContentView();
        View first = list.getAdapter().getView(0, null, list);
        // The account that logged in last (b) is listed first.
        assertEquals(b, ((TextView) find(first, "fg_name")).getText().toString());

        View second = list.getAdapter().getView(1, null, list);
        // Picking a row fills both the name field and the saved password.
        find(second, "fg_name").performClick();
        assertEquals(a, ((EditText) find(d, "loginName")).getText().toString());
        assertEquals("secretA", ((EditText) find(d, "loginPW")).getText().toString());

        // Deleting an account that is not the current one leaves the stored token alone.
        find(second, "fg_delete").performClick();
        assertEquals(1, AccountTools.getAccountList(game).size());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(Util.getToken(game).isEmpty());

        View current = list.getAdapter().getView(0, null, list);
        // Deleting the last-logged-in account also clears the stored token, the username and the
        // name field.
        find(current, "fg_delete").performClick();
        assertEquals(0, AccountTools.getAccountList(game).size());
        assertEquals("", Util.getToken(game));
        assertEquals("", Util.getUsername(game));
        assertEquals("", ((EditText) find(d, "loginName")).getText().toString());
    }

    @Test
    public void passwordEyeAndLinks() {
        Dialog d = dialog();
        EditText pw = find(d, "loginPW");
        ImageView eye = find(d, "fg_pwd_login_eye");
        // Text is typed before toggling, so the test can check that it survives both toggles.
        type(d, "loginPW", "hidden1");
        click(d, "fg_pwd_login_eye");
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // The eye image switches to the open-eye drawable while the password is visible.
        assertEquals(Util.getIdByName("sy37_user_pwd_eye_open", "drawable", game), shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(d, "fg_pwd_login_eye");
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("hidden1", pw.getText().toString());

        // Each row gives the view to click, a text the opened web dialog must show, and the URL
        // its WebView must load.
        String[][] links = {{"forgetPwd", "忘记密码", INewUrl.FORGET_PWD}, {"regAgree", "服务条款", INewUrl.USER_AGREE},
                {"phoneAgree", "服务条款", INewUrl.USER_AGREE}, {"msgAgree", "服务条款", INewUrl.USER_AGREE}};
        for (String[] link : links) {
            click(d, link[0]);
            // Each link opens a new dialog on top, and dialog() returns the newest one.
            Dialog web = dialog();
            View root = web.getWindow().getDecorView();
            assertNotNull(findText(root, link[1]));
            assertEquals(link[2], shadowOf(findWebView(root)).getLastLoadedUrl());
        }
    }

    @Test
    public void registerByNameChecksRulesAndLogsIn() {
        Dialog d = dialog();
        click(d, "toRegister");
        // toRegister fills regName with an offered name starting "37zd" asynchronously; typing
        // before it arrives would be overwritten.
        await(() -> ((EditText) find(d, "regName")).getText().toString().startsWith("37zd"));
        // Each row holds a name, a password and the toast expected. The rows cover an empty field,
        // a name under 4 characters, a password under 6 characters and the reserved prefix.
        String[][] rules = {{"", "x", "账号或密码不能为空，请填写完整信息"}, {"abc", "secret1", "账号应为4-20个字母或数字"},
                {"abcd", "123", "为保证您的账号安全，密码至少为6位数"}, {"37zdabc", "secret1", "注册失败，“37zd”前缀无法使用，请输入其他账号"}};
        for (String[] rule : rules) {
            type(d, "regName", rule[0]);
            type(d, "regPW", rule[1]);
            click(d, "toReg");
            assertEquals(rule[2], toast());
        }
        String name = unique("newbie");
        type(d, "regName", name);
        type(d, "regPW", "secret1");
        ((android.widget.CheckBox) find(d, "regClause")).setChecked(false);
        // With the clause box unchecked the click only shows the agreement toast and does not
        // register.
        click(d, "toReg");
        assertEquals("请阅读下方《用户注册服务协议及隐私政策》，勾选同意方可注册", toast());
        ((android.widget.CheckBox) find(d, "regClause")).setChecked(true);
        click(d, "toReg");
        // On success the SDK hands the new user's bundle to result, saves the account and closes
        // the dialog.
        await(() -> result.bundle != null);
        assertEquals(name, result.bundle.getString("username"));
        assertEquals(name, AccountTools.getAccountList(game).get(0).getUname());
        assertFalse(d.isShowing());

        // The user-config reply starts the anti-addiction reminder; it shows when the time is up.
        idle(3_600_000);
        // The clock was advanced a full hour, so the reminder AlertDialog becomes the newest
        // dialog.
        await(() -> dialog() instanceof AlertDialog);
        assertEquals("您今日已累计游戏1小时，请注意休息",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // Registering the same name again is refused by the server: a toast appears and an error
        // is set on regName.
        game.sq.showSQLoginView(result);
        Dialog again = dialog();
        click(again, "toRegister");
        type(again, "regName", name);
        type(again, "regPW", "secret1");
        click(again, "toReg");
        await(() -> "该帐号已被注册".equals(toast()));
        assertEquals("该帐号已存在", ((EditText) find(again, "regName")).getError().toString());
    }

    @Test
    public void offeredAccountShowsRegSuccessDialog() {
        // Keeping the offered name and password leads to a success dialog with a go-game button,
        // not a direct login.
        Dialog d = dialog();
        click(d, "toRegister");
        await(() -> ((EditText) find(d, "regName")).getText().toString().startsWith("37zd"));
        String name = ((EditText) find(d, "regName")).getText().toString();
        String pwd = ((EditText) find(d, "regPW")).getText().toString();
        click(d, "toReg");
        await(() -> dialog() != d && dialog().findViewById(id("auto_regs_gogame")) != null);
        Dialog success = dialog();
        assertEquals("帐号：" + name, ((TextView) find(success, "auto_regs_account")).getText().toString());
        assertEquals("密码：" + pwd, ((TextView) find(success, "auto_regs_pwd")).getText().toString());
        // Advancing the clock lets the account picture be written to the app's pictures directory
        // as "37_" + name + ".png".
        idle(600);
        File picture = new File(game.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "37_" + name + ".png");
        assertTrue(picture.exists());

        // Dismissing the success dialog still reports code 205, yet the username and password are
        // already stored. The password is stored in a form that ZipString.zipString2Json turns
        // back into the plain text.
        success.dismiss();
        idle(10);
        assertEquals(205, result.code);
        assertEquals(name, Util.getUsername(game));
        assertEquals(pwd, ZipString.zipString2Json(Util.getPassword(game)));
    }

    @Test
    public void offeredAccountEntersTheGame() {
        Dialog d = dialog();
        click(d, "toRegister");
        await(() -> ((EditText) find(d, "regName")).getText().toString().startsWith("37zd"));
        String name = ((EditText) find(d, "regName")).getText().toString();
        click(d, "toReg");
        await(() -> dialog() != d && dialog().findViewById(id("auto_regs_gogame")) != null);
        // The go-game button finishes the login and delivers the bundle straight away.
        click(dialog(), "auto_regs_gogame");
        assertEquals(name, result.bundle.getString("username"));
    }

    @Test
    public void phoneRegistration() throws Exception {
        Dialog d = dialog();
        click(d, "toRegister");
        // toPhoneReg switches the register page to phoneLayout.
        click(d, "toPhoneReg");
        assertEquals(View.VISIBLE, find(d, "phoneLayout").getVisibility());
        // An empty number and a 5-digit number get different toasts, and neither reaches the
        // server.
        click(d, "getVerifyCodeBtn");
        assertEquals("请输入手机号", toast());
        type(d, "phoneNumEdit", "12345");
        click(d, "getVerifyCodeBtn");
        assertEquals("请填写正确的手机号", toast());

        // "139" plus eight zero-padded digits, e.g. a remainder of 4567 gives "13900004567", 11
        // digits in all.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000);
        type(d, "phoneNumEdit", phone);
        click(d, "getVerifyCodeBtn");
        await(() -> "请求已发送，请注意查收短信".equals(toast()));
        // The server's outbox records each code it sent, with the code at index 1 of the last
        // entry.
        String code = server.outbox.get(server.outbox.size() - 1)[1];
        // After a send the button stays disabled and shows a countdown until it may resend.
        assertFalse(find(d, "getVerifyCodeBtn").isEnabled());
        assertTrue(((TextView) find(d, "getVerifyCodeBtn")).getText().toString().endsWith("秒后重发"));

        // Chooses a code that surely differs from the real one.
        type(d, "phoneVerifyEdit", "000000".equals(code) ? "111111" : "000000");
        Thread.sleep(600);
        click(d, "regPhoneBtn");
        await(() -> "验证码错误".equals(toast()));

        // The phone number is typed again together with the correct code.
        type(d, "phoneNumEdit", phone);
        type(d, "phoneVerifyEdit", code);
        Thread.sleep(600);
        click(d, "regPhoneBtn");
        await(() -> result.bundle != null);
        assertEquals(phone, result.bundle.getString("username"));
        // The password the server created for the phone account is what the SDK stored locally.
        assertEquals(server.users.get(phone).get("pwd").getAsString(), ZipString.zipString2Json(Util.getPassword(game)));

        // A second phone registration for a number that is already taken sends the user back to
        // the name form (regLayout).
        game.sq.showSQLoginView(result);
        Dialog again = dialog();
        click(again, "toRegister");
        click(again, "toPhoneReg");
        type(again, "phoneNumEdit", phone);
        type(again, "phoneVerifyEdit", "123456");
        click(again, "regPhoneBtn");
        await(() -> "该手机号已注册，请使用帐号注册".equals(toast()));
        assertEquals(View.VISIBLE, find(again, "regLayout").getVisibility());
    }

    /**
     * Marks the SIM ready, because with an absent SIM the SDK sends nothing. It then opens phone
     * registration, taps regSendBtn and returns the SMS that ShadowSmsManager recorded.
     */
    ShadowSmsManager.TextSmsParams sendSms(Dialog d) {
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        click(d, "toRegister");
        click(d, "toPhoneReg");
        click(d, "regSendBtn");
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * Fires the send's PendingIntent with a result code, which is what the system does once an SMS
     * has gone out. The SDK's receiver acts on that code.
     */
    static void report(PendingIntent sent, int resultCode) throws Exception {
        sent.send(org.robolectric.RuntimeEnvironment.getApplication(), resultCode, null);
    }

    @Test
    public void smsOneTapRegistration() throws Exception {
        Dialog d = dialog();
        ShadowSmsManager.TextSmsParams sms = sendSms(d);
        // The SMS goes to IConfig.smst, the number that init took from the server.
        assertEquals(IConfig.smst, sms.getDestinationAddress());
        // Reporting success starts a ProgressDialog whose "注册中(n)" label counts down while the SDK
        // waits for the server.
        report(sms.getSentIntent(), Activity.RESULT_OK);
        ProgressDialog progress = (ProgressDialog) dialog();
        await(() -> findText(progress.getWindow().getDecorView(), "注册中(2)") != null);

        // The server receives the text from a made-up phone, which lets the waiting registration
        // finish with that phone as the username.
        Map<String, String> p = new HashMap<>();
        String phone = "137" + String.format("%08d", System.nanoTime() % 100_000_000);
        p.put("from", phone);
        p.put("to", sms.getDestinationAddress());
        p.put("text", sms.getText());
        server.sms(p);
        await(() -> result.bundle != null);
        assertEquals(phone, result.bundle.getString("username"));
        // Running the clock past a minute shows that no send-failure toast appears later for this
        // send.
        idle(61_000);
        assertNotEquals("短信发送失败，请检查信号是否良好", toast());
    }

    @Test
    public void smsRegistrationTimesOutOrFails() throws Exception {
        Dialog d = dialog();
        ShadowSmsManager.TextSmsParams sms = sendSms(d);
        // Without server.sms the wait runs out: a timeout toast shows and the form falls back to
        // phoneLayout.
        report(sms.getSentIntent(), Activity.RESULT_OK);
        await(() -> "连接超时，请使用手机号码验证注册".equals(toast()));
        assertEquals(View.VISIBLE, find(d, "phoneLayout").getVisibility());

        game.sq.showSQLoginView(result);
        Dialog again = dialog();
        ShadowSmsManager.TextSmsParams failed = sendSms(again);
        int toasts = ShadowToast.shownToastCount();
        // A generic failure code from the radio gives the signal-failure toast.
        report(failed.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        await(() -> "短信发送失败，请检查信号是否良好".equals(toast()));
        // Only this send's callback hears its result, once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // No usable SIM card: the failure shows and nothing is sent.
        game.sq.showSQLoginView(result);
        Dialog noSim = dialog();
        // With no SIM the SDK shows its permission toast and records no SMS, so the last recorded
        // one is still the failed send.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(noSim, "toRegister");
        click(noSim, "toPhoneReg");
        click(noSim, "regSendBtn");
        assertEquals("发送短信权限未添加！请检查", toast());
        assertSame(failed, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void downloadInfoOpensOrDownloadsTheApp() {
        Dialog d = dialog();
        // The configured package is not installed, so the click enqueues a DownloadManager request
        // for INewUrl.DOWNLOAD plus the package name.
        click(d, "downInfo");
        android.app.DownloadManager dm = (android.app.DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(INewUrl.DOWNLOAD + IConfig.packageName, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // Pointing packageName at the game's own installed package makes the same click launch
        // that app instead.
        IConfig.packageName = game.getPackageName();
        click(d, "downInfo");
        assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
