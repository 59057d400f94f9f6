/*
 * Drives the QQ, WeChat and Weibo logins end to end against a PlatformServer that setUp starts
 * afresh for each test. Each test launches the game with an app id, clicks a button in the SDK's
 * login dialog, and checks what reaches a Result listener and what Util keeps in the game's
 * storage. Each flow then calls sq.login again, which replays the stored third-party login behind
 * a progress popup and must give the same userid. The QQ test also covers the server refusing a
 * stored token and the server being stopped, and restarts it in a finally block so later tests
 * find it running.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvadex.gg3z.wxapi.WXEntryActivity;
import com.ralrotia.otherlogin.OtherLoginCallback;
import com.ralrotia.otherlogin.WBOtherLogin;
import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ, WeChat and Weibo login and their automatic login. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {
    PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // The field is reassigned for every test, and server() also clears the SDK's static login
        // flags, so no test sees another test's logged-in state.
        server = server();
    }

    @Test
    public void initReadsTheAppIdsFromTheManifest() {
        // Starting the game runs the SDK's init. weiBoLogin must answer synchronously here,
        // because got[0] is read right after the call with no await.
        startGame("1001");
        Bundle[] got = new Bundle[1];
        WBOtherLogin.getInstance().weiBoLogin(new OtherLoginCallback() {
            public void onSuccess(Bundle b) {
                got[0] = b;
            }

            public void onFailture(int code, String msg) {
            }
        });
        // The appid in the bundle is the Weibo key read at init, not the platform app id 1001 that
        // the game was started with.
        assertEquals("2123456789", got[0].getString("appid"));
    }

    @Test
    public void buttonsFollowTheAppSettings() {
        startGame("1001");
        // Under app 1001 every third-party button is shown, found by its resource name.
        for (String b : new String[]{"sy37_qqloginbtn", "sy37_weixinloginbtn", "sy37_weibologinbtn"}) {
            assertEquals(View.VISIBLE, find(dialog(), b).getVisibility());
        }
        // Each startGame builds a new activity, so dialog() returns the newest dialog. App 1003
        // hides the whole container, and 1002 uses the simple dialog, which has its own QQ and
        // WeChat ids.
        startGame("1003");
        assertEquals(View.GONE, find(dialog(), "thirdLoginContainer").getVisibility());
        startGame("1002");
        assertEquals(View.VISIBLE, find(dialog(), "tv_qq_login").getVisibility());
        assertEquals(View.VISIBLE, find(dialog(), "tv_weixin_login").getVisibility());
    }

    @Test
    public void qqLoginAndItsAutomaticLogin() throws Exception {
        GameActivity game = startGame("1001");
        Dialog d = dialog();
        // The count is kept in an array so the anonymous listener can increment it. The check
        // below expects exactly one success even though the button is clicked twice.
        int[] successes = {0};
        Result r = new Result() {
            public void onSuccess(Bundle b) {
                super.onSuccess(b);
                successes[0]++;
            }
        };
        game.sq.showSQLoginView(r);
        Dialog login = dialog();
        click(login, "sy37_qqloginbtn");
        // This second click lands while the first login is still running, and it must not produce
        // a second onSuccess.
        click(login, "sy37_qqloginbtn");
        await(() -> !login.isShowing());
        // This gives any late callback from the double click time to arrive before the count is
        // checked.
        idle(500);
        assertEquals(1, successes[0]);
        assertFalse(r.bundle.getString("token").isEmpty());
        assertNotNull(r.bundle.getString("userid"));
        assertNotNull(r.bundle.getString("nurl"));
        assertEquals("qq", Util.getLoginType(game));
        assertTrue(Util.getOauthNickName(game).startsWith("qq用户"));

        // Next start: the stored QQ login logs in again on its own.
        Result auto = new Result();
        // With the stored login type qq, login takes the automatic route. The popup's textView2
        // names QQ before the callback has come.
        game.sq.login(auto);
        assertEquals("QQ帐号登录中...", ((TextView) find(popup().getContentView(), "textView2")).getText().toString());
        await(auto::done);
        assertEquals(r.bundle.getString("userid"), auto.bundle.getString("userid"));

        // Refused by the server: its message shows and the login dialog opens.
        Util.setOauthAccessToken(game, "expired");
        // The token "expired" is one the stub server refuses. The await needs both the refusal
        // toast and a visible LoginDialog, because they arrive on later looper turns.
        game.sq.login(new Result());
        await(() -> "授权已失效，请重新登录".equals(toast()) && dialog() instanceof LoginDialog && dialog().isShowing());

        // The server can't be reached: the same.
        dialog().dismiss();
        // Stopping the shared server makes the request fail at the transport level. The finally
        // block restarts it even if the await times out.
        PlatformServer.stop();
        try {
            game.sq.login(new Result());
            await(() -> "网络连接失败，请检查网络后重试".equals(toast()) && dialog().isShowing());
        } finally {
            server();
        }
    }

    @Test
    public void weChatNeedsItsAppThenLogsInAndAgainAutomatically() {
        GameActivity game = startGame("1001");
        Result r = new Result();
        game.sq.showSQLoginView(r);
        Dialog login = dialog();
        // Without a package named com.tencent.mm, the button only shows a toast and leaves the
        // login dialog open.
        click(login, "sy37_weixinloginbtn");
        assertEquals("请先安装微信客户端", toast());
        assertTrue(login.isShowing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow PackageManager is enough for the SDK's installed
        // check to pass.
        shadowOf(game.getPackageManager()).installPackage(weChat);
        click(login, "sy37_weixinloginbtn");
        // The SDK starts an activity for WeChat. Building WXEntryActivity from that started intent
        // completes the round trip inside the test process.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity()).create();
        await(r::done);
        assertFalse(login.isShowing());
        assertEquals("weixin", Util.getLoginType(game));
        assertFalse(Util.getOauthAccessToken(game).isEmpty());
        assertFalse(Util.getOauthRefreshToken(game).isEmpty());
        // The wx prefix marks a WeChat openid, while Weibo's stored in the same field starts with
        // wb.
        assertTrue(Util.getOauthOpenID(game).startsWith("wx"));

        Result auto = new Result();
        game.sq.login(auto);
        assertEquals("微信帐号登录中...", ((TextView) find(popup().getContentView(), "textView2")).getText().toString());
        await(auto::done);
        assertEquals(r.bundle.getString("userid"), auto.bundle.getString("userid"));

        // A code the platform refuses: the game hears of the failure.
        Result refused = new Result();
        game.sq.showSQLoginView(refused);
        click(dialog(), "sy37_weixinloginbtn");
        // Overriding the code extra with "expired" makes the platform refuse it, so the SDK
        // reports 203 instead of a bundle.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity().putExtra("code", "expired")).create();
        await(refused::done);
        assertEquals(203, refused.code);
    }

    @Test
    public void weiboLoginStoresItsTokens() {
        GameActivity game = startGame("1001");
        Result r = new Result();
        game.sq.showSQLoginView(r);
        Dialog login = dialog();
        // Unlike WeChat, no app is installed and no callback activity is built, because the click
        // alone completes this login.
        click(login, "sy37_weibologinbtn");
        await(r::done);
        assertFalse(login.isShowing());
        assertEquals("weibo", Util.getLoginType(game));
        assertTrue(Util.getOauthOpenID(game).startsWith("wb"));
        assertFalse(Util.getOauthRefreshToken(game).isEmpty());

        Result auto = new Result();
        // The stored Weibo login is replayed just as the QQ and WeChat ones are.
        game.sq.login(auto);
        await(auto::done);
        assertEquals(r.bundle.getString("userid"), auto.bundle.getString("userid"));
    }
}
