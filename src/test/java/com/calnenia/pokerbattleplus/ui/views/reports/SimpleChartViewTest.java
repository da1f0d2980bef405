/*
 * Draws SimpleChartView with native graphics into a 400 by 100 bitmap and checks where a flat Elo
 * line lands.
 */
package com.calnenia.pokerbattleplus.ui.views.reports;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.calnenia.pokerbattleplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The home screen's Elo chart of the past battles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleChartViewTest {

    @Test
    public void anUnchangedEloIsAFlatLineAcrossTheMiddle() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleChartView chart = new SimpleChartView(context);
        List<SimpleChartPlotPoint> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            points.add(new SimpleChartPlotPoint(new BigDecimal(1200)));
        }
        // Five equal values of 1200 give no Elo change, so the line should be flat.
        chart.initializeWithData(points, R.color.simple_line_chart_color_default);
        chart.layout(0, 0, 400, 100);
        Bitmap drawn = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));

        int top = 0;
        // Scans column 150 from the top for the first pixel that is not fully transparent, which
        // is the line's upper edge.
        while (top < 100 && Color.alpha(drawn.getPixel(150, top)) == 0) {
            top++;
        }
        // 5% margins above and below; between two points the line is centred on the middle row.
        int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.simple_chart_view_line_width);
        // The line's upper edge sits half a line width above row 50; with a 6-pixel line that is
        // row 47, within one pixel for rounding.
        assertEquals(50 - lineWidth / 2, top, 1);
    }
}
