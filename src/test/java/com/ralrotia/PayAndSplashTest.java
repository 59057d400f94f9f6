/*
 * Checks the SDK's pay entry and its splash. Pay is first called without a login and without a
 * server id to see its early failures. After a real register and login, it must open PayWebDialog
 * on init's pay_url with the order as query parameters. The page is then fetched directly and its
 * sqpay link is handed to the WebViewClient, which closes the dialog with a result. The splash
 * tests build GameActivity with no intent extras and check the splash bitmap's size for each
 * orientation, and that sq exists only after the splash closes.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.views.PayWebDialog;
import com.ralrotia.views.SplashDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay page and the splash. */
@RunWith(RobolectricTestRunner.class)
public class PayAndSplashTest {
    /**
     * Every argument except serverId is fixed, so the query parameters checked below (doid
     * order42, dmoney 6.0, drname) come from here.
     */
    void pay(GameActivity game, String serverId, Result r) {
        game.sq.pay(game, "order42", "1", "1", serverId, "", "r1", "勇者", 10, 6.0f, 10, "60元宝", r);
    }

    @Test
    public void payOpensThePayPageWhichAnswersUnpaid() throws Exception {
        PlatformServer server = server();
        GameActivity game = startGame("1001");
        Result notLoggedIn = new Result();
        pay(game, "s1", notLoggedIn);
        assertEquals(201, notLoggedIn.code);
        assertEquals("尚未登录，请登录", notLoggedIn.msg);
        Result noServer = new Result();
        // The game is still not logged in here, yet the answer is 204, so the empty server id is
        // checked before the login.
        pay(game, "", noServer);
        assertEquals(204, noServer.code);
        assertEquals("区服ID不能为空", noServer.msg);

        // The nanoTime suffix varies the name, so registration doesn't meet an account made by an
        // earlier run.
        String name = "payer" + System.nanoTime() % 100000;
        register("1001", name, "secret1");
        loginInDialog(dialog(), name, "secret1");

        Result r = new Result();
        pay(game, "s1", r);
        PayWebDialog payDialog = (PayWebDialog) dialog();
        WebView web = findWebView(payDialog.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        // The expected prefix is read from the server's own init answer for 1001 rather than
        // written into the test.
        assertTrue(url.startsWith(server.api("init", java.util.Collections.singletonMap("appid", "1001")).getAsJsonObject("data").get("pay_url").getAsString() + "?"));
        assertEquals("order42", uri.getQueryParameter("doid"));
        assertEquals("s1", uri.getQueryParameter("dsid"));
        assertEquals("6.0", uri.getQueryParameter("dmoney"));
        assertEquals("勇者", uri.getQueryParameter("drname"));
        assertEquals(name, uri.getQueryParameter("uname"));
        assertNotNull(uri.getQueryParameter("uid"));
        assertNotNull(uri.getQueryParameter("token"));

        // The loading view is private and is read by reflection. It must stay visible until
        // onPageFinished.
        View loading = ReflectionHelpers.getField(payDialog, "loading");
        assertEquals(View.VISIBLE, loading.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page;
        // The shadow WebView loads nothing, so the page is fetched over HTTP from the server to
        // find the link it offers.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        client.onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(page.contains("未支付"));
        Matcher link = Pattern.compile("href=\"(sqpay://[^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // Returning true means the SDK handled the sqpay URL itself: it closes the dialog and
        // reports 203 with the page's unpaid message.
        assertTrue(client.shouldOverrideUrlLoading(web, link.group(1)));
        assertFalse(payDialog.isShowing());
        assertEquals(203, r.code);
        assertEquals("未支付", r.msg);

        Result closed = new Result();
        pay(game, "s1", closed);
        // The close button ends the pay with 203 as well.
        findText(dialog().getWindow().getDecorView(), "关闭").performClick();
        assertEquals(203, closed.code);
    }

    void splash(int width, int height) {
        // There is no appid extra, so initSdk falls back to 1001, and sq stays null until the
        // splash listener fires.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SplashDialog splash = (SplashDialog) dialog();
        // The bitmap's size follows the orientation: 360x640 in portrait, swapped under the land
        // qualifier.
        Bitmap bitmap = ReflectionHelpers.getField(splash, "bitmap");
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        assertNull(game.sq);
        // One simulated second is enough for the splash to close and call initSdk.
        idle(1000);
        assertFalse(splash.isShowing());
        assertNotNull(game.sq);
    }

    @Test
    public void splashPortraitThenInit() {
        splash(360, 640);
    }

    @Test
    @Config(qualifiers = "land")
    public void splashLandscape() {
        splash(640, 360);
    }
}
