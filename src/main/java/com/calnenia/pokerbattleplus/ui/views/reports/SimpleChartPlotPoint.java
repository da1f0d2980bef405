/*
 * Holds one immutable y value for SimpleChartView; its x position comes from its index in the
 * list.
 */
package com.calnenia.pokerbattleplus.ui.views.reports;

import java.math.BigDecimal;

public class SimpleChartPlotPoint {
    private final BigDecimal yValue;

    public SimpleChartPlotPoint(BigDecimal yValue) {
        this.yValue = yValue;
    }

    public BigDecimal getyValue() {
        return yValue;
    }
}
