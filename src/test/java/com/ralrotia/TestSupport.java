/*
 * Provides the shared test steps. server() starts the PlatformServer and resets the SDK's static
 * flags. startGame launches GameActivity and waits until the SDK's first non-splash dialog is up.
 * await, idle, find and click drive and read the Robolectric UI. All of this runs on the main
 * looper, so waiting means advancing that looper's clock. dialog(), toast() and popup() return the
 * latest one shown anywhere. register uses the static server field, so server() must have run
 * first.
 */
package com.ralrotia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrotia.core.SQResultListener;
import com.ralrotia.stubs.GameActivity;
import com.ralrotia.stubs.PlatformServer;
import com.ralrotia.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the host's part (permissions, the game), waiting and finding views. */
public class TestSupport {
    static PlatformServer server;

    public static PlatformServer server() throws Exception {
        // Every call starts a server and replaces the field, which is how tests that stopped it
        // bring it back.
        server = PlatformServer.start();
        // each test is a fresh start of the game process
        com.ralrotia.core.SQwan.isSQLoginSuccess = false;
        // Robolectric runs the tests in one JVM, where these statics would otherwise keep the
        // previous test's values.
        com.ralrotia.core.SQwanManager.isFromFloat = false;
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions on the application's shadow makes the SDK's checks for them
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.SEND_SMS);
        return server;
    }

    /** Registers an account on the platform through its API, as another device would. */
    public static void register(String appId, String name, String pwd) {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("appid", appId);
        p.put("uname", name);
        p.put("upwd", pwd);
        // Any state other than 1 fails the calling test here, before the login is attempted.
        if (server.api("reg", p).get("state").getAsInt() != 1) throw new AssertionError("not registered: " + name);
    }

    /** Logs in with name and password in the login dialog and waits for it to close. */
    public static void loginInDialog(Dialog d, String name, String pwd) {
        type(d, "loginName", name);
        type(d, "loginPW", pwd);
        click(d, "toLogin");
        // A closed dialog is taken as the end of the login; the login's result is not checked.
        await(() -> !d.isShowing());
    }

    /** Runs the main looper (its clock moving on) until cond holds; fails after 60 s. */
    public static void await(BooleanSupplier cond) {
        // The deadline is in wall-clock time, while each turn moves the looper's simulated clock
        // by 100 ms, so a post delayed by 500 ms runs within five turns. The 10 ms sleep leaves
        // the real threads of HTTP calls time to post back.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the game stand-in with an app id and waits for the SDK's first dialog after init. */
    public static GameActivity startGame(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("appid", appId);
        // setup() runs create, start and resume. sq is made later, when the splash listener fires.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The game is ready once sq exists, init has replaced the starting status, and a dialog
        // other than the splash is showing.
        await(() -> game.sq != null && !"游戏启动中".equals(game.status.getText().toString())
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.ralrotia.views.SplashDialog));
        return game;
    }

    public static int id(String name) {
        return Util.getIdByName(name, "id", RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, String name) {
        // The generic cast is unchecked, so a wrong T fails with a ClassCastException at the
        // caller.
        return (T) dialog.findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String name) {
        return (T) root.findViewById(id(name));
    }

    public static void type(Dialog dialog, String name, String text) {
        ((TextView) find(dialog, name)).setText(text);
    }

    public static void click(Dialog dialog, String name) {
        View v = find(dialog, name);
        // If no view has that name, v is null and the test fails here with a NullPointerException.
        v.performClick();
    }

    /** The visible TextView under root showing text, or null. */
    public static TextView findText(View root, String text) {
        // A subtree that isn't VISIBLE is skipped whole, so text under a GONE or INVISIBLE parent
        // is never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static android.webkit.WebView findWebView(View root) {
        // The search is depth-first and returns the first WebView, whatever its visibility.
        if (root instanceof android.webkit.WebView) return (android.webkit.WebView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String toast() {
        // This is the latest toast of the whole test, so it may be one left by an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    public static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Records what the SDK reports to the game. */
    public static class Result implements SQResultListener {
        /**
         * The SDK's callbacks write these fields on the main looper, and tests read them after
         * await.
         */
        public Bundle bundle;
        public int code;
        public String msg;

        public void onSuccess(Bundle b) {
            bundle = b;
        }

        public void onFailture(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Any bundle or any nonzero code counts as done. A failure reported with code 0 leaves the
         * listener not done.
         */
        public boolean done() {
            return bundle != null || code != 0;
        }
    }
}
