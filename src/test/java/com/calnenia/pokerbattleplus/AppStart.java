package com.calnenia.pokerbattleplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (not a test): runs the app from its launcher activity under Robolectric, with the game
 * server's stand-in on 127.0.0.1, lets the splash run out into the home screen, then prints the
 * texts on the screen and writes PNGs of it, and of it with the drawer open, under target/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        Host host = new Host();
        HomeActivity home = host.home();
        // An extra three seconds after the guest shows, so late loads reach the screen.
        host.runFor(3000);
        show(home.getWindow().getDecorView(), "target/start-home.png");

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Lets the drawer's opening animation finish before the capture.
        host.runFor(1000);
        show(home.getWindow().getDecorView(), "target/start-drawer.png");
    }

    private static void show(View screen, String png) throws IOException {
        // Sized to the laid-out decor view. The configured 360 by 640 dp screen at xhdpi is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        System.out.println("---- " + png);
        printTexts(screen);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Skips invisible and gone views with all their children, so only texts on screen are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
