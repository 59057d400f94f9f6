/*
 * Robolectric tests of the SQwanManager entry points reached through game.sq: init, the login
 * dialog, auto-login with the saved account, change account, back-key cancel and read. setUp
 * starts a fresh PlatformServer. Each test then starts the game with an app id; startGame runs
 * init, which opens the LoginDialog. Users are created with register before the game starts, and
 * results are read from a Result that the SDK fills asynchronously.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;

import com.ralrotia.core.IConfig;
import com.ralrotia.core.SQwanManager;
import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init, the login dialog, auto-login, change account, cancel and read. */
@RunWith(RobolectricTestRunner.class)
public class CoreLoginTest {
    PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void initStoresTheAppSettingsAndOpensLogin() {
        GameActivity game = startGame("1001");
        assertEquals("初始化成功", game.status.getText().toString());
        // Init stores the pay URL, the SMS number and the QQ-button flag that the server returned.
        assertTrue(Util.getNewPayUrl(game).endsWith("/pay"));
        assertEquals("10690037", IConfig.smst);
        assertEquals("1", IConfig.isShowQqBt);
        assertTrue(dialog() instanceof LoginDialog);
        assertNotNull(find(dialog(), "loginName"));
    }

    @Test
    public void initFailsWhenTheServerIsDown() throws Exception {
        // Stops the server to force an init failure. finally restarts it so later tests have a
        // server.
        PlatformServer.stop();
        try {
            // Builds the activity directly and polls its status text, because init only fails
            // asynchronously.
            GameActivity game = org.robolectric.Robolectric.buildActivity(GameActivity.class).setup().get();
            await(() -> game.status.getText().toString().startsWith("初始化失败"));
            assertTrue(game.status.getText().toString().contains("202"));
        } finally {
            server();
        }
    }

    @Test
    public void loginWithoutAppIdFails() {
        GameActivity game = startGame("1001");
        Result r = new Result();
        // A manager built with a null app id rejects login at once with 204 and never contacts the
        // server.
        new SQwanManager(game, null, new Result()).login(r);
        assertEquals(204, r.code);
        assertEquals("必要参数不能为空", r.msg);
    }

    @Test
    public void dialogLoginChecksFieldsAndPassword() throws Exception {
        register("1001", "player01", "secret1");
        GameActivity game = startGame("1001");
        Dialog d = dialog();
        Result r = new Result();
        // Opening the view again makes dialog() return the new dialog, not the one init opened.
        game.sq.showSQLoginView(r);
        d = dialog();
        // Empty fields give a toast only; nothing is sent.
        click(d, "toLogin");
        assertEquals("请输入正确的帐号和密码", toast());

        type(d, "loginName", "player01");
        type(d, "loginPW", "wrong99");
        click(d, "toLogin");
        await(r::done);
        // A wrong password comes back as code 203, both in the Result and as a toast.
        assertEquals(203, r.code);
        assertEquals("帐号或密码错误", r.msg);
        assertEquals("帐号或密码错误", toast());

        // Clears the code left by the failed attempt before logging in again.
        r.code = 0;
        type(d, "loginPW", "secret1");
        click(d, "toLogin");
        await(r::done);
        assertEquals("player01", r.bundle.getString("username"));
        assertNotNull(r.bundle.getString("userid"));
        assertFalse(r.bundle.getString("token").isEmpty());
        assertTrue(r.bundle.getString("nurl").endsWith("page/notice"));
        // A successful login puts the account first in the saved-account list and closes the
        // dialog.
        assertEquals("player01", AccountTools.getAccountList(game).get(0).getUname());
        assertFalse(d.isShowing());
    }

    @Test
    public void autoLoginUsesTheSavedAccountOrFallsBackToTheDialog() throws Exception {
        register("1001", "player02", "secret2");
        GameActivity game = startGame("1001");
        Dialog d = dialog();
        loginInDialog(d, "player02", "secret2");

        Result r = new Result();
        // With a saved account, login shows the "logging in" popup instead of the dialog and signs
        // in with the stored password.
        game.sq.login(r);
        assertEquals("正在登录中...", ((android.widget.TextView) find(popup().getContentView(), "textView2")).getText().toString());
        await(r::done);
        assertEquals("player02", r.bundle.getString("username"));

        // The server no longer takes the stored password: its message shows and the dialog opens.
        server.users.get("player02").addProperty("pwd", "changed1");
        Result r2 = new Result();
        game.sq.login(r2);
        // Waits for a LoginDialog different from the first one, which shows the fallback opened a
        // new dialog.
        await(() -> dialog() != d && dialog() instanceof LoginDialog && dialog().isShowing());
        assertEquals("帐号或密码错误", toast());
    }

    @Test
    public void changeAccountOpensTheDialogOrSkipsIt() {
        GameActivity game = startGame("1001");
        dialog().dismiss();
        Result r = new Result();
        // For app 1001 change account opens the login dialog. For 1002 the result bundle arrives
        // without one.
        game.sq.changeAccount(r);
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());

        GameActivity skipping = startGame("1002");
        Result r2 = new Result();
        skipping.sq.changeAccount(r2);
        assertNotNull(r2.bundle);
    }

    @Test
    public void backKeyCancelsTheLogin() {
        GameActivity game = startGame("1001");
        Result r = new Result();
        game.sq.showSQLoginView(r);
        Dialog d = dialog();
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Advances the clock so the dismissal and the cancel callback (205, "取消登录") run.
        idle(600);
        assertFalse(d.isShowing());
        assertEquals(205, r.code);
        assertEquals("取消登录", r.msg);
    }

    @Test
    public void readReportsTheStoredUserOrNoLogin() throws Exception {
        register("1001", "player03", "secret3");
        GameActivity game = startGame("1001");
        Result none = new Result();
        // Before any login, read reports 201 with the no-user message.
        game.sq.read(none, new android.os.Bundle());
        assertEquals(201, none.code);
        assertEquals("No User Logined", none.msg);

        Dialog d = dialog();
        loginInDialog(d, "player03", "secret3");
        Result r = new Result();
        game.sq.read(r, new android.os.Bundle());
        assertEquals("player03", r.bundle.getString("username"));
        // After a login, read returns the stored username and the same token that Util holds.
        assertEquals(Util.getToken(game), r.bundle.getString("token"));
    }
}
