/*
 * Starts the server and the game with app 1001, checks that the first dialog is the LoginDialog
 * showing the login text and version label, prints its visible texts and renders it to
 * target/login-dialog.png. NATIVE graphics mode makes draw produce real pixels for the saved
 * image.
 */
package com.ralrotia;

import static com.ralrotia.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotia.views.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README): the game stand-in starts against the platform stand-in; the
 * SDK's first screen, the login dialog, is printed as text and saved as target/login-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
    @Test
    public void startShowsTheLoginDialog() throws Exception {
        server();
        startGame("1001");
        assertTrue(dialog() instanceof LoginDialog);
        View root = dialog().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Login dialog: " + String.join(" | ", texts));
        assertTrue(texts.contains("登录"));
        assertTrue(texts.contains("v3.6.0"));

        // Measures and lays out the decor view within 1080×1920 so it gets a non-zero size, since
        // Bitmap.createBitmap rejects a zero width or height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/login-dialog.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips invisible views together with their children. An empty
     * TextView contributes its hint in brackets, e.g. "[" + hint + "]", or "[null]" when it has no
     * hint.
     */
    static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            texts.add(t.length() > 0 ? t.toString() : "[" + ((TextView) v).getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
