/*
 * Exercises the tabs of the full login dialog that setUp opens for app 1001: hot games, service
 * with its articles and gifts, forum and help. Most tabs load over the network, so the tests first
 * stop the server to see the reload button, then restart it and wait for the ListView's adapter.
 * Rows are built straight from the adapter. The last test starts app 1002 to confirm that it gets
 * the simple LoginDialog and its own account-change popup.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrotia.core.INewUrl;
import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** The hot games and service tabs, forum and help, and the simple login dialog. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    PlatformServer server;
    GameActivity game;
    Dialog login;

    @Before
    public void setUp() throws Exception {
        server = server();
        game = startGame("1001");
        login = dialog();
    }

    /**
     * This builds the row view the adapter would give the list, without any layout pass. With no
     * convertView, every call makes a fresh view.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * This calls the list's scroll listener directly, as if the last five rows were visible, which
     * is what makes the SDK fetch the next page. For 10 rows it calls onScroll(list, 5, 5, 10).
     * Math.max keeps the first index at 0 for shorter lists.
     */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int total = list.getAdapter().getCount();
        l.onScroll(list, Math.max(0, total - 5), 5, total);
    }

    static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    @Test
    public void hotGamesTab() throws Exception {
        // With the server down, loading the tab fails and the reload button shows.
        PlatformServer.stop();
        click(login, "hotGame");
        await(() -> find(login, "reload").getVisibility() == View.VISIBLE);
        // The platform refuses the list: the reload button shows again.
        JsonObject apps = ((JsonObject) ReflectionHelpers.getField(server(), "catalogue")).getAsJsonObject("apps");
        JsonElement app = apps.remove("1001");
        click(login, "reload");
        await(() -> find(login, "reload").getVisibility() == View.VISIBLE);
        apps.add("1001", app);
        click(login, "reload");
        ListView list = find(login, "listView");
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("剑侠传说", text(first, "name"));
        assertEquals("重回江湖", text(first, "info"));
        assertEquals("角色扮演", text(first, "sort"));
        assertEquals("320MB", text(first, "size"));

        // The first game's detail hides its button, in line with the "already installed" toast
        // that its download icon gives below.
        list.performItemClick(first, 0, 0);
        Dialog detail = dialog();
        assertEquals("剑侠传说", text(detail.getWindow().getDecorView(), "title"));
        assertEquals(View.GONE, find(detail, "button").getVisibility());
        click(detail, "close");
        assertFalse(detail.isShowing());

        find(first, "downicon").performClick();
        assertEquals("您已经安装了这个游戏，无需重新下载！", toast());
        // The second row asks for confirmation naming the game. Once confirmed, it queues a
        // DownloadManager request whose URI ends with the game's package as pgn.
        find(row(list, 1), "downicon").performClick();
        Dialog confirm = dialog();
        assertEquals("是否下载 星海舰队", text(confirm.getWindow().getDecorView(), "content"));
        click(confirm, "fg_confirm");
        DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("pgn=com.garvadex.fleet"));
    }

    @Test
    public void serviceTabListsHeaderArticlesAndEntries() throws Exception {
        PlatformServer.stop();
        click(login, "service");
        ListView list = find(login, "listView");
        await(() -> find(login, "reload").getVisibility() == View.VISIBLE);
        server();
        click(login, "reload");
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // The list holds one header row plus five entries.
        assertEquals(1 + 5, list.getAdapter().getCount());
        assertEquals("新服开启公告", text(login.getWindow().getDecorView(), "newsTitle"));

        // A null view is enough for the item handler. Position 5 opens the service page in the
        // embedded web view, and back returns to the list. Position 1 starts a dial intent.
        list.performItemClick(null, 5, 0);
        assertEquals(View.VISIBLE, find(login, "webviewLayout").getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) find(login, "webView")).getLastLoadedUrl().endsWith("page/service"));
        click(login, "back");
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, 1, 0);
        assertEquals(Intent.ACTION_DIAL, shadowOf(game).getNextStartedActivity().getAction());

        // newIcon fills sourcelistView with articles: 10 rows on the first page and 12 after one
        // scroll to the end.
        click(login, "newIcon");
        ListView source = find(login, "sourcelistView");
        await(() -> source.getVisibility() == View.VISIBLE && source.getAdapter() != null);
        assertEquals(10, source.getAdapter().getCount());
        scrollToEnd(source);
        await(() -> source.getAdapter().getCount() == 12);
        scrollToEnd(source);
        // This gives any further page request time to answer before checking that a second scroll
        // added nothing.
        idle(500);
        assertEquals(12, source.getAdapter().getCount());

        // Row 11 is the last article, and its title and date fill the web view's header.
        source.performItemClick(null, 11, 0);
        assertEquals("开服一周年", text(login.getWindow().getDecorView(), "webviewTitle"));
        assertEquals("2026-12-04", text(login.getWindow().getDecorView(), "webviewTime"));
        click(login, "back");
        assertEquals(View.VISIBLE, find(login, "sourceLayout").getVisibility());
        click(login, "sourceBack");
        assertEquals(View.VISIBLE, list.getVisibility());

        // strategyIcon reuses the same list for another category, with three rows.
        click(login, "strategyIcon");
        await(() -> source.getAdapter().getCount() == 3);
        click(login, "sourceBack");
        click(login, "newsTitle");
        // The header article opens in the news page by its id.
        assertTrue(shadowOf((android.webkit.WebView) find(login, "webView")).getLastLoadedUrl().endsWith("page/news?id=1"));
        click(login, "back");
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void serviceTabGifts() {
        // Gifts need a logged-in user, so the test registers and logs in, then reopens the dialog
        // through showSQLoginView and takes the new dialog.
        String name = "giftuser" + System.nanoTime() % 100000;
        register("1001", name, "secret1");
        loginInDialog(login, name, "secret1");
        game.sq.showSQLoginView(new Result());
        login = dialog();
        click(login, "service");
        await(() -> find(login, "giftLayout") != null);
        click(login, "giftLayout");
        ListView source = find(login, "sourcelistView");
        await(() -> source.getVisibility() == View.VISIBLE && source.getAdapter() != null && source.getAdapter().getCount() == 3);
        View newbie = row(source, 0);
        // Multiplying by 100 and dividing by 100 leaves the stock unchanged, so the bar must show
        // the newbie gift's raw stock from the server.
        assertEquals(server.gifts().get(0).getAsJsonObject().get("stock").getAsInt() * 100 / 100,
                ((ProgressBar) find(newbie, "progress")).getProgress());
        // The third gift's button is disabled, and clicking it only shows the "all claimed" toast.
        assertFalse(find(row(source, 2), "getGift").isEnabled());
        find(row(source, 2), "getGift").performClick();
        assertEquals("礼包已领完", toast());

        // Claiming shows a dialog with the code. Its button copies the code to the clipboard, and
        // the copied text must occur in the content.
        find(newbie, "getGift").performClick();
        await(() -> dialog().findViewById(id("button")) != null && dialog().isShowing());
        Dialog codeDialog = dialog();
        String content = text(codeDialog.getWindow().getDecorView(), "content");
        assertTrue(content.contains("SQ"));
        click(codeDialog, "button");
        String copied = ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(content.contains(copied));
    }

    @Test
    public void forumAndHelp() {
        click(login, "activities");
        Dialog forum = dialog();
        assertNotNull(findText(forum.getWindow().getDecorView(), "论坛"));
        assertEquals(INewUrl.BBS, shadowOf(findWebView(forum.getWindow().getDecorView())).getLastLoadedUrl());
        // Under 1001, help opens its dialog without a login. Under 1003 it answers with the
        // not-logged-in toast instead.
        click(login, "help");
        assertNotNull(findText(dialog().getWindow().getDecorView(), "帮助"));

        startGame("1003");
        click(dialog(), "help");
        assertEquals("尚未登录，请在登录后享受更多私人订制服务", toast());
    }

    @Test
    public void specialSdkUsesTheSimpleDialog() {
        GameActivity special = startGame("1002");
        Dialog simple = dialog();
        assertTrue(simple instanceof LoginDialog);
        // The simple dialog has no bar view and takes the name and password directly.
        assertNull(find(simple, "bar"));
        assertNotNull(find(simple, "loginName"));
        assertEquals(View.VISIBLE, find(simple, "tv_qq_login").getVisibility());

        String name = "simple" + System.nanoTime() % 100000;
        register("1002", name, "secret1");
        loginInDialog(simple, name, "secret1");
        special.sq.login(new Result());
        // After login, the automatic sq.login shows a popup inflated from
        // sy37_account_change_simple, which is checked by its source layout id.
        assertEquals(Util.getIdByName("sy37_account_change_simple", "layout", special), popup().getContentView().getSourceLayoutResId());
    }
}
