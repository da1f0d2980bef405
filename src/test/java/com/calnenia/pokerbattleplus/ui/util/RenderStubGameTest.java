/*
 * Launches the screen that draws a stub game and checks that the table bitmap is as wide as the
 * display, with a 4:3 ratio.
 */
package com.calnenia.pokerbattleplus.ui.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderStubGameTest {

    @Test
    public void theStubGameIsDrawnOnTheTable() {
        Host host = new Host();
        RenderStubGameActivity screen = host.launch(RenderStubGameActivity.class);
        ImageView table = screen.findViewById(R.id.train_me_table_view);
        // The table view becomes VISIBLE only once drawing has finished.
        host.runUntil("the table", () -> table.getVisibility() == View.VISIBLE);

        Bitmap drawn = ((BitmapDrawable) table.getDrawable()).getBitmap();
        int screenWidth = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, drawn.getWidth());
        // Integer division: on a 480-pixel-wide display the table is 360 pixels high.
        assertEquals(screenWidth * 3 / 4, drawn.getHeight());
    }
}
