/*
 * Draws a line chart of y values spaced evenly across the view's width, with a translucent area
 * filled beneath the line. initializeWithData stores the data and color and schedules a redraw.
 * onDraw then scales each value between the minimum and maximum into the view's height, building a
 * fill path and a stroke path in one pass over the points. Circles mark each point only when the
 * segments are wide enough.
 */
package com.calnenia.pokerbattleplus.ui.views.reports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calnenia.pokerbattleplus.R;

import java.math.BigDecimal;
import java.util.List;

public class SimpleChartView extends View {

    private List<SimpleChartPlotPoint> plotPoints = null;
    private int lineColorResourceId;

    public SimpleChartView(Context context) {
        super(context);
    }

    public SimpleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show on the next draw;
     * the color resource is used for the line, the fill and the circles.
     */
    public void initializeWithData(List<SimpleChartPlotPoint> plotPoints, int lineColorResourceId) {
        this.plotPoints = plotPoints;
        this.lineColorResourceId = lineColorResourceId;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before data is set, or with an empty list, nothing is drawn.
        if (plotPoints == null || plotPoints.isEmpty()) {
            return;
        }

        int axisWidth = getResources().getDimensionPixelSize(R.dimen.simple_chart_view_axis_width);
        int lineWidth = getResources().getDimensionPixelSize(R.dimen.simple_chart_view_line_width);
        int pointRadius = getResources().getDimensionPixelSize(R.dimen.simple_chart_view_point_radius);
        int minimumWidthPerSegmentToDrawCircles = getResources().getDimensionPixelSize(R.dimen.simple_chart_view_minimum_width_per_segment_to_draw_circles);
        // The first point sits on the left edge and the last on the right edge.
        float widthPerSegment = getWidth() / (float) Math.max(1, plotPoints.size() - 1);

        // Extremes are compared as floats but kept as BigDecimal.
        BigDecimal yValueHighest = plotPoints.get(0).getyValue();
        BigDecimal yValueLowest = plotPoints.get(0).getyValue();
        for (SimpleChartPlotPoint perPlotPoint : plotPoints) {
            if (perPlotPoint.getyValue().floatValue() > yValueHighest.floatValue()) {
                yValueHighest = perPlotPoint.getyValue();
            }
            if (perPlotPoint.getyValue().floatValue() < yValueLowest.floatValue()) {
                yValueLowest = perPlotPoint.getyValue();
            }
        }

        boolean drawCircleForEveryPlotPoint = true;
        // Circles are skipped when points are dense, such as many points on a narrow view.
        if (widthPerSegment < minimumWidthPerSegmentToDrawCircles) {
            drawCircleForEveryPlotPoint = false;
        }

        // A 5% margin at the top and bottom keeps the extreme points off the view's edges.
        float top = 0.05f * getHeight();
        float yDiffFromTopToBottom = yValueHighest.floatValue() - yValueLowest.floatValue();
        float availableDrawingHeight = getHeight() - (2.0f * top);

        Paint axisPaint = new Paint();
        axisPaint.setColor(getResources().getColor(R.color.simple_chart_view_axis_color));
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(axisWidth);

        Paint fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(lineColorResourceId));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(70);

        Paint strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(lineColorResourceId));
        strokePaint.setStyle(Paint.Style.STROKE);
        // With circles the line is drawn at alpha 150 of 255; without them it keeps the color's
        // own alpha.
        if (drawCircleForEveryPlotPoint) {
            strokePaint.setAlpha(150);
        }
        strokePaint.setStrokeWidth(lineWidth);

        Paint circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(lineColorResourceId));
        circlePaint.setStyle(Paint.Style.FILL);

        Path fillPath = new Path();
        Path strokePath = new Path();

        SimpleChartPlotPoint previousPerPlotPoint = null;
        float x = 0;
        float startingYValue = 0;
        for (SimpleChartPlotPoint perPlotPoint : plotPoints) {
            float yValue = perPlotPoint.getyValue().floatValue();
            // Equal values, or a single point, are drawn across the middle.
            float percentageOfDrawingHeight = yDiffFromTopToBottom == 0 ? 0.5f : (yValue - yValueLowest.floatValue()) / yDiffFromTopToBottom;
            float heightInPixels = availableDrawingHeight * percentageOfDrawingHeight;
            // Canvas y grows downward, so higher values get smaller y. Example: height 200 gives
            // top 10 and a drawing height of 180; with values from 10 to 30, the value 20 maps to
            // 0.5, which is 90 pixels and y 100, while 30 gives y 10 and 10 gives y 190.
            float y = getHeight() - heightInPixels - top;

            // The first point starts both paths, and its y is remembered so the fill can close
            // back to it.
            if (previousPerPlotPoint == null) {
                fillPath.moveTo(x, y);
                strokePath.moveTo(x, y);
                startingYValue = y;
                if (drawCircleForEveryPlotPoint) {
                    canvas.drawCircle(x, y, pointRadius, circlePaint);
                }
            } else {
                // x advances only after the first point, so it ends at widthPerSegment times the
                // point count minus one.
                x += widthPerSegment;
                fillPath.lineTo(x, y);
                strokePath.lineTo(x, y);
                if (drawCircleForEveryPlotPoint) {
                    canvas.drawCircle(x, y, pointRadius, circlePaint);
                }
            }
            previousPerPlotPoint = perPlotPoint;
        }

        // close the fill area along the bottom edge back to the first point
        fillPath.lineTo(x, getHeight());
        fillPath.lineTo(0, getHeight());
        fillPath.lineTo(0, startingYValue);

        // The fill is painted before the stroke so the line stays on top of the shaded area.
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(strokePath, strokePaint);
    }

}
