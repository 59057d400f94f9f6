/*
 * Robolectric tests of the floating button that the SDK starts after a login, and of the account
 * centre, account switch and customer-service entries in its menu. loginAndStartFloat must run
 * first. It catches the FloatWindowService intent that the login started, builds and starts that
 * service by hand, and keeps its private floatManager. part() then reads fields of that manager by
 * name through reflection, so renaming those fields breaks these tests. touch sends motion events
 * to the float's root view and runs the posted work after each one.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrotia.floatView.FloatWindowService;
import com.ralrotia.floatView.MoveView;
import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.utils.Util;
import com.ralrotia.views.LoginDialog;
import com.ralrotia.views.PayWebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;


/** The floating button and the account centre. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    PlatformServer server;
    GameActivity game;
    String name;
    ServiceController<FloatWindowService> service;
    Object floatManager;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /** Starts the game with an app id, logs a new account in, and starts the float the SDK asks for. */
    void loginAndStartFloat(String appId) {
        game = startGame(appId);
        name = "floater" + System.nanoTime() % 1_000_000;
        register(appId, name, "secret1");
        Dialog login = dialog();
        loginInDialog(login, name, "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // The login started the service, but Robolectric only records the intent, so the service
        // is built and started from that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
        floatManager = ReflectionHelpers.getField(service.get(), "floatManager");
    }

    <T> T part(String field) {
        return ReflectionHelpers.getField(floatManager, field);
    }

    void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes screen coordinates, and setLocation then sets the position
        // inside the view.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        e.setLocation(5, 10); // where in the float the finger is; x and y are on the screen
        v.dispatchTouchEvent(e);
        idle(10);
    }

    TextView popItem(String text) {
        // Finds a menu entry by its visible text inside the float's popup content layout.
        MoveView move = part("floatPopContentView");
        return findText(move.getPopContentLayout(), text);
    }

    @Test
    public void floatShowsMovesOpensHidesAndGoes() throws Exception {
        loginAndStartFloat("1001");
        View root = part("floatRootLayout");
        WindowManager.LayoutParams params = part("floatViewParams");
        assertEquals(0, params.x);
        // The float starts at the left edge, 70% of the way down the screen, e.g. 1344 on a
        // 1920-pixel-high display.
        assertEquals((int) (game.getResources().getDisplayMetrics().heightPixels * 0.7), params.y);
        assertEquals(View.VISIBLE, ((View) part("imageViewRed")).getVisibility());

        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(root, MotionEvent.ACTION_DOWN, 5, params.y);
        touch(root, MotionEvent.ACTION_MOVE, width - 40, 100);
        // While dragging, y follows the finger minus its offset inside the float: 100 − 10 = 90.
        assertEquals(90, params.y);
        touch(root, MotionEvent.ACTION_UP, width - 40, 100);
        // Released past the middle, the float snaps to the right edge, so x becomes the screen
        // width.
        assertEquals(width, params.x);

        // A tap with no movement opens the menu, and a second tap closes it.
        touch(root, MotionEvent.ACTION_DOWN, width - 40, 100);
        touch(root, MotionEvent.ACTION_UP, width - 40, 100);
        PopupWindow pop = part("floatPop");
        assertTrue(pop.isShowing());
        assertEquals(name, popItem(name).getText().toString());
        touch(root, MotionEvent.ACTION_DOWN, width - 40, 100);
        touch(root, MotionEvent.ACTION_UP, width - 40, 100);
        assertFalse(pop.isShowing());

        // After about three seconds without use, and with the clock run on, the float changes to
        // its half-hidden right-edge image.
        Thread.sleep(3100);
        idle(600);
        ImageView img = part("floatImg");
        assertEquals(Util.getIdByName("sy37_wm_move_hide_trance_right", "drawable", game),
                shadowOf(img.getDrawable()).getCreatedFromResId());

        // Logout stops the service. Destroying it removes the root view from its parent and clears
        // the field.
        game.sq.logout();
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(part("floatRootLayout"));
        assertNull(root.getParent());
    }

    @Test
    public void accountCentre() {
        loginAndStartFloat("1001");
        // Profile and gifts are set on the server user before the centre loads them: sex "1" shows
        // as isWoman checked, and 12 gifts give two pages.
        JsonObject user = server.users.get(name);
        user.addProperty("nick", "小明");
        user.addProperty("sex", "1");
        for (int i = 1; i <= 12; i++) {
            JsonObject gift = new JsonObject();
            gift.addProperty("name", "礼包" + i);
            gift.addProperty("desc", "说明" + i);
            gift.addProperty("icon", "");
            gift.addProperty("card", "CARD" + i);
            user.getAsJsonArray("gifts").add(gift);
        }
        popItem("账号").performClick();
        Dialog centre = dialog();
        View v = centre.getWindow().getDecorView();
        assertEquals(name, ((TextView) find(v, "userName")).getText().toString());
        await(() -> "小明".contentEquals(((TextView) find(v, "newNick")).getText()));
        assertTrue(((android.widget.CompoundButton) find(v, "isWoman")).isChecked());

        click(centre, "wallet");
        await(() -> find(v, "walletView").getVisibility() == View.VISIBLE);
        assertEquals("0点", ((TextView) find(v, "point")).getText().toString());
        assertEquals("0.00元", ((TextView) find(v, "money")).getText().toString());
        click(centre, "walletBack");
        assertEquals(View.VISIBLE, find(v, "managerLayout").getVisibility());

        click(centre, "myGift");
        ListView list = find(v, "listView");
        // The first page holds 10 gifts. A scroll that reaches the end (first 5, visible 5, total
        // 10) loads the remaining 2.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 5, 5, 10);
        await(() -> list.getAdapter().getCount() == 12);
        // Position 11 is the twelfth gift, and clicking it opens its detail dialog.
        list.performItemClick(null, 11, 0);
        assertNotNull(findText(dialog().getWindow().getDecorView(), "礼包12"));
        dialog().dismiss();
        find(list.getAdapter().getView(0, null, list), "copy").performClick();
        assertEquals("卡号已成功复制到剪切板", toast());
        click(centre, "listBack");

        click(centre, "shop");
        String shop = shadowOf(findWebView(dialog().getWindow().getDecorView())).getLastLoadedUrl();
        // The shop URL carries the stored uid and token.
        assertTrue(shop.contains("uid=" + Util.getUserid(game)) && shop.contains("token=" + Util.getToken(game)));
        click(centre, "recharge");
        assertTrue(dialog() instanceof PayWebDialog);
        assertTrue(shadowOf(findWebView(dialog().getWindow().getDecorView())).getLastLoadedUrl().contains("ig=0"));
        dialog().dismiss();

        // With an empty token, wallet and gifts only show the sign-in toast.
        Util.setToken(game, "");
        click(centre, "wallet");
        assertEquals("请先登录", toast());
        click(centre, "myGift");
        assertEquals("请先登录", toast());
    }

    @Test
    public void switchAccountFromTheFloat() {
        loginAndStartFloat("1001");
        // The switch entry reopens the LoginDialog. Logging into a second account then updates the
        // game's status text.
        popItem("切换账号").performClick();
        Dialog login = dialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        register("1001", name + "b", "secret2");
        type(login, "loginName", name + "b");
        type(login, "loginPW", "secret2");
        click(login, "toLogin");
        await(() -> game.status.getText().toString().contains(name + "b"));
    }

    @Test
    public void customerServiceFloat() {
        // For app 1002 the menu has one entry, and its customer-service list loads 6 rows.
        loginAndStartFloat("1002");
        LinearLayout pop = ((MoveView) part("floatPopContentView")).getPopContentLayout();
        assertEquals(1, pop.getChildCount());
        popItem("客服").performClick();
        ListView services = find(dialog().getWindow().getDecorView(), "listView");
        await(() -> services.getAdapter() != null && services.getAdapter().getCount() == 6);
    }
}
